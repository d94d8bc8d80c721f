// Stand-in for the anythink ad SDK's load/play error: the stand-in ads fail only for want of fill.
package com.anythink.core.api;

public class AdError {
    public String getCode() {
        return "no_fill";
    }

    public String getFullErrorInfo() {
        return "no ad to show";
    }
}
