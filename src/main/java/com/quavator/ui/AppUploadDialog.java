/*
 * Shows a non-cancelable update dialog that downloads an app package through DownloadManager,
 * shows its progress and starts installation once it succeeds. loadApp reuses the download id
 * stored in KV when the saved JSON model has the same version and URL; otherwise it starts a new
 * download and saves the id and model. Progress is a loop: statusRunnable queries DownloadManager
 * on the thread pool into bytesAndStatus, then posts updateStatus on mHandler 500 ms later, which
 * updates the views and either queues another query or installs. Detaching from the window ends
 * the loop.
 */
package com.quavator.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavator.fycommon.R;
import com.quavator.fycommon.model.VersionUpdateResult;
import com.quavator.util.Dlog;
import com.quavator.util.DownloadHelper;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.KV;
import com.quavator.util.LetToastUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public class AppUploadDialog extends AlertDialog {
	public static final String LOAD_ID_KEY = "apk_upload_id";
	public static final String LOAD_MODEL_KEY = "apk_upload_model";
	public static final String NO_UPDATE_KEY = "not_update_version";
	private VersionUpdateResult lastUpdate;
	private String appName;
	private String mLoadUrl;
	private ProgressBar mProgressBar;
	private TextView mUploadProgressTv;
	private TextView mHintTv;
	private TextView mUploadStateTv;
	private TextView installBtn;
	private long mLoadId;
	private DownloadManager dm;
	private Context mContext;
	/**
	 * Downloaded bytes, total bytes and status, in that order; replaced by each query on the pool
	 * and read by updateStatus on the handler thread.
	 */
	private long[] bytesAndStatus;
	/**
	 * Set while the dialog is off the window; stops updateStatus from touching views and
	 * rescheduling.
	 */
	private boolean mDetached;
	private JsonAdapter<VersionUpdateResult> mJsonAdapter = new Moshi.Builder()
			.build().adapter(VersionUpdateResult.class);

	private Runnable statusRunnable = new Runnable() {
		@Override
		public void run() {
			getBytesAndStatus(mLoadId);
		}
	};
	
	/**
	 * Created during construction, so it is bound to the constructing thread's looper;
	 * updateStatus touches views, so the dialog must be built on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		
	};

	/**
	 * init shows the dialog at once and must run before initListener, which uses the installBtn
	 * that init looks up.
	 */
	public AppUploadDialog(@NonNull Context context) {
		super(context);
		mContext = context;
		init();
		setCancelable(false);
		initListener();
	}

	public void loadApp(String appName, VersionUpdateResult verData) {
		this.appName = appName;
		mLoadUrl = verData.getDownloadUrl();
		//获取上一次记录的下载信息
		String lastJson = KV.getString(LOAD_MODEL_KEY);
		// Reset on each call so a model from an earlier call is not reused when nothing is saved
		// or parsing fails.
		lastUpdate = null;
		//解析上次模型
		if (lastJson != null) {
			try {
				lastUpdate = mJsonAdapter.fromJson(lastJson);
			} catch (IOException e) {
				Dlog.e("IOException", "---error:" + e.getMessage());
			}
		}
		//如果两次信息一致, 返回之前下载id
		if (lastUpdate != null
				&& lastUpdate.getLastVersion().equals(verData.getLastVersion())
				&& lastUpdate.getDownloadUrl().equals(verData.getDownloadUrl())) {
			// mLoadId is filled here only when both version and URL match the saved model; a
			// mismatch leaves it unchanged.
			mLoadId = lastUpdate.getLoadId();
		}
		//如果没有下载id, 用manager 开始下载
		if (mLoadId == 0) {
			mLoadId = DownloadHelper.startDownload(mContext.getApplicationContext(), 
					verData.getLastVersion(), mLoadUrl, appName,
					"下载完成后点击打开", false);
			verData.setLoadId(mLoadId);
			KV.putLong(LOAD_ID_KEY, mLoadId).putString(LOAD_MODEL_KEY,
					mJsonAdapter.toJson(verData)).commit();
			lastUpdate = verData;
		}
		// Starts the polling loop; the first query runs on the thread pool, not on the caller's
		// thread.
		GlobalThreadManager.runInThreadPool(statusRunnable);
	}

	private void getBytesAndStatus(long downloadId) {
		// These defaults remain when the query finds no row, so status 0 signals a download that
		// no longer exists.
		bytesAndStatus = new long[]{-1, -1, 0};
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(downloadId);
		Cursor c = null;
		try {
			c = dm.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c
						.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Dlog.e("getBytesAndStatus", "----bytesAndStatus:" + bytesAndStatus[0] + "," + bytesAndStatus[1] + "," + bytesAndStatus[2]);
				// Posting to mHandler moves the view update onto its looper; the 500 ms delay sets
				// the polling pace.
				mHandler.postDelayed(updateStatus, 500);
	}
	
	private Runnable updateStatus = new Runnable() {
		@Override
		public void run() {
			if (mDetached) {
				return;
			}
			switch ((int)bytesAndStatus[2]) {
            case DownloadManager.STATUS_PAUSED:
            	mUploadStateTv.setText("暂停");
                break;
            case DownloadManager.STATUS_PENDING:
            	mUploadStateTv.setText("请稍后...");
                break;
            case DownloadManager.STATUS_RUNNING:
            	mUploadStateTv.setText("下载中...");
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
            	mUploadStateTv.setText("下载成功");
                break;
            case DownloadManager.STATUS_FAILED:
            	mUploadStateTv.setText("下载失败");
                break;
            // No row for mLoadId: the saved model is dropped, the id cleared, and loadApp starts a
            // fresh download from lastUpdate.copyNew(); this run ends without updating progress.
            case 0:
            	KV.remove(LOAD_MODEL_KEY).remove(LOAD_MODEL_KEY).commit();
            	mLoadId = 0;
            	loadApp(appName, lastUpdate.copyNew());
            	return;
            default:
            	mUploadStateTv.setText("未知错误");
            }
			// Percentage from bytes and total, e.g. 2,500,000 of 10,000,000 bytes gives 2,500,000
			// * 100 / 10,000,000 = 25.
			int progress = (int) (bytesAndStatus[0] * 100 / bytesAndStatus[1]);
			mUploadProgressTv.setText(progress + "%");
			// The animated setProgress overload exists only from API 24.
			if (Build.VERSION.SDK_INT >= 24) {
				mProgressBar.setProgress(progress, true);
			} else {
				mProgressBar.setProgress(progress);
			}
			// Any status other than success queues another query; success ends the loop, starts
			// installation and shows the button so installation can be retried.
			if (bytesAndStatus[2] != DownloadManager.STATUS_SUCCESSFUL) {
				GlobalThreadManager.runInThreadPool(statusRunnable);
				installBtn.setVisibility(View.INVISIBLE);
			} else {
				toInstallApk();
				installBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	private void toInstallApk() {
		if (canInstall()) {
			AppUploadManager uploadManager = AppUploadManager.getInstance(mContext);
			Uri uri = uploadManager.getDownloadUri(mLoadId);
			uploadManager.startInstall(mContext, uri);
		}
	}
	
	/**
	 * Below Android O (API 26) installation is allowed outright; from O, without permission to
	 * request package installs, an alert offers to open this app's unknown-sources settings page
	 * and false is returned, so after granting the user installs via the button.
	 */
	public boolean canInstall() {
	    //先获取是否有安装未知来源应用的权限
	    boolean haveInstallPermission = true;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
	        if (!haveInstallPermission) {//没有权限
	            //弹出框提示用户手动打开
	        	LetToastUtil.showAlert(mContext, "请开启安装未知应用权限完成更新!", new Runnable() {
					
					@Override
					public void run() {
						Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
	                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
	                    mContext.startActivity(intent);
					}
				});
	            return false;
	        }
	    }
	    return true;
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mDetached = false;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mDetached = true;
		// A statusRunnable already running on the pool may still post updateStatus after this; the
		// mDetached check makes that run return early.
		mHandler.removeCallbacks(updateStatus);
	}

	private void init() {
		setMessage("版本升级");
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View dialogView = inflater.inflate(R.layout.dialog_version_update,
				null, false);
		setView(dialogView);
		mUploadStateTv = (TextView) dialogView.findViewById(R.id.upload_state_tv);
		mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
		mUploadProgressTv = (TextView) dialogView
				.findViewById(R.id.upload_progress_tv);
		mHintTv = (TextView) dialogView.findViewById(R.id.hint_tv);
		StringBuilder sb = new StringBuilder("如下载失败请点击");
		// The prefix is 8 characters long, so the clickable span covers offsets 8 to 10, the two
		// characters appended next.
		int start = sb.length();
		sb.append("下载");
		int end = sb.length();
		sb.append("或从应用市场下载");
		SpannableString sp = new SpannableString(sb.toString());
		sp.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// Opens the download URL with ACTION_VIEW as an alternative to the
						// DownloadManager download.
						Uri uri = Uri.parse(mLoadUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
				}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		mHintTv.setMovementMethod(LinkMovementMethod.getInstance());
		mHintTv.setText(sp);
		installBtn = (TextView) dialogView.findViewById(R.id.install_btn);
		// Must be set before loadApp runs, since every status query goes through it.
		dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		show();
	}

	private void initListener() {
		installBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toInstallApk();
			}
		});
	}

}
