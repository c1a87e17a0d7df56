/*
 * Shows the signed-in user's profile page and lets the user change the avatar, switch between
 * three panels, and act on panel callbacks. Each onResume sends a profile request for the user's
 * seq and shows a loading indicator. The response listener fills the header views and hands the
 * same response to the news, certificate and account layouts. Image picking results come back
 * through onActivityResult and go to FinishInfoActivity helpers, with this fragment as the upload
 * listener. Upload callbacks store their result in fields and post messages to MyHandler, which
 * calls refreshImage, showLoading or hideLoading. Mail changes go out as a FinishUserInfoRequest,
 * and its listener updates the account layout.
 */
package com.mitalin.activity.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.loginreg.FinishInfoActivity;
import com.mitalin.activity.loginreg.ForgetPasswdDialog;
import com.mitalin.activity.loginreg.UploadUtil;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.FinishUserInfoRequest;
import com.mitalin.activity.net.http.request.myInfo.MyProfileRequest;
import com.mitalin.activity.net.http.response.myInfo.FinishUserInfoResponse;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.LogUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.WebConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyInfoMainFragment extends BaseFragment implements UploadUtil.OnUploadProcessListener, PeerCircleListFragment.PeerCircleListFragmentListener {

	private static final String TAG = MyInfoMainFragment.class.getSimpleName();
	
	/**
	 * onActivityResult returns early for this request code. Only codes 0, 1 and 2 drive the crop
	 * and upload steps.
	 */
	public static final int INTENT_REQUEST_UPLOAD_AVATAR = 1005;

	// layout
	ViewPager mViewPager;

	// views
	CircleImageView mAvatarImage;
	TextView mUserNameText;
	ImageView mImgV , mImgW;
	TextView mMyFollowText;
	TextView mFollowMeText;
	TextView mIntroText; // 简介
	Button mNewsBtn;
	Button mAccountBtn;
	Button mCertificateBtn;
	Button mSettingsBtn;
	MyInfoNewsLinearLayout mNewsLayout;
	MyInfoCertificateRelativeLayout mCertificateLayout;
	MyInfoAccountLinearLayout mAccountLayout;

	/**
	 * Fixed to avatar in this class. It is passed to showResizeImage, and refreshImage only clears
	 * the photo caches when it equals avatar.
	 */
	FinishInfoActivity.UploadType mUploadType = FinishInfoActivity.UploadType.avatar;

	
	/** 头像上传的显示通知 */
	public static final int HANDLE_UPLOAD_IMAGE_REFRESH_IMAGE = 200;
	/** 上传环节初始化，显示进度条 */
	public static final int HANDLE_UPLOAD_IMAGE_START = 201;
	/** 上传环节结束，隐藏进度条 */
	public static final int HANDLE_UPLOAD_IMAGE_STOP = 202;

	/**
	 * 显示图片，隐藏进度条，↑2个工作是在上传结束之后进行的，应该放在一起执行
	 */

	static class MyHandler extends Handler {
		final MyInfoMainFragment mFragment;

		public MyHandler(MyInfoMainFragment fragment) {
			mFragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Each case calls back into the fragment. Message codes other than these three are
			// ignored.
			switch (msg.what) {
			case HANDLE_UPLOAD_IMAGE_REFRESH_IMAGE://更换头像
				mFragment.refreshImage();
				break;
			case HANDLE_UPLOAD_IMAGE_START://开始头像传输并显示圈圈
				mFragment.showLoading();
				break;
			case HANDLE_UPLOAD_IMAGE_STOP://头像上传结束，隐藏圈圈
				mFragment.hideLoading();
				break;
			}
		}
	};

	/** 获取用户信息的请求 **/
	MyProfileRequest mProfileRequest;

	/**
	 * A Handler built without a Looper uses the looper of the thread that constructs the fragment.
	 * Upload callbacks post to it so the view updates run on that thread.
	 */
	Handler mHandler = new MyHandler(this);

	/**
	 * Any failed case (null response, code other than OK, null data or null accountInfo) goes to
	 * profileFailed. hideLoading runs first so the indicator from onResume is cleared on both
	 * paths.
	 */
	IDataStatusChangedListener<MyProfileResponse> mProfileResponse = new IDataStatusChangedListener<MyProfileResponse>() {
		@Override
		public void onDataStatusChanged(
				BaseRequest<MyProfileResponse> data,
				MyProfileResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if (response == null || !ErrorCode.OK.equalsIgnoreCase(response.code)
					|| response.data == null ||response.data.accountInfo == null) {
				profileFailed();
				return;
			}
			profileSuccess(response);
		}
	};

	/**
	 * 成功获取用户信息之后的回调方法
	 * 
	 * @param response
	 */
	void profileSuccess(MyProfileResponse response) {
		// 存储用户信息、加载用户头像
		UserInfoModel.getInstance().profile = response.data;
		// The photo is loaded only when the server reports one exists. Otherwise the avatar view
		// keeps whatever it showed before.
		if(response.data.accountInfo.existsPhoto)
			ImageViewUtil.loadCirclePhotoImage(mAvatarImage, UserInfoModel.getInstance().mSeq);

		// An exception anywhere in this block stops the remaining header updates, and control goes
		// on to the child layouts below. Views already set keep their new values.
		try {
			// Falls back to username when name is null or empty.
			if (!TextUtils.isEmpty(response.data.accountInfo.name)) {
				mUserNameText.setText(response.data.accountInfo.name);
			} else {
				mUserNameText.setText(response.data.accountInfo.username);
			}
			if("Y".equals(response.data.certInfo.isV)){
				mImgV.setVisibility(View.VISIBLE);
			}else{
				mImgV.setVisibility(View.INVISIBLE);
			}
			
			if("Y".equals(response.data.certInfo.isExpert)){
				mImgW.setVisibility(View.VISIBLE);
			}else{
				mImgW.setVisibility(View.INVISIBLE);
			}		
            
			// Only the count is underlined. For example, watchCount 12 gives "关注 12", and the span
			// runs from index 3 ("关注 ".length()) to 5 (str.length()).
			String str = "关注 " + response.data.statsInfo.watchCount;
			SpannableString sp=new SpannableString(str);
			sp.setSpan(new UnderlineSpan(),"关注 ".length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mMyFollowText.setText(sp);
			mMyFollowText.setShadowLayer(2, 3, 3, Color.BLACK);

			str = "粉丝 " + response.data.statsInfo.fansCount;
			sp=new SpannableString(str);
			sp.setSpan(new UnderlineSpan(),"粉丝 ".length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mFollowMeText.setText(sp);
			mFollowMeText.setShadowLayer(2, 3, 3, Color.BLACK);

			mIntroText.setText("简介：" + response.data.certInfo.institutionValue + " " + response.data.certInfo.deptValue + " " + response.data.certInfo.jobTitleValue);
		} catch (Exception e) {
		}
		// 加载子Fragment
		setAccountInfo(response);
		// These calls run after the try block, so the panels are filled even when a header field
		// was missing.
		setNewsInfo(response);
		setCertificate(response);
	}

	/**
	 * Only a toast is shown. Views keep the values from the last successful load.
	 */
	void profileFailed() {
		ToastUtil.showToast(getActivity(), "获取用户信息失败");
	}

	void setAccountInfo(MyProfileResponse response) {
		mAccountLayout.initValues(response);
	}

	void setNewsInfo(MyProfileResponse response) {
		mNewsLayout.initValues(response);
	}

	void setCertificate(MyProfileResponse response) {

		mCertificateLayout.initValues(response);
	}

	/**
	 * Profile data is not requested here. onResume loads it after the views and listeners exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(getClass().toString(), "onCreateView");
		View view = inflater.inflate(R.layout.fragment_myinfo_main, container,
				false);
		initViews(view);
		initListeners();
		return view;
	}

	void initViews(View view) {
		mAvatarImage = (CircleImageView) view.findViewById(R.id.image_myinfo_avatar);
		mImgV = (ImageView)view.findViewById(R.id.image_v);
		mImgW = (ImageView)view.findViewById(R.id.image_w);
		mUserNameText = (TextView) view.findViewById(R.id.textview_username);
		mMyFollowText = (TextView) view.findViewById(R.id.textview_my_follow);
		mFollowMeText = (TextView) view.findViewById(R.id.textview_follow_me);
		mIntroText = (TextView) view.findViewById(R.id.textview_intro);
		mNewsBtn = (Button) view.findViewById(R.id.button_news);
		mAccountBtn = (Button) view.findViewById(R.id.button_account);
		mCertificateBtn = (Button) view.findViewById(R.id.button_certificate);
		mSettingsBtn = (Button) view.findViewById(R.id.button_settings);
		mNewsLayout = (MyInfoNewsLinearLayout) view.findViewById(R.id.linearlayout_myinfo_news);
		mCertificateLayout = (MyInfoCertificateRelativeLayout) view.findViewById(R.id.relativelayout_myinfo_certificate);
		mAccountLayout = (MyInfoAccountLinearLayout) view
				.findViewById(R.id.linearlayout_myinfo_account);
	}

	/**
	 * This must run after initViews, because every listener is attached to a view that initViews
	 * looked up.
	 */
	void initListeners() {
		mAvatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击头像，进行更换头像操作
				if(UserInfoModel.getInstance().isAnonymous())
					return;
				// Anonymous users return before this line, so they never start the avatar flow.
				// The picked image later arrives in onActivityResult.
				FinishInfoActivity.uploadAvatar(getActivity());
			}
		});
		mMyFollowText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击我的关注，进入自己的关注列表页面
				replaceMyWatchUserListFragment(UserInfoModel.getInstance().mSeq);
			}
		});
		mFollowMeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击粉丝，进入自己的粉丝列表页面
				replaceMyFansListFragment(UserInfoModel.getInstance().mSeq);
			}
		});
		mNewsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//只显示消息界面
				showUserLayout(true, false, false);
			}
		});
		mAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//只显示修改账户信息界面
				showUserLayout(false, false, true);
			}
		});
		mCertificateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//只显示认证列表界面
				showUserLayout(false, true, false);
			}
		});
		mCertificateLayout.setListener(new MyInfoCertificateRelativeLayout.MyInfoCertificateListener() {
			@Override
			public void gotoFinishInfo() {//跳转到完善个人信息页面
				gotoFinishInfoActivity();
			}
			@Override
			public void gotoCertAgain() {//重新认证，现在是提示致电
				new AlertDialog.Builder(getActivity()).setMessage("请致电示例平台修改您的认证信息：400-000-0000")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}}).show();
			}			
		});
		// The listeners are assigned straight to public fields on the layouts, replacing any
		// earlier ones.
		mAccountLayout.mListener = new AccountListener();//账户信息界面的一些回调
		mNewsLayout.mListener = new NewsListener();//个人信息界面的一些回调
		mSettingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//跳转到设置页面
				Intent intent = new Intent(getActivity(),SettingsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	void gotoFinishInfoActivity(){
		Intent intent = new Intent(getActivity(), FinishInfoActivity.class);
		startActivity(intent);		
	}
	
	/**
	 * 点击按钮是显示隐藏到界面
	 * @param news
	 * @param certification
	 * @param account
	 */
	void showUserLayout(boolean news, boolean certification, boolean account) {
		// Each flag shows or hides one panel and highlights its button. The callers here pass
		// exactly one true, so exactly one panel is visible and one button is highlighted.
		if (news) {
			mNewsLayout.setVisibility(View.VISIBLE);
			toggleSelectedBackground(mNewsBtn);
		} else {
			mNewsLayout.setVisibility(View.GONE);
		}

		if (certification) {
			mCertificateLayout.setVisibility(View.VISIBLE);
			toggleSelectedBackground(mCertificateBtn);
		} else {
			mCertificateLayout.setVisibility(View.GONE);
		}
		if (account) {
			mAccountLayout.setVisibility(View.VISIBLE);
			toggleSelectedBackground(mAccountBtn);
		} else {
			mAccountLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击按钮的时候进行背景色的点亮
	 * @param selectedView
	 */
	void toggleSelectedBackground(View selectedView) {
		// The settings button is not in this array, so its background is never changed.
		View[] views = {mNewsBtn,mAccountBtn,mCertificateBtn};
		for (View v : views) {
			if (v == selectedView){
				v.setBackgroundResource(R.drawable.button_underline);
			}
			else{
				v.setBackgroundResource(android.R.color.white);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new request is built on every resume, so the page reloads when the user returns from
		// settings, FinishInfoActivity or a child fragment. The listener hides the loading
		// indicator shown below.
		mProfileRequest = new MyProfileRequest(getActivity(),
				UserInfoModel.getInstance().mSeq);
		mProfileRequest.get(mProfileResponse);
		showLoading();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Replaces the content of fragment_container and adds the transaction to the back stack, so
	 * Back returns here. The four animations are enter, exit, pop-enter and pop-exit, in that
	 * order.
	 */
	@Override
	public void gotoPeerCircleDetail(PeerCircleDetailResponse response) {
		// 帖子详情页面
		PeerCircleDetailItemFragment peerCircleDetailFragment = new PeerCircleDetailItemFragment(this);
		peerCircleDetailFragment.setRetainInstance(true);
		peerCircleDetailFragment.initData(response);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
		transaction.replace(R.id.fragment_container, peerCircleDetailFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void gotoNewFansList() {
	}

	@Override
	public void gotoUserInfo(String otherSeq) {
		replaceUserProfileFragment(otherSeq);
	}

	@Override
	public void gotoPeerCircleNotice() {
	}

	/**
	 * 保存图片时开始上传
	 */
	@Override
	public void initUpload(int fileSize) {
		// Removing a pending start message first keeps at most one queued.
		mHandler.removeMessages(HANDLE_UPLOAD_IMAGE_START);
		mHandler.sendEmptyMessage(HANDLE_UPLOAD_IMAGE_START);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The result is stored before posting, because refreshImage reads these fields later on
		// the handler's thread rather than receiving them in the message.
		mResponseCode = responseCode;
		mResponseMessage = message;
		mHandler.removeMessages(HANDLE_UPLOAD_IMAGE_REFRESH_IMAGE);
		mHandler.sendEmptyMessage(HANDLE_UPLOAD_IMAGE_REFRESH_IMAGE);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	void pickAvatar(Activity activity){}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks end here.
        if (Activity.RESULT_OK != resultCode)
            return;
        if(requestCode == INTENT_REQUEST_UPLOAD_AVATAR)
        	return;
        // Code 0 takes the image URI from the returned intent. Code 1 uses the URI kept by
        // FinishInfoActivity. Code 2 carries the resized image, which showResizeImage shows and
        // hands on with this fragment as upload listener.
        if (requestCode == 0) {
            FinishInfoActivity.resizeImage(getActivity(), data.getData());
        } else if (requestCode == 1) {
            FinishInfoActivity.resizeImage(getActivity(), FinishInfoActivity.getImageUri());
        } else if (requestCode == 2) {
            if (data != null) {
                FinishInfoActivity.showResizeImage(data,mAvatarImage,mUploadType,this,getActivity());
            }
        }
    }

	/** 头像成功上传或失败了之后，无论成功还是失败，都会有这个值不为空 */
	int mResponseCode;
	/** 头像成功上传或失败了之后，无论成功还是失败，都会有这个值不为空 */
	String mResponseMessage;

	/**
	 * 无论图片是否上传成功，都应该将图片刷新一下，只不过成功或失败的时候显示不同的Toast
	 */
	void refreshImage() {
		hideLoading();
		// On success, the user's photo URL is dropped from the disk and memory caches of the image
		// loader, so the next load fetches the new image instead of the cached old one.
		if (mResponseCode == UploadUtil.UPLOAD_SUCCESS_CODE) {
			String userSeq = UserInfoModel.getInstance().mSeq;
			if (mUploadType == FinishInfoActivity.UploadType.avatar) {
				// 如果从本地选择的头像，并且上传成功，进行图片的刷新操作
				String url = WebConfig.getUserPhoto(userSeq);
				DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
				MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
				ImageViewUtil.loadPhotoImage(mAvatarImage, userSeq);
			}
		} else {
			// On failure a toast appears only if the server sent a non-empty message.
			if (!TextUtils.isEmpty(mResponseMessage)) {
				ToastUtil.showToast(getActivity(), mResponseMessage);
			}
		}
	}

	/** 账户信息界面的一些回调 */
	class AccountListener implements MyInfoAccountLinearLayout.MyInfoAccountListener {

		@Override
		public void onResetClick() {
			// The dialog is filled from the account layout's current name and phone. Its two
			// callbacks open the phone-based or the mail-based reset screen.
			ResetPasswdDialog dlg = new ResetPasswdDialog(getActivity(), mAccountLayout.mName, mAccountLayout.mPhone);
			dlg.mListener = new ForgetPasswdDialog.ForgetResetPasswdInterface() {
				@Override
				public void onPhone() {
					Intent intent = new Intent(getActivity(), ResetPasswdActivity.class);
					intent.putExtra("name", mAccountLayout.mName);
					intent.putExtra("phone", mAccountLayout.mPhone);
					startActivity(intent);
				}
				@Override
				public void onMail() {
					Intent intent = new Intent(getActivity(), ResetPasswdMailActivity.class);
					intent.putExtra("mail", mAccountLayout.mMail);
					startActivity(intent);
				}
			};
			dlg.show();
		}

		@Override
		public void onPhoneChangeConfirm() {
			Intent intent = new Intent(getActivity(), ModifyPhoneActivity.class);
			startActivity(intent);
		}

		@Override
		public void onMailChangeConfirm(String mail) {
			// Sends the new mail with the user's seq. mFinishResponse handles the result.
			mFinishRequest = new FinishUserInfoRequest(getActivity(), UserInfoModel.getInstance().mSeq, mail);
			mFinishRequest.put(mFinishResponse);			
		}
	}
	
	/** 开始异步提交用户信息完成度更新的请求 */
	FinishUserInfoRequest mFinishRequest;
	IDataStatusChangedListener<FinishUserInfoResponse> mFinishResponse = new IDataStatusChangedListener<FinishUserInfoResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<FinishUserInfoResponse> data,
				FinishUserInfoResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if(response != null && ErrorCode.OK.equalsIgnoreCase(response.code)){
				// This cast holds because this listener is passed only to
				// FinishUserInfoRequest.put in this class. The value confirmed comes from the
				// request's entity, not from the response.
				FinishUserInfoRequest req = (FinishUserInfoRequest) data;
				mAccountLayout.confirmMailChanged(req.mEntity.username);
			}else{
				ToastUtil.showToast(getActivity(), "修改邮箱失败");
			}
		}
	};	

	/** 个人信息界面的一些回调 */
	class NewsListener implements MyInfoNewsLinearLayout.MyInfoNewsListener {

		@Override
		public void onStudioClick() {
			replaceMyStuidoFragment(MyInfoMainFragment.this);
		}

		@Override
		public void onAccountClick() {
			replaceMyBillListFragment();
		}

		@Override
		public void onTopicClick() { replaceOwnerPeerCircleListFragment(MyInfoMainFragment.this, UserInfoModel.getInstance().mSeq, "topic");	}

		@Override
		public void onQuestionClick() {
			// Topics, questions and answers share one list fragment, told apart by the type string
			// passed here.
			replaceOwnerPeerCircleListFragment(MyInfoMainFragment.this, UserInfoModel.getInstance().mSeq, "question");
		}

		@Override
		public void onAnswerClick() {
			replaceOwnerPeerCircleListFragment(MyInfoMainFragment.this, UserInfoModel.getInstance().mSeq, "answer");
		}

		@Override
		public void onFavoriteClick() { replaceMyFavoriteListFragment(MyInfoMainFragment.this); }
	}
}
