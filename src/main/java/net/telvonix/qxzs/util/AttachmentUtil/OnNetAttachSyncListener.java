/*
 * Callback for success, failure or network failure of a sync.
 */
package net.telvonix.qxzs.util.AttachmentUtil;

public interface OnNetAttachSyncListener {
    void  onSuccess();
    void  onFail();
    void  onNetworkFail();
}
