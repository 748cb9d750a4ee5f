/*
 * Reply of the operations query. Both lists start empty, so a reply without them yields no
 * operations and no editable fields.
 */
package net.telvonix.qxzs.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户在记录当前节点可执行的操作 arys 与可编辑字段 flds
 */
public class WorkflowOprRes {
    public List<OperationCmd> arys = new ArrayList<>();
    public List<OprFiled> flds = new ArrayList<>();

    /**
     * 可编辑字段名
     */
    public List<String> getOprFlds() {
        List<String> names = new ArrayList<>();
        for (OprFiled fld : flds) {
            names.add(fld.fldid);
        }
        return names;
    }
}
