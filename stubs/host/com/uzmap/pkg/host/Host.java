// Stand-in for the APICloud engine, under Robolectric: one Activity with the camera permission, one window
// (UZWebView), one module a JS name. It calls a module's jsmethod_ with a call's params and hands every
// callback's JSON to its listener; it also plays the device's camera and lets time pass on the main looper.
package com.uzmap.pkg.host;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import cn.bertsir.zbar.CameraPreview;

import com.dorrobex.ACScanner.ACScannerModule;
import com.minetix.zhaofei.websocket.WebSocketModule;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static final Map<String, Class<? extends UZModule>> MODULES =
            Map.of("ACScanner", ACScannerModule.class, "webSocket", WebSocketModule.class);

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final UZWebView webView = new UZWebView(activity);
    public final LinkedBlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();
    /** Gets each answer as {"call", "ret", "err"}; by default it queues them in answers. */
    public Consumer<JSONObject> listener = answers::add;
    private final Map<String, UZModule> modules = new HashMap<>();
    private String lastQrPath;

    public Host(Map<String, String> features) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        webView.features.putAll(features);
        activity.setContentView(webView);
    }

    private UZModule module(String name) throws ReflectiveOperationException {
        UZModule module = modules.get(name);
        if (module == null) {
            module = MODULES.get(name).getConstructor(UZWebView.class).newInstance(webView);
            modules.put(name, module);
        }
        return module;
    }

    /**
     * One line of calls: "module.method {json params}" (a _sync method's result is an answer too),
     * "wait SECONDS", or "camera [IMAGE]" (the image, by default the last qrPath answered, goes to the
     * open scanner's camera as one preview frame).
     */
    public void call(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("wait")) {
            pass(Double.parseDouble(rest));
        } else if (words[0].equals("camera")) {
            show(BitmapFactory.decodeFile(rest.isEmpty() ? lastQrPath : rest));
        } else {
            String call = words[0];
            String[] names = call.split("\\.", 2);
            UZModule module = module(names[0]);
            UZModuleContext context = new UZModuleContext(new JSONObject(rest.isEmpty() ? "{}" : rest),
                    (ret, err) -> answer(call, ret, err));
            Method method = module.getClass().getMethod("jsmethod_" + names[1], UZModuleContext.class);
            try {
                Object result = method.invoke(module, context);
                if (result != null) {
                    answer(call, new JSONObject(result.toString()), null);
                }
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
    }

    private void answer(String call, JSONObject ret, JSONObject err) {
        try {
            listener.accept(new JSONObject().put("call", call).put("ret", ret).putOpt("err", err));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        lastQrPath = ret.optString("qrPath", lastQrPath);
    }

    /** Lets the seconds pass, on the main looper and for the other threads alike. */
    public void pass(double seconds) throws InterruptedException {
        for (long ms = 0; ms < seconds * 1000; ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The first answer to the call (such as "webSocket.open"), letting time pass until it comes; null after five seconds. */
    public JSONObject next(String call) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject answer : answers) {
                if (answer.optString("call").equals(call) && answers.remove(answer)) {
                    return answer;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The window closes: the engine cleans its modules. */
    public void close() {
        webView.close();
    }

    /** The device's camera that the open scanner holds. */
    public Camera camera() throws ReflectiveOperationException {
        return camera(webView.findViewById(UZResourcesIDFinder.getResIdID("prevViewiew")));
    }

    /** The device's camera that this preview holds. */
    public static Camera camera(CameraPreview preview) throws ReflectiveOperationException {
        Field field = CameraPreview.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(preview);
    }

    /** The open scanner's camera sees the image, scaled to fit one preview frame. */
    public void show(Bitmap image) throws ReflectiveOperationException {
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(image, size.width, size.height));
    }

    /** NV21: the image's luminance, on white, then a neutral colour plane. */
    static byte[] frame(Bitmap image, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
        int left = (int) (width - image.getWidth() * scale) / 2, top = (int) (height - image.getHeight() * scale) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int ix = (int) ((x - left) / scale), iy = (int) ((y - top) / scale);
                boolean inside = x >= left && y >= top && ix < image.getWidth() && iy < image.getHeight();
                int c = inside ? image.getPixel(ix, iy) : Color.WHITE;
                nv21[y * width + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        return nv21;
    }
}
