// Stand-in for the APICloud engine's window web view: a plain layout that the modules' views are put into,
// holding the app's feature settings, and closing the window cleans the modules made on it.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UZWebView extends RelativeLayout {
    /** The app's feature settings, keyed "module.name". */
    public final Map<String, String> features = new HashMap<>();
    private final List<Runnable> closeListeners = new ArrayList<>();

    public UZWebView(Context context) {
        super(context);
        UZResourcesIDFinder.context = context.getApplicationContext();
    }

    public void addCloseListener(Runnable listener) {
        closeListeners.add(listener);
    }

    public void close() {
        for (Runnable listener : closeListeners) {
            listener.run();
        }
        closeListeners.clear();
    }
}
