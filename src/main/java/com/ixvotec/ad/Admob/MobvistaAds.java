/*
 * Serves an AdMob custom-event interstitial from a native campaign delivered by the Mobvista SDK,
 * drawn in an inflated layout inside a PopupWindow. init configures the SDK and starts a preload.
 * requestInterstitialAd inflates the layout if none is held and calls loadAd, which binds the
 * first campaign and reports onReceivedAd once its big image is set. showInterstitial opens the
 * popup and reports onPresentScreen; dismissing the popup runs adRelease, which reports
 * onDismissScreen and drops the handler and layout, so the next request rebuilds both. The steps
 * share state through the instance fields, chiefly mAdView, nativeHandle, mListener and
 * mPopupWindow.
 */
package com.ixvotec.ad.Admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.c.a_2;
import com.ixvotec.base.util.g;
import com.ixvotec.base.util.j;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.PreloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * showInterstitial does nothing until requestInterstitialAd has set mAdView, so requests must come
 * before shows.
 */
public class MobvistaAds implements CustomEventInterstitial {
	public static final String TAG = "mv_ad";

	/**
	 * Both the preload map and getNativeProperties use this unit id, so preloaded and loaded ads
	 * come from the same unit.
	 */
	public static final String MV_UNIT_ID = 4884 + "";
	/**
	 * Reused by later requests while it is held; adRelease and destroy set it to null, after which
	 * onAdLoaded reports failure instead of binding.
	 */
	private View mAdView;

	private Button btnInstall;
	/**
	 * Created lazily in loadAd and kept across loads; adRelease and destroy release it and set it
	 * to null, so the next loadAd builds a new one.
	 */
	private MvNativeHandler nativeHandle;

	/**
	 * Listener of the most recent request; the big-image download, the load callbacks and the
	 * popup events all report through it.
	 */
	private CustomEventInterstitialListener mListener;

	private PopupWindow mPopupWindow;

	private ImageView mBigImageView;
	/**
	 * Shown when a click or redirection starts, and hidden when a redirection finishes or fails.
	 */
	private RelativeLayout mLoadingBar;

	private ImageView mIconImageView;

	/**
	 * Configures the SDK singleton and then starts a native preload straight away.
	 */
	public static void init(Context context) {
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, String> MvMap = sdk.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY");

		sdk.init(MvMap, context);

		g.a(TAG, "init mobvista ------");

		preloadNative();
	}

