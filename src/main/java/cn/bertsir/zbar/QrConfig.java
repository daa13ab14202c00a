/*
 * Holds the scanner's settings, filled through the nested Builder: each setter writes one field of
 * the single QrConfig that the builder owns and returns the builder for chaining. create() hands
 * back that same instance, not a copy, so setters called on the builder afterwards still change
 * the returned config. Most fields are read through getters; scanInterval, scanStill and showAnim
 * are public fields read directly. Unset values are 0, false or null, except scan_type, which
 * starts at TYPE_ALL, and scan_view_type, which starts at SCANVIEW_TYPE_LINE.
 */
package cn.bertsir.zbar;

// The scanner's settings, made by QrConfig.Builder.
public class QrConfig {
    /**
     * Values for scan_type and setScanType; with TYPE_CUSTOM, custombarcodeformat picks the single
     * format to read.
     */
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_ALL = 3;
    public static final int TYPE_CUSTOM = 4;

    public static final int SCANVIEW_TYPE_LINE = 1;

    /**
     * Static, so one value is shared by every QrConfig and Builder; the last setDingPath call
     * wins, including for configs created earlier.
     */
    private static String ding_path;

    private int CORNER_COLOR;
    private int LINE_COLOR;
    private int line_speed;
    private int scan_type = TYPE_ALL;
    private int scan_view_type = SCANVIEW_TYPE_LINE;
    private int custombarcodeformat;
    private boolean only_center;
    private boolean auto_zoom;
    private int screen_orientation;
    private int animWidth;
    private int animHeight;
    private int rectW;
    private int rectH;
    private int rectX;
    private int rectY;
    public int scanInterval;
    public boolean scanStill;
    public boolean showAnim;

    public static String getDing_path() {
        return ding_path;
    }

    public int getCORNER_COLOR() {
        return CORNER_COLOR;
    }

    public int getLINE_COLOR() {
        return LINE_COLOR;
    }

    public int getLine_speed() {
        return line_speed;
    }

    public int getScan_type() {
        return scan_type;
    }

    public int getScan_view_type() {
        return scan_view_type;
    }

    public int getCustombarcodeformat() {
        return custombarcodeformat;
    }

    public boolean isOnly_center() {
        return only_center;
    }

    public boolean isAuto_zoom() {
        return auto_zoom;
    }

    public int getAnimWidth() {
        return animWidth;
    }

    public int getAnimHeight() {
        return animHeight;
    }

    public int getRectW() {
        return rectW;
    }

    public int getRectH() {
        return rectH;
    }

    public int getRectX() {
        return rectX;
    }

    public int getRectY() {
        return rectY;
    }

    public static class Builder {
        /**
         * Made once per builder: two create() calls on the same builder give the same object, so
         * reuse a builder only for one config.
         */
        private final QrConfig config = new QrConfig();

        public Builder setCornerColor(int color) {
            config.CORNER_COLOR = color;
            return this;
        }

        public Builder setLineColor(int color) {
            config.LINE_COLOR = color;
            return this;
        }

        public Builder setLineSpeed(int speed) {
            config.line_speed = speed;
            return this;
        }

        public Builder setScanType(int type) {
            config.scan_type = type;
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            config.custombarcodeformat = format;
            return this;
        }

        public Builder setDingPath(String path) {
            // Writes the static field, not config, so it takes effect before create() and for
            // every other config too.
            ding_path = path;
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            config.only_center = onlyCenter;
            return this;
        }

        public Builder setAutoZoom(boolean autoZoom) {
            config.auto_zoom = autoZoom;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            config.screen_orientation = orientation;
            return this;
        }

        public Builder setAnimHeight(int height) {
            config.animHeight = height;
            return this;
        }

        public Builder setAnimWidth(int width) {
            config.animWidth = width;
            return this;
        }

        public Builder setRectH(int h) {
            config.rectH = h;
            return this;
        }

        public Builder setRectW(int w) {
            config.rectW = w;
            return this;
        }

        public Builder setRectX(int x) {
            config.rectX = x;
            return this;
        }

        public Builder setRectY(int y) {
            config.rectY = y;
            return this;
        }

        /**
         * Stored as given, with no range check; the parameter name gives the unit as seconds.
         */
        public Builder setScanInterval(int seconds) {
            config.scanInterval = seconds;
            return this;
        }

        public Builder setScanStill(boolean still) {
            config.scanStill = still;
            return this;
        }

        public Builder setShowAnim(boolean show) {
            config.showAnim = show;
            return this;
        }

        /**
         * Returns the builder's own instance without validating anything, so conflicting or zero
         * values pass through unchanged.
         */
        public QrConfig create() {
            return config;
        }
    }
}
