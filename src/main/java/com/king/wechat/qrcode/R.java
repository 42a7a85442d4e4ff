package com.king.wechat.qrcode;

public final class R {
    private R() {
    }

    public static final class id {

        public static final int any = 0x7f090061;
        public static final int back = 0x7f090068;
        public static final int front = 0x7f090196;

        private id() {
        }
    }

    public static final class attr {

        public static final int camera_id = 0x7f04005f;
        public static final int show_fps = 0x7f0401e6;

        private attr() {
        }
    }

    public static final class styleable {

        public static final int CameraBridgeViewBase_camera_id = 0;
        public static final int CameraBridgeViewBase_show_fps = 1;


        private styleable() {
        }

        public static final int[] CameraBridgeViewBase =
                {
                        attr.camera_id,
                        attr.show_fps
                };
    }
}
