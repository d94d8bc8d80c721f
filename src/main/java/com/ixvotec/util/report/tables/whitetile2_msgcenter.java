/*
 * Sends one message-center event row through NativeUtil, with the network state remapped and
 * several fields fixed to constants.
 */
package com.ixvotec.util.report.tables;

import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_msgcenter extends BaseTracker {
    public whitetile2_msgcenter() {
        super("whitetile2_msgcenter");
    }

    public void report(String msg_name, int action) {
        try {
            int network = NetUtil.getNetworkState(GameApp.mContext);
        	// Remaps NetUtil codes before sending: 0 becomes 6, 4 and 5 swap, 1 to 3 stay the
        	// same, and any other value passes through unchanged.
        	switch(network) {
        	case 0:
        		network = 6;
        		break;
        	case 1:
        		network = 1;
        		break;
        	case 2:
        		network = 2;
        		break;
        	case 3:
        		network = 3;
        		break;
        	case 4:
        		network = 5;
        		break;
        	case 5:
        		network = 4;
        		break;
        	default:
        		break;
        	}

            // This table's uptime is in milliseconds, unlike the second-based uptimes in the other
            // trackers.
            setValue("uptime", System.currentTimeMillis());
            setValue("network", network);
            setValue("area", 3);
            setValue("area_type", 255);
            setValue("msg_id", 0);
            // Null or empty names are sent as the literal text "null".
            setValue("msg_name", msg_name == null || TextUtils.isEmpty(msg_name) ? "null" : msg_name);
            setValue("msg_show_type", 255);
            setValue("action", action);

            // Any Exception or Error from building or sending is swallowed silently, so callers
            // never see a failed report.
            NativeUtil.reportData(getTableName(), buildToReportStr(),
                    true);
        } catch(Exception e) {
            
        } catch(Error e) {

        }
    }
}
