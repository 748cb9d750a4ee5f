package net.telvonix.qxzs.ui.hr_overwork.bean;

/**
 * Reply of a module absent from the first commit; only its type is named.
 */
public class HROverWorkDetailResult {
}
