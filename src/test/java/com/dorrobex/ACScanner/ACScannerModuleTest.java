package com.dorrobex.ACScanner;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.utils.QRUtils;

import com.dorrobex.ACScanner.Utils.MouleUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.uzmap.pkg.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACScannerModuleTest {
    private static final String EAN13 = "5901234123457";
    private final Host host = new Host(Collections.emptyMap());

    /**
     * The call name is the text before the first space. If no answer arrives within Host.next's
     * five seconds, next gives null and this throws NullPointerException.
     */
    private JSONObject ret(String line) throws Exception {
        host.call(line);
        return host.next(line.split(" ")[0]).getJSONObject("ret");
    }

    /**
     * Asserts that status is false and returns err.msg, or an empty string when msg is absent.
     */
    private String errorOf(String line) throws Exception {
        host.call(line);
        JSONObject answer = host.next(line.split(" ")[0]);
        assertFalse(answer.getJSONObject("ret").getBoolean("status"));
        return answer.getJSONObject("err").optString("msg");
    }

    // A white 640x480 camera picture with the code at (x, y).
    private static Bitmap picture(BarcodeFormat format, String text, int size, int x, int y) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, size, size);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int i = 0; i < matrix.getWidth(); i++) {
            for (int j = 0; j < matrix.getHeight(); j++) {
                picture.setPixel(x + i, y + j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    /**
     * Polls without waiting, so null means no answer was queued by the time show returned.
     */
    private String read(Bitmap picture) throws Exception {
        host.show(picture);
        JSONObject answer = host.answers.poll();
        return answer == null ? null : answer.getJSONObject("ret").getString("content");
    }

    @Test
    public void testAnswersStatusTrue() throws Exception {
        assertTrue(ret("ACScanner.test").getBoolean("status"));
    }

    @Test
    public void encodeQRWritesAPngThatDecodeQRReadsByEveryPath() throws Exception {
        // The mixed Chinese and ASCII content checks that non-ASCII text survives the round trip.
        String path = ret("ACScanner.encodeQR {\"content\":\"扫码 hello\"}").getString("qrPath");
        assertTrue(path.endsWith(".png"));
        assertEquals("扫码 hello", ret("ACScanner.decodeQR {\"img\":\"" + path + "\"}").getString("content"));
        for (String scheme : new String[]{"fs", "widget"}) {
            File copy = new File(host.activity.getFilesDir(), scheme + "/res/qr.png");
            copy.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), copy.toPath());
            JSONObject decoded = ret("ACScanner.decodeQR {\"img\":\"" + scheme + "://res/qr.png\"}");
            assertEquals("扫码 hello", decoded.getString("content"));
        }
    }

    @Test
    public void encodeAndDecodeErrors() throws Exception {
        assertEquals("parameter error", errorOf("ACScanner.encodeQR {\"content\":\"\"}"));
        assertEquals("not found img", errorOf("ACScanner.decodeQR {\"img\":\"fs://none.png\"}"));
        // A fresh ARGB_8888 bitmap is fully transparent and holds no code, so decoding must fail
        // with some message.
        String blank = MouleUtil.saveBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertFalse(errorOf("ACScanner.decodeQR {\"img\":\"" + blank + "\"}").isEmpty());
    }

    @Test
    public void openScanPutsTheScannerAtRectAndAnswersEachCodeRead() throws Exception {
        // The rect values must arrive as the inserted view's left and top margins, width and
        // height.
        JSONObject shown = ret("ACScanner.openScan {\"rect\":{\"x\":10,\"y\":20,\"w\":300,\"h\":400},\"scanInterval\":1}");
        assertEquals("show", shown.getString("eventType"));
        View scanner = host.webView.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanner.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertNotNull(scanner.findViewById(R.id.prevViewiew));
        assertNotNull(scanner.findViewById(R.id.scanView));

        host.show(QRUtils.getInstance().createQRCode("one"));
        JSONObject read = host.next("ACScanner.openScan").getJSONObject("ret");
        assertEquals("success", read.getString("eventType"));
        assertEquals("one", read.getString("content"));
        Bitmap two = QRUtils.getInstance().createQRCode("two");
        // With scanInterval 1, a second code right after the first gets no answer; after 1.1
        // seconds the same frame is read.
        assertNull(read(two));
        host.pass(1.1);
        assertEquals("two", read(two));
        CameraPreview preview = scanner.findViewById(R.id.prevViewiew);
        assertTrue(ret("ACScanner.closeScan").getBoolean("status"));
        // After closeScan and some time on the looper, the preview no longer holds a camera.
        host.pass(1.1);
        assertNull(Host.camera(preview));
    }

    @Test
    public void openScanWithoutCameraPermissionAnswersCameraError() throws Exception {
        // With the permission denied, openScan answers cameraError and inserts no view.
        shadowOf(host.activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertEquals("cameraError", ret("ACScanner.openScan").getString("eventType"));
        assertEquals(0, host.webView.getChildCount());
    }

    @Test
    public void flashShowHideAndCloseActOnTheOpenScannerOnly() throws Exception {
        ret("ACScanner.openScan");
        Camera camera = host.camera();
        View scanner = host.webView.getChildAt(0);
        assertTrue(ret("ACScanner.flash {\"light\":true}").getBoolean("status"));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(ret("ACScanner.hide").getBoolean("status"));
        assertEquals(View.INVISIBLE, scanner.getVisibility());
        assertTrue(ret("ACScanner.show").getBoolean("status"));
        assertEquals(View.VISIBLE, scanner.getVisibility());

        assertTrue(ret("ACScanner.closeScan").getBoolean("status"));
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(0, host.webView.getChildCount());
        // Once closed, each of these calls fails with "no open".
        for (String call : new String[]{"flash {\"light\":true}", "show", "hide", "closeScan"}) {
            assertEquals("no open", errorOf("ACScanner." + call));
        }
    }

    @Test
    public void scanTypeChoosesTheCodesRead() throws Exception {
        // The 300px codes are centred, since (640-300)/2 = 170 and (480-300)/2 = 90.
        Bitmap qr = picture(BarcodeFormat.QR_CODE, "qr", 300, 170, 90);
        Bitmap ean = picture(BarcodeFormat.EAN_13, EAN13, 300, 170, 90);
        // scanType 1 reads only QR and 2 only barcodes. Type 4 with no format given reads EAN-13
        // and not QR.
        ret("ACScanner.openScan {\"scanType\":1}");
        assertNull(read(ean));
        assertEquals("qr", read(qr));
        ret("ACScanner.openScan {\"scanType\":2}");
        assertNull(read(qr));
        assertEquals(EAN13, read(ean));
        ret("ACScanner.openScan {\"scanType\":4}");
        assertNull(read(qr));
        assertEquals(EAN13, read(ean));
        ret("ACScanner.closeScan");
    }

    @Test
    public void scanAnimReadsOnlyTheMiddleAndIsDrawQRCodeRectZoomsOnSmallCodes() throws Exception {
        ret("ACScanner.openScan {\"scanAnim\":{\"w\":200,\"h\":200}}");
        // scanAnim 200x200 limits reading to the middle: the 150px code at the top-left corner is
        // ignored. The one at (245, 165) is centred, since (640-150)/2 = 245 and (480-150)/2 =
        // 165, and is read.
        assertNull(read(picture(BarcodeFormat.QR_CODE, "corner", 150, 0, 0)));
        assertEquals("middle", read(picture(BarcodeFormat.QR_CODE, "middle", 150, 245, 165)));

        ret("ACScanner.openScan {\"isDrawQRCodeRect\":true}");
        Camera camera = host.camera();
        Camera.Parameters parameters = camera.getParameters();
        // Robolectric's camera reports no zoom by default, so zoom support is set up by hand.
        // Reading the centred 100px code, at (640-100)/2 = 270 and (480-100)/2 = 190, must raise
        // zoom from 0 to 1.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 4);
        parameters.set("zoom", 0);
        camera.setParameters(parameters);
        assertEquals("small", read(picture(BarcodeFormat.QR_CODE, "small", 100, 270, 190)));
        assertEquals(1, camera.getParameters().getZoom());
        ret("ACScanner.closeScan");
    }
}
