/*
 * Callback for success, failure or network failure of an upload.
 */
package net.telvonix.qxzs.util.AttachmentUtil;

public interface OnLocalAttachUploadListener {
    void  onSuccess();
    void  onFail();
    void  onNetworkFail();
}
