/*
 * Receiver of an event name together with an untyped data object.
 */
package com.pelredor.ease.interfaces;

public interface IListener {
    void notifyEvent(String event, Object data);
}
