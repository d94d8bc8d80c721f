package com.ixvotec.ad;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0e0043;

        private string() {
        }
    }

    public static final class drawable {
        public static final int ad_corners_button = 0x7f070001;

        private drawable() {
        }
    }
}
