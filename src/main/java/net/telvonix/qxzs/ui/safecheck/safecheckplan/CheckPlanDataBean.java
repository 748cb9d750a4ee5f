/*
 * Parsed check-plan reply: file rows, result flag, message and the total row count as text.
 */
package net.telvonix.qxzs.ui.safecheck.safecheckplan;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.entity.FileEntity;

public class CheckPlanDataBean {
    public List<FileEntity> rows=new ArrayList<>();
    public String result;
    public String msg;
    public String total;
}
