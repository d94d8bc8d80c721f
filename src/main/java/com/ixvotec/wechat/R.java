package com.ixvotec.wechat;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {

        }

        public static final int app_name = 2131624003;
        public static final int auth_fail = 2131624005;
        public static final int cancel_auth = 2131624014;
        public static final int checked_not_login = 2131624020;
        public static final int denied_permission = 2131624046;
        public static final int data_error = 2131624044;
        public static final int please_login = 2131624437;
        public static final int network_error = 2131624385;
        public static final int parse_json_error = 2131624432;

    }

}
