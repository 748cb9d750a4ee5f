/*
 * Parsed reply for one list page: rows are used only when result is "success", and total counts
 * records across all pages.
 */
package net.telvonix.qxzs.ui.civilyproduct.list;

import java.util.List;

public class CivilyProductResp {
    /**
     * result : success
     * total : 30
     * rows : [{"isnew":"0","PK_VALUE":"20171205050314599","WF_STA":"新建","CREATE_ID":"","INCIVY_DEC":"说实话形势不容乐观","USR_NAM":"","INCIVY_LOC":"汉哦","CHANGE_DAT":"","INCIVY_DAT":""}]
     */

    public String result;
    public String total;
    public List<CivilyProductListBean> rows;

}
