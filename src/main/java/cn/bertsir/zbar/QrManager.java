/*
 * Keeps one process-wide QrManager that holds the config and UZModule from init, plus at most one
 * open InsertScan. startScan checks the camera permission, stops any current scan, creates a new
 * one and reports through the callback. stopScan, light, show and hide act on the current scan.
 * init should run before startScan, which passes on whatever init last stored.
 */
package cn.bertsir.zbar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.dorrobex.ACScanner.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

// Holds the one scanner that is open in the window.
public class QrManager {
    private static QrManager instance;
    private QrConfig options;
    private UZModule uzModule;
    private OnScanResultCallback resultCallback;
    private InsertScan insertScan;

    /**
     * Created lazily under the class lock and never cleared.
     */
    public static synchronized QrManager getInstance() {
        if (instance == null) {
            instance = new QrManager();
        }
        return instance;
    }

    public QrManager init(QrConfig options, UZModule uzModule) {
        this.options = options;
        this.uzModule = uzModule;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback resultCallback) {
        // Stored before the permission check, so getResultCallback returns it even after
        // onPermissionError.
        this.resultCallback = resultCallback;
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            resultCallback.onPermissionError();
            return;
        }
        // Stopping the old scan first keeps only one scan open.
        if (insertScan != null) {
            insertScan.stop();
        }
        insertScan = new InsertScan();
        insertScan.onCreat(activity, uzModule, options);
        resultCallback.onShow();
    }

    public OnScanResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Reports "no open" through the context when no scan exists, and success otherwise.
     */
    public void stopScan(UZModuleContext uzModuleContext) {
        if (insertScan == null) {
            MouleUtil.error(uzModuleContext, "no open");
            return;
        }
        insertScan.stop();
        insertScan = null;
        MouleUtil.succes(uzModuleContext);
    }

    /**
     * Returns false when no scan is open, true once the call is passed on; show and hide follow
     * the same rule.
     */
    public boolean light(boolean light) {
        if (insertScan == null) {
            return false;
        }
        insertScan.light(light);
        return true;
    }

    public boolean show() {
        if (insertScan == null) {
            return false;
        }
        insertScan.show();
        return true;
    }

    public boolean hide() {
        if (insertScan == null) {
            return false;
        }
        insertScan.hide();
        return true;
    }

    public interface OnScanResultCallback {
        void onScanSuccess(String result);

        void onPermissionError();

        void onShow();
    }
}
