package net.telvonix.qxzs.ui.hr_salary;

/**
 * Reply of a module absent from the first commit; only its type is named.
 */
public class SalaryDetailBean {
}
