/*
 * Collects the scanner options from a JavaScript call into public fields that openScan reads right
 * after construction. Each field starts from a default, and the constructor overwrites a field
 * only when its key is present. The one exception is sound, which is always replaced.
 */
package com.dorrobex.ACScanner;

import com.dorrobex.ACScanner.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class ParameterParse {
    public int x = 0;
    public int y = 0;
    /**
     * A width and height of -1 stand unless a rect object supplies w and h.
     */
    public int w = -1;
    public int h = -1;
    /**
     * Default is 200 dp converted to pixels.
     */
    public int animW = UZUtility.dipToPix(200);
    public int animH = UZUtility.dipToPix(200);
    public int framColor = UZUtility.parseCssColor("#ff5f00");
    public int lineColor = UZUtility.parseCssColor("#ff5f00");
    /**
     * openScan multiplies this by 1000 before passing it on.
     */
    public int scanSpeed = 3;
    public int scanType = 3;
    public String sound = null;
    public int scanInterval = 2;
    public boolean scanStill = true;
    public boolean isDrawQRCodeRect = false;
    /**
     * Stays false unless a scanAnim object is given.
     */
    public boolean showAnim = false;

    public ParameterParse(UZModule module, UZModuleContext uzModuleContext) {
        JSONObject rect = uzModuleContext.optJSONObject("rect");
        if (rect != null) {
            x = rect.optInt("x", x);
            y = rect.optInt("y", y);
            w = rect.optInt("w", w);
            h = rect.optInt("h", h);
        }
        JSONObject scanAnim = uzModuleContext.optJSONObject("scanAnim");
        if (scanAnim != null) {
            // The mere presence of scanAnim, even an empty object, turns showAnim on. Missing
            // sizes fall back to 200 dp and missing colors to the default color.
            showAnim = true;
            animW = UZUtility.dipToPix(scanAnim.optInt("w", 200));
            animH = UZUtility.dipToPix(scanAnim.optInt("h", 200));
            framColor = UZUtility.parseCssColor(scanAnim.optString("framColor", "#ff5f00"));
            lineColor = UZUtility.parseCssColor(scanAnim.optString("lineColor", "#ff5f00"));
            scanSpeed = scanAnim.optInt("scanSpeed", scanSpeed);
        }
        scanType = uzModuleContext.optInt("scanType", scanType);
        String soundPath = uzModuleContext.optString("sound");
        // Unlike the other options, sound is always set to whatever getReadPath returns for the
        // given path.
        sound = MouleUtil.getReadPath(module, soundPath);
        scanInterval = uzModuleContext.optInt("scanInterval", scanInterval);
        scanStill = uzModuleContext.optBoolean("scanStill", scanStill);
        isDrawQRCodeRect = uzModuleContext.optBoolean("isDrawQRCodeRect", isDrawQRCodeRect);
    }
}
