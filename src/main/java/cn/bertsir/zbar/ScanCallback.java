/*
 * Receives the text of the code that CameraPreview decodes.
 */
package cn.bertsir.zbar;

public interface ScanCallback {
    void onScanResult(String result);
}
