// Stand-in for the APICloud engine's utilities.
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

public class UZUtility {

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /** CSS hex colours: #rgb, #rrggbb, #rrggbbaa. */
    public static int parseCssColor(String css) {
        String hex = css.substring(1);
        if (hex.length() == 3) {
            hex = hex.replaceAll("(.)", "$1$1");
        }
        if (hex.length() == 8) {
            hex = hex.substring(6) + hex.substring(0, 6);
        }
        return Color.parseColor("#" + hex);
    }

    public static Bitmap getLocalImage(String path) {
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
