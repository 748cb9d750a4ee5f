package net.telvonix.qxzs.ui.task;

/**
 * EventBus event posted after a list row was deleted on the server, so the open lists reload.
 */
public class EventBus_DeleteBean {
}
