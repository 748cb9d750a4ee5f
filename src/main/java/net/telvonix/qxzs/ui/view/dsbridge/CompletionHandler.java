package net.telvonix.qxzs.ui.view.dsbridge;

/**
 * Callback through which native code returns data to Js.
 */
public interface CompletionHandler {
    void complete(String retValue);
    void complete();
    void setProgressData(String value);
}
