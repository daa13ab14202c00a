/*
 * Embeds a camera scanner view into the current UZModule window and relays decoded results.
 * onCreat stores the config and context, then inflates the layout, inserts it at the configured
 * rectangle, configures the overlay and the decoder settings, and starts camera and overlay, in
 * that order. Each result may play a sound and schedule a camera restart before going to
 * QrManager's result callback; stop undoes the setup.
 */
package cn.bertsir.zbar;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.view.ScanView;

import com.dorrobex.ACScanner.Utils.ViewUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

public class InsertScan {
    private CameraPreview cp;
    private ScanView sv;
    private RelativeLayout container;


    /**
     * Bound to the constructing thread's looper, so delayed camera restarts run on that thread;
     * stop clears every pending post from it.
     */
    private Handler mHandler = new Handler();
    private QrConfig options;
    private Context mContext;
    private UZModule uzModule;
    private SoundPool soundPool;

    /**
     * Called by the camera preview for each decoded result; the sound plays only when a ding path
     * is set and configView built the pool.
     */
    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            if (QrConfig.getDing_path() != null) {
                if (soundPool != null) {
                    soundPool.play(1, 1, 1, 0, 0, 1);
                }
            }
            // In continuous mode the camera is started again after scanInterval seconds, e.g.
            // scanInterval 2 posts the restart 2000 ms later; the result is forwarded immediately
            // either way.
            if (options.scanStill) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cp.start();
                    }
                }, options.scanInterval * 1000);

            }
            QrManager.getInstance().getResultCallback().onScanSuccess(result);
        }
    };

    /**
     * show, hide and stop use the container and views set up from here, so onCreat must run before
     * them.
     */
    public void onCreat(Context context, UZModule uzModule, QrConfig options){
        this.options = options;
        this.mContext = context;
        this.uzModule = uzModule;
        initView();
    }

    private void initView(){
        int mLayoutId = UZResourcesIDFinder.getResLayoutID("qr_view");
        container = (RelativeLayout) LayoutInflater.from(mContext).inflate(mLayoutId, null);
        int mCameraId = UZResourcesIDFinder.getResIdID("prevViewiew");
        int mScanViewId = UZResourcesIDFinder.getResIdID("scanView");
        cp = container.findViewById(mCameraId);
        sv = container.findViewById(mScanViewId);
        if (!options.showAnim){
            sv.setVisibility(View.INVISIBLE);
        }
        insertView();
        configView();
        startScan();
    }

    private void insertView(){
        int w = options.getRectW();
        int h = options.getRectH();
        // A negative width or height means full screen, e.g. rectW -1 becomes the screen width,
        // while the margins still come from rectX and rectY.
        if(w < 0){
            w = ViewUtil.getScreenWidth(mContext);
        }
        if(h < 0){
            h = ViewUtil.getScreenHeight(mContext);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                w,h);
        rlp.leftMargin = options.getRectX();
        rlp.topMargin = options.getRectY();
        uzModule.insertViewToCurWindow(container,rlp);
    }

    private void startScan() {
        cp.setScanCallback(resultCallback);
        cp.start();
        sv.startScan();
    }

    private void configView() {
        if (QrConfig.getDing_path() != null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundPool.load(QrConfig.getDing_path(), 1);
        }
        sv.setCornerColor(options.getCORNER_COLOR());
        sv.setLineColor(options.getLINE_COLOR());
        sv.setLineSpeed(options.getLine_speed());
        sv.setType(options.getScan_view_type());
        sv.setScanSpace(options.getAnimWidth(), options.getAnimHeight());
        sv.startScan();
        // These are static fields on Symbol, so they apply process-wide and the last configured
        // instance overrides earlier ones.
        Symbol.scanType = options.getScan_type();
        Symbol.scanFormat = options.getCustombarcodeformat();
        Symbol.is_only_scan_center = options.isOnly_center();
        Symbol.is_auto_zoom = options.isAuto_zoom();
    }

    public void stop(){
        // Dropping pending posts first keeps a scheduled restart from starting the camera after it
        // has been stopped.
        mHandler.removeCallbacksAndMessages(null);
        cp.setFlash(false);
        cp.stop();
        sv.onPause();
        uzModule.removeViewFromCurWindow(container);
    }

    public void light(boolean light){
        // cp is null until initView runs, so calling light before onCreat does nothing instead of
        // failing.
        if (cp!=null){
            cp.setFlash(light);
        }
    }

    public void show(){
        container.setVisibility(View.VISIBLE);
    }
    public void hide(){
        container.setVisibility(View.INVISIBLE);
    }

}
