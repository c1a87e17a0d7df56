/*
 * Shows one course: a video fragment in both orientations and, in portrait only, the lecturer
 * text, question list, like, favorite, share and a shared ask/reply input. The CourseDetail comes
 * from saved state or the launching intent. Like, favorite and question refreshes keep it current,
 * and it is saved across a rebuild. onResume uses flags set by onActivityResult and
 * onRestoreInstanceState to decide whether to start playback or first launch the pre-survey, and
 * video completion launches the after-survey. Like and favorite change their display only after
 * the server answers OK, and posting a question or reply refetches the detail.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.request.program.college.CourseDetailRequest;
import com.mitalin.activity.net.http.request.program.college.CourseReplyQuestionRequest;
import com.mitalin.activity.net.http.request.program.college.CourseWantQuestionRequest;
import com.mitalin.activity.net.http.request.program.college.FavoriteCourseRequest;
import com.mitalin.activity.net.http.request.program.college.LikeCourseRequest;
import com.mitalin.activity.net.http.response.program.college.CourseDetail;
import com.mitalin.activity.net.http.response.program.college.CourseDetailResponse;
import com.mitalin.activity.net.http.response.program.college.CourseReplyQuestionResponse;
import com.mitalin.activity.net.http.response.program.college.CourseWantQuestionResponse;
import com.mitalin.activity.net.http.response.program.college.FavoriteCourseResponse;
import com.mitalin.activity.net.http.response.program.college.LikeCourseResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ListViewUtil;
import com.mitalin.activity.util.ScrollListView;
import com.mitalin.activity.util.ToastUtil;

import java.io.Serializable;

public class CourseDetailActivity extends BaseFragmentActivity {
	
	public static final String KEY_DETAIL = 
			"com.mitalin.activity.program.CourseDetailActivity.details";
	
	public static final String KEY_COLLEGE_SEQ = "collegeSeq";
	
	public static final String KEY_COURSE_SEQ = "courseSeq";
	
	/**
	 * Request codes for startActivityForResult; onActivityResult turns them into mBackFromPre and
	 * mBackFromAfter for onResume.
	 */
	static final int preSurveyCode = 0;
	
	static final int afterSurveyCode = 1;
	
	VideoPlayFragment mVideoFragment;
	
	TitleView mTitleView;
	
	TextView mCourseText;
	
	ScrollListView mQuestionListView;
	
	CourseQuestionListAdapter mQuestionListAdapter;
	
	LikeLayout mLikeLayout;
	
	FavoriteLayout mFavoriteLayout;
	
	RelativeLayout mSharelayout;
	
	Button mQuestionBtn;
	
	ScrollView mScrollView;
	
	WantQuestionLayout mQuestionLayout;
	
	CourseDetail mDetail;
	
	CourseDetailRequest mDetailRequest;
	
	FavoriteCourseRequest mFavoriteRequest;
	
	LikeCourseRequest mLikeRequest;
	
	CourseWantQuestionRequest mWantRequest;
	
	CourseReplyQuestionRequest mReplyRequest;
	
	String mCollegeSeq;
	
	String mCourseSeq;
	
	String mReplyQuestionSeq;
	
	/**
	 * Set by onActivityResult, which runs before onResume, and cleared there once playback starts.
	 */
	Boolean mBackFromPre = false;
	
	/**
	 * A return from the after-survey, launched at video completion, resumes without playing again.
	 */
	Boolean mBackFromAfter = false;
	
	/**
	 * Set in onRestoreInstanceState after a rebuild, such as the full-screen rotation, so onResume
	 * plays from the restored position instead of checking the pre-survey.
	 */
	Boolean mBackConfig = false;
	
	/**
	 * Saved under KEY_PRE_SHOWD so the pre-survey opens at most once, even across a rebuild.
	 */
	Boolean mIsPreShowd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A rebuilt screen keeps the detail as changed here (likes, favorite, questions).
		if (savedInstanceState != null) {
			mDetail = (CourseDetail) savedInstanceState.getSerializable(KEY_DETAIL);
		}
		
		this.setContentView(R.layout.activity_course_detail);
		
		this.initViews();
		
		// initListeners must come after initViews, because it sets a listener on
		// mQuestionListAdapter, which initValues creates.
		this.initListeners();
	}
	
	/**
	 * Only the portrait layout binds the detail widgets; in landscape they stay null. initValues,
	 * initListeners and onBackPressed repeat the same orientation check before touching them. The
	 * video fragment is looked up in both layouts.
	 */
	void initViews() {
		if (this.getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else if (this.getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_PORTRAIT) {
			mTitleView = (TitleView) this.findViewById(R.id.layout_title);
			mCourseText = (TextView) this.findViewById(R.id.text_introduce);
			mQuestionListView = (ScrollListView) this.findViewById(R.id.listview_question);
			mLikeLayout = (LikeLayout) this.findViewById(R.id.layout_like);
			mFavoriteLayout = (FavoriteLayout) this.findViewById(R.id.layout_favorite);
			mSharelayout = (RelativeLayout) this.findViewById(R.id.layout_share);
			mQuestionBtn = (Button) findViewById(R.id.button_question);
			mQuestionLayout = (WantQuestionLayout) this.findViewById(R.id.layout_want_question);
			mScrollView = (ScrollView) this.findViewById(R.id.scrollview_bg);
		}
		
		mVideoFragment = (VideoPlayFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_video_play);
		
		this.initValues();
				
	}
	
	void initValues() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		if (mDetail == null) {
			// On a first start the launching intent must carry the detail under KEY_DETAIL, and
			// every later step assumes mDetail is non-null.
			mDetail = (CourseDetail) bundle.getSerializable(KEY_DETAIL);
		}
		
		// The seqs are read from the intent on every creation, not from saved state.
		mCollegeSeq = intent.getStringExtra(KEY_COLLEGE_SEQ);
		mCourseSeq = intent.getStringExtra(KEY_COURSE_SEQ);
		
		if (this.getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE) {
			// On a rebuild mSeekPos is still 0 here, because onRestoreInstanceState runs after
			// onCreate. The restored position reaches the fragment there, by writing its mSeekPos.
			mVideoFragment.initVideoId(mDetail.videoId, mSeekPos, true);
		}
		else if (this.getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_PORTRAIT){
			
			mVideoFragment.initVideoId(mDetail.videoId, mSeekPos, false);
			
			mTitleView.initModel(mDetail.name, true, false);
			mTitleView.setListener(this);
			
			mCourseText.setText(mDetail.lecturer + " " + mDetail.region);
			
			
			mQuestionListAdapter = new CourseQuestionListAdapter(this, mDetail, 
					mCollegeSeq, mCourseSeq);
			mQuestionListView.setAdapter(mQuestionListAdapter);
			ListViewUtil.setListViewHeightBasedOnChildren(mQuestionListView);
			mQuestionListView.setFocusable(false);
			
			// "Y" in any letter case means liked; any other value shows not liked.
			if (mDetail.beenLike.equalsIgnoreCase("Y")) {
				mLikeLayout.setBeenLike(true);
			}
			else {
				mLikeLayout.setBeenLike(false);
			}
			
			// An empty or null favoriteSeq means not a favorite; any other value is the seq a
			// later removal sends.
			if (TextUtils.isEmpty(mDetail.favoriteSeq)) {
				mFavoriteLayout.setBeenFavorite(false);
			}
			else {
				mFavoriteLayout.setBeenFavorite(true);
			}
		}
		
		// Set on every creation, so a rebuilt screen gets a fresh listener even after onCompletion
		// cleared the old one.
		mVideoFragment.mListener = new VideoPlayFragment.VideoPlayListener() {
			
			@Override
			public void onFullScreen(Boolean isFullScreen) {
				// The current position is taken before the orientation request so that
				// onSaveInstanceState can carry it into the rebuilt screen.
				mSeekPos = mVideoFragment.getDur();
				if (isFullScreen) {
					CourseDetailActivity.this.setRequestedOrientation(ActivityInfo
							.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else {
					CourseDetailActivity.this.setRequestedOrientation(ActivityInfo
							.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			
			@Override
			public void onCompletion() {
				afterSurvey();
				// Clearing the listener stops further callbacks for this instance, so completion
				// launches the after-survey at most once here.
				mVideoFragment.mListener = null;
			}
		};
		
	}
	
	IDataStatusChangedListener<FavoriteCourseResponse> mFavoriteResponse = 
			new IDataStatusChangedListener<FavoriteCourseResponse>() {
		
		@Override
		public void onDataStatusChanged(
				BaseRequest<FavoriteCourseResponse> arg0,
				FavoriteCourseResponse response, int arg2, Throwable arg3) {
			// Only an OK code changes state; otherwise the layout and mDetail keep their old
			// favorite state.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				CourseDetailActivity.this.favoriteSuccess(response);
			}
			else {
				ToastUtil.showToast(CourseDetailActivity.this, "收藏失败");
			}
			
		}
	};
	
	void favoriteSuccess(FavoriteCourseResponse resp) {
		// The layout still shows the old state here. A new favorite stores the seq returned by the
		// server, which favoriteCourse later sends to remove it, and a removal clears it. Toggling
		// must come after this read.
		if (!mFavoriteLayout.beenFavorite()) {
			mDetail.favoriteSeq = resp.data;
		}
		else {
			mDetail.favoriteSeq = null;
		}
		mFavoriteLayout.setBeenFavorite(!mFavoriteLayout.beenFavorite());
	}
	
	IDataStatusChangedListener<LikeCourseResponse> mLikeResponse = new IDataStatusChangedListener<LikeCourseResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<LikeCourseResponse> arg0,
				LikeCourseResponse response, int arg2, Throwable arg3) {
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				CourseDetailActivity.this.likeSuccess();
			}
			else {
				ToastUtil.showToast(CourseDetailActivity.this, "赞失败");
			}
			
		}
	};
	
	void likeSuccess() {
		mLikeLayout.setBeenLike(!mLikeLayout.beenLike());
		// Mirrors the new state into mDetail as "Y" or "N", the same form initValues reads, so a
		// saved and restored detail shows it again.
		mDetail.beenLike = mLikeLayout.beenLike() ? "Y" : "N";
	}
	
	void initListeners() {
		if (this.getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else if (this.getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_PORTRAIT){
			mFavoriteLayout.setOnClickListener(new RelativeLayout.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					CourseDetailActivity.this.favoriteCourse();
				}
			});
			
			mLikeLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CourseDetailActivity.this.likeCourse();
				}
			});
			
			mSharelayout.setOnClickListener(new RelativeLayout.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CourseDetailActivity.this.shareCourse();
				}
			});
			
			mQuestionBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CourseDetailActivity.this.questionCourse();
				}
			});
			
			// One input layout serves both asking and replying; the mType set by questionCourse or
			// replyQuestion decides which confirm method gets the text.
			mQuestionLayout.mListener = new WantQuestionLayout.WantQuestionListener() {
				
				@Override
				public void wantQuestion(String content, WantQuestionLayout.WantType type) {
					if (type == WantQuestionLayout.WantType.question) {
						CourseDetailActivity.this.questionCourseConfirm(content);
					}
					else {
						CourseDetailActivity.this.replyQuestionConfirm(content);
					}
				}
			};
			
			// A tap on the scroll view only hides the input; unlike onBackPressed it leaves the
			// soft keyboard as it is.
			mScrollView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mQuestionLayout.setVisibility(View.GONE);
				}
			});
			
			mQuestionListAdapter.mListener = new CourseQuestionListAdapter.CourseQuestionListener() {
				
				@Override
				public void onReplyQuestion(String seq) {
					// The adapter reports which question was tapped; replyQuestionConfirm later
					// sends this seq with the answer.
					mReplyQuestionSeq = seq;
					CourseDetailActivity.this.replyQuestion();
				}
			};
		}
	}
	
	void replyQuestion() {
		mQuestionLayout.setVisibility(View.VISIBLE);
		mQuestionLayout.mType = WantQuestionLayout.WantType.reply;
		mQuestionLayout.show();
	}
	
	void replyQuestionConfirm(String content) {
		// Empty text keeps the input open with a toast. Otherwise the input hides right after the
		// post, before any reply, and mReplyResponse refreshes the list on success.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(this, "请输入答案");
		}
		else {
			mReplyRequest = new CourseReplyQuestionRequest(this,
					UserInfoModel.getInstance().mSeq,
					mCourseSeq, mReplyQuestionSeq,
					content);
			mReplyRequest.post(mReplyResponse);
			mQuestionLayout.hide();
		}
	}
	
	void favoriteCourse() {
		mFavoriteRequest = new FavoriteCourseRequest(this, 
				UserInfoModel.getInstance().mSeq, 
				mCourseSeq, 
				mFavoriteLayout.beenFavorite() ? mDetail.favoriteSeq : null);
		// Removing sends the stored favoriteSeq; adding sends none.
		if (mFavoriteLayout.beenFavorite()) {			
			mFavoriteRequest.delete(mFavoriteResponse);
		}
		else {
			mFavoriteRequest.post(mFavoriteResponse);
		}
	}
	
	void likeCourse() {
		mLikeRequest = new LikeCourseRequest(this, mCollegeSeq, 
				mCourseSeq, 
				UserInfoModel.getInstance().mSeq);
		// The current liked state picks delete or post. The display flips only in likeSuccess,
		// after an OK reply.
		if (mLikeLayout.beenLike()) {
			mLikeRequest.delete(mLikeResponse);
		}
		else {
			mLikeRequest.postWithContentType(mLikeResponse);
		}
	}
	
	/**
	 * Passes the course seq and name under the share screen's article-named keys, tagged with the
	 * course module code.
	 */
	void shareCourse() {
		Intent intent = new Intent(this, CourseShareActivity.class);
		intent.putExtra("shareFrom", "peercircle");
		intent.putExtra("shareModule", ModuleCode.COURSE);
		intent.putExtra("shareCollegeSeq", mCollegeSeq);
		intent.putExtra("shareArticleSeq", mCourseSeq);
		intent.putExtra("shareArticleTitle", mDetail.name);
		this.startActivity(intent);
	}
	
	void questionCourse() {
		mQuestionLayout.setVisibility(View.VISIBLE);
		mQuestionLayout.mType = WantQuestionLayout.WantType.question;
		mQuestionLayout.show();
	}
	
	void questionCourseConfirm(String content) {
		// Same flow as replyQuestionConfirm, but it sends no question seq and mWantResponse also
		// shows a success toast.
		if (TextUtils.isEmpty(content)) {		
			ToastUtil.showToast(this, "请先输入问题");
		}
		else {
			mWantRequest = new CourseWantQuestionRequest(this,
					UserInfoModel.getInstance().mSeq, 
					mCollegeSeq, 
					mCourseSeq, 
					content);
			mWantRequest.post(mWantResponse);
			mQuestionLayout.hide();
		}
	}
	
	IDataStatusChangedListener<CourseWantQuestionResponse> mWantResponse = 
			new IDataStatusChangedListener<CourseWantQuestionResponse>() {
		
		@Override
		public void onDataStatusChanged(
				BaseRequest<CourseWantQuestionResponse> arg0,
				CourseWantQuestionResponse response, int arg2, Throwable arg3) {
			// On OK the detail is fetched again, so mDetailResponse can refresh the question list
			// with the new entry.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				ToastUtil.showToast(CourseDetailActivity.this, "提交问题成功");
				mDetailRequest = new CourseDetailRequest(CourseDetailActivity.this, 
						mCollegeSeq, 
						mCourseSeq, 
						UserInfoModel.getInstance().mSeq);
				mDetailRequest.get(mDetailResponse);
			}
			else {
				ToastUtil.showToast(CourseDetailActivity.this, "提交问题失败");
			}
		}
	};
	
	IDataStatusChangedListener<CourseReplyQuestionResponse> mReplyResponse = 
			new IDataStatusChangedListener<CourseReplyQuestionResponse>() {
		
		@Override
		public void onDataStatusChanged(
				BaseRequest<CourseReplyQuestionResponse> arg0,
				CourseReplyQuestionResponse response, int arg2, Throwable arg3) {
			// A posted answer is shown by refetching the whole detail, the same way as a new
			// question.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				mDetailRequest = new CourseDetailRequest(CourseDetailActivity.this, 
						mCollegeSeq, 
						mCourseSeq, 
						UserInfoModel.getInstance().mSeq);
				mDetailRequest.get(mDetailResponse);
			}
			else {
				ToastUtil.showToast(CourseDetailActivity.this, "回答失败");
			}
		}
	};
	
	final String KEY_SEEK_POS = "seek.pos";
	
	final String KEY_PRE_SHOWD = "pre.showd";
	
	/**
	 * Set by the full-screen callback and restored in onRestoreInstanceState; 0 on a first start.
	 */
	int mSeekPos = 0;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The checks run in priority order. Example: on a first open with a three-question
		// pre-survey, no flag is set and initPreSurvey launches the survey and returns true, so
		// nothing plays. On return, onActivityResult sets mBackFromPre and this branch plays and
		// clears it. A course without a pre-survey plays at once.
		if (mBackFromPre) {
			mVideoFragment.playVideo();
			mBackFromPre = false;
		}
		else if (mBackFromAfter) {
			mBackFromAfter = false;
		}
		else if (mBackConfig) {
			mBackConfig = false;
			mVideoFragment.playVideo();
		}
		else if (!initPreSurvey()) {
			mVideoFragment.playVideo();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// onRestoreInstanceState runs after onCreate, so mVideoFragment is already bound and can
		// take the position directly.
		mSeekPos = savedInstanceState.getInt(KEY_SEEK_POS);
		mVideoFragment.mSeekPos = mSeekPos;
		mBackConfig = true;
		mIsPreShowd = savedInstanceState.getBoolean(KEY_PRE_SHOWD);
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the playback position taken at the full-screen switch under KEY_SEEK_POS for
		// onRestoreInstanceState (the player is already released here), with the pre-survey flag
		// and the detail as changed on this screen.
		outState.putInt(KEY_SEEK_POS, mSeekPos);
		outState.putBoolean(KEY_PRE_SHOWD, mIsPreShowd);
		outState.putSerializable(KEY_DETAIL, mDetail);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns true only when it has just launched the pre-survey. mIsPreShowd, kept across a
	 * rebuild of the screen, limits that to one launch.
	 */
	Boolean initPreSurvey() {
		if (mDetail.preSurvey != null && mDetail.preSurvey.size() != 0) {
			if (!mIsPreShowd) {
				//跳转到预课程问卷
				Intent intent = new Intent(this, CoursePreSurveyActivity.class);
				intent.putExtra("presurvey", 
						(Serializable)mDetail.preSurvey);
				intent.putExtra("college.seq", mCollegeSeq);
				intent.putExtra("course.seq", mCourseSeq);
				this.startActivityForResult(intent, preSurveyCode);
				mIsPreShowd = true;
				return true;			
			}
		}
		
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so leaving a survey by back counts as a return as well.
		// Other request codes set no flag.
		switch(requestCode) {
		case preSurveyCode:
			mBackFromPre = true;
			break;
		case afterSurveyCode:
			mBackFromAfter = true;
			break;
		}
	}
	
	void afterSurvey() {
		// A course with no after-survey leaves the screen as it is when the video ends.
		if (mDetail.afterSurvey != null && mDetail.afterSurvey.size() != 0) {
			//跳转到课后问卷
			Intent intent = new Intent(this, CourseAfterSurveyActivity.class);
			// Uses the same extra keys as initPreSurvey, since CourseAfterSurveyActivity extends
			// CoursePreSurveyActivity.
			intent.putExtra("presurvey", 
					(Serializable)mDetail.afterSurvey);
			intent.putExtra("college.seq", mCollegeSeq);
			intent.putExtra("course.seq", mCourseSeq);
			this.startActivityForResult(intent, afterSurveyCode);						
		}
	}
	
	@Override
	public void onBackPressed() {
		// With the input open in portrait, the first back closes it and the keyboard; only the
		// next back leaves the screen.
		if (getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_PORTRAIT
		   && mQuestionLayout.getVisibility() == View.VISIBLE) {
			mQuestionLayout.setVisibility(View.GONE);
			
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mQuestionLayout.getWindowToken(), 0);
		}
		else {
		
			super.onBackPressed();
		}
	}
	
	IDataStatusChangedListener<CourseDetailResponse> mDetailResponse = 
			new IDataStatusChangedListener<CourseDetailResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<CourseDetailResponse> arg0,
				CourseDetailResponse response, int arg2, Throwable arg3) {
			CourseDetailActivity.this.hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				CourseDetailActivity.this.detailSuccess(response);
			}
			else {
				CourseDetailActivity.this.detailFailed();
			}
			
		}
	};
	
	void detailSuccess(CourseDetailResponse response) {
		// Replaces the whole record, so later like, favorite and save steps use the server's
		// state. The adapter is pointed at the same object before it redraws.
		mDetail = response.data;
		mQuestionListAdapter.mDetail = mDetail;
		mQuestionListAdapter.notifyDataSetChanged();
	}
	
	void detailFailed() {
		
	}

}
