/*
 * Shows another user's profile and lets the signed-in user follow or unfollow that user. Each
 * onResume sends a UserProfileRequest for mOtherSeq, and mProfileResponse hands the result to
 * profileSuccess or profileFailed. profileSuccess fills the header, badges, counts and intro, then
 * the news and certificate panels. The follow toggle posts or deletes a WatchForUserRequest, and
 * its callbacks change the shared mBeenWatch and mFansCount fields, which updateWatchView and
 * updateFansView redraw. Taps on the counts, the news rows and peer-circle items replace this
 * fragment with list, detail or profile fragments.
 */
package com.mitalin.activity.myinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.WatchForUserRequest;
import com.mitalin.activity.net.http.request.myInfo.UserProfileRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.LogUtil;
import com.mitalin.activity.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 其他用户信息主界面的Fragment
 */
public class OtherInfoMainFragment extends BaseFragment implements PeerCircleListFragment.PeerCircleListFragmentListener {

    /**
     * Sequence of the viewed user. It comes from the fragment arguments in onCreate and is
     * replaced by the server's accountInfo.seq once the profile loads. The avatar, the follow
     * requests and every list navigation use it.
     */
    String mOtherSeq;
    TitleView mTitleView;
    CircleImageView mAvatarImage;
    ImageView mImgV;
    ImageView mImgW;
    TextView mUserNameText;
    TextView mMyFollowText;
    TextView mFollowMeText;
    TextView mIntroText;//简介
    TextView mWatchTaText;
    Button mNewsBtn;
    Button mCertificateBtn;
    OtherInfoNewsLinearLayout mNewsLayout;
    OtherInfoCertificateRelativeLayout mCertificateLayout;
    UserProfileRequest mProfileRequest;
    ViewPager mViewPager;
    /**
     * Whether the signed-in user already follows the viewed user. It picks the toggle's label and
     * whether a tap sends delete or post.
     */
    boolean mBeenWatch;
    /**
     * Fan count as last shown. It is loaded from the server and then moved by one after each
     * successful follow change, without a reload.
     */
    int mFansCount;

    public OtherInfoMainFragment() {
    }

    public OtherInfoMainFragment(String otherSeq) {
        // Kept in the arguments, so a fragment the system restores gets it back in onCreate.
        Bundle args = new Bundle();
        args.putString("otherSeq", otherSeq);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor sets no arguments, so the fragment must be built with the
        // one-argument constructor or be given a Bundle holding "otherSeq".
        mOtherSeq = getArguments().getString("otherSeq");
    }
    
	/**
	 * Receives the result of the request started in onResume. A new request, and so a new call
	 * here, happens on every resume.
	 */
	IDataStatusChangedListener<MyProfileResponse> mProfileResponse = new IDataStatusChangedListener<MyProfileResponse>() {
		@Override
		public void onDataStatusChanged(BaseRequest<MyProfileResponse> data, MyProfileResponse response, int dataStatus,Throwable exception) {
			// The loading indicator is hidden for both outcomes. Success needs a response, its
			// data and a code equal to ErrorCode.OK ignoring case. Anything else, including a null
			// response, shows the failure toast.
			hideLoading();
			// 获取用户信息成功
			if (null != response && null != response.data && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				profileSuccess(response);
			} else {
				profileFailed();
			}
		}
	};

    void profileSuccess(MyProfileResponse response){
    	// The title always takes the name, even an empty one, while the name text below falls back
    	// to the username.
    	mTitleView.initModel(response.data.accountInfo.name, true, false);
    	// Later taps read the field at click time, so they use the seq the server returned.
    	mOtherSeq = response.data.accountInfo.seq;
    	if(response.data.accountInfo.existsPhoto){
    		ImageViewUtil.loadCirclePhotoImage(mAvatarImage, mOtherSeq);
    	}
    	// An exception in any step inside, for example a missing certInfo or statsInfo, silently
    	// skips the remaining steps. setNewsInfo and setCertificate below still run.
    	try {
    		// 昵称界面上为空时，显示用户名
    		if(!TextUtils.isEmpty(response.data.accountInfo.name)){
    			mUserNameText.setText(response.data.accountInfo.name);
    		} else {
    			mUserNameText.setText(response.data.accountInfo.username);
    		}
    		// 是否为V
    		if("Y".equals(response.data.certInfo.isV)){ // 为界V
    			mImgV.setVisibility(View.VISIBLE);
    		} else { // 非界V
    			// INVISIBLE keeps the badge's space, so the row does not shift between users with
    			// and without the badge.
    			mImgV.setVisibility(View.INVISIBLE);
    		}
    		// 是否为W
    		if("Y".equals(response.data.certInfo.isExpert)){ // 行业专家
    			mImgW.setVisibility(View.VISIBLE);
    		} else { // 非行业专家
    			mImgW.setVisibility(View.INVISIBLE);
    		}
    		// 我关注的用户数
    		String strMyFollowText = "关注 " + response.data.statsInfo.watchCount;
    		SpannableString myFollowText = new SpannableString(strMyFollowText);
    		// Only the number is underlined. With watchCount 12 the text is "关注 12", and the span
    		// runs from index 3 to 5, covering "12".
    		myFollowText.setSpan(new UnderlineSpan(), "关注 ".length(), strMyFollowText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);      
    		mMyFollowText.setText(myFollowText);
    		// Shadow radius 2, offset 3 px right and down, in black.
    		mMyFollowText.setShadowLayer(2, 3, 3, Color.BLACK);
    		// 关注我的用户数
    		mFansCount = response.data.statsInfo.fansCount;
    		// Draws the fan count just stored, before the follow state is known.
    		updateFansView();
    		// 简介
    		mIntroText.setText("简介：" + response.data.certInfo.institutionValue + " " + response.data.certInfo.deptValue + " " + response.data.certInfo.jobTitleValue);
    		// 关注按钮
    		mBeenWatch = response.data.accountInfo.beenWatch;
    		// This also makes the toggle clickable. initViews disabled it so it cannot be used
    		// before mBeenWatch holds the server's value.
    		updateWatchView();
    	} catch (Exception e) {
    	}
    	// 动态数据的展现
    	setNewsInfo(response);
        // Hands the whole response to the certificate panel, as setNewsInfo does for the news
        // panel.
        setCertificate(response);
    }
    
