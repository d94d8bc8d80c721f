package com.ixvotec.sharebase;

public final class R {

  private R() {
  }

  public static final class string {

    private string() {
    }

    public static final int app_name = 2131624003;

    public static final int auth_fail = 2131624005;//授权失败

    public static final int cancel_auth = 2131624014;//用户取消授权

    public static final int checked_not_login = 2131624020;//未登录

    public static final int data_error = 2131624044;

    public static final int denied_permission = 2131624046;

    public static final int network_error = 2131624385;//网络错误

    public static final int parse_json_error = 2131624432;//解析json异常

    public static final int please_login = 2131624437;//请登录

  }
}
