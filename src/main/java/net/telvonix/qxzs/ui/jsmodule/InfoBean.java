package net.telvonix.qxzs.ui.jsmodule;

import java.io.Serializable;

/**
 * Passed between screens as an extra; rpurl is the report page path.
 */
public class InfoBean implements Serializable {
    public String rpurl;
}
