/*
 * Plain row holder for the list: six public string fields and no logic.
 */
package net.telvonix.qxzs.ui.dng.list;

/**
 * One row of getDNGList.
 */
public class DngListBean {
    public String PK_VALUE;
    public String WF_STA;
    public String DNG_NAM;
    public String DNG_CST;
    public String FIND_DTM;
    public String CHUSR_NAM;
}
