/*
 * Shows the camera preview and runs ZXing's MultiFormatReader on each preview frame. The formats,
 * the centre crop and auto-zoom come from Symbol's static fields, which are read again for every
 * frame. start opens the camera and installs the frame callback, and surfaceCreated starts the
 * preview when the camera is already open. The first frame that decodes removes the callback, may
 * zoom in one step and hands the text to the ScanCallback, so scanning again needs another start.
 */
package cn.bertsir.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.bertsir.zbar.Qr.Symbol;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import static com.google.zxing.BarcodeFormat.*;

// Shows the camera's preview and decodes its frames (NV21) until one code is read.
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    // ZBar's symbol numbers and the formats they name
    private static final int[] ZBAR_TYPES = {8, 9, 12, 13, 25, 34, 35, 38, 39, 57, 64, 93, 128};
    /**
     * Parallel to ZBAR_TYPES: hints pairs the two arrays by index, so both must keep the same
     * length and order.
     */
    private static final BarcodeFormat[] FORMATS = {EAN_8, UPC_E, UPC_A, EAN_13, ITF, RSS_14, RSS_EXPANDED,
            CODABAR, CODE_39, PDF_417, QR_CODE, CODE_93, CODE_128};
    /**
     * Every entry of FORMATS except PDF_417 and QR_CODE; used for TYPE_BARCODE.
     */
    private static final EnumSet<BarcodeFormat> BARCODES = EnumSet.of(EAN_8, UPC_E, UPC_A, EAN_13, ITF, RSS_14,
            RSS_EXPANDED, CODABAR, CODE_39, CODE_93, CODE_128);

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera mCamera;
    private ScanCallback scanCallback;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * Opens the camera only while none is held, but sets the callback on every call, so start
     * after a decode resumes scanning on the same camera. A RuntimeException from Camera.open is
     * not caught.
     */
    public void start() {
        if (mCamera == null) {
            mCamera = Camera.open();
            startPreview();
        }
        mCamera.setPreviewCallback(this);
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void setFlash(boolean flash) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    // Before the surface exists the preview waits for surfaceCreated.
    private void startPreview() {
        // Failures such as an IOException from setPreviewDisplay are only printed, which leaves
        // the camera open without a preview.
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Nothing is released here; the camera stays open until stop.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is NV21, whose first width*height bytes are the luminance plane that
        // PlanarYUVLuminanceSource reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int left = 0, top = 0, width = size.width, height = size.height;
        // Keeps the middle half in each direction: a 1280x720 frame gives left 320, top 180 and a
        // 640x360 area.
        if (Symbol.is_only_scan_center) {
            left = width / 4;
            top = height / 4;
            width /= 2;
            height /= 2;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                left, top, width, height, false);
        Result result;
        // A ReaderException means this frame held no code, and returning keeps the callback so the
        // next frame is tried. The finally clause resets the shared reader on both paths.
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints());
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        camera.setPreviewCallback(null);
        if (Symbol.is_auto_zoom) {
            // width is the cropped width, the space the result points are measured in.
            zoom(camera, result.getResultPoints(), width);
        }
        // setScanCallback must have been called first; the field is not checked.
        scanCallback.onScanResult(result.getText());
    }

    /**
     * For an unknown scanType this returns null, which MultiFormatReader treats as no format
     * restriction.
     */
    private static Map<DecodeHintType, Object> hints() {
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        switch (Symbol.scanType) {
            case QrConfig.TYPE_QRCODE:
                formats.add(QR_CODE);
                break;
            case QrConfig.TYPE_BARCODE:
                formats.addAll(BARCODES);
                break;
            case QrConfig.TYPE_CUSTOM:
                // For example, scanFormat 13 matches index 3 and adds EAN_13; a number not in the
                // table adds nothing.
                for (int i = 0; i < ZBAR_TYPES.length; i++) {
                    if (ZBAR_TYPES[i] == Symbol.scanFormat) {
                        formats.add(FORMATS[i]);
                    }
                }
                break;
            default:
                return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        return hints;
    }

    // A code narrower than a quarter of the frame: zoom in a step.
    private static void zoom(Camera camera, ResultPoint[] points, int frameWidth) {
        // Measures the horizontal spread of the result points. With a 640-wide crop the threshold
        // is 160, so points from x 300 to 420 (a spread of 120) raise the zoom by one, up to
        // getMaxZoom. An empty array leaves a negative spread, so it also zooms.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            min = Math.min(min, point.getX());
            max = Math.max(max, point.getX());
        }
        Camera.Parameters parameters = camera.getParameters();
        if (max - min < frameWidth / 4f && parameters.isZoomSupported()
                && parameters.getZoom() < parameters.getMaxZoom()) {
            parameters.setZoom(parameters.getZoom() + 1);
            camera.setParameters(parameters);
        }
    }
}
