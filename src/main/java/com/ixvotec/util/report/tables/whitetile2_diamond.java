package com.ixvotec.util.report.tables;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.BaseTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上报表，继承基表 com.ixvotec.util.report.BaseTracker，分别设置需要上报的字段.<br>
 *
 */
public class whitetile2_diamond extends BaseTracker {

    public whitetile2_diamond() {
        super("whitetile2_diamond");
    }

    /**
     * Shared by both report overloads. SimpleDateFormat is not thread-safe, so one instance must
     * not report from several threads at once. Gives e.g. "03-07-14:05::09", with a doubled colon
     * before the seconds.
     */
    private DateFormat mDF = new SimpleDateFormat("MM-dd-HH:mm::ss");

    /**
     * @param source
     *            1.点击拓展坞上的图标;<br>
     *            2、点击快捷菜单上的菜单项;3、其它游戏的显示入口；4.开始游戏引导框；5.断关引导框；6.断关返回的图标；7.游戏内退出；8.游戏内菜单；9.神器；10.平局引导框
     * @param gpKey
     * @param action
     *            1：进入商城； 2:点击下载游戏次数;3:完成支付流程,定额;4:完成支付流程，非定额;5:生成订单;6:渠道回调，支付成功;7:渠道回调，支付失败;8:渠道回调，支付取消；0x11
     *            ，完成钻石充值流程，定额, 0x12完成钻石充值流程，非定额, 0x13生成钻石订单,0x14渠道回调，充值成功,0x15渠道回调，充值失败,0x16渠道回调，充值取消
     */
    public void report(int source, String gpKey, int action) {
        try {
            // This table gets uptime in milliseconds, while the other tables divide by 1000.
            this.setValue("uptime", System.currentTimeMillis());
            this.setValue("player_time",mDF.format(new Date()));
            this.setValue("gp_key", gpKey);

            // source and action are narrowed to byte, so values above 127 wrap, e.g. 200 -> -56;
            // the listed codes up to 0x16 fit.
            this.setValue("source", (byte) source);
            this.setValue("diamond_num", 0);
            this.setValue("package_id", 0);
            this.setValue("action", (byte) action);
            this.setValue("source_type",(byte)0 );
            this.setValue("order_id","");
            this.setValue("ab_test", (byte) 0);
            this.setValue("ab_test_2", (byte) 0);
            this.setValue("ab_test_3", (byte) 0);
            this.setValue("msg_id", 0);

            // Any Exception or Error is swallowed without logging, so a failed report leaves no
            // trace.
            NativeUtil.reportData(this.getTableName(), this.buildToReportStr(), false);
        } catch (Exception | Error e) {
        }
    }

    /**
     * For packages: gp_key is the literal string "null", not a null value, and package_id carries
     * the caller's ID. All other fields match the gpKey overload.
     */
    public void report(int source, int packageId, int action) {
        try {
            this.setValue("uptime", System.currentTimeMillis());
            this.setValue("player_time",mDF.format(new Date()));
            this.setValue("gp_key", "null");

            this.setValue("source", (byte) source);
            this.setValue("diamond_num", 0);
            this.setValue("package_id", packageId);
            this.setValue("action", (byte) action);
            this.setValue("source_type",(byte)0 );
            this.setValue("order_id","");
            this.setValue("ab_test", (byte) 0);
            this.setValue("ab_test_2", (byte) 0);
            this.setValue("ab_test_3", (byte) 0);
            this.setValue("msg_id", 0);

            NativeUtil.reportData(this.getTableName(), this.buildToReportStr(), false);
        } catch (Exception | Error e) {
        }
    }

}
