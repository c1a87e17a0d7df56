/*
 * Shows one question row for either a viewpoint or a course, and lets the user like it or reply to
 * it. After inflation, onFinishInflate looks up the child views and wires the two buttons. One of
 * the two init...Values methods must then be called to bind a question, set the module and save
 * the seq values that later requests use. A like click sends a request built from those values,
 * POSTing when mLikeState is false and DELETEing when it is true, and only an OK response flips
 * the state and the button image. Reply clicks go to mListener unless the bound question already
 * has answers.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.request.program.college.LikeCourseQuestionRequest;
import com.mitalin.activity.net.http.response.program.college.CourseQuestion;
import com.mitalin.activity.net.http.response.program.college.LikeCourseQuestionResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.LikeViewPointQuestionRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.LikeViewPointQuestionResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointQuestionItem;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.WebConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("NewApi")
public class ViewPointQuestionLayout extends LinearLayout {

	ImageView mAvatarIamge;
	TextView mUserNameText;
	TextView mCompanyText;
	TextView mQuestionText;
	Button mLikeBtn;
	Button mReplyBtn;
	String mSeq;
	String mModule;
	String mViewPointSeq;
	String mCollegeSeq;
	String mCourseSeq;
	ViewPointQuestionItem mViewPointDetail;
	CourseQuestion mCourseDetail;
	/**
	 * Whether the current user has liked the bound question. It is set from beenLike when a
	 * question is bound and flipped by likeCourseSuccess after each OK response, and likeQuestion
	 * reads it to choose between POST and DELETE.
	 */
	Boolean mLikeState = false;
	
	LikeViewPointQuestionRequest mLikeViewPointRequest;
	LikeCourseQuestionRequest mLikeCourseRequest;
	
	/**
	 * Receives reply clicks, carrying the bound question's seq.
	 */
	public ViewPointQuestionListener mListener;
	
	/**
	 * Handles the course like/unlike result. A response whose code equals ErrorCode.OK, ignoring
	 * case, flips the like state. A null response or any other code only shows a failure toast and
	 * leaves the state alone, so the next click repeats the same request.
	 */
	IDataStatusChangedListener<LikeCourseQuestionResponse> mLikeCourseResponse = new IDataStatusChangedListener<LikeCourseQuestionResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<LikeCourseQuestionResponse> data, LikeCourseQuestionResponse response,
				int dataStatus, Throwable e) {
			if(response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				likeCourseSuccess();
			} else {
				ToastUtil.showToast(getContext(), "赞失败");
			}
		}
		
	};
	
	/**
	 * Same handling for viewpoint like/unlike results, ending in likeViewPointSuccess.
	 */
	IDataStatusChangedListener<LikeViewPointQuestionResponse> mLikeViewPointResponse = 
			new IDataStatusChangedListener<LikeViewPointQuestionResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<LikeViewPointQuestionResponse> data, LikeViewPointQuestionResponse response,
				int dataStatus, Throwable e) {
			if(response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				likeViewPointSuccess();
			} else {
				ToastUtil.showToast(getContext(), "赞失败");
			}
		}
	};
	
	public interface ViewPointQuestionListener {
		void onReplyClick(String seq);
		void onLikeBtnClick(Boolean previousState, ViewPointQuestionLayout layout, String seq);
	}
	
	public ViewPointQuestionLayout(Context context) {
		super(context);
	}

	public ViewPointQuestionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPointQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewPointQuestionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Child views exist only once inflation finishes, so the lookups and listeners are set up here
	 * rather than in the constructors.
	 */
	@Override
	protected void onFinishInflate() {
		initViews();
		initListeners();
		super.onFinishInflate();
	}
	
	void initViews() {
		mAvatarIamge = (ImageView)findViewById(R.id.image_avatar);
		mUserNameText = (TextView)findViewById(R.id.textview_username);
		mCompanyText = (TextView)findViewById(R.id.textview_company);
		mQuestionText = (TextView)findViewById(R.id.textview_question);
		mLikeBtn = (Button)findViewById(R.id.button_like);
		mReplyBtn = (Button)findViewById(R.id.button_reply);
	}
	
	void initListeners() {

		mLikeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				likeQuestion();
			}
		});
		
		mReplyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whichever detail is non-null tells which module is bound, since each init method
				// clears the other. A non-empty answerList blocks a second reply with a toast
				// saying the question was already answered. With neither detail bound, the click
				// does nothing.
				if(mViewPointDetail != null) {
					if(mViewPointDetail.answerList != null && mViewPointDetail.answerList.size() > 0) {
						ToastUtil.showToast(getContext(), "您已经回答过此问题");
					} else {
						mListener.onReplyClick(mSeq);
					}
				} else if(mCourseDetail != null) {
					if(mCourseDetail.answerList != null && mCourseDetail.answerList.size() > 0) {
						ToastUtil.showToast(getContext(), "您已经回答过此问题");
					} else {
						mListener.onReplyClick(mSeq);
					}
				}
			}
		});
	}
	
	/**
	 * Builds a fresh request on every click from the seqs saved at bind time plus the signed-in
	 * user's seq. Example: a course question with mLikeState true sends DELETE, and when OK comes
	 * back the state becomes false. A module other than COURSE or VIEWPOINT, including an unbound
	 * null one, sends nothing.
	 */
	void likeQuestion() {
		if(ModuleCode.COURSE.equalsIgnoreCase(mModule)) {
			mLikeCourseRequest = new LikeCourseQuestionRequest(
					getContext(), mCollegeSeq, mCourseSeq, mSeq, UserInfoModel.getInstance().mSeq);
			if(mLikeState) {
				mLikeCourseRequest.delete(mLikeCourseResponse);
			} else {
				mLikeCourseRequest.postWithContentType(mLikeCourseResponse);
			}
		} else if(ModuleCode.VIEWPOINT.equalsIgnoreCase(mModule)) {
			mLikeViewPointRequest = new LikeViewPointQuestionRequest(getContext(), mViewPointSeq, mSeq, 
							UserInfoModel.getInstance().mSeq);
			if(mLikeState) {
				mLikeViewPointRequest.delete(mLikeViewPointResponse);
			} else {
				mLikeViewPointRequest.postWithContentType(mLikeViewPointResponse);
			}
		}
	}
	
	/**
	 * Binds a viewpoint question and must run after inflation, since it writes to the looked-up
	 * views. Clearing mCourseDetail stops the reply handler from reading a course question bound
	 * earlier to this row.
	 */
	public void initViewPointQuestionValues(ViewPointQuestionItem detail, String viewPointSeq, String authorSeq) {
		mSeq = detail.seq;
		mViewPointDetail = detail;
		mCourseDetail = null;
		mViewPointSeq = viewPointSeq;
		mModule = ModuleCode.VIEWPOINT;
		
		mUserNameText.setText(detail.authorName);
		// A null institution leaves the company text as it was.
		if(detail.institution != null) {
			mCompanyText.setText(detail.institution);
		}
		mQuestionText.setText(detail.content);
		ImageLoader.getInstance().displayImage(WebConfig.getUserPhoto(detail.authorSeq), mAvatarIamge);
		
		// beenLike must be non-null. Both states are set, so a row bound again shows this question's.
		if(detail.beenLike.equalsIgnoreCase("Y")) {
			mLikeState = true;
			mLikeBtn.setBackground(getResources().getDrawable(R.drawable.question_been_like));
		} else {
			mLikeState = false;
			mLikeBtn.setBackground(getResources().getDrawable(R.drawable.like_normal));
		}
		
		// Reply is visible only when the signed-in user's seq matches authorSeq, ignoring case.
		if(!UserInfoModel.getInstance().mSeq.equalsIgnoreCase(authorSeq)) {
			mReplyBtn.setVisibility(View.INVISIBLE);
		} else {
			mReplyBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds a course question the same way. It saves the college and course seqs that the like
	 * request needs and clears any viewpoint detail.
	 */
	public void initCourseQuestionValues(CourseQuestion detail, String collegeSeq, String courseSeq, String authorSeq) {
		mSeq = detail.seq;
		mCollegeSeq = collegeSeq;
		mCourseSeq = courseSeq;
		mCourseDetail = detail;
		mViewPointDetail = null;
		mModule = ModuleCode.COURSE;

		mUserNameText.setText(detail.authorName);
		if(detail.institution != null) {
			mCompanyText.setText(detail.institution);
		}
		mQuestionText.setText(detail.content);
		ImageLoader.getInstance().displayImage(WebConfig.getUserPhoto(detail.authorSeq), mAvatarIamge);
		
		// Like state and reply visibility follow the same rules as for a viewpoint question.
		if(detail.beenLike.equalsIgnoreCase("Y")) {
			mLikeState = true;
			mLikeBtn.setBackground(getResources().getDrawable(R.drawable.question_been_like));
		} else {
			mLikeState = false;
			mLikeBtn.setBackground(getResources().getDrawable(R.drawable.like_normal));
		}
		
		if(!UserInfoModel.getInstance().mSeq.equalsIgnoreCase(authorSeq)) {
			mReplyBtn.setVisibility(View.INVISIBLE);
		} else {
			mReplyBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Flips the like state and swaps the button image to match; it is called only after an OK
	 * response. Example: a false state gets question_been_like and becomes true.
	 */
	void likeCourseSuccess() {
		if(mLikeState) {
			mLikeBtn.setBackground(getResources().getDrawable(R.drawable.like_normal));
			mLikeState = false;
		} else {
			mLikeBtn.setBackground(getResources().getDrawable(R.drawable.question_been_like));
			mLikeState = true;
		}
	}
	
	/**
	 * Viewpoint likes need the same toggle, so this delegates.
	 */
	void likeViewPointSuccess() {
		likeCourseSuccess();
	}
}
