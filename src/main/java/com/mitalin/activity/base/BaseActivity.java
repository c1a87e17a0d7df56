/*
 * Shared base for activities: it owns a loading dialog, reports resume and pause to Baidu's
 * StatService, and can fetch a dictionary over HTTP. dicRequest sends a DicRequest only when
 * DicModel holds no list yet. The reply goes to mDicResponse, which stores it in DicModel or shows
 * a toast, and onPause cancels a request still pending. Title-bar back presses are routed to
 * onBackPressed.
 */
package com.mitalin.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.mitalin.activity.model.DicModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.DicRequest;
import com.mitalin.activity.net.http.response.DicResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

public class BaseActivity extends Activity implements TitleView.TitleViewListener {
	protected LoadingDialog mLoadingDialog;
	
	DicRequest mDicRequest;
	
	/**
	 * Runs on either outcome: it hides the dialog, then stores or reports the result, then drops
	 * the request reference.
	 */
	IDataStatusChangedListener<DicResponse> mDicResponse = new IDataStatusChangedListener<DicResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<DicResponse> data, DicResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				dicSuccess(response);
			} else {
				dicFailed(response);
			}
			mDicRequest = null;
		}
	};
	
	void dicSuccess(DicResponse response) {
		DicModel.getInstance().setWithDic(BaseActivity.this, response);
	}
	
	void dicFailed(DicResponse response) {
		ToastUtil.showToast(BaseActivity.this, "获取字典失败");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created here, so showLoading and hideLoading work only after onCreate has
		// run.
		mLoadingDialog = new LoadingDialog(this);
	}
	
	protected void dicRequest(String code, String parent) {
		// A non-null dictionary list skips the network entirely.
		if (DicModel.getInstance().getListDic(BaseActivity.this) == null) {
			mDicRequest = new DicRequest(BaseActivity.this, code, parent);
			mDicRequest.get(mDicResponse);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

	protected void onPause() {
		// Cancelling and clearing the request here lets a later dicRequest start fresh. Hiding the
		// dialog keeps it from staying on screen while the activity is paused.
		if (mDicRequest != null) {
		    mDicRequest.cancel(true);
		    mDicRequest = null;
		}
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
}