	public static void preloadNative() {
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		// Asks for 10 ads of MV_UNIT_ID with the same template (2, 10) that loadAd adds;
		// isPreloadImg is false, and loadImg fetches images when a campaign is bound.
		Map<String, Object> mapNativePreload = new HashMap<String, Object>();
		mapNativePreload.put("layout_type", 0);
		mapNativePreload.put("unit_id", MV_UNIT_ID);
		mapNativePreload.put("ad_num", 10);

		List<MvNativeHandler.Template> templates = new ArrayList<MvNativeHandler.Template>();
		templates.add(new MvNativeHandler.Template(2, 10));
		mapNativePreload.put("native_info",
				MvNativeHandler.getTemplateString(templates));
		mapNativePreload.put("isPreloadImg", false);

		// Neither preload outcome reaches mListener; only the two g.a calls run.
		mapNativePreload.put("preload_result_listener",
				new PreloadListener() {

					@Override
					public void onPreloadFaild(String reason) {
						g.a(TAG, "广告preload onPreloadFaild：" + reason);
					}

					@Override
					public void onPreloadSucceed() {
						g.a(TAG, "广告preload 完成");
					}

				});

		sdk.preload(mapNativePreload);
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		g.a(TAG, "requestInterstitialAd mobvista ------");
		// Stored before loadAd so that the load and image callbacks report to this request.
		mListener = listener;

		// Inflation happens on the first request and after adRelease or destroy; MATCH_PARENT
		// params let the layout fill the popup.
		if (mAdView == null) {
			mAdView = LayoutInflater.from(activity).inflate(
					R.layout.mobvista_ad_layout, null);
			mAdView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		loadAd(activity);
	}

	/**
	 * Runs from the popup's dismiss listener; it also takes both bitmaps off their views and
	 * leaves mPopupWindow to dismissWindow.
	 */
	public void adRelease() {
		g.a(TAG, "adRelease() ------");
		if (mListener != null) {
			mListener.onDismissScreen();
		}

		if (nativeHandle != null) {
			nativeHandle.release();
			nativeHandle = null;
		}

		if (mBigImageView != null) {
			releaseImageViewResource(mBigImageView);
		}

		if (mIconImageView != null) {
			releaseImageViewResource(mIconImageView);
		}

		mAdView = null;

	}

	@Override
	public void destroy() {
		g.a(TAG, "destroy ------");
		// When a popup is open, dismissing it runs adRelease through its listener, so the release
		// below then finds nativeHandle already null; with no popup, the handler and layout are
		// still dropped, but onDismissScreen is not reported.
		dismissWindow();
		if (nativeHandle != null) {
			nativeHandle.release();
			nativeHandle = null;
		}

		mAdView = null;
	}

	public void dismissWindow() {
		g.a(TAG, "dismissWindow ------");
		// Clearing the field after dismiss makes a second call a no-op.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	// 释放ImageView资源
	public static void releaseImageViewResource(ImageView imageView) {
		// A null view is ignored, and drawables that are not BitmapDrawable stay on the view.
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// The bitmap stays in the image loader's memory cache, which hands it out again to a
			// later request for the same image, so the view only lets go of it; nothing recycles it.
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageDrawable(null);
				}
			}
		}
	}

	/**
	 * Looks up the system dimension by name and returns 0 when it is missing or the lookup throws;
	 * showInterstitial shifts the popup up by this amount, so a 72 px status bar gives a y offset
	 * of -72.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		try {
			int resourceId = GameApp.mContext.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = GameApp.mContext.getResources().getDimensionPixelSize(
						resourceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 加载广告
	public void loadAd(Activity activity) {

		// A fresh map is built on each load, but only the first load of a handler passes it to the
		// constructor.
		Map<String, Object> properties = MvNativeHandler
				.getNativeProperties(MV_UNIT_ID);
		properties.put("ad_num", 10);

		if (nativeHandle == null) {
			nativeHandle = new MvNativeHandler(properties,
					activity.getApplicationContext());
		}

		nativeHandle.addTemplate(new MvNativeHandler.Template(2, 10));

		// Listeners are set anew on every load, replacing the previous ones.
		nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
			@Override
			public void onAdLoaded(List<Campaign> campaigns, int template) {
				g.a(TAG, "onAdLoaded： -----------");
				// Covers an empty result and a layout dropped by adRelease or destroy before the
				// ad arrived.
				if (campaigns == null || campaigns.size() == 0 || mAdView == null) {
					if (mListener != null) {
						mListener.onFailedToReceiveAd();
					}
					return;
				}

				// Only the first campaign is shown; a null entry fails the request.
				Campaign campaign = campaigns.get(0);

				if (campaign == null) {
					if (mListener != null) {
						mListener.onFailedToReceiveAd();
					}
					return;
				}

				g.a(TAG, "load广告：" + campaign.getAppName() + " -----------");

				TextView tvTitle = mAdView
						.findViewById(R.id.tv_title);
				TextView tvDesc = mAdView
						.findViewById(R.id.tv_des);
				btnInstall = mAdView.findViewById(R.id.btn_calltoaction);

				mBigImageView = mAdView
						.findViewById(R.id.iv_ad_image);
				mIconImageView = mAdView
						.findViewById(R.id.iv_ad_icon);
				mLoadingBar = mAdView.findViewById(R.id.loading_bar);

				// Only the big image carries the listener, so onReceivedAd fires once that bitmap
				// is set, and only a download error of the big image reports failure.
				loadImg(mBigImageView, campaign.getImageUrl(), mListener);
				loadImg(mIconImageView, campaign.getIconUrl(), null);

				tvTitle.setText(campaign.getAppName());

				// The description is made visible first because the layout is reused; when j.d for
				// the app context is below 800, say 720, it is hidden again, otherwise it gets the
				// campaign text.
				tvDesc.setVisibility(View.VISIBLE);
				if (j.d(GameApp.mContext) < 800) {
					tvDesc.setVisibility(View.GONE);
				} else {
					tvDesc.setText(campaign.getAppDesc());
				}

				// The campaign registers clicks on the big image, the icon and the button, with
				// btnInstall also passed as the first argument.
				List<View> clickViews = new ArrayList<View>();
				clickViews.add(mBigImageView);
				clickViews.add(mIconImageView);
				clickViews.add(btnInstall);

				nativeHandle.registerView(btnInstall, clickViews, campaign);

				// 预加载下一个推荐图，没有则重新预加载广告
				if (campaigns.size() > 1) {
					loadImg(null,campaigns.get(1).getImageUrl(), null);
				}else{
					preloadNative();
				}

			}

			@Override
			public void onAdFramesLoaded(List<Frame> frames) {
			}

			@Override
			public void onAdLoadError(String msg) {
				g.a(TAG, "onAdLoadError：" + msg);
				if (mListener != null) {
					mListener.onFailedToReceiveAd();
				}
			}

			@Override
			public void onAdClick(Campaign campaign) {
				g.a(TAG, "onAdClick----");
				if (mLoadingBar != null) {
					mLoadingBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// These callbacks show and hide mLoadingBar around redirection; the rest only call g.a.
		nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {

			@Override
			public void onStartRedirection(Campaign campaign, String url) {
				g.a(TAG, "onStartRedirection----");
				if (mLoadingBar != null) {
					mLoadingBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onShowLoading(Campaign campaign) {
				g.a(TAG, "onShowLoading----");
			}

			@Override
			public void onRedirectionFailed(Campaign campaign, String url) {
				g.a(TAG, "onRedirectionFailed----");
				if (mLoadingBar != null) {
					mLoadingBar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onInterceptDefaultLoadingDialog() {
				g.a(TAG, "onInterceptDefaultLoadingDialog----");
				return true;
			}

			@Override
			public void onFinishRedirection(Campaign campaign, String url) {
				g.a(TAG, "onFinishRedirection----");
				if (mLoadingBar != null) {
					mLoadingBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onDownloadStart(Campaign campaign) {
				g.a(TAG, "onDownloadStart----");
			}

			@Override
			public void onDownloadProgress(int progress) {
				g.a(TAG, "onDownloadProgress----");
			}

			@Override
			public void onDownloadFinish(Campaign campaign) {
				g.a(TAG, "onDownloadFinish----");
			}

			@Override
			public void onDismissLoading(Campaign campaign) {
				g.a(TAG, "onDismissLoading----");
			}
		});

		// Results arrive through the NativeAdListener set above.
		nativeHandle.load();
	}

	/**
	 * 加载网络图片
	 */
	public void loadImg(final ImageView img, final String url,
						final CustomEventInterstitialListener listener) {

		// Volley may call onResponse at once with isImmediate true and a null bitmap when the
		// image is not cached, then again with the bitmap; the null case is skipped, so
		// onReceivedAd fires only when a bitmap is set. A download error is reported only when a
		// listener was passed.
		a_2.a().b().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				g.a(TAG, "load img：图片下载失败：" + error.toString());
				if (listener != null) {
					listener.onFailedToReceiveAd();
				}
			}

			@Override
			public void onResponse(final ImageLoader.ImageContainer container, boolean isImmediate) {
				// With no view, the fetch still runs, but nothing is drawn or reported.
				if (img == null) {
					return;
				}

				if (container != null && img != null) {
					final Bitmap bitmap = container != null ? container.getBitmap() : null;
					// A recycled bitmap is not shown.
					if (bitmap != null && !bitmap.isRecycled()) {
						img.setImageBitmap(bitmap);
						g.a(TAG, "load img：图片下载成功! ");

						if (listener != null) {
							listener.onReceivedAd();
						}
					}
				}
			}
		});
	}

	@Override
	public void showInterstitial() {
		if (mAdView != null) {
			// Close leads to dismissWindow, whose dismissal runs adRelease through the listener
			// set below.
			View ivClose = mAdView.findViewById(R.id.iv_close);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					g.a(TAG, "onClick close ------");

					dismissWindow();
				}
			});

			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
			// The popup is sized j.f by j.d of the app context, focusable, centered, and shifted
			// up by the status bar height.
			mPopupWindow = new PopupWindow(mAdView, j.f(GameApp.mContext), j.d(GameApp.mContext));
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAtLocation(mAdView, Gravity.CENTER, 0, -getStatusBarHeight());
			// Every dismissal, whether from the close button, dismissWindow, destroy or the system,
			// ends in adRelease. That reports onDismissScreen, releases the handler, takes both
			// bitmaps off their views and clears mAdView, so the next request inflates a fresh layout.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					adRelease();
				}
			});

			// onPresentScreen is reported only after showAtLocation has run.
			if (mListener != null) {
				mListener.onPresentScreen();
			}
		}
	}
}
