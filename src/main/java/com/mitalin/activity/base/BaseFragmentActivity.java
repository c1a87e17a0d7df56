/*
 * Gives subclasses a loading dialog, reports resume and pause to Baidu StatService, and wraps two
 * server calls. dicRequest fetches a dictionary, and its listener stores the result in DicModel or
 * shows a toast. checkNewVersion sends the installed versionName and, on an OK reply, shows a
 * dialog offering the download link. onActivityResult passes results on to the support fragments.
 */
package com.mitalin.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.mitalin.activity.http.entity.AppVersion;
import com.mitalin.activity.model.DicModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.CheckAppVersionRequest;
import com.mitalin.activity.net.http.request.DicRequest;
import com.mitalin.activity.net.http.response.CheckAppVersionResponse;
import com.mitalin.activity.net.http.response.DicResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements TitleView.TitleViewListener {
	private static final String TAG = "BaseFragmentActivity";
	
	protected LoadingDialog mLoadingDialog;
	
	protected CheckAppVersionRequest mCheckAppVersionRequest;
	/**
	 * Set by dicRequest and cleared by the listener once a reply arrives, so it is non-null only
	 * while a request is pending.
	 */
	DicRequest mDicRequest;
	
	IDataStatusChangedListener<DicResponse> mDicResponse = new IDataStatusChangedListener<DicResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<DicResponse> data,
				DicResponse response, int dataStatus, Throwable e) {
			// Hides the loading dialog whatever the outcome; dicRequest does not show it, so a
			// caller that called showLoading beforehand gets it hidden here.
			hideLoading();
			// Success needs a non-null response whose code matches ErrorCode.OK ignoring case. Any
			// other case, a null response included, goes to dicFailed.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				dicSuccess(response);
			} else {
				dicFailed(response);
			}
			mDicRequest = null;
		}

	};
		
	void dicSuccess(DicResponse response) {
		DicModel.getInstance().setWithDic(this, response);
	}
	
	void dicFailed(DicResponse response) {
		ToastUtil.showToast(this, "获取字典失败");
	}
	
	protected void dicRequest(String code, String parent) {
		mDicRequest = new DicRequest(this, code, parent);
		mDicRequest.get(mDicResponse);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = new LoadingDialog(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	// Hides the spinner before pausing, so it does not stay on screen over the next activity.
    	hideLoading();
        super.onPause();
        StatService.onPause(this);
    }
    
    protected void showLoading() {
        mLoadingDialog.show();
    }
    
    protected void hideLoading() {
    	mLoadingDialog.hide();
    }

	@Override
	public void goBack() {
		onBackPressed();
	}
	
	@Override
	public void goNext() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to each fragment the support manager lists, so those fragments see
		// results for requests started through this activity.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				// the support fragment list may hold null slots for removed fragments
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		return;
	}
	
	protected boolean mIsManualUpdate;
	/**
	 * The one-argument form is the automatic check, so a failed reply shows no toast.
	 */
	protected void checkNewVersion(Context context) {
		checkNewVersion(context, false);
	}

	protected void checkNewVersion(Context context, boolean isManualUpdate) {
		String versionNo = getVersion(context);
		// Read by the shared response listener when the reply arrives. A second check started
		// before the first reply overwrites it.
		mIsManualUpdate = isManualUpdate;
		mCheckAppVersionRequest = new CheckAppVersionRequest(context, versionNo);
		mCheckAppVersionRequest.get(mCheckAppVersionResponse);
	}
	
	public static String getVersion(Context context)
    {
        // Returned when the package lookup throws, because any exception is caught and ignored.
        String version = "unversioned";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        }
        catch(Exception e) {		
        }
        return version;
    }
	
	protected IDataStatusChangedListener<CheckAppVersionResponse> mCheckAppVersionResponse = 
			new IDataStatusChangedListener<CheckAppVersionResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<CheckAppVersionResponse> data,
				CheckAppVersionResponse response, int dataStatus, Throwable e) {
			// An OK code shows the download dialog with response.data. Otherwise the server
			// message is shown only for a manual check, and a null response does nothing.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code) ) {
				BaseFragmentActivity.showDownloadApkDialog(BaseFragmentActivity.this, response.data);
			} else if (mIsManualUpdate && response != null) {
				ToastUtil.showToast(BaseFragmentActivity.this, response.message);
			}
		}
	};	
	
	/**
	 * 新版本提示
	 */
	public static void showDownloadApkDialog(final Context context, final AppVersion appVersion) {
		// 提示
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title shows the new version number, and the message shows the release notes from
		// AppVersion.
		builder.setTitle("新版本：" + appVersion.versionNo);
		builder.setMessage(appVersion.releaseNote);
		builder.setPositiveButton("稍后更新", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The negative button is the update-now action: it opens appVersion.url with ACTION_VIEW,
		// so the system picks an app able to view that URL.
		builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.url)));
				dialog.dismiss();
			}
		});
		builder.create().show();
	
	}
	
}
