package net.telvonix.qxzs.workflow;

/**
 * 当前节点可编辑的字段，not_null 为 "1" 时必填
 */
public class OprFiled {
    public String fldid;
    public String not_null;
}
