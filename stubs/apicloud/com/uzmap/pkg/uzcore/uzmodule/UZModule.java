// Stand-in for the APICloud engine's module base class: a module lives on one window (UZWebView).
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public abstract class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        webView.addCloseListener(this::onClean);
    }

    public Context context() {
        return mWebView.getContext();
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        mWebView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        mWebView.removeView(view);
    }

    public String getFeatureValue(String module, String name) {
        return mWebView.features.get(module + "." + name);
    }

    /** Maps widget:// to the app's widget folder and fs:// to its file folder; other paths stay. */
    public String makeRealPath(String path) {
        for (String scheme : new String[]{"widget", "fs"}) {
            if (path.startsWith(scheme + "://")) {
                File root = new File(context().getFilesDir(), scheme);
                return new File(root, path.substring(scheme.length() + 3)).getAbsolutePath();
            }
        }
        return path;
    }

    protected void onClean() {
    }
}
