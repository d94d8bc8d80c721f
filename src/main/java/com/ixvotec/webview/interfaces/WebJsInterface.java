/*
 * Exposes methods that JavaScript in a WebView can call through the JavascriptInterface
 * annotation, letting the page read stored game values, drive the hosting screen, play sounds,
 * vibrate and send broadcasts to the game. Such calls arrive on a background bridge thread, so UI
 * work is posted to the hosting Activity with runOnUiThread. The Activity is held through a weak
 * reference and the optional JsActivityCallBack receives the JS callback names the page registers.
 * Coin, life, diamond and feedback values are read from the WebConfigManager singleton by string
 * key, and game-side actions leave through GameBroadcast. playSound only succeeds for sounds that
 * an earlier initGameSound call has loaded.
 */
package com.ixvotec.webview.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorEvent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Commons;
import com.ixvotec.util.MarketUtil;
import com.ixvotec.util.MusicUnlockHelper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.preferences.LevelRecordBean;
import com.ixvotec.webview.broadcast.GameBroadcast;
import com.ixvotec.webview.callback.JsActivityCallBack;
import com.ixvotec.webview.encode.UrlEncoder;
import com.ixvotec.webview.ipc.data.WebConfigManager;
import com.ixvotec.webview.sound.SoundManager;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.ui.WebViewLayout;
import com.ixvotec.webview.util.WebUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJsInterface {

	private static final int TYPE_COIN = 1;

	private static final int TYPE_LIFE = 2;
	private static final int TYPE_DIAMOND = 3;

	/**
	 * Keys of the JSON object built by get_device_info.
	 */
	public static final String API_VERSION = "api_version";
    public static final String APP_VERSION = "app_version";
    public static final String IMEI = "imei";
    public static final String DEVICE_ID = "did";
    public static final String DEVICE_TYPE = "device_type";

	/**
	 * Held weakly so the bridge does not keep a destroyed Activity alive; get() can return null,
	 * and most methods check for that before using the Activity.
	 */
	private WeakReference<Activity> refActivity;
	/**
	 * Null when the one-argument constructor is used, which is why every use of it is guarded by a
	 * null check.
	 */
	private JsActivityCallBack mCallBack;
    /**
     * Looked up once in the constructor; vibrate and hasVibrator both return early or false when
     * it is null.
     */
    Vibrator vibrator;

    public WebJsInterface(Activity activity) {
        this(activity, null);
    }

	public WebJsInterface(Activity activity, JsActivityCallBack callBack) {
		// A new instance has no reference yet, so this test always passes and the Activity is
		// wrapped.
		if (refActivity == null) {
            refActivity = new WeakReference<Activity>(activity);
        }
        this.mCallBack = callBack;
        // The Activity must be non-null here because the system service is requested from it
        // directly.
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @JavascriptInterface
    public boolean isLoginGameCenter(String param) {
        if (refActivity == null) return false;
        // The argument is not consulted; the answer is the login flag stored in WebConfigManager.
        return WebConfigManager.getInstanse(GameApp.mContext).getLoginGameService();
    }

    @JavascriptInterface
    public void login() {
    }

	@JavascriptInterface
	public String getUserInfo() {
        return WebConfigManager.getInstanse(GameApp.mContext).getUseInfo();
    }

	@JavascriptInterface
	public void registerReturnKeyCallback(final String callback) {
	    if (refActivity == null) return;
		Log.e("ymymym","registerReturnKeyCallback  "+callback);
		Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.pressBackCallback(callback);
					}
				}
			});
		}
	}

	@JavascriptInterface
	public void registerLoginCallback(final String callback) {
	    if (refActivity == null) return;
		Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.loginCallBack(callback);
					}
				}
			});
		}
	}

	@JavascriptInterface
	public int isNewUser() {
		return 2;
	}

    @JavascriptInterface
	public String getDeviceinfo() {
		return WebUtils.getDeviceInfo();
	}

	@JavascriptInterface
	public String get_device_info() {
		Context context = GameApp.mContext;
		JSONObject obj = new JSONObject();
		String versionCode = String.valueOf(PackageUtil.getVersionCode(context, context.getPackageName()));
		if (versionCode == null) versionCode = "";
		try {
			obj.put(APP_VERSION, versionCode);
			obj.put(API_VERSION, 1);
			obj.put(DEVICE_ID, "");
			obj.put(DEVICE_TYPE, 2);
			obj.put(IMEI, "");
		} catch (JSONException e) {
		}
		return obj.toString();
	}

	@JavascriptInterface
	public void gotoPage(int type, String param) {
	}

	@JavascriptInterface
	public boolean isPkInstall(String packageName) {
		return  PackageUtil.isHasPackage(GameApp.mContext, packageName);
	}

	@JavascriptInterface
	public void go2Google(String packageName) {
		Activity activity = refActivity.get();
		// Surrounding whitespace is trimmed before the name is passed to the Play Store helper.
		final String strPackageName = packageName.trim();
		if (activity != null) {
			MarketUtil.smartGo2GooglePlay(GameApp.mContext, strPackageName);
		}
	}

	@JavascriptInterface
	public void openApp(final String packageName) {
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				final Activity activity = refActivity.get();
				if (activity != null) {
						if (!TextUtils.isEmpty(packageName)) {
							PackageUtil.openApp(GameApp.mContext, packageName);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mCallBack != null) {
										mCallBack.closeWebView(0);
									}
								}
							});
						}
					}
			}
		});
	}

	@JavascriptInterface
	public boolean isWifiAvailable() {
		return NetUtil.isWifiNetworkUp(GameApp.mContext);
	}

	@JavascriptInterface
	public void hideWaitingView() {
	    final Activity activity = refActivity.get();
	    if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.showWebView();
					}
				}
			});
		}
	}

	@JavascriptInterface
	public void copyExchangeCode(final String exchangeCode) {
		if (!TextUtils.isEmpty(exchangeCode)) {
			ClipboardManager clipboardManager = (ClipboardManager) GameApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(exchangeCode);
			final Activity activity = refActivity.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, R.string.message_tag_card_exchange_code_copy, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	}
	@JavascriptInterface
	public void isGetExchangeCode(boolean isChecked) {
		final Activity activity = refActivity.get();
		if (activity != null) {
			if (!isChecked) {
				return;
			}
		}
	}

	@JavascriptInterface
	public String createSecret(String jsonString) {
        Activity activity;
        if (refActivity == null) return "";
		activity = refActivity.get();
		if (activity != null) {
			return UrlEncoder.getSign(activity, jsonString);
		}
		return "";
	}

	@JavascriptInterface
	public void saveGameLicenseFile(String str) {
		WebUtils.createGameLicenseFile(str);
	}

	@JavascriptInterface
	public String getActDeviceInfo() {
		return WebUtils.createActDeviceInfo();
	}

	@JavascriptInterface
	public String getActSign(String infoJson) {
		Activity activity = refActivity.get();
		if (activity != null) {
			return UrlEncoder.getSign(activity, infoJson);
		}
		return "";
	}

	@JavascriptInterface
	public void closeWebView() {
		if (refActivity == null) return;
		Activity activity = refActivity.get();
		if (activity != null) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	@JavascriptInterface
	public void sendPrize(String jsonString) {
        Activity activity = refActivity.get();
		if (activity != null) {
			if (!activity.isFinishing()) {
                GameBroadcast.sendPrize(activity, jsonString);
            }
		}
	}

	@JavascriptInterface
	public void shareToFacebook(String picPath) {
		if (refActivity == null) return;
        if (TextUtils.isEmpty(picPath)) return;
        Activity activity = refActivity.get();
	}

    @JavascriptInterface
    public void registerShareCallback(final String callback) {
        if (refActivity == null) return;
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.shareCallBack(callback);
                    }
                }
            });
        }
    }

	@JavascriptInterface
	public void reportLoginBtnPV() {
		if (refActivity == null) return;
		Activity activity = refActivity.get();
		if (activity != null) {
			if (!activity.isFinishing()) {
				GameBroadcast.reportLoginBtnPV(activity);
			}
		}
	}


	@JavascriptInterface
	public void reportLoginBtnClick() {
		if (refActivity == null) return;
		Activity activity = refActivity.get();
		if (activity != null) {
			if (!activity.isFinishing()) {
			}
		}
	}



	@JavascriptInterface
	public void saveEmailKey(String str) {
	}
	@JavascriptInterface
	public String getEmailKey() {
		return "";
	}
	@JavascriptInterface
	public String getPublicData() {
		return "";
	}
	@JavascriptInterface
	public boolean isInstallApp(String pkgs) {
		return Commons.isHasPackage(pkgs);
	}
	@JavascriptInterface
	public void copyToClipboard(String copyString) {
		if (!TextUtils.isEmpty(copyString)) {
			ClipboardManager clipboardManager = (ClipboardManager) GameApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(copyString);
		}
	}
	@JavascriptInterface
	public void doH5Report(int type) {
	}
	@JavascriptInterface
	public boolean isClickLike(int model) {
		return false;
	}

	@JavascriptInterface
	public void postFeedbackData(String json) {
        WebConfigManager.getInstanse(GameApp.mContext).setStringValue("feed_back_json", json);
        GameBroadcast.sendFeedbackJson(GameApp.mContext);
	}

    @JavascriptInterface
    public String getFeedbackDeviceinfo() {
        // Returns "" when nothing is stored under feed_back_device_json.
        return WebConfigManager.getInstanse(GameApp.mContext).getStringValue("feed_back_device_json", "");
    }

    @JavascriptInterface
	public int getDiamonds() {
        return WebConfigManager.getInstanse(GameApp.mContext).getIntValue("diamond_count", 0);
	}

	@JavascriptInterface
	public void closeLoading() {
        final Activity activity = refActivity.get();
        if (activity instanceof WebViewActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewLayout layout = ((WebViewActivity) activity).getLayout();
                    if (layout != null) {
                        layout.hideLoadingView();
                    }
                }
            });
        }
	}

    @JavascriptInterface
    public void webJumpSongPage(int songId, int payType, int price) {
        // The broadcast helper takes price before payType, the reverse of this method's parameter
        // order.
        GameBroadcast.sendJumpSongPage(GameApp.mContext, songId, price, payType);
    }

    @JavascriptInterface
    public String isSongUnlock(final String songid, final String callback) {
        GameBroadcast.sendIsSongUnlock(GameApp.mContext, songid);
        if (refActivity != null) {
            Activity activity = refActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.getUnlockStateCallback(callback);
                        }
                    }
                });
            }
        }
        return "";
    }

    @JavascriptInterface
    public void unlockSong(String songid, final String callback) {
        // The unlock broadcast is sent even when the Activity is gone; only the callback
        // registration needs a live Activity.
        GameBroadcast.sendUnLockSong(GameApp.mContext, songid);
        if (refActivity == null) return;
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.unlockCallback(callback);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void jumpToSongPage(String songId) {
        if (!TextUtils.isEmpty(songId)) {
            try {
                GameBroadcast.sendJumpSongPage(GameApp.mContext, Integer.parseInt(songId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@JavascriptInterface
	public void showToast(final String toast) {
		final Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

    @JavascriptInterface
	public void initGameSound(String sounds, final String callbackName) {
		String[] soundNames = null;
		if (!TextUtils.isEmpty(sounds)) {
			try {
				List<String> soundNameList = new ArrayList<>();

				JSONObject soundsJsonObj = new JSONObject(sounds);
				Iterator<String> it = soundsJsonObj.keys();
				while (it.hasNext()) {
					String key = it.next();
					JSONArray arr = soundsJsonObj.optJSONArray(key);
					int len = arr.length();
					for (int i = 0; i < len; i++) {
						String value = arr.optString(i, "");
						if (!TextUtils.isEmpty(value)) {
							soundNameList.add(SoundManager.buildFullSoundName(key, value));
						}
					}
				}

				// An empty list leaves soundNames null, as do empty input and a JSONException, and
				// initSounds is still called in those cases.
				if (soundNameList.size() > 0) {
					soundNames = soundNameList.toArray(new String[soundNameList.size()]);
				}
			} catch (JSONException e) {
			}
		}

		SoundManager.getInstance().initSounds(GameApp.mContext, soundNames, new SoundManager.SoundLoadCompleteListener() {
			@Override
			public void onSoundLoadCompleted(int loaded) {
				if (!TextUtils.isEmpty(callbackName) && mCallBack != null) {
					mCallBack.callback(callbackName, null);
				}
			}
		});
	}

	/**
	 * 播放声音
	 * @param soundGroup 声音文件所属的模块名
	 * @param soundName 声音文件名
	 * @param volume 音量
	 * @param mod 播放模式
	 * @return 是否播放成功 true/false
	 */
	@JavascriptInterface
	public boolean playSound(String soundGroup, String soundName, float volume, int mod) {
		Log.d("mys", "play sound " + soundGroup + " " + soundName + ", volume = " + volume);
		SoundManager sm = SoundManager.getInstance();
		// A sound that is not yet loaded returns false without any attempt to play it.
		if (sm.isSoundLoaded(soundGroup, soundName)) {
			return sm.playSound(soundGroup, soundName, volume, mod);
		}
		return false;
	}

	@JavascriptInterface
	public boolean hasAccelerometerSensor() {
		// Stays false when no PackageManager is available.
		boolean hasAccelerometerSensor = false;
		PackageManager pm = GameApp.mContext.getPackageManager();
		if (pm != null) {
			hasAccelerometerSensor = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		}
		return hasAccelerometerSensor;
	}

	@JavascriptInterface
	public String getAccelerometerSensorValues() {
		if (refActivity == null) return "";
		Activity activity = refActivity.get();
		// Returns "" unless the host is a live WebViewActivity that has a sensor event to report.
		if (activity == null || !(activity instanceof WebViewActivity) || activity.isFinishing()) {
			return "";
		}
		SensorEvent event = ((WebViewActivity) activity).getAccelerometorSensorEvent();
		if (event == null) {
			return "";
		}

		// Produces something like {"x":0.1,"y":9.8,"z":0.3} from the first three entries of the
		// event's values array.
		JSONObject obj = new JSONObject();
		try {
			obj.put("x", event.values[0]);
			obj.put("y", event.values[1]);
			obj.put("z", event.values[2]);
		} catch (JSONException e) {
			return "";
		}
		return obj.toString();
	}

    @JavascriptInterface
    public String queryMoney() {
        if (refActivity == null) return "";
        Activity activity = refActivity.get();
        // A live WebViewActivity is required, although the values themselves come from
        // WebConfigManager.
        if (activity == null || !(activity instanceof WebViewActivity) || activity.isFinishing()) {
            return "";
        }

        // Short keys m, l and d carry the stored coin, life and diamond counts, each defaulting to
        // 0, for example {"m":120,"l":5,"d":3}.
        JSONObject obj = new JSONObject();
        try {
            obj.put("m", WebConfigManager.getInstanse(GameApp.mContext).getIntValue("coin_count", 0));
            obj.put("l", WebConfigManager.getInstanse(GameApp.mContext).getIntValue("life_count", 0));
            obj.put("d", WebConfigManager.getInstanse(GameApp.mContext).getIntValue("diamond_count", 0));
        } catch (JSONException e) {
        }
        Log.e("ymymym","queryMoney : "+obj.toString());
        return obj.toString();
    }

    @JavascriptInterface
    public void vibrate(String vibrateArray) {
        if (vibrator == null) return;
        Log.e("ymymym","vibrate  "+vibrateArray);
        // strip the surrounding brackets of the pattern array
        String durations = vibrateArray.substring(1,vibrateArray.length() - 1);
        Log.e("ymymym","Number  "+durations);
        String[] split = durations.split(",");
        long[] timers = new long[split.length];
        for (int i = 0;i<split.length;i++) {
            timers[i] = Long.valueOf(split[i]);
        }
        // In a Vibrator pattern the entries alternate between waiting and vibrating durations in
        // milliseconds, starting with a wait, and a repeat index of -1 plays the pattern once.
        vibrator.vibrate(timers, -1);
    }
    @JavascriptInterface
    public boolean hasVibrator() {
        if (vibrator != null) {
            return vibrator.hasVibrator();
        }
        return false;
    }

    /**
     * 最佳分数
     * @param mid
     */

    @JavascriptInterface
    public String getBestScore(int mid){
        // An id of zero or below gives "0" without reading any records.
        if(mid <=0)
            return "0";
        List<LevelRecordBean> levelRecordBeans = CocosSharedPreferenceHelper.getLevel();
        // Returns the score of the first record whose mMid matches, or "0" when none matches.
        for(LevelRecordBean bean : levelRecordBeans){
            if(bean.mMid == mid)
                return String.valueOf(bean.score);
        }
        return "0";
    }

    @JavascriptInterface
    public boolean songHasBeenPlayed(int songId){
        // Delegates to MusicUnlockHelper and logs the result before returning it.
        boolean bHasBeenPlayed = MusicUnlockHelper.hasSongBeenPlayed(songId);
        Log.d("JsInterface", "songHasBeenPlayed = " + bHasBeenPlayed);
        return bHasBeenPlayed;
    }

    @JavascriptInterface
    public int getTodayPlayTimes(int songId){
        // Reads today's play count for the song from NativeUtil and logs it.
        int nTimes = NativeUtil.getTodayPlayTimes(songId);
        Log.d("JsInterface", "getTodayPlayTimes " + songId + " = " + nTimes);
        return nTimes;
    }
}
