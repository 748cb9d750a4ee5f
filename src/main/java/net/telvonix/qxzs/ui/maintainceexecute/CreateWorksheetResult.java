package net.telvonix.qxzs.ui.maintainceexecute;

/**
 * Reply of a module absent from the first commit; only its type is named.
 */
public class CreateWorksheetResult {
}
