// Stand-in for the internal promotion SDK's version.
package com.ixvotec.internalpush;

public class SdkVersion {
    public static final int VERSION_CODE = 1;
}
