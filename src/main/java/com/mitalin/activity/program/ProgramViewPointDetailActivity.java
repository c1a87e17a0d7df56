/*
 * Shows one viewpoint's video and, in portrait, its title, like, favorite, vote, share and
 * question-and-answer controls. The item and detail come from the intent extras, or from saved
 * state when the screen is rebuilt. After setContentView, initViews binds views by orientation,
 * initValues fills them and builds the question adapter, and initListeners wires clicks, so the
 * three must run in that order. Each user action builds a fresh request whose
 * IDataStatusChangedListener field flips the local like or favorite state, shows a toast, or
 * fetches the detail again. The full-screen toggle records the playback position in mSeekPos,
 * which onSaveInstanceState keeps so a rebuilt screen resumes from it.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.request.program.viewpoint.FavoriteViewPointRequest;
import com.mitalin.activity.net.http.request.program.viewpoint.ReplyViewPointQuestionRequest;
import com.mitalin.activity.net.http.request.program.viewpoint.ViewPointDetailRequest;
import com.mitalin.activity.net.http.request.program.viewpoint.ViewPointWantQuestionRequest;
import com.mitalin.activity.net.http.request.program.viewpoint.VoteViewPointRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.FavoriteViewPointResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.LikeViewPointRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.LikeViewPointResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.ReplyViewPointQuestionResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetail;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetailResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointItem;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointWantQuestionResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.VoteViewPointResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ListViewUtil;
import com.mitalin.activity.util.ScrollListView;
import com.mitalin.activity.util.ToastUtil;

/**
 * Implements the vote dialog's listener so that vote() can pass this activity to the dialog and
 * receive the choice in confirmVote.
 */
public class ProgramViewPointDetailActivity extends BaseFragmentActivity implements ViewPointVoteDialog.ViewPointVoteListern
{
	TitleView mTitleView;
	VideoView mVideoView;
	VideoPlayFragment mVideoFragment;

	ScrollListView mQuestionListView;
	ProgramViewPointQuestionAdapter mQuestionAdapter;

	WantQuestionLayout mQuestionLayout;
	Button mQuestionBtn;
	TextView mTitleText;

	RelativeLayout mShareLayout;
	FavoriteLayout mFavoriteLayout;
	LikeLayout mLikeLayout;
	RelativeLayout mVoteLayout;

	FavoriteViewPointRequest mFavoriteRequest;
	LikeViewPointRequest mLikeRequest;
	VoteViewPointRequest mVoteRequest;
	ViewPointWantQuestionRequest mWantRequest;
	ViewPointDetailRequest mViewPointDetailRequest;
	ReplyViewPointQuestionRequest mReplyRequest;

	/**
	 * Question that the shared input box answers in reply mode. onReplyBtnClick sets it before the
	 * box opens, and replyQuestion sends it; it stays "0" until a reply is chosen.
	 */
	String mReplyQuestionSeq = "0";

	ViewPointItem mOverView;
	ViewPointDetail mDetail;

	/**
	 * Position handed to the video fragment in initValues. onFullScreen sets it from getDur() just
	 * before the orientation switch, and the saved bundle carries it across a rebuild.
	 */
	int mSeekPos = 0;

	public final static String KEY_OVERVIEW = "programviewpointdetail.overview";
	public final static String KEY_DETAIL = "programviewpointdetail.detail";

	/**
	 * A like counts as done only for a non-null response whose code matches ErrorCode.OK, ignoring
	 * case; a null response or thrown error gets the failure toast.
	 */
	IDataStatusChangedListener<LikeViewPointResponse> mLikeResponse = new IDataStatusChangedListener<LikeViewPointResponse>()
	{

		@Override
		public void onDataStatusChanged(BaseRequest<LikeViewPointResponse> data, LikeViewPointResponse response,
				int dataStatus, Throwable e)
		{
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
			{
				likeSuccess();
			}
			else
			{
				likeFailed();
			}
		}
	};

