/*
 * Runs a WeChat OAuth login for one app key. authLogin checks the token stored by TokenKeeper,
 * then starts an authorization request, refreshes the token or reports success at once. A granted
 * request's code reaches responseCode, which trades it for a token via requestToken, and
 * refreshToken renews an expired token. Network calls go through the blocking httpGet on new
 * threads, so results and callbacks arrive on those threads. Outcomes go to the IAuthCallback held
 * by ShareBaseHelper: 0 for success, 1 for a user cancel, 2 for failure; accessUserInfo fetches
 * and caches the profile on its own.
 */
package com.ixvotec.tiles2_cn.wxapi.auth;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.util.CMLog;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.wechat.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuth {
	private static final String TAG = "WechatAuth";
	/**
	 * Serves both as the appid sent to the server and as the key under which TokenKeeper stores
	 * this app's token.
	 */
	private String mAppKey;
	private String mAppSecret;

	/**
	 * Filled in order by String.format; the values are inserted as given, with no URL encoding.
	 */
	private static final String URL_REQUEST_TOKEN =
			"https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
	private static final String URL_REFRESH_TOKEN =
			"https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s";
	private static final String URL_ACCESS_USER_INFO =
			"https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

	private IWXAPI mApi = null;
	private Context mContext;

	/**
	 * The API object is created and registered with appKey before any request is sent; the context
	 * is kept for TokenKeeper and for string resources.
	 */
	public WechatAuth(Context context, String appKey, String appSecret) {
		this.mContext = context;
		mApi = WXAPIFactory.createWXAPI(mContext,
				appKey, true);
		mApi.registerApp(appKey);
		this.mAppKey = appKey;
		this.mAppSecret = appSecret;
	}

	public void authLogin() {
		TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(mContext, mAppKey);
		// No stored token means a fresh authorization. A token whose endTime in milliseconds is
		// before now is refreshed on a background thread. Otherwise login is reported as
		// successful at once with 0.
		if (tokenInfo == null) {
			requestCode();
		} else {
			if(tokenInfo.endTime < System.currentTimeMillis()) {
				// token expired. refresh token.
				refreshToken();
			} else {
				IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
				if (callback != null) {
					callback.onLoginResult(0);
				}
			}
			CMLog.d(TAG, "unionid=" + tokenInfo.unionid);
		}
	}

	/**
	 * Tells the callback that the app auth screen is being called, then sends a request for the
	 * userinfo scope; its answer is expected as a SendAuth.Resp passed to responseCode.
	 */
	private void requestCode() {
		CMLog.d("DL", " request code");
		IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
		if (callback != null) {
			callback.callAppAuth();
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "cmcm_piano_tiles2_for_gp";
		mApi.sendReq(req);
	}

	public void responseCode(SendAuth.Resp authResp) {
		IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();

		// Only OK, user cancel and auth denied are handled; any other error code ends without a
		// callback, so the caller hears nothing.
		switch (authResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				CMLog.d(TAG, String.format("response code result :code %s,country %s,lang %s, state %s,url %s,openId %s ", authResp.code, authResp.country,authResp.lang,authResp.state,authResp.url,authResp.openId));
				requestToken(authResp.code);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (callback != null) {
					callback.onLoginResult(1);
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (callback != null) {
					callback.onLoginResult(2);
				}
				break;
		}
	}

	/**
	 * Swaps the one-time code for a token on a new thread; an empty body and a body containing
	 * "errcode" both report 2.
	 */
	public void requestToken(String code) {
		new Thread() {
			public void run() {
				String url = String.format(URL_REQUEST_TOKEN, mAppKey, mAppSecret, code);
				final String result = httpGet(url);
				if (TextUtils.isEmpty(result)) {
					// 提示获取信息失败
					IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
					if (callback != null) {
						callback.onLoginResult(2);
					}
				} else {
					if(result.contains("errcode")) {
						// 登录失败,请重试
						IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
						if (callback != null) {
							callback.onLoginResult(2);
						}
					} else {
						TokenKeeper tokenKeeper = TokenKeeper.getInstance();
						// The previous token for this key is cleared before the new response is
						// saved and its refresh-token end time recorded.
						tokenKeeper.clearToken(mContext, mAppKey);
						CMLog.d(TAG, "result received, length " + result.length());
						TokenKeeper.TokenInfo tokenInfo = tokenKeeper.saveToken(mContext, mAppKey, result);
						tokenKeeper.saveRefreshTokenEndTime(mContext, mAppKey);
						IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
						if (callback != null) {
							callback.onLoginResult(0);
							CMLog.d(TAG, "unionid=" + tokenInfo.unionid);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Full refresh: failures go to the callback, and an "errcode" answer falls back to a new
	 * authorization through requestCode.
	 */
	public void refreshToken() {
		refreshToken(false);
	}

	/**
	 * Runs on a new thread; resp, which may be null, gets true with a JSON string or false with a
	 * localized error message.
	 */
	public void accessUserInfo(final String accessToken, final String openId,
							   final IUserInfoResp resp) {
		new Thread() {
			public void run() {
				super.run();
				TokenKeeper tokenKeeper = TokenKeeper.getInstance();
				long lastUserInfoTime = tokenKeeper.getLastRequestUserInfoTime(mContext);
				long currentTime = System.currentTimeMillis();
				String userInfoJson = tokenKeeper.getUserInfoJson(mContext);
				// When this early return is taken, resp gets the cached json.
				if(!TextUtils.isEmpty(userInfoJson) && (currentTime - lastUserInfoTime) <= 0) {
					// 已有缓存数据，无需再次请求
					if (resp != null) {
						resp.onResp(true, userInfoJson);
					}
					return;
				}
				String url = String.format(URL_ACCESS_USER_INFO, accessToken, openId);
				final String result = httpGet(url);
				if (TextUtils.isEmpty(result)) {
					if (resp != null) {
						resp.onResp(false, mContext.getString(R.string.network_error));
					}
					return;
				} else if (result.contains("errorcode")) {
					if (resp != null) {
						resp.onResp(false, mContext.getString(R.string.data_error));
					}
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String nickname = jsonObject.optString("nickname", "");
					// A missing or empty nickname is treated as a data error even when the JSON
					// parsed.
					if(TextUtils.isEmpty(nickname)) {
						if (resp != null) {
							resp.onResp(false, mContext.getString(R.string.data_error));
						}
						return;
					}
					String unionid = jsonObject.optString("unionid", "");
					String headUrl = jsonObject.optString("headimgurl", "");
					// A trailing "0" is swapped for "96", so ".../abc/0" becomes ".../abc/96";
					// other URLs, including an empty one, pass unchanged.
					int urlLen = headUrl.length();
					if (headUrl.endsWith("0")) {
						headUrl = (headUrl.subSequence(0, urlLen - 1) + "96");
					}
					// Builds {"data":{"id":unionid,"name":nickname,"url":headUrl}}, caches it with
					// the current time and passes it to resp.
					JSONObject newJson = new JSONObject();
					JSONObject dataJson = new JSONObject();
					dataJson.put("id", unionid);
					dataJson.put("name", nickname);
					dataJson.put("url", headUrl);
					newJson.put("data", dataJson);
					String json = newJson.toString();
					tokenKeeper.setUserInfoJson(mContext, json);
					tokenKeeper.setLastRequestUserInfoTime(mContext,System.currentTimeMillis());
					if (resp != null) {
						resp.onResp(true, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (resp != null) {
						resp.onResp(false, mContext.getString(R.string.parse_json_error));
					}
				}
			}
		}.start();
	}

	/**
	 * Blocking GET that returns the body, or "" for any status other than 200 or 201 and for any
	 * exception. Android refuses network access on the main thread, which is why each caller runs
	 * it on a new thread. Connect waits up to 10 s, each read up to 5 s.
	 */
	public static String httpGet(String reqUrl) {
		final StringBuffer resultData = new StringBuffer();
		String result = "";
		HttpURLConnection connection = null;
		try {
			URL url = new URL(reqUrl);
			connection =
					(HttpURLConnection) url.openConnection();
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			connection.connect();
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK
					|| status == HttpURLConnection.HTTP_CREATED) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream(),
								"UTF-8"),2048);
				String inputLine;
				// readLine gives null at end of stream, which isEmpty treats as empty, so reading
				// stops at the end or at the first blank line; lines are joined without line
				// breaks.
				while (!TextUtils.isEmpty(inputLine = reader.readLine())) {
					resultData.append(inputLine);
				}
				reader.close();
				connection.disconnect();
				result = resultData.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * With isJustRefreshToken true the refresh is silent: no callback is made and an "errcode"
	 * answer does not start a new authorization. Nothing happens if no token is stored.
	 */
	public void refreshToken(final boolean isJustRefreshToken) {
		new Thread() {
			public void run() {
				TokenKeeper tokenKeeper = TokenKeeper.getInstance();
				TokenKeeper.TokenInfo tokenInfo = tokenKeeper.getTokenInfo(mContext, mAppKey);
				if(tokenInfo != null) {
					String refreshToken = tokenInfo.refreshToken;
					String url = String.format(URL_REFRESH_TOKEN, mAppKey, refreshToken);
					String result = httpGet(url);
					IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
					if (TextUtils.isEmpty(result)) {
						// 提示获取信息失败
						if (callback != null && !isJustRefreshToken) {
							callback.onLoginResult(2);
						}
					} else {
						if(result.contains("errcode")) {
							// 登录失败,请重试
							if (!isJustRefreshToken) {
								requestCode();
							}
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Fields missing from the response are stored as null.
								tokenInfo.accessToken = jsonObject.optString("access_token", null);
								tokenInfo.refreshToken = jsonObject.optString("refresh_token", null);
								tokenInfo.openId = jsonObject.optString("openid", null);
								int expires = jsonObject.optInt("expires_in", 0);
								// expires_in is in seconds: 7200 gives endTime = now + 7,200,000
								// ms. A missing field gives 0, so endTime is now and the next
								// authLogin refreshes again.
								tokenInfo.endTime = System.currentTimeMillis() + (expires * 1000);
								tokenInfo.lastRequestTime = System.currentTimeMillis();
								tokenKeeper.saveTokenInfo(mContext, mAppKey, tokenInfo);
								if (callback != null && !isJustRefreshToken) {
									callback.onLoginResult(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (callback != null && !isJustRefreshToken) {
									callback.onLoginResult(2);
								}
							}
						}
					}
				}
			}
		}.start();
	}
}