    void profileFailed(){
    	ToastUtil.showToast(getActivity(), "获取用户信息失败");
    }
    
    void setNewsInfo(MyProfileResponse response){
    	mNewsLayout.initValues(response);
    }
    
    void setCertificate(MyProfileResponse response){
    	mCertificateLayout.initValues(response);
    }

    /**
     * Only inflates and wires the views here. Data arrives later, from the request sent in
     * onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(this.getClass().toString(), "onCreateView");
        View contentView = inflater.inflate(R.layout.fragment_otherinfo_main, 
                container, false);
        
        initViews(contentView);
        initListeners();
        return contentView;
    }
    
    void initViews(View contentView){
        mTitleView = (TitleView)contentView.findViewById(R.id.layout_title);
        // Placeholder title until profileSuccess sets the real name.
        mTitleView.initModel("用户名", true, false);
        
        mAvatarImage = (CircleImageView)contentView.findViewById(R.id.image_myinfo_avatar);
        mImgV = (ImageView)contentView.findViewById(R.id.image_v);
        mImgW = (ImageView)contentView.findViewById(R.id.image_w);
        
        mUserNameText = (TextView)contentView.findViewById(R.id.textview_username);
        mMyFollowText = (TextView)contentView.findViewById(R.id.textview_my_follow);
        mFollowMeText = (TextView)contentView.findViewById(R.id.textview_follow_me);
        mIntroText = (TextView)contentView.findViewById(R.id.textview_intro);
        mWatchTaText = (TextView)contentView.findViewById(R.id.textview_watch_ta);
        // Disabled until the first successful profile response, when updateWatchView enables it.
        mWatchTaText.setClickable(false);
        // Anonymous users get no follow control at all.
        if (UserInfoModel.getInstance().isAnonymous()) {
            mWatchTaText.setVisibility(View.GONE);
        }

        mNewsBtn = (Button)contentView.findViewById(R.id.button_news);
        mCertificateBtn = (Button)contentView.findViewById(R.id.button_certificate);
        
        mNewsLayout = (OtherInfoNewsLinearLayout)contentView.findViewById(R.id.linearlayout_otherinfo_news);
        mCertificateLayout = (OtherInfoCertificateRelativeLayout)contentView.findViewById(R.id.relativelayout_otherinfo_certificate);
    }
    
    void initListeners(){
    	mTitleView.setListener(this);

    	mMyFollowText.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			// Reads mOtherSeq when tapped, not when the listener was set.
    			replaceMyWatchUserListFragment(mOtherSeq);
			}  		
    	});
    	
    	mFollowMeText.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			replaceMyFansListFragment(mOtherSeq);
			}
    	});
    	
    	mNewsBtn.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View view) {
    			// Switches to the news tab. The certificate listener below does the same for the
    			// certificate tab.
    			showUserLayout(true, false, false);
			}	
    	});
    	
    	mCertificateBtn.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View view) {
    			showUserLayout(false, true, false);
			}	
    	});
    	
    	/**
    	 * 开始/取消关注
    	 */
    	mWatchTaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is built on each tap from the signed-in user's seq and the viewed
                // user's seq.
                final WatchForUserRequest request = new WatchForUserRequest(
                		getActivity(),
                        UserInfoModel.getInstance().mSeq, mOtherSeq);