	/**
	 * The new state is the old one flipped, not read from the response. Writing "Y" or "N" back to
	 * mOverView keeps the saved item and the adapter, which holds the same object, in step with
	 * the button.
	 */
	void likeSuccess()
	{
		mLikeLayout.setBeenLike(!mLikeLayout.beenLike());
		mOverView.beenLike = mLikeLayout.beenLike() ? "Y" : "N";
	}

	void likeFailed()
	{
		ToastUtil.showToast(this, "赞失败！");
	}

	/**
	 * Tells three outcomes apart: OK, OK_VIEWPOINT_VOTED for a vote already cast, and everything
	 * else. None of them changes local state, so a vote shows nothing on this screen beyond the
	 * toast.
	 */
	IDataStatusChangedListener<VoteViewPointResponse> mVoteResponse = new IDataStatusChangedListener<VoteViewPointResponse>()
	{

		@Override
		public void onDataStatusChanged(BaseRequest<VoteViewPointResponse> data, VoteViewPointResponse response,
				int dataStatus, Throwable e)
		{
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
			{
				voteSuccess();
			}
			else if (response != null && ErrorCode.OK_VIEWPOINT_VOTED.equalsIgnoreCase(response.code))
			{
				ToastUtil.showToast(ProgramViewPointDetailActivity.this, "您已经投票过");
			}
			else
			{
				ToastUtil.showToast(ProgramViewPointDetailActivity.this, "投票失败");
			}
		}
	};

	/**
	 * On success the detail is fetched again, and the new question reaches the list through
	 * viewPointDetailSuccess.
	 */
	IDataStatusChangedListener<ViewPointWantQuestionResponse> mWantResponse = new IDataStatusChangedListener<ViewPointWantQuestionResponse>()
	{

		@Override
		public void onDataStatusChanged(BaseRequest<ViewPointWantQuestionResponse> data,
				ViewPointWantQuestionResponse response, int dataStatus, Throwable e)
		{
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
			{
				ToastUtil.showToast(ProgramViewPointDetailActivity.this, "提交问题成功");
				mViewPointDetailRequest = new ViewPointDetailRequest(ProgramViewPointDetailActivity.this,
						mOverView.seq, UserInfoModel.getInstance().mSeq);
				mViewPointDetailRequest.get(mViewPointDetailResponse);
			}
			else
			{
				ToastUtil.showToast(ProgramViewPointDetailActivity.this, "提交问题失败");
			}
		}
	};

	/**
	 * Same success test as the like callback; favoriteSuccess also gets the response, because its
	 * data field carries the new favorite seq.
	 */
	IDataStatusChangedListener<FavoriteViewPointResponse> mFavoriteResponse = new IDataStatusChangedListener<FavoriteViewPointResponse>()
	{

		@Override
		public void onDataStatusChanged(BaseRequest<FavoriteViewPointResponse> data,
				FavoriteViewPointResponse response, int dataStatus, Throwable e)
		{
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
			{
				favoriteSuccess(response);
			}
			else
			{
				favoriteFailed();
			}
		}
	};

	void voteSuccess()
	{
		ToastUtil.showToast(this, "投票成功");
	}

	void favoriteSuccess(FavoriteViewPointResponse resp)
	{
		// The favorite seq has to be read before the flip below. Only a new favorite gets a seq
		// from the server, and the delete request later sends mDetail.favoriteSeq; a removal
		// clears it.
		if (!mFavoriteLayout.beenFavorite())
		{
			mDetail.favoriteSeq = resp.data;
		}
		else
		{
			mDetail.favoriteSeq = null;
		}

		mFavoriteLayout.setBeenFavorite(!mFavoriteLayout.beenFavorite());
	}

	void favoriteFailed()
	{
		ToastUtil.showToast(this, "收藏失败");
	}

