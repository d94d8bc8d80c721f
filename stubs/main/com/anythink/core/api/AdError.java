// Stand-in for the anythink ad SDK's load/play error. The stand-in ads never fail, so none is ever made.
package com.anythink.core.api;

public class AdError {
    public String getCode() {
        return "";
    }

    public String getFullErrorInfo() {
        return "";
    }
}
