package net.telvonix.qxzs.util.responseBean;

/**
 * Reply of a call no screen makes; only its type is named.
 */
public class OverWorkListBean {
}
