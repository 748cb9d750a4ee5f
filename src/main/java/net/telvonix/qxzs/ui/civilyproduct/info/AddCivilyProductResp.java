/*
 * Carries the server's reply to an add request: the result flag plus the returned pgmid, tabnam
 * and PK_VALUE strings.
 */
package net.telvonix.qxzs.ui.civilyproduct.info;

public class AddCivilyProductResp {
    /**
     * result : success
     * pgmid : 1111
     * tabnam : 111
     * PK_VALUE : 111
     */
    public String result;
    public String pgmid;
    public String tabnam;
    public String PK_VALUE;
}
