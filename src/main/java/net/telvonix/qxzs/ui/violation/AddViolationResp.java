/*
 * Plain holder of four public string fields, with no behaviour.
 */
package net.telvonix.qxzs.ui.violation;

public class AddViolationResp {
    public String result;
    public String tblnam;
    public String pgmid;
    public String PK_VALUE;
}
