/*
 * Builds the JSON answers that a UZModuleContext sends back, saves a bitmap as a PNG file and
 * resolves module paths. A success answer carries the given fields plus status. An error answer
 * carries status false in ret and the message in err.
 */
package com.dorrobex.ACScanner.Utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MouleUtil {

    public static void succes(UZModuleContext uzModuleContext) {
        succes(uzModuleContext, new HashMap<String, Object>(), true);
    }

    public static void succes(UZModuleContext uzModuleContext, HashMap<String, Object> par, boolean status) {
        // The map's entries are copied first, so status set afterwards overrides any status key in
        // par.
        JSONObject ret = new JSONObject(par);
        put(ret, "status", status);
        uzModuleContext.success(ret, false);
    }

    public static void error(UZModuleContext uzModuleContext, String msg) {
        JSONObject ret = new JSONObject();
        put(ret, "status", false);
        JSONObject err = new JSONObject();
        put(err, "msg", msg);
        uzModuleContext.error(ret, err, true);
    }

    public static void paramterError(UZModuleContext uzModuleContext) {
        error(uzModuleContext, "parameter error");
    }

    // Writes a PNG into the app's cache folder (java.io.tmpdir on Android) and answers its absolute path.
    public static String saveBitmap(Bitmap bitmap) {
        // Named by the current millisecond, so two saves within the same millisecond write to one
        // file.
        File file = new File(System.getProperty("java.io.tmpdir"), "qr_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure yields null instead of a path.
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String getReadPath(UZModule module, String path) {
        // Null or empty input gives null; any other path is resolved by the module.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return module.makeRealPath(path);
    }

    private static void put(JSONObject data, String key, Object value) {
        try {
            // Only a null key or a non-finite number makes put throw, and the exception is just
            // printed.
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
