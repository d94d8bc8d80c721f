/*
 * Resolves runtime environment values: a usable external files directory path and three channel
 * identifiers read from the installed APK. Each channel is looked up first from the name of a
 * META-INF zip entry that starts with a known prefix, split on underscores, then from manifest
 * meta-data where a fallback exists, and finally a default of 0 or "0". Results are cached in
 * static fields, so later calls return the first value without reading the APK again, except as
 * noted for the numeric channel.
 */
package com.ixvotec.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Env {

  /**
   * -1 marks the numeric channel as unresolved; the cache check in getChannelId accepts only
   * values above 0.
   */
  private static int sChannelId = -1;
  private static String sUmengChannel;
  private static String sChildChannel;

  /**
   * Prefers Context.getExternalFilesDir when it exists. Otherwise it builds
   * Android/data/<package>/files under the external storage root, so package "a.b" gives
   * ".../Android/data/a.b/files". It then tries to create the directory, and it returns null when
   * neither source yields a path.
   */
  public static String getExternalFilesDirPath(Context context) {
    File baseDir = null;
    String path = null;
    try {
      baseDir = getExternalFilesRootDir(context);
    } catch (NullPointerException e) {
    }

    if (baseDir != null) {
      if (baseDir.exists()) {
        path = baseDir.getAbsolutePath();
      }
    }

    try {
      if (path == null) {
        if (Environment.getExternalStorageDirectory() != null) {
          path = new File(Environment.getExternalStorageDirectory(),
              "Android" + File.separator + "data"
                  + File.separator + context.getPackageName()
                  + File.separator + "files").getAbsolutePath();
        }
      }
      // Creates the directory if it is missing; any exception here is only printed, and the path
      // is still returned.
      new File(path + File.separator).mkdirs();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return path;
  }

  /**
   * Turns the three caught exceptions into a null result, so callers fall back to building the
   * path themselves.
   */
  private static File getExternalFilesRootDir(Context context) {
    File baseDir = null;
    try {
      baseDir = context.getExternalFilesDir(null);
    } catch (NullPointerException e1) {
    } catch (SecurityException e2) {
    } catch (ArrayIndexOutOfBoundsException e3) {
    }

    return baseDir;
  }

  /**
   * Walks the entries in archive order and returns the first name that starts with the prefix. It
   * returns null when nothing matches or reading fails, and the zip is closed in the finally
   * block.
   */
  private static String getZipEntryName(String strZipFileName, String entryPrefix) {
    String entryName = null;
    ZipFile zipFile = null;
    try {
      zipFile = new ZipFile(strZipFileName);
      Enumeration<?> e = zipFile.entries();
      while (e.hasMoreElements()) {
        ZipEntry zipEntry = (ZipEntry) e.nextElement();
        String zipEntryName = zipEntry.getName();
        if (zipEntryName.startsWith(entryPrefix)) {
          entryName = zipEntryName;
          break;
        }
      }
    } catch (IOException e) {

      e.printStackTrace();
    } finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return entryName;
  }

  /**
   * 获得渠道ID.
   */
  public static int getChannelId(Context context) {
    String strZipFileName = null;
    {
      // A resolved value of 0 does not pass this check, so in that case each call scans the APK
      // again.
      if (sChannelId > 0) {
        return sChannelId;
      }

      strZipFileName = context.getApplicationInfo().sourceDir;
      // An entry such as "META-INF/cn_123" splits into "META-INF/cn" and "123", giving channel
      // 123. A non-numeric second part leaves -1 and moves on to the meta-data fallback.
      String entryPrefix = "META-INF/cn";
      String entryName = getZipEntryName(strZipFileName, entryPrefix);
      if (!TextUtils.isEmpty(entryName)) {
        String[] arr = entryName.split("_");
        if (arr != null && arr.length >= 2) {
          String channelId = arr[1];
          try {
            sChannelId = Integer.parseInt(channelId);
          } catch (NumberFormatException e) {
          }
        }
      }
      // Falls back to the "channel_id" manifest meta-data, which yields -1 when absent, and then
      // to 0.
      if (sChannelId < 0) {
        sChannelId = getChannelIdFromMetaData(context);
      }

      if (sChannelId < 0) {
        sChannelId = 0;
      }

      return sChannelId;
    }
  }

  /** 获得渠道的第二级标识 */
  public static String getChildChannel(Context context) {
    if (!TextUtils.isEmpty(sChildChannel)) {
      return sChildChannel;
    }

    {
      String strZipFileName = null;
      strZipFileName = context.getApplicationInfo().sourceDir;
      // An entry such as "META-INF/ccn_abc" yields "abc"; there is no meta-data fallback for this
      // value.
      String entryPrefix = "META-INF/ccn";
      String entryName = getZipEntryName(strZipFileName, entryPrefix);
      if (!TextUtils.isEmpty(entryName)) {
        String[] arr = entryName.split("_");
        if (arr != null && arr.length >= 2) {
          sChildChannel = arr[1];
        }
      }

      // "0" is non-empty, so even the default is cached and the APK is scanned once.
      if (TextUtils.isEmpty(sChildChannel)) {
        sChildChannel = "0";
      }

      return sChildChannel;
    }
  }

  /**
   * 获得友盟渠道标识.
   */
  public static String getUmengChannel(Context context) {
    if (!TextUtils.isEmpty(sUmengChannel)) {
      return sUmengChannel;
    }

    {
      String strZipFileName = null;
      {
        strZipFileName = context.getApplicationInfo().sourceDir;
        // The prefix itself contains an underscore, so "META-INF/umeng_cn_xyz" splits into
        // "META-INF/umeng", "cn" and "xyz", and the channel is the third part.
        String entryPrefix = "META-INF/umeng_cn";
        String entryName = getZipEntryName(strZipFileName, entryPrefix);
        if (!TextUtils.isEmpty(entryName)) {
          String[] arr = entryName.split("_");
          if (arr != null && arr.length >= 3) {
            sUmengChannel = arr[2];
          }
        }
      }

      if (TextUtils.isEmpty(sUmengChannel)) {
        sUmengChannel = getUmengChannelFromMetaData(context);
      }

      if (TextUtils.isEmpty(sUmengChannel)) {
        sUmengChannel = "0";
      }

      return sUmengChannel;
    }
  }

  public static String getUmengChannelFromMetaData(Context context) {
    return getMetaDataString(context, "UMENG_CHANNEL");
  }

  public static int getChannelIdFromMetaData(Context context) {
    return getMetaDataInt(context, "channel_id");
  }

  /**
   * Returns null when there is no package manager, no meta-data bundle, no such key, or the
   * package is not found.
   */
  private static String getMetaDataString(Context context, String name) {
    String info = null;
    PackageManager packageMgr = context.getPackageManager();
    if (packageMgr == null) {
      return null;
    }
    try {
      ApplicationInfo appInfo = packageMgr.getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      Bundle metaData = appInfo.metaData;
      if (metaData != null) {
        info = metaData.getString(name);
      }
    } catch (NameNotFoundException e) {
    }

    return info;
  }

  /**
   * Uses -1 as the "not available" result in the same cases, and Bundle.getInt also returns -1
   * when the key is missing.
   */
  public static int getMetaDataInt(Context context, String name) {
    PackageManager packageMgr = context.getPackageManager();
    if (packageMgr == null) {
      return -1;
    }
    try {
      ApplicationInfo appInfo = packageMgr.getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      Bundle metaData = appInfo.metaData;
      if (metaData != null) {
        return metaData.getInt(name, -1);
      }
    } catch (NameNotFoundException e) {
    }

    return -1;
  }

}
