package net.telvonix.qxzs.ui.hr_trip.bean;

/**
 * Reply of a module absent from the first commit; only its type is named.
 */
public class HROutWorkInfoResult {
}
