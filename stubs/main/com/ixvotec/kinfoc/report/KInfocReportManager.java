// Stand-in for the KInfoc report manager: nothing is sent, whatever the switch.
package com.ixvotec.kinfoc.report;

public class KInfocReportManager {
    public static void setDoReport(boolean doReport) {
    }
}
