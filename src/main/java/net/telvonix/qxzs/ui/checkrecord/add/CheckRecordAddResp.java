/*
 * Response to adding a check record: a result string plus table names and pk values.
 */
package net.telvonix.qxzs.ui.checkrecord.add;

import java.util.List;

public class CheckRecordAddResp {
    public String result;
    public String tblnam;
    public String pgmid;
    public String pkvalue;
    public String subtblnam;
    public List<String> subpkvalues;
}
