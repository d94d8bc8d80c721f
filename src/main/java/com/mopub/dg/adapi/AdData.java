/*
 * Holds one ad's identifiers, text, links, tracking strings and flags as a serializable value
 * object that is filled through setters and read through getters. Icon links can be adjusted to a
 * screen density: getIconUrl(int) turns one of the ICON_SIZE codes into a pixel width and hands it
 * to resizeUrl, which rewrites the URL's width suffix. isIconCache and isImageCache initialise
 * FileCache with the given Context and ask whether a file for the icon or image URL already
 * exists.
 */
package com.mopub.dg.adapi;

import android.content.Context;

import com.mopub.dg.util.ErrorLogger;
import com.mopub.dg.util.FileCache;

import java.io.Serializable;
import java.util.Locale;

public class AdData implements Serializable {
   /**
    * Codes 1 to 7 are the only values getIconUrl(int) maps to a width; each code's pixel width is
    * the first number in its name.
    */
   public static final int ICON_SIZE_LDPI_36X36 = 1;
   public static final int ICON_SIZE_MDPI_48X48 = 2;
   public static final int ICON_SIZE_TVDPI_64X64 = 3;
   public static final int ICON_SIZE_HDPI_72X72 = 4;
   public static final int ICON_SIZE_XHDPI_96X96 = 5;
   public static final int ICON_SIZE_XXHDPI_144X144 = 6;
   public static final int ICON_SIZE_XXXHDPI_192X192 = 7;
   private String adId;
   private String clickRecordUrl;
   private String clickTrackUrl;
   /**
    * Both JSON tracking strings start as an empty string, so their getters return "" rather than
    * null until set; the other String fields start as null.
    */
   private String click_track_json_urls = "";
   private String content;
   private String downloadUrl;
   private boolean icon = false;
   private String iconUrl;
   private String imageUrl;
   private String imp_track_json_urls = "";
   private String marketUrl;
   private String packageName;
   private boolean preload;
   private String title;

   // Replaces everything after the last "=w" in the URL with the requested width.
   private String resizeUrl(String url, int width) {
      try {
         int index = url.toLowerCase(Locale.getDefault()).lastIndexOf("=w");
         if(index != -1) {
            url = (new StringBuffer(url.substring(0, index))).append("=w").append(width).toString();
         }
      } catch (Exception e) {
         ErrorLogger.logError(e);
      }

      return url;
   }

   public String getAdID() {
      return this.adId;
   }

   public String getClickRecordUrl() {
      return this.clickRecordUrl;
   }

   public String getClickTrackUrl() {
      return this.clickTrackUrl;
   }

   public String getClick_track_json_urls() {
      return this.click_track_json_urls;
   }

   public String getContent() {
      return this.content;
   }

   public String getDownloadUrl() {
      return this.downloadUrl;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   /**
    * Example: ICON_SIZE_HDPI_72X72 (4) becomes width 72 and the icon URL is rewritten through
    * resizeUrl; an unknown code such as 0 or 8 falls to the default and the stored iconUrl is
    * returned as is.
    */
   public String getIconUrl(int size) {
      switch(size) {
      case 1:
         size = 36;
         break;
      case 2:
         size = 48;
         break;
      case 3:
         size = 64;
         break;
      case 4:
         size = 72;
         break;
      case 5:
         size = 96;
         break;
      case 6:
         size = 144;
         break;
      case 7:
         size = 192;
         break;
      default:
         // Zero marks an unrecognised code and selects the unmodified URL below.
         size = 0;
      }

      String result;
      if(size > 0) {
         result = this.resizeUrl(this.iconUrl, size);
      } else {
         result = this.iconUrl;
      }

      return result;
   }

   public String getImageUrl() {
      return this.imageUrl;
   }

   public String getImp_track_json_urls() {
      return this.imp_track_json_urls;
   }

   public String getMarketUrl() {
      return this.marketUrl;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public String getTitle() {
      return this.title;
   }

   public boolean isIcon() {
      return this.icon;
   }

   public boolean isIconCache(Context context) {
      boolean cached;
      // A null icon URL answers false without touching FileCache.
      if(this.iconUrl == null) {
         cached = false;
      } else {
         // FileCache is initialised with the caller's Context on every check, before getFile is
         // used to locate the cached copy.
         FileCache.init(context);
         cached = FileCache.getFile(this.iconUrl).exists();
      }

      return cached;
   }

   public boolean isImageCache(Context context) {
      boolean cached;
      if(this.imageUrl == null) {
         cached = false;
      } else {
         FileCache.init(context);
         cached = FileCache.getFile(this.imageUrl).exists();
      }

      return cached;
   }

   public boolean isPreload() {
      return this.preload;
   }

   public void setAdID(String adId) {
      this.adId = adId;
   }

   public void setClickRecordUrl(String clickRecordUrl) {
      this.clickRecordUrl = clickRecordUrl;
   }

   public void setClickTrackUrl(String clickTrackUrl) {
      this.clickTrackUrl = clickTrackUrl;
   }

   public void setClick_track_json_urls(String click_track_json_urls) {
      this.click_track_json_urls = click_track_json_urls;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
   }

   public void setIcon(boolean icon) {
      this.icon = icon;
   }

   public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public void setImp_track_json_urls(String imp_track_json_urls) {
      this.imp_track_json_urls = imp_track_json_urls;
   }

   public void setMarketUrl(String marketUrl) {
      this.marketUrl = marketUrl;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public void setPreload(boolean preload) {
      this.preload = preload;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
