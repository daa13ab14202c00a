package cn.bertsir.zbar.Qr;

// What to decode: set by InsertScan, read by CameraPreview.
public class Symbol {
    public static int scanType;// QrConfig.TYPE_*
    public static int scanFormat;// the one format of TYPE_CUSTOM, in ZBar's numbering (13 = EAN-13)
    public static boolean is_only_scan_center;
    public static boolean is_auto_zoom;
}
