/*
 * Shows a full-screen update prompt for the UpdateInfo passed in the launching intent, and either
 * installs an APK already on disk or downloads one through a bound UpdateService. onCreate binds
 * the service, reads the intent, finds the views and lets initView choose between the install-now
 * and update-now states, restoring partial progress from the cache. Update and continue clicks
 * switch the layout to the progress view and call startDownload, whose progress arrives through
 * the listener registered in the service connection. Closing without updating reports the event
 * and counts the prompt per version; destroying the activity stops any download and unbinds.
 */
package com.ixvotec.game.update.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.update.R;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.report.UpdateInfocUtil;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.game.update.utils.Utils;

import java.io.File;

public class WhilteTileUpdateDialog extends FragmentActivity {

    private Button mBtnUpdate;

    private TextView mTvtitle;

    private TextView mTvDescTitle;
    private TextView mTvDescContent;
    private TextView mTvProgressDesc;
    private TextView mTvProgressAdvance;
    private TextView mTvPercent;
    private TextView mContinueTv;
    private Button mCancelBtn;
    private Button mContinueBtn;
    private LinearLayout mContinueLay;

    private ImageView mImageClose;

    private ProgressBar mProgressBar;

    private UpdateInfo mUpdateInfo;

    /**
     * True when the launching intent set "is_initiative"; it selects report value 3 instead of 1
     * and stops savePromptCount from incrementing the stored prompt count.
     */
    private boolean mIsInitiative;

    private boolean isRestoreState = true;

    /**
     * Stays null until onServiceConnected runs, so startDownload and onDestroy check it before
     * use.
     */
    private UpdateService mUpdateService;

    /**
     * The activity itself, kept so the anonymous click listeners can pass a Context where this
     * would mean the listener.
     */
    private WhilteTileUpdateDialog mContext;

