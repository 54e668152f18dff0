package com.pelredor.jsmodel;

/**
 * This is the JavaScript-to-Native connection interface.
 */
public interface WebViewJavascriptBridge {
	void send(String data);
	void send(String data, CallBackFunction responseCallback);
}
