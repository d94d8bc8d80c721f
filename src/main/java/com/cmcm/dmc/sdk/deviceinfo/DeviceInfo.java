/*
 * Builds a single JSON string describing the device and host app: carrier codes, identifiers, root
 * flag, build and display data, memory sizes, and two UUID slots, each with its time and error
 * code. For each UUID slot, the value comes from its in-memory store when that store holds a
 * non-empty value, and otherwise from shared preferences. Any exception during collection yields
 * an empty string instead of partial JSON.
 */
package com.cmcm.dmc.sdk.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cmcm.dmc.sdk.a.DeviceUtils;
import com.cmcm.dmc.sdk.storage.SharedPrefsProvider;
import com.cmcm.dmc.sdk.storage.UuidStore;
import com.cmcm.dmc.sdk.storage.UuidStore1;

import org.json.JSONObject;

public class DeviceInfo {
  public static String buildDeviceJson(Context context) {
    String resultdeviceInfo;
    try {
      JSONObject deviceinfo = new JSONObject();
      // The LocationPair singleton is reset before any field is gathered, and its key is read back
      // further down for the "error" field.
      LocationPair.getInstance().reset();
      deviceinfo.put("sdk_type", 1);
      String[] mccMnc = DeviceUtils.getMccMnc(context);
      // This assumes the array has at least two entries. A shorter array throws, which the catch
      // below turns into an empty result.
      deviceinfo.put("mcc", mccMnc[0]);
      deviceinfo.put("mnc", mccMnc[1]);
      deviceinfo.put("xaid",
          DeviceUtils.getXaid(context));
      deviceinfo.put("root", DeviceUtils.isRooted());
      deviceinfo.put("brand", Build.BRAND);
      deviceinfo.put("model", Build.MODEL);

      String gaid = AdvertisingIdHelper.getInstance().getGAId();
      // GAID may be null, so it is trimmed only when present. JSONObject.put with a null value
      // removes the key, so "gaid" is then left out.
      if (gaid != null) {
        gaid = gaid.trim();
      }
      deviceinfo.put("gaid", gaid);
      // Integer division by 1000 truncates. For example, 1500000000123 becomes 1500000000.
      deviceinfo.put("devicebirthday", DeviceUtils.getDeviceBirthday() / 1000L);

      deviceinfo.put("osver", android.os.Build.VERSION.RELEASE);

      deviceinfo.put("hostapk", context.getPackageName());

      deviceinfo.put("hostver",
          DeviceUtils.getHostVersion(context));

      DisplayMetrics displayMetrics = new DisplayMetrics();
      ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
          displayMetrics);
      deviceinfo.put("xdpi", displayMetrics.xdpi);
      deviceinfo.put("ydpi", displayMetrics.ydpi);
      deviceinfo.put("widthPixels", displayMetrics.widthPixels);
      deviceinfo.put("heightPixels", displayMetrics.heightPixels);
      deviceinfo.put("apilevel", Build.VERSION.SDK_INT);

      deviceinfo.put("error", LocationPair.getInstance().getLocationKey());

      deviceinfo.put("rom_mem", DeviceUtils.getRomMem());
      deviceinfo.put("ram_mem", DeviceUtils.getRamMem(context));

      long uuidTime;
      // No uuid held in memory: fall back to the persisted one
      if (TextUtils.isEmpty(UuidStore.getInstance().getUuid())) {
        deviceinfo.put("dmc_uuid", SharedPrefsProvider.getInstance(context).getSharedPreferences()
            .getString("data_x_uuid", ""));
        // If no time was ever stored, the current time is reported instead.
        uuidTime =
            SharedPrefsProvider.getInstance(context).getSharedPreferences()
                .getLong("data_x_uuid_time", System.currentTimeMillis());
      } else {
        deviceinfo.put("dmc_uuid", UuidStore.getInstance().getUuid());
        uuidTime = UuidStore.getInstance().getUuidTime();
      }
      deviceinfo.put("dmc_uuid_time", uuidTime);
      // The error code always comes from the in-memory store, even when the UUID came from
      // preferences.
      deviceinfo.put("dmc_uuid_error_code", UuidStore.getInstance().getErrorCode());

      long uuidTime1;
      // This is the same fallback as above for the second slot, using the "_1" preference keys.
      if (TextUtils.isEmpty(UuidStore1.getInstance().getUuid())) {
        deviceinfo.put("dmc_uuid_1", SharedPrefsProvider.getInstance(context).getSharedPreferences()
            .getString("data_x_uuid_1", ""));
        uuidTime1 =
            SharedPrefsProvider.getInstance(context).getSharedPreferences()
                .getLong("data_x_uuid_time_1", System.currentTimeMillis());
      } else {
        deviceinfo.put("dmc_uuid_1", UuidStore1.getInstance().getUuid());
        uuidTime1 = UuidStore1.getInstance().getUuidTime();
      }
      deviceinfo.put("dmc_uuid_time_1", uuidTime1);
      deviceinfo.put("dmc_uuid_error_code_1", UuidStore1.getInstance().getErrorCode());
      resultdeviceInfo = deviceinfo.toString();
    } catch (Exception e) {
      // An empty string signals failure to callers; no partial JSON is ever returned.
      resultdeviceInfo = "";
    }
    return resultdeviceInfo;
  }
}
