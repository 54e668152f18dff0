// Page side of the JS bridge, injected by BridgeWebView into every page it loads.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandler = null;
    var responseCallbacks = {};
    var uniqueId = 1;

    function text(data) {
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    // handlerName '' reaches the app's default handler; data is {"method":…, "data":{…}}
    function callHandler(handlerName, data, responseCallback) {
        var callbackId = '';
        if (responseCallback) {
            callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
        }
        MNBridgeNative.callHandler(handlerName || '', text(data), callbackId);
    }

    function _handleMessageFromNative(messagesJSON) {
        var messages = JSON.parse(messagesJSON);
        for (var i = 0; i < messages.length; i++) {
            var message = messages[i];
            if (message.responseId) {
                var callback = responseCallbacks[message.responseId];
                delete responseCallbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
            } else if (messageHandler) {
                var callbackId = message.callbackId;
                messageHandler(message.data, function (responseData) {
                    if (callbackId) {
                        MNBridgeNative.respond(callbackId, text(responseData));
                    }
                });
            }
        }
    }

    window.WebViewJavascriptBridge = {
        // the page's handler for what the app sends: function (data, responseCallback)
        init: function (handler) {
            messageHandler = handler;
        },
        send: function (data, responseCallback) {
            callHandler('', data, responseCallback);
        },
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(event);
})();
