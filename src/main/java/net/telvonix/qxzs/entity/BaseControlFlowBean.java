package net.telvonix.qxzs.entity;

/**
 * The workflow keys of a record on a form screen: program, table, record key and to-do number.
 */
public class BaseControlFlowBean {
    public String pgmId;
    public String tblNam;
    public String pkValue;
    public String todoNo;
}
