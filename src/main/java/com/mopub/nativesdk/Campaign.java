/*
 * Carries one app campaign as a serializable record: store listing text, rating, developer,
 * version, file size and hash, icon, image and screenshot links, category and permission lists,
 * and click, data and impression URLs. Every member is a plain field accessor except
 * setScreenShot(String), which builds the screenshot list from JSON text. List setters and getters
 * pass the same list object through, so changes a caller makes to a list it supplied or received
 * show up in the campaign.
 */
package com.mopub.nativesdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Campaign implements Serializable {
   private String appCategory;
   private String appCategoryID;
   private String appDesc;
   private String appName;
   /**
    * Defaults to 0.0 until setAppScore is called.
    */
   private double appScore;
   /**
    * Null until setCategoryList is called; nothing here creates an empty list.
    */
   private List<CategoryItem> categoryList;
   private String categoryIconURL;
   private String clickUrl;
   private String dataUrl;
   private String developer;
   private String downloadNum;
   private String fileMD5;
   /**
    * The numeric size and its display text are set separately; neither is derived from the other,
    * so a caller changing one must also update the other.
    */
   private long fileSizeLong;
   private String fileSizeText;
   private String iconUrl;
   private long id;
   private String imageSize;
   private String imageUrl;
   private String impressionUrl;
   private String packageName;
   /**
    * permissionsNum is stored on its own and is not computed from permissionList, so the two can
    * differ unless the caller keeps them in step.
    */
   private List<PermissionItem> permissionList;
   private int permissionsNum;
   /**
    * Filled either from JSON text or from a supplied list; null until one of those setters
    * succeeds.
    */
   private List<String> screenShot;
   private int versionCode;
   private String versionName;

   public String getAppCategory() {
      return this.appCategory;
   }

   public String getAppCategoryID() {
      return this.appCategoryID;
   }

   public String getAppDesc() {
      return this.appDesc;
   }

   public String getAppName() {
      return this.appName;
   }

   public double getAppScore() {
      return this.appScore;
   }

   public String getCategoryIconURL() {
      return this.categoryIconURL;
   }

   public List<CategoryItem> getCategoryList() {
      return this.categoryList;
   }

   public String getClickUrl() {
      return this.clickUrl;
   }

   public String getDataUrl() {
      return this.dataUrl;
   }

   public String getDeveloper() {
      return this.developer;
   }

   public String getDownloadNum() {
      return this.downloadNum;
   }

   public String getFileMD5() {
      return this.fileMD5;
   }

   public long getFileSizeLong() {
      return this.fileSizeLong;
   }

   public String getFileSizeText() {
      return this.fileSizeText;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   public long getId() {
      return this.id;
   }

   public String getImageSize() {
      return this.imageSize;
   }

   public String getImageUrl() {
      return this.imageUrl;
   }

   public String getImpressionUrl() {
      return this.impressionUrl;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public List<PermissionItem> getPermissionList() {
      return this.permissionList;
   }

   public int getPermissionsNum() {
      return this.permissionsNum;
   }

   public List<String> getScreenShot() {
      return this.screenShot;
   }

   public int getVersionCode() {
      return this.versionCode;
   }

   public String getVersionName() {
      return this.versionName;
   }

   public void setAppCategory(String appCategory) {
      this.appCategory = appCategory;
   }

   public void setAppCategoryID(String appCategoryID) {
      this.appCategoryID = appCategoryID;
   }

   public void setAppDesc(String appDesc) {
      this.appDesc = appDesc;
   }

   public void setAppName(String appName) {
      this.appName = appName;
   }

   public void setAppScore(double appScore) {
      this.appScore = appScore;
   }

   public void setCategoryIconURL(String categoryIconURL) {
      this.categoryIconURL = categoryIconURL;
   }

   public void setCategoryList(List<CategoryItem> categoryList) {
      this.categoryList = categoryList;
   }

   public void setClickUrl(String clickUrl) {
      this.clickUrl = clickUrl;
   }

   public void setDataUrl(String dataUrl) {
      this.dataUrl = dataUrl;
   }

   public void setDeveloper(String developer) {
      this.developer = developer;
   }

   public void setDownloadNum(String downloadNum) {
      this.downloadNum = downloadNum;
   }

   public void setFileMD5(String fileMD5) {
      this.fileMD5 = fileMD5;
   }

   public void setFileSizeLong(long fileSizeLong) {
      this.fileSizeLong = fileSizeLong;
   }

   public void setFileSizeText(String fileSizeText) {
      this.fileSizeText = fileSizeText;
   }

   public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
   }

   public void setId(long id) {
      this.id = id;
   }

   public void setImageSize(String imageSize) {
      this.imageSize = imageSize;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public void setImpressionUrl(String impressionUrl) {
      this.impressionUrl = impressionUrl;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public void setPermissionList(List<PermissionItem> permissionList) {
      this.permissionList = permissionList;
   }

   public void setPermissionsNum(int permissionsNum) {
      this.permissionsNum = permissionsNum;
   }

   // Parses a JSON array of screenshot URLs; malformed input is ignored.
   public void setScreenShot(String json) {
      // The JSONArray is built before the field is touched, so when parsing throws, screenShot
      // keeps whatever list it held before, or stays null.
      try {
         JSONArray array = new JSONArray(json);
         // A successful parse always replaces the previous list with a new one, even when the
         // array is empty.
         this.screenShot = new ArrayList();

         for(int i = 0; i < array.length(); ++i) {
            // optString converts each element to text, so ["a.png", 5] yields the two entries
            // "a.png" and "5".
            this.screenShot.add(array.optString(i));
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Stores the caller's list itself rather than a copy, and replaces any list parsed from JSON.
    */
   public void setScreenShot(List<String> screenShot) {
      this.screenShot = screenShot;
   }

   public void setVersionCode(int versionCode) {
      this.versionCode = versionCode;
   }

   public void setVersionName(String versionName) {
      this.versionName = versionName;
   }
}