    /**
     * Packs the update info and the initiative flag as extras. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, and a finishing Activity starts nothing.
     */
    public static void startDialog(Context context, UpdateInfo updateInfo, boolean isInitiative) {
        Intent intent = new Intent(context, WhilteTileUpdateDialog.class);
        intent.putExtra("tag_update_info", updateInfo);
        intent.putExtra("is_initiative", isInitiative);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Binding happens before the views exist, but the connection completes asynchronously, so
        // a click made before it arrives finds mUpdateService null.
        UpdateService.bindUpdateService(this, conn);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.dialog_whiltetile_update);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // parseIntent must run before initView, which dereferences mUpdateInfo, and
        // doFindViewsById must run before it because initView writes to the views.
        parseIntent(getIntent());
        doFindViewsById();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        // Only the fields are replaced; the views keep showing the state built from the earlier
        // intent until something else redraws them.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            mIsInitiative = intent.getBooleanExtra("is_initiative", false);
            mUpdateInfo = (UpdateInfo) intent.getSerializableExtra("tag_update_info");
        }
    }

    /**
     * Resets to the prompt layout, then checks for a finished local APK: if one exists the button
     * reads install_now, otherwise it reads updatenow and setCacheProgress may restore partial
     * progress or switch to install_now. A forced update hides the close icon in both cases.
     */
    private void initView() {
        switchViewUpdate();
        if (UpdateManager.checkLocalUpdate(this, mUpdateInfo)) {
            if (mUpdateInfo.forceUpdate) {
                mImageClose.setVisibility(View.GONE);
                mBtnUpdate.setText(getString(R.string.install_now));
            } else {
                mImageClose.setVisibility(View.VISIBLE);
                mBtnUpdate.setText(getString(R.string.install_now));
            }
            isRestoreState = false;
        } else {
            if (mUpdateInfo.forceUpdate) {
                mImageClose.setVisibility(View.GONE);
            } else {
                mImageClose.setVisibility(View.VISIBLE);
            }
            mBtnUpdate.setText(getString(R.string.updatenow));
            setCacheProgress();
        }

        // The HTML title and description replace the defaults only when both are non-empty; if
        // either is missing, the default texts set in doFindViewsById stay.
        if (!TextUtils.isEmpty(mUpdateInfo.title) && !TextUtils.isEmpty(mUpdateInfo.updateDes)) {
            mTvDescTitle.setText(Html.fromHtml(mUpdateInfo.title));
            mTvDescContent.setText(Html.fromHtml(mUpdateInfo.updateDes));
            mTvtitle.setText(Html.fromHtml(getString(R.string.check_newversion)));
        }
    }

    private void doFindViewsById() {
        mTvtitle = findViewById(R.id.dialog_whiltetileupdate_tvtitle);
        mTvDescTitle = findViewById(R.id.dialog_whiltetileupdate_content_tvtitle);
        mTvDescContent = findViewById(R.id.dialog_whiltetileupdate_content_tvdesc);
        mTvProgressDesc = findViewById(R.id.dialog_whiltetileupdate_progresslayout_tvloading);
        mTvProgressAdvance = findViewById(R.id.dialog_whiltetileupdate_progresslayout_tvloadadvance);
        mImageClose = findViewById(R.id.dialog_whiltetileupdate_imclose);
        mBtnUpdate = findViewById(R.id.dialog_whiltetileupdate_btnupdate);
        mProgressBar = findViewById(R.id.dialog_whiltetileupdate_progressbar);
        mTvPercent = findViewById(R.id.dialog_whiltetileupdate_tvloadpercent);
        mContinueTv = findViewById(R.id.tv_continue_notice);
        mCancelBtn = findViewById(R.id.dialog_cancel);
        mContinueBtn = findViewById(R.id.dialog_continue_update);
        mContinueLay = findViewById(R.id.lay_continue);
        // Default texts, overwritten by initView where the update info provides values.
        mTvtitle.setText(getString(R.string.check_newversion));
        mTvDescTitle.setText(getString(R.string.newfeatures));
        mTvDescContent.setText(getString(R.string.no));
        mTvProgressDesc.setText(getString(R.string.downloadresource));
        mTvProgressAdvance.setText(getString(R.string.progressadvance));
        mBtnUpdate.setText(getString(R.string.updatenow));
        mTvPercent.setText(getString(R.string.percent0));

        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A finished APK is installed from the non-temp path and the dialog closes.
                // Otherwise no network shows a toast and stops. On Wi-Fi, Utils.openStoreUpdate is
                // tried first and the dialog closes if it returns true; if not, the download
                // starts here. Off Wi-Fi the user must confirm.
                if (UpdateManager.checkLocalUpdate(mContext, mUpdateInfo)) {
                    Utils.install(mContext, FileUtils.getApkPath(mContext, mUpdateInfo, false));
                    finish();
                } else {
                    if (!Utils.isNetConnected(mContext)) {
                        Toast.makeText(mContext, getString(R.string.update_no_network), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Utils.isWifiAvailable(mContext)) {
                        if (Utils.openStoreUpdate(mContext)) {
                            finish();
                        } else {
                            switchDownLoading();
                            startDownload();
                        }
                    } else {
                        // Replaces the description with the Wi-Fi notice and swaps the update
                        // button for the continue/cancel pair, whose listeners follow.
                        mTvDescTitle.setVisibility(View.INVISIBLE);
                        mTvDescContent.setVisibility(View.INVISIBLE);
                        mContinueTv.setVisibility(View.VISIBLE);
                        mContinueTv.setText(getString(R.string.wifi_notice));
                        mBtnUpdate.setVisibility(View.GONE);
                        mContinueLay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmed download off Wi-Fi: the notice is hidden and the same progress layout
                // and download start as the Wi-Fi path.
                mContinueTv.setVisibility(View.GONE);
                mContinueLay.setVisibility(View.GONE);
                switchDownLoading();
                startDownload();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and the close icon behave the same: report the dismissal, count the
                // prompt, and close.
                isRestoreState = false;
                savePromptCount();
                finish();
            }
        });

        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("onDestroy  setReShowDialog");

                isRestoreState = false;
                savePromptCount();
                finish();
            }
        });
    }

    private void setRestoreView() {
        if (Utils.isWifiAvailable(mContext)) {
            switchDownLoading();
            setCacheProgress();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDownload();
                }
            }, 200);
        } else {
            mTvDescTitle.setVisibility(View.INVISIBLE);
            mTvDescContent.setVisibility(View.INVISIBLE);
            mContinueTv.setVisibility(View.VISIBLE);
            mContinueTv.setText(getString(R.string.wifi_notice));
            mBtnUpdate.setVisibility(View.GONE);
            mContinueLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update ignores the back key, so the only ways out are installing or finishing
        // the download.
        if (mUpdateInfo.forceUpdate) {
            return;
        }
        savePromptCount();
        LogUtil.d("onDestroy  setReShowDialog");

        isRestoreState = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("udpate dialog  onDestory");

        // A null service means the connection never completed, so there is nothing to stop; the
        // binding is released either way. Destroying the dialog also stops an ongoing download.
        if (mUpdateService != null) {
            mUpdateService.stopDownload();
        }
        unbindService(conn);
        LogUtil.d("unbindService");
    }

    /**
     * show updating layout
     */
    private void switchViewUpdate() {
        mImageClose.setVisibility(View.VISIBLE);
        mBtnUpdate.setVisibility(View.VISIBLE);
        mTvDescTitle.setVisibility(View.VISIBLE);
        mTvDescContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvProgressDesc.setVisibility(View.GONE);
        mTvProgressAdvance.setVisibility(View.GONE);
        mTvPercent.setVisibility(View.GONE);
    }

    /**
     * show progress bar
     */
    private void switchDownLoading() {
        // Swaps description and button for the progress widgets. The close icon is hidden only for
        // a forced update; otherwise it keeps its current visibility.
        mBtnUpdate.setVisibility(View.GONE);
        mTvDescTitle.setVisibility(View.GONE);
        mTvDescContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvProgressDesc.setVisibility(View.VISIBLE);
        mTvProgressAdvance.setVisibility(View.VISIBLE);
        mTvPercent.setVisibility(View.VISIBLE);
        if (mUpdateInfo != null && mUpdateInfo.forceUpdate) {
            mImageClose.setVisibility(View.GONE);
        }
    }

    private void startDownload() {
        // Sends the report with final argument 2 before checking the service, so it is sent even
        // when mUpdateService is still null and no download starts.
        UpdateInfocUtil.reportBackground(this, 1, mIsInitiative ? 3 : 1, mUpdateInfo.newVerCode,
                mUpdateInfo.forceUpdate ? 1 : 2, 2);
        LogUtil.d("dialog startDownload");
        if (mUpdateService != null) {
            mUpdateService.download(mUpdateInfo, true);
        }
    }

    /**
     * save prompt count
     */
    private void savePromptCount() {
        //report info
        UpdateInfocUtil.reportBackground(this, 1, mIsInitiative ? 3 : 1, mUpdateInfo.newVerCode,
                mUpdateInfo.forceUpdate ? 1 : 2, 3);

        if (mIsInitiative) {
            return;
        }

        CacheUtils cacheUtils = CacheUtils.get(mContext);
        if (cacheUtils == null) {
            return;
        }
        String countStr;
        String savedCount = cacheUtils.getAsString(mUpdateInfo.newVerName + ":PROMPT_COUNT");
        if (Utils.isEmpty(savedCount)) {
            countStr = 1 + "";
        } else {
            int count = Integer.parseInt(savedCount);
            countStr = (count + 1) + "";
        }
        if (!Utils.isEmpty(countStr)) {
            cacheUtils.put(mUpdateInfo.newVerName + ":PROMPT_COUNT", countStr);
        } else {
            LogUtil.d("savePromptCount---" + countStr);
        }
    }

    /**
     * get download progress
     * check for the latest version checkLocalUpdate(mContext) first
     * at this moment ,version differences , checkLocalUpdate() method return false
     * so get file cache param from cache
     */
    private void setCacheProgress() {
        // Looks only at the temp download path (the true argument); an empty path or a missing
        // file leaves the views as initView set them.
        String targetPath = FileUtils.getApkPath(this, mUpdateInfo, true);
        if (TextUtils.isEmpty(targetPath)) {
            return;
        }
        File file = new File(targetPath);
        if (!(file.isFile() && file.exists())) {
            return;
        }
        long length = file.length();
        CacheUtils cacheUtils = CacheUtils.get(this);
        if (cacheUtils == null) {
            return;
        }
        // FILE_COUNT holds the expected total size. When it equals the file length the download is
        // complete and is kept only if the MD5 check and the rename succeed. A file longer than
        // expected is deleted. A shorter one is shown as partial progress so the download can
        // resume.
        String countStr = cacheUtils.getAsString(mUpdateInfo.newVerName + ":FILE_COUNT");
        // Example: FILE_COUNT "1000" with a 400-byte file reaches setProgressStatus(1000, 400) and
        // shows 40%. A missing FILE_COUNT leaves the file untouched and shows no progress.
        if (!TextUtils.isEmpty(countStr)) {
            long count = Long.parseLong(countStr);
            if (count == length) {// Download complete
                String apkMd5 = Md5Util.getFileMD5(file);
                if (TextUtils.equals(mUpdateInfo.apkMD5, apkMd5)) {
                    // Only after the rename succeeds does the button read install_now, matching
                    // what checkLocalUpdate reports once the APK is in its final place.
                    if (FileUtils.renameTempFile(mContext, mUpdateInfo)) {
                        if (mUpdateInfo.forceUpdate) {
                            mImageClose.setVisibility(View.GONE);
                            mBtnUpdate.setText(getString(R.string.install_now));
                        } else {
                            mImageClose.setVisibility(View.VISIBLE);
                            mBtnUpdate.setText(getString(R.string.install_now));
                        }
                    } else {
                        FileUtils.deleteLocalUpdate(this);
                    }
                } else {
                    FileUtils.deleteLocalUpdate(this);
                }
            } else if (count < length) {
                FileUtils.deleteLocalUpdate(this);
            } else {
                setProgressStatus(count, length);//Breakpoint continues
            }
        }
    }

    private void setProgressStatus(long sumLength, long downLength) {
        // Multiplies before dividing in long arithmetic so whole-percent precision survives.
        // Example: 500000 of 2000000 bytes gives 50000000 / 2000000 = 25. sumLength must be
        // nonzero or the division throws.
        int percent = (int) ((downLength * 100) / sumLength);
        LogUtil.d("white...progress...." + percent);
        mProgressBar.setProgress(percent);
        mTvPercent.setText(percent + "%");
        // Shows downloaded and total sizes as converted by FileUtils.bytes2kb, separated by a
        // slash.
        mTvProgressAdvance.setText(FileUtils.bytes2kb(downLength) + "/" + FileUtils.bytes2kb(sumLength));
    }


    /**
     * Links the activity to UpdateService: once bound it stores the service and registers the
     * progress callbacks that drive the progress view.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("onServiceConnected");
            // The binder is cast to UpdateService.DownloadBinder, so the bound service must return
            // that type.
            mUpdateService = ((UpdateService.DownloadBinder) service).getService();
            mUpdateService.setOnProgressListener(new UpdateService.IProgressBack() {
                @Override
                public void onProgress(long max, long progress) {
                    // Each progress callback redraws the bar, the percent and the size text from
                    // the service's max and current byte counts.
                    mIsStartProcess = true;
                    setProgressStatus(max, progress);
                }

                @Override
                public void onSuccess() {
                    // A finished download closes the dialog, and onDestroy then stops the
                    // service's download and unbinds.
                    mIsStartProcess = false;
                    isRestoreState = false;
                    finish();
                }

                @Override
                public void onFail() {

                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private boolean mIsStartProcess;
}
