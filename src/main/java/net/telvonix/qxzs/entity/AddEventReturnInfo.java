package net.telvonix.qxzs.entity;

/**
 * Reply of a module absent from the first commit; only its type is named.
 */
public class AddEventReturnInfo {
}
