/*
 * Shows one training item: its question text or HTML introduction, an optional video, a question
 * layout for sending an answer, and a layout with the right answer. The overview item and the
 * detail arrive as serializable intent extras under KEY_OVERVIEW and KEY_DETAIL, and both must be
 * present. When the question layout confirms an answer, it is posted to the server. A response
 * with the OK code swaps the question layout for the right-answer layout; anything else shows a
 * toast.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.program.basic.TrainingDetailAnswerRequest;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetail;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetailAnswerResponse;
import com.mitalin.activity.net.http.response.program.basic.TrainingItem;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

public class ProgramBasicDetailActivity extends BaseFragmentActivity {

	/**
	 * Intent extra keys; the list fragment puts the TrainingItem and the TrainingDetail under the
	 * first two.
	 */
	public static final String KEY_OVERVIEW = "overview";

	public static final String KEY_DETAIL = "detail";

	public static final String KEY_SEQ = "seq";

	TitleView mTitleView;

	BasicQuestionLayout mQuestionLayout;

	ProgramBasicRightAnswerLayout mAnswerLayout;

	TrainingItem mOverview;

	TrainingDetail mDetail;

	TrainingDetailAnswerRequest mAnswerRequest;

	TextView mContentText;

	VideoPlayFragment mVideoFragment;

	/**
	 * A null response or any code other than OK counts as failure and leaves the question layout
	 * in place.
	 */
	IDataStatusChangedListener<TrainingDetailAnswerResponse> mAnswerResponse = new IDataStatusChangedListener<TrainingDetailAnswerResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<TrainingDetailAnswerResponse> data,
				TrainingDetailAnswerResponse response, int dataStatus,
				Throwable e) {
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				answerSuccess();
			} else {
				ToastUtil.showToast(ProgramBasicDetailActivity.this, "提交答案失败");
			}
		}
	};

	void answerSuccess() {
		mAnswerLayout.setVisibility(View.VISIBLE);
		mQuestionLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be found before initValues fills them, and initListeners needs
		// mQuestionLayout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_basic_detail);
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The video, when there is one, plays on every resume; the fragment releases it on pause.
		if (!mVideoFragment.isHidden()) {
			mVideoFragment.playVideo();
		}
	}

	void initViews() {
		mQuestionLayout = (BasicQuestionLayout) findViewById(R.id.layout_question);
		mContentText = (TextView) findViewById(R.id.textview_basic);
		mVideoFragment = (VideoPlayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_video);
		mTitleView = (TitleView) findViewById(R.id.layout_title);
		mAnswerLayout = (ProgramBasicRightAnswerLayout) findViewById(R.id.layout_right_answer);
		initValues();
	}

	void initValues() {
		Intent intent = getIntent();
		mOverview = (TrainingItem) intent
				.getSerializableExtra(KEY_OVERVIEW);
		mDetail = (TrainingDetail) intent.getSerializableExtra(KEY_DETAIL);
		mTitleView.initModel(mOverview.title, true, false);
		mTitleView.setListener(this);
		// The question takes priority. The introduction is rendered as HTML only when there is no
		// question; with neither, the text view is left unchanged.
		if (!TextUtils.isEmpty(mDetail.question)) {
			mContentText.setText(mDetail.question);
		} else if (!TextUtils.isEmpty(mDetail.introduce)) {
			mContentText.setText(Html.fromHtml(mDetail.introduce));
		}
		// A video id of "-" is treated like null. With a video the text view is hidden; without
		// one the fragment is hidden, and onResume checks that before playing.
		if (mDetail.videoId != null
				&& !mDetail.videoId.equalsIgnoreCase("-")) {
			mVideoFragment.initVideoId(mDetail.videoId, 0, false);
			mContentText.setVisibility(View.GONE);
		} else {
			getSupportFragmentManager().beginTransaction().hide(mVideoFragment)
					.commit();
		}
		mQuestionLayout.initValues(mDetail);
		mAnswerLayout.initValues(mDetail);
	}

	void initListeners() {
		mQuestionLayout.mListener = new BasicQuestionLayout.BasicQuestionInterface() {

			@Override
			public void confirm(String answer) {
				// Builds a fresh request for each confirm from the overview's seq, the chosen
				// answer, an empty string and the user's seq; the reply goes to mAnswerResponse.
				mAnswerRequest = new TrainingDetailAnswerRequest(
						ProgramBasicDetailActivity.this, mOverview.seq, answer,
						"", UserInfoModel.getInstance().mSeq);
				mAnswerRequest.post(mAnswerResponse);
			}
		};

	}

}
