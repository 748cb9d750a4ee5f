/*
 * Holds the reply to saving a rectification record; only a result of success counts as saved.
 */
package net.telvonix.qxzs.ui.checkchange.detail;

public class CheckChangeAddResp {
    /*{"result":"success"}*/
        public String result;
}
