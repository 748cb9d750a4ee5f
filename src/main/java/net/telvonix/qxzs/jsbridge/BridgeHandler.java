package net.telvonix.qxzs.jsbridge;

/** Java side of a handler the page calls by name; answers through function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
