/*
 * Pairs a permission code with the group it belongs to, as a serializable entry of a campaign's
 * permission list; its package-private fields are also reachable directly within this package.
 */
package com.mopub.nativesdk;

import java.io.Serializable;

public class PermissionItem implements Serializable {
   String permissionCode;
   String permissionGroup;

   public String getPermissionCode() {
      return this.permissionCode;
   }

   public String getPermissionGroup() {
      return this.permissionGroup;
   }

   public void setPermissionCode(String permissionCode) {
      this.permissionCode = permissionCode;
   }

   public void setPermissionGroup(String permissionGroup) {
      this.permissionGroup = permissionGroup;
   }
}