                // Following state changes only after the server answers OK. On any other answer,
                // the state and count stay as they were and a toast is shown.
                if (mBeenWatch) {
                	request.delete(new IDataStatusChangedListener<SuccessResponse>() {
                    @Override
                    public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                                    SuccessResponse response,
                                                    int dataStatus,
                                                    Throwable exception) {
                        if (null != response && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    		mBeenWatch = false;
                    		// Local adjustment. For example, 10 fans become 9, and updateWatchView
                    		// then redraws both the label and the count.
                    		mFansCount--;
                            updateWatchView();
                        } else {
                            ToastUtil.showToast(getActivity(), "取消关注失败");
                        }
                    }
                	});
                } else {
                	request.post(new IDataStatusChangedListener<SuccessResponse>() {
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                                        SuccessResponse response,
                                                        int dataStatus,
                                                        Throwable exception) {
                            if (null != response && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                        		mBeenWatch = true;
                        		mFansCount++;
                                updateWatchView();
                            } else {
                                ToastUtil.showToast(getActivity(), "关注失败");
                            }
                        }
                    	});
                }

            }
        });
    	
    	// Routes taps on the news panel's rows to the owner's peer-circle lists.
    	mNewsLayout.mListener = new NewsListener();
    	
    }

    void updateWatchView(){
    	// The label offers the opposite of the current state: unfollow when followed, follow
    	// otherwise.
    	mWatchTaText.setText(mBeenWatch?"取消关注":"关注");
    	mWatchTaText.setClickable(true);
		updateFansView();
    }
    
    void updateFansView(){
		// Uses the same underline scheme as the follow count, for example "粉丝 9" with only "9"
		// underlined.
		String strFollowMeText = "粉丝 " + mFansCount;
		SpannableString followMeText = new SpannableString(strFollowMeText);
		followMeText.setSpan(new UnderlineSpan(), "粉丝 ".length(), strFollowMeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);      
		mFollowMeText.setText(followMeText);
		mFollowMeText.setShadowLayer(2, 3, 3, Color.BLACK);
    }
    
    /**
     * 视图切换
     */
    void showUserLayout(boolean showNews, boolean showCertificate, boolean showAccount){
        // Each flag shows or hides one panel, and a tab is highlighted only when its panel is
        // shown. With both flags false, both panels hide and the highlights stay as they were.
        if(showNews){
            mNewsLayout.setVisibility(View.VISIBLE);
            toggleSelectedBackground(mNewsBtn);
        } else {
            mNewsLayout.setVisibility(View.GONE);
        }
        if(showCertificate){
        	mCertificateLayout.setVisibility(View.VISIBLE);
        	toggleSelectedBackground(mCertificateBtn);
        } else {
        	mCertificateLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The selected button gets the underline drawable and each of the other buttons in the array
     * gets a plain white background.
     */
    void toggleSelectedBackground(View selected){
        View[] views = new View[]{
                mNewsBtn,
                mCertificateBtn
        };
        for(View view:views){
            if(view == selected){
                view.setBackgroundResource(R.drawable.button_underline);
            } else {
                view.setBackgroundResource(android.R.color.white);
            }
        }
    }
    
    public void onResume(){
    	super.onResume();
    	
    	// The profile is fetched again on each resume, so returning from a list or detail screen
    	// refreshes the counts and follow state.
    	mProfileRequest = new UserProfileRequest(getActivity(), mOtherSeq, UserInfoModel.getInstance().mSeq);
    	mProfileRequest.get(mProfileResponse);
    	
    	// The loading indicator is cleared by mProfileResponse when the request finishes.
    	showLoading();
    }

    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void gotoPeerCircleDetail(PeerCircleDetailResponse item) {
        // The detail fragment receives this fragment and the item. It replaces the content of
        // fragment_container and is added to the back stack, so Back returns here and triggers a
        // reload in onResume.
        PeerCircleDetailItemFragment fragment = new PeerCircleDetailItemFragment(OtherInfoMainFragment.this);
        // Keeps the detail fragment's instance across configuration changes.
        fragment.setRetainInstance(true);
        fragment.initData(item);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left,
                R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void gotoNewFansList() {

    }

    @Override
    public void gotoPeerCircleNotice() {
    }

    @Override
    public void gotoUserInfo(String seq) {
        // Opens the profile of the user with the given seq.
        replaceUserProfileFragment(seq);
    }

    // 用户飞动态的监听器
    class NewsListener implements OtherInfoNewsLinearLayout.OtherInfoNewsListener{
        @Override
        public void onTopicClick() {
            // The list type is chosen by the string key; the question and answer rows below pass
            // "question" and "answer".
            replaceOwnerPeerCircleListFragment(OtherInfoMainFragment.this,mOtherSeq,"topic");
        }

        @Override
        public void onQuestionClick() {
            replaceOwnerPeerCircleListFragment(OtherInfoMainFragment.this,mOtherSeq,"question");
        }

        @Override
        public void onAnswerClick() {
            replaceOwnerPeerCircleListFragment(OtherInfoMainFragment.this,mOtherSeq,"answer");
        }
    }

}
