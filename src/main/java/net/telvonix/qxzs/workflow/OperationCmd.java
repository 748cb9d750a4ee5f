package net.telvonix.qxzs.workflow;

import java.io.Serializable;

/**
 * 流程操作命令：operTyp 10 启动(operIdx 1)、01 审批、04 回退(operIdx 100)、95 结束、12 强制结束
 */
public class OperationCmd implements Serializable {
    public String operName;
    public String operTyp;
    public String operIdx;
    /** "1" 时必须填写意见 */
    public String isHascomm;
    /** "1" 时须选择下一步处理人 */
    public String isSelUser;
}
