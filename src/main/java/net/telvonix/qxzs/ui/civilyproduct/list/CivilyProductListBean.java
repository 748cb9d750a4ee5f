package net.telvonix.qxzs.ui.civilyproduct.list;

/**
 * One row of the list reply. CREATE_ID, isnew and WF_STA together decide whether a long press may
 * delete the row.
 */
public class CivilyProductListBean {
    /**
     * isnew : 1
     * PK_VALUE : b
     * WF_STA : 测试
     * CREATE_ID : 测试测试
     * INCIVY_DEC :
     * USR_NAM :
     * INCIVY_LOC :
     * CHANGE_DAT :
     * INCIVY_DAT :
     */

    public String isnew;
    public String PK_VALUE;
    public String WF_STA;
    public String CREATE_ID;
    public String INCIVY_DEC;
    public String USR_NAM;
    public String INCIVY_LOC;
    public String CHANGE_DAT;
    public String INCIVY_DAT;
}
