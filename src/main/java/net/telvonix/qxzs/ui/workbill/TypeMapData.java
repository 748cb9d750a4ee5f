package net.telvonix.qxzs.ui.workbill;

import org.json.JSONObject;

/**
 * Bill type numbers by program key (TKP_ID -> TKP_NO), filled from getTTKtyp.
 */
public class TypeMapData {
    public static JSONObject pgm_map = new JSONObject();
}
