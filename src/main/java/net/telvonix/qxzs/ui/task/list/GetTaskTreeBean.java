/*
 * Holds a task tree response: a result, a message, counters and top-level nodes, each node nesting
 * its own children in rows.
 */
package net.telvonix.qxzs.ui.task.list;

import java.util.ArrayList;
import java.util.List;

public class GetTaskTreeBean {

    public String result;

    public String msg;
    public String waitallotnum; // 未分配工作数量
    public String canadd;   // 非叶是否可以添加
    public List<TreeItem> rows = new ArrayList<>();

    public static class TreeItem {
        public boolean expand;

        public String name; // 节点名称
        public String pkvalue;  // 任务编号
        public String num;  // 任务数量
        public int level;   // 节点等级
        public List<TreeItem> rows = new ArrayList<>();

    }
}
