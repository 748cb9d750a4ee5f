/*
 * Same shape as AddNewEvectionBean, but the reply text comes in msginfo.
 */
package net.telvonix.qxzs.util.responseBean;

/**
 * 新增加班申请的返回
 */
public class AddOverWorkBean {
    public String result;
    public String msginfo;
    public String pgmId;
    public String tblNam;
    public String pkValue;
}
