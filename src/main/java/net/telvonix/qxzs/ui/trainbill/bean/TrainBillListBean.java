/*
 * Carries one list row's bill fields as public strings; isDraft derives editability from FIR_STA,
 * true only for "01", false for null or any other code.
 */
package net.telvonix.qxzs.ui.trainbill.bean;

/**
 * 动火票列表的一行（getTrainBillList）
 */
public class TrainBillListBean {
    public String FIR_NO;
    public String FIR_DSC;
    public String FIR_STA;
    public String FIR_STANAM;
    public String FIR_ADR;
    public String FIRPER_NAM;
    public String PLANEND_DTM;
    public String TODONO;

    /**
     * 状态 "01" 为草拟，可编辑
     */
    public boolean isDraft() {
        return "01".equals(FIR_STA);
    }
}
