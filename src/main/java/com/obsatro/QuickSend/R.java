package com.obsatro.QuickSend;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int backgroundandroid=0x7f020000;
        public static final int btncancel=0x7f020001;
        public static final int btncancelpressed=0x7f020002;
        public static final int btncapture=0x7f020003;
        public static final int btncapturepressed=0x7f020004;
        public static final int btnconfirm=0x7f020005;
        public static final int btnconfirmpressed=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int splash=0x7f020008;
        public static final int uibottomshape=0x7f020009;
        public static final int uibottomstrip=0x7f02000a;
        public static final int uirightwingempty=0x7f02000b;
        public static final int uitopbar=0x7f02000c;
    }
    public static final class id {
        public static final int button_accept=0x7f060005;
        public static final int button_cancel=0x7f060004;
        public static final int button_wing=0x7f060006;
        public static final int camera_preview=0x7f060000;
        public static final int centerFooter=0x7f060003;
        public static final int footer=0x7f060001;
        public static final int header=0x7f06000b;
        public static final int headerTitle=0x7f06000c;
        public static final int helperTextContainer=0x7f060007;
        public static final int leftFooter=0x7f060002;
        public static final int rightFooter=0x7f06000a;
        public static final int txtCancel=0x7f060008;
        public static final int txtConfirm=0x7f060009;
        public static final int webview=0x7f06000d;
    }
    public static final class layout {
        public static final int buttonaccept=0x7f030000;
        public static final int buttoncancel=0x7f030001;
        public static final int buttoncapture=0x7f030002;
        public static final int camerapreview=0x7f030003;
        public static final int footer=0x7f030004;
        public static final int review=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int btnAccept=0x7f050003;
        public static final int btnCancel=0x7f050004;
        public static final int imageDescription=0x7f050005;
        public static final int lblCancelar=0x7f050002;
        public static final int lblCapturar=0x7f050001;
        public static final int lblPage=0x7f050006;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
