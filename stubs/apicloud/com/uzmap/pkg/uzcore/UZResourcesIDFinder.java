// Stand-in for the APICloud engine's resource finder: looks names up in the app's resources.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {
    static Context context;

    public static int getResLayoutID(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResIdID(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
