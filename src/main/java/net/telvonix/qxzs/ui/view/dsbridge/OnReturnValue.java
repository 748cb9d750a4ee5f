/*
 * Callback that receives one string value through onValue.
 */
package net.telvonix.qxzs.ui.view.dsbridge;

public interface OnReturnValue {
    void onValue(String retValue);
}