	/**
	 * Starts playback on every resume, including the first one after onCreate, when initViews has
	 * already found the fragment.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		mVideoFragment.playVideo();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before initViews, which hands the position to the video fragment and shows the item
		// and detail as changed on this screen.
		if (savedInstanceState != null)
		{
			mSeekPos = savedInstanceState.getInt(KEY_SEEK_POS);
			mOverView = (ViewPointItem) savedInstanceState.getSerializable(KEY_OVERVIEW);
			mDetail = (ViewPointDetail) savedInstanceState.getSerializable(KEY_DETAIL);
		}
		// The layout must be set before initViews, because findViewById only sees views after
		// setContentView.
		setContentView(R.layout.activity_program_viewpoint_detail);
		initViews();
		initListeners();
	}

	/**
	 * An instance field, but field initialisers run before onCreate, so it is already set when
	 * onCreate reads the saved bundle.
	 */
	final String KEY_SEEK_POS = "seek.pos";

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the position captured at the full-screen switch; the fragment's player is already
		// released by onPause. The item and detail keep the like, favorite and questions.
		outState.putInt(KEY_SEEK_POS, mSeekPos);
		outState.putSerializable(KEY_OVERVIEW, mOverView);
		outState.putSerializable(KEY_DETAIL, mDetail);
		super.onSaveInstanceState(outState);
	}

	/**
	 * In landscape only the video fragment is looked up and the other view fields stay null. Code
	 * that uses them is guarded by the portrait checks in initValues and initListeners, or by the
	 * null check in onBackPressed.
	 */
	void initViews()
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mTitleText = (TextView) findViewById(R.id.text_introduce);
			mShareLayout = (RelativeLayout) findViewById(R.id.layout_share);
			mFavoriteLayout = (FavoriteLayout) findViewById(R.id.layout_favorite);
			mLikeLayout = (LikeLayout) findViewById(R.id.layout_like);
			mVoteLayout = (RelativeLayout) findViewById(R.id.layout_vote);

			mTitleView = (TitleView) findViewById(R.id.layout_title);
			mQuestionListView = (ScrollListView) findViewById(R.id.listview_question);
			mQuestionLayout = (WantQuestionLayout) findViewById(R.id.layout_want_question);
			mQuestionBtn = (Button) findViewById(R.id.button_question);
		}
		mVideoFragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_video_play);
		initValues();
	}

	/**
	 * On first launch both objects come from the intent extras under KEY_OVERVIEW and KEY_DETAIL.
	 * The null checks let state restored in onCreate take priority.
	 */
	void initValues()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (mOverView == null)
		{
			mOverView = (ViewPointItem) bundle.getSerializable(KEY_OVERVIEW);
		}
		// mDetail is null on a first onCreate, so it comes from the intent at that point; a rebuilt
		// screen has it from saved state. Later updates come from viewPointDetailSuccess.
		if (mDetail == null)
		{
			mDetail = (ViewPointDetail) bundle.getSerializable(KEY_DETAIL);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mVideoFragment.initVideoId(mDetail.videoId, mSeekPos, true);
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mVideoFragment.initVideoId(mDetail.videoId, mSeekPos, false);

			mTitleView.initModel(mDetail.topic, true, false);

			// The region alone is the fallback title; the lecturer and a space are put in front of
			// it.
			String title = mDetail.region;
			try
			{
				title = mDetail.lecturer + " " + mDetail.region;
			}
			catch (Exception e)
			{
			}

			mTitleText.setText(title);

			// The like button starts in the liked state only when beenLike is "Y" in any case; any
			// other value leaves the layout's default.
			if (mOverView.beenLike.equalsIgnoreCase("Y"))
			{
				mLikeLayout.setBeenLike(true);
			}
			// A non-null favoriteSeq means the item is favorited. The favorite click later sends
			// this same value when it deletes.
			if (mDetail.favoriteSeq != null)
			{
				mFavoriteLayout.setBeenFavorite(true);
			}

			// The adapter gets the same mOverView and mDetail objects; viewPointDetailSuccess
			// later hands it the new detail.
			mQuestionAdapter = new ProgramViewPointQuestionAdapter(this, mOverView, mDetail);
			mQuestionListView.setAdapter(mQuestionAdapter);
			ListViewUtil.setListViewHeightBasedOnChildren(mQuestionListView);
			mQuestionListView.setFocusable(false);
		}
	}

	void initListeners()
	{
		// The fragment reports full-screen changes here; the listener is set in both orientations
		// because the fragment exists in both.
		mVideoFragment.mListener = new VideoPlayFragment.VideoPlayListener()
		{

			@Override
			public void onFullScreen(Boolean full)
			{
				// The position is read before setRequestedOrientation so that the value saved for
				// the rebuilt screen is the current one.
				mSeekPos = mVideoFragment.getDur();
				if (full)
				{
					ProgramViewPointDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
				{
					ProgramViewPointDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

			@Override
			public void onCompletion()
			{
			}
		};

		// The remaining views and the adapter exist only in portrait, so all other listeners are
		// attached only there.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Tapping like in the question list does nothing here. Reply stores the question seq
			// first, so the submit handler knows which question it answers.
			mQuestionAdapter.mListener = new ProgramViewPointQuestionAdapter.ProgramViewPointQuestionListener()
			{

				@Override
				public void onLikeBtnClick(Boolean isLike)
				{

				}

				@Override
				public void onReplyBtnClick(String questionseq)
				{
					mReplyQuestionSeq = questionseq;
					reply();
				}
			};
			mShareLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					share();
				}
			});

			mFavoriteLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Built on every click. It deletes the current favorite seq when already favorited
					// and posts with none otherwise.
					mFavoriteRequest = new FavoriteViewPointRequest(ProgramViewPointDetailActivity.this,
							UserInfoModel.getInstance().mSeq, mOverView.seq,
							mFavoriteLayout.beenFavorite() ? mDetail.favoriteSeq : null);
					if (mFavoriteLayout.beenFavorite())
					{
						mFavoriteRequest.delete(mFavoriteResponse);
					}
					else
					{
						mFavoriteRequest.post(mFavoriteResponse);
					}
				}
			});

			// Liked items send a delete, others a post. mLikeResponse flips the button only after
			// a successful answer.
			mLikeLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mLikeRequest = new LikeViewPointRequest(ProgramViewPointDetailActivity.this, mOverView.seq,
							UserInfoModel.getInstance().mSeq);

					if (mLikeLayout.beenLike())
					{
						mLikeRequest.delete(mLikeResponse);
					}
					else
					{
						mLikeRequest.postWithContentType(mLikeResponse);
					}
				}
			});

			mVoteLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					vote();
				}
			});
			mTitleView.setListener(this);
			// The same box submits either kind of text, chosen by the mode that question() or
			// reply() set before showing it.
			mQuestionLayout.mListener = new WantQuestionLayout.WantQuestionListener()
			{

				@Override
				public void wantQuestion(String text, WantQuestionLayout.WantType type)
				{
					if (type == WantQuestionLayout.WantType.question)
					{
						confirmQuestion(text);
					}
					else
					{
						replyQuestion(mReplyQuestionSeq, text);
					}
				}
			};
			mQuestionBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					question();
				}
			});
		}
	}

	/**
	 * Opens the shared input box in question mode; reply() differs only in the mode it sets.
	 */
	void question()
	{
		mQuestionLayout.setVisibility(View.VISIBLE);
		mQuestionLayout.mType = WantQuestionLayout.WantType.question;
		mQuestionLayout.show();
	}

	void reply()
	{
		mQuestionLayout.setVisibility(View.VISIBLE);
		mQuestionLayout.mType = WantQuestionLayout.WantType.reply;
		mQuestionLayout.show();
	}

	/**
	 * Empty text keeps the box open with a prompt. Otherwise the question is posted and the box
	 * closes at once, before any response arrives.
	 */
	void confirmQuestion(String text)
	{
		if (TextUtils.isEmpty(text))
		{
			ToastUtil.showToast(this, "请输入问题");
			return;
		}
		mWantRequest = new ViewPointWantQuestionRequest(this, UserInfoModel.getInstance().mSeq, mOverView.seq, text);
		mWantRequest.post(mWantResponse);
		mQuestionLayout.hide();
	}

	/**
	 * Passes the share source, module code, viewpoint seq and topic to the share screen as intent
	 * extras.
	 */
	void share()
	{
		Intent intent = new Intent(this, CourseShareActivity.class);
		intent.putExtra("shareFrom", "peercircle");
		intent.putExtra("shareModule", ModuleCode.VIEWPOINT);
		intent.putExtra("shareArticleSeq", mOverView.seq);
		intent.putExtra("shareArticleTitle", mDetail.topic);
		startActivity(intent);
	}

	/**
	 * The dialog calls back into confirmVote on this activity.
	 */
	void vote()
	{
		ViewPointVoteDialog dlg = new ViewPointVoteDialog(this);
		dlg.mListener = this;
		dlg.show();
	}

	/**
	 * A positive vote sends null as the vote type, and a negative one sends
	 * VoteViewPointRequest.NAGETIVE.
	 */
	@Override
	public void confirmVote(boolean isPositive)
	{
		if (isPositive)
		{
			mVoteRequest = new VoteViewPointRequest(this, mOverView.seq, UserInfoModel.getInstance().mSeq, null);
		}
		else
		{
			mVoteRequest = new VoteViewPointRequest(this, mOverView.seq, UserInfoModel.getInstance().mSeq, VoteViewPointRequest.NAGETIVE);
		}
		mVoteRequest.postWithContentType(mVoteResponse);
	}

	/**
	 * The first back press closes an open question box instead of leaving. The null check covers
	 * landscape, where the box is never looked up.
	 */
	@Override
	public void onBackPressed()
	{
		if (mQuestionLayout != null && mQuestionLayout.getVisibility() == View.VISIBLE)
		{
			mQuestionLayout.hide();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Replaces the whole detail and points the adapter at it. The favorite button is not redrawn
	 * here.
	 */
	void viewPointDetailSuccess(ViewPointDetailResponse resp)
	{
		mDetail = resp.data;
		mQuestionAdapter.mDetail = mDetail;
		mQuestionAdapter.notifyDataSetChanged();
	}

	void viewPointDetailFailed(ViewPointDetailResponse resp, Throwable e)
	{
		ToastUtil.showToast(this, "获取详情失败");
	}

	/**
	 * Called for both the question and the reply refresh. A null response, a non-OK code or a
	 * thrown error all lead to the failure toast.
	 */
	IDataStatusChangedListener<ViewPointDetailResponse> mViewPointDetailResponse = new IDataStatusChangedListener<ViewPointDetailResponse>()
	{

		@Override
		public void onDataStatusChanged(BaseRequest<ViewPointDetailResponse> data, ViewPointDetailResponse response,
				int dataStatus, Throwable e)
		{
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
			{
				viewPointDetailSuccess(response);
			}
			else
			{
				viewPointDetailFailed(response, e);
			}
		}
	};

	/**
	 * Uses the same empty-text check as confirmQuestion, and sends both the question seq and the
	 * viewpoint seq.
	 */
	void replyQuestion(String questionSeq, String questionText)
	{
		if (TextUtils.isEmpty(questionText))
		{
			ToastUtil.showToast(this, "请输入问题");
			return;
		}

		mReplyRequest = new ReplyViewPointQuestionRequest(this, UserInfoModel.getInstance().mSeq, questionSeq,
				questionText, mOverView.seq);
		mReplyRequest.post(mReplyResponse);
		mQuestionLayout.hide();
	}

	/**
	 * A successful answer triggers a detail fetch, so the reply appears after
	 * viewPointDetailSuccess runs.
	 */
	IDataStatusChangedListener<ReplyViewPointQuestionResponse> mReplyResponse = new IDataStatusChangedListener<ReplyViewPointQuestionResponse>()
	{

		@Override
		public void onDataStatusChanged(BaseRequest<ReplyViewPointQuestionResponse> data,
				ReplyViewPointQuestionResponse response, int dataStatus, Throwable e)
		{
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
			{
				mViewPointDetailRequest = new ViewPointDetailRequest(ProgramViewPointDetailActivity.this,
						mOverView.seq, UserInfoModel.getInstance().mSeq);
				mViewPointDetailRequest.get(mViewPointDetailResponse);
			}
			else
			{
				ToastUtil.showToast(ProgramViewPointDetailActivity.this, "回答失败");
			}
		}

	};
}
