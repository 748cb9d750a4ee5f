package net.telvonix.qxzs.ui.dng.info;

/**
 * Reply to addDNG: the saved record's key with the program and table its workflow and photos use.
 */
public class AddDngResp {
    public String result;
    public String pgmid;
    public String tblnam;
    public String pkvalue;
}
