/*
 * Holds one custom permission name as a string constant.
 */
package com.ixvotec.tiles2;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.ixvotec.tiles2.openadsdk.permission.TT_PANGOLIN";
  }
}
