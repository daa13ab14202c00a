// Stand-in for the APICloud engine's answer of a synchronous (_sync) module method.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class ModuleResult {
    private final JSONObject value;

    public ModuleResult(JSONObject value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
