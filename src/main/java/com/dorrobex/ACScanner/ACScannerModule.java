/*
 * Exposes camera scanning and QR image encoding and decoding as JavaScript-callable methods of a
 * UZModule. openScan turns the call's arguments into a QrConfig through ParameterParse and starts
 * the QrManager singleton. The scanner then reports its events back through that same call context
 * via scanCallback, each tagged with an eventType. closeScan, flash, show and hide act on the same
 * singleton, so they only matter once a scan has been started. encodeQR and decodeQR work on their
 * own, saving a generated bitmap or reading an image from a path.
 */
package com.dorrobex.ACScanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.utils.QRUtils;

import com.dorrobex.ACScanner.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.HashMap;

public class ACScannerModule extends UZModule {


    public ACScannerModule(UZWebView webView) {
        super(webView);
    }


    /**
     * Reads no arguments and always replies success.
     */
    public void jsmethod_test(UZModuleContext uzModuleContext) {
        MouleUtil.succes(uzModuleContext);
    }


    /**
     * All options are parsed once, up front. Only the barcode format and the screen orientation
     * are fixed values here rather than taken from the call.
     */
    public void jsmethod_openScan(final UZModuleContext uzModuleContext) {
        ParameterParse parameterParse = new ParameterParse(this, uzModuleContext);
        // Scan speed is multiplied by 1000, so the default of 3 is passed as 3000.
        QrConfig qrConfig = new QrConfig.Builder()
                .setCornerColor(parameterParse.framColor)//设置扫描框颜色
                .setLineColor(parameterParse.lineColor)//设置扫描线颜色
                .setLineSpeed(parameterParse.scanSpeed*1000)//设置扫描线速度
                .setScanType(parameterParse.scanType)//设置扫码类型
                .setCustombarcodeformat(13)
                .setDingPath(parameterParse.sound)//设置提示音
                .setIsOnlyCenter(parameterParse.showAnim)//是否只识别框内区域
                .setAutoZoom(parameterParse.isDrawQRCodeRect)//识别二维码是否开启放大聚焦
                .setScreenOrientation(1)//设置屏幕的方向
                .setAnimHeight(parameterParse.animH)//扫描框的高度
                .setAnimWidth(parameterParse.animW)//扫码框的宽度
                .setRectH(parameterParse.h)//扫描区域的高度
                .setRectW(parameterParse.w)//扫描区域的宽度
                .setRectX(parameterParse.x)//扫描区域横坐标
                .setRectY(parameterParse.y)//扫描区域纵坐标
                .setScanInterval(parameterParse.scanInterval)//设置扫码间隔时间
                .setScanStill(parameterParse.scanStill)//是否静止扫码
                .setShowAnim(parameterParse.showAnim)
                .create();
        // The anonymous callback keeps uzModuleContext, so every later scanner event is answered
        // on the context of this openScan call.
        QrManager.getInstance().init(qrConfig, this).startScan((Activity) this.context(), new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                // result is the decoded text and is sent back as content.
                scanCallback(uzModuleContext, "success", result);
            }

            @Override
            public void onPermissionError() {
                // Camera permission failures come back as a normal success reply whose eventType
                // is cameraError and whose content is null.
                scanCallback(uzModuleContext, "cameraError", null);
            }

            @Override
            public void onShow() {
                scanCallback(uzModuleContext, "show", null);
            }
        });
    }

    /**
     * The context is handed to stopScan, and this method sends no reply of its own.
     */
    public void jsmethod_closeScan(UZModuleContext uzModuleContext) {
        QrManager.getInstance().stopScan(uzModuleContext);
    }

    /**
     * The reply depends only on the boolean from light(): true gives success, false gives the
     * error "no open".
     */
    public void jsmethod_flash(UZModuleContext uzModuleContext) {
        boolean light = uzModuleContext.optBoolean("light");
        boolean isOpen= QrManager.getInstance().light(light);
        if (isOpen) {
            MouleUtil.succes(uzModuleContext);
        } else {
            MouleUtil.error(uzModuleContext, "no open");
        }
    }

    /**
     * Same pattern as flash: show() returning false is reported as "no open".
     */
    public void jsmethod_show(UZModuleContext uzModuleContext) {
        boolean isOpen= QrManager.getInstance().show();
        if (isOpen) {
            MouleUtil.succes(uzModuleContext);
        } else {
            MouleUtil.error(uzModuleContext, "no open");
        }
    }

    public void jsmethod_hide(UZModuleContext uzModuleContext) {
        boolean isOpen= QrManager.getInstance().hide();
        if (isOpen) {
            MouleUtil.succes(uzModuleContext);
        } else {
            MouleUtil.error(uzModuleContext, "no open");
        }
    }

    /**
     * A missing or empty content argument gets a parameter error before any bitmap is made.
     * Otherwise the QR bitmap is saved and its file path is returned as qrPath.
     */
    public void jsmethod_encodeQR(UZModuleContext uzModuleContext) {
        String content = uzModuleContext.optString("content");
        if (!TextUtils.isEmpty(content)) {
            Bitmap bitmap = QRUtils.getInstance().createQRCode(content);
            String qrPath = MouleUtil.saveBitmap(bitmap);
            HashMap<String, Object> par = new HashMap<>();
            par.put("qrPath", qrPath);
            MouleUtil.succes(uzModuleContext, par, true);
        } else {
            MouleUtil.paramterError(uzModuleContext);
        }
    }

    /**
     * The img path goes through makeRealPath before loading. A null bitmap is answered with "not
     * found img", and any decoding exception is answered with its message.
     */
    public void jsmethod_decodeQR(UZModuleContext uzModuleContext) {
        String path = uzModuleContext.optString("img");
        path = makeRealPath(path);
        Bitmap bitmap = UZUtility.getLocalImage(path);
        if (bitmap != null ) {
            try {
                String content = QRUtils.getInstance().decodeQRcode(bitmap);
                HashMap<String, Object> par = new HashMap<>();
                par.put("content", content);
                MouleUtil.succes(uzModuleContext, par, true);
            } catch (Exception e) {
                e.printStackTrace();
                MouleUtil.error(uzModuleContext, e.getMessage());
            }
        } else {
            MouleUtil.error(uzModuleContext, "not found img");
        }
    }



    /**
     * Builds the event payload shared by all scanner events, with content left null for events
     * that carry no text.
     */
    private void scanCallback(UZModuleContext uzModuleContext, String evenType, String content) {
        HashMap<String, Object> par = new HashMap<>();
        par.put("eventType", evenType);
        par.put("content", content);
        MouleUtil.succes(uzModuleContext, par, true);
    }
}
