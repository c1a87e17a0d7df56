/*
 * Shows one peer-circle post with its comments in a list, and lets the user post a comment or
 * answer, or reply to a comment, from an input bar. initData must hold the post before
 * onCreateView, because initViews reads it once to pick the hint, to hide the input bar on the
 * user's own question and to build the adapter. Sending chooses a reply request or a plain comment
 * request from the edit box's tag and text. A successful send calls refreshDetail, whose callback
 * replaces the stored post and sets a new adapter on the same list, edit box and input bar.
 */
package com.mitalin.activity.peercircle;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BasePeerCircleFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.PeerCircleDetailComment;
import com.mitalin.activity.http.entity.PeerCircleDetailItem;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myfollow.CommentPeerCircleRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.request.myfollow.ReplyCommentRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

public class PeerCircleDetailItemFragment extends BasePeerCircleFragment {
	TitleView mTitleView;

	View mLayoutDetail;
	ListView mListViewDetail;
	View mLayoutAnswer;
	EditText mEditContent;
	Button mButtonSend;

	/**
	 * Visibility the input bar falls back to while the edit box is empty; it is set in initViews
	 * and read by the text watcher.
	 */
	int mAnswerVisible = View.VISIBLE;

	PeerCircleDetailItemAdapter mDetailAdapter;

	InputMethodManager mImmanager;

	// data
	PeerCircleDetailItem mDetail;

	/**
	 * Lets the framework recreate the fragment; this path leaves the fragment listener unset.
	 */
	public PeerCircleDetailItemFragment() {
	}

	public PeerCircleDetailItemFragment(
			final PeerCircleListFragment.PeerCircleListFragmentListener listener) {
		mFragmentListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mImmanager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		final View v = inflater.inflate(R.layout.fragment_peercircle_detail,
				container, false);

		initViews(v);

		initListeners();

		return v;
	}

	/**
	 * Must run before initListeners, which attaches listeners to the views found here.
	 */
	void initViews(final View v) {
		mLayoutDetail = v.findViewById(R.id.layout_detail);
		mLayoutAnswer = v.findViewById(R.id.layout_answer);
		// The bar is hidden only when a post is loaded, it is a question and its author is the
		// logged-in user; any other case, including no post, keeps it visible. For a question,
		// authorSeq is expected to be non-null here.
		if (mDetail != null
				&& mDetail.peercicleDetail != null
				&& "question"
						.equals(mDetail.peercicleDetail.postType)
				&& mDetail.peercicleDetail.authorSeq
						.equals(UserInfoModel.getInstance().mSeq)) {
			//如果是自己问的问题，那么answer的View是隐藏的。
			mAnswerVisible = View.GONE;
		} else
			mAnswerVisible = View.VISIBLE;
		mLayoutAnswer.setVisibility(mAnswerVisible);
		mListViewDetail = (ListView) v.findViewById(R.id.listview_detail);
		mEditContent = (EditText) v.findViewById(R.id.edit_answer);
		// Questions get the answer hint; every other post type, or no post at all, gets the
		// comment hint.
		if (mDetail != null
				&& mDetail.peercicleDetail != null
				&& "question"
				.equals(mDetail.peercicleDetail.postType))
			mEditContent.setHint(R.string.string_hint_i_want_to_answer);
		else
			mEditContent.setHint(R.string.string_hint_i_want_to_comment);
		mButtonSend = (Button) v.findViewById(R.id.button_send);

		// The adapter is handed the same edit box and input bar that the send button and the text
		// watcher use.
		mDetailAdapter = new PeerCircleDetailItemAdapter(getActivity(),
				mDetail, mListener, mEditContent, mLayoutAnswer);
		mListViewDetail.setAdapter(mDetailAdapter);

		mTitleView = (TitleView) v.findViewById(R.id.layout_title);
		mTitleView.initModel("详情", true, false);
	}

	void initListeners() {
		mTitleView.setListener(this);
		// Tapping a list row or the detail layout closes the soft keyboard.
		mListViewDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mImmanager.hideSoftInputFromWindow(
						view.getWindowToken(), 0);
			}
		});
		mLayoutDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImmanager.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
			}
		});
		// Focus drives the keyboard: gaining focus shows it for the edit box, and losing focus
		// hides it.
		mEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mImmanager.showSoftInput(v,
							0);
				} else {
					mImmanager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
			}
		});
		mEditContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is enabled only while the box holds text.
				mButtonSend.setEnabled(s.length() > 0);
				// On the user's own question the bar is hidden while the box is empty and shown
				// once it has text; for example, typing one character shows it and deleting that
				// character hides it again.
				if (mAnswerVisible == View.GONE) {
					if (s.length() == 0)
						mLayoutAnswer.setVisibility(mAnswerVisible);
					else if (s.length() > 0)
						mLayoutAnswer.setVisibility(View.VISIBLE);
				}
			}
		});
		mButtonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String content = mEditContent.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast(getActivity(), "亲，写点啥吧");
				} else {
					BaseRequest<SuccessResponse> httpRequest = null;
					// When a tag is present it is cast to PeerCircleDetailComment and names the
					// comment being replied to.
					if (mEditContent.getTag() != null) {
						final PeerCircleDetailComment tag = (PeerCircleDetailComment) mEditContent
								.getTag();
						// The reply goes out only while the text still starts with "@" plus that
						// comment's author; if the mention was deleted, the text is sent as a
						// plain comment below.
						if (content.startsWith("@" + tag.author)) {
							// A tag with isCommentReply true and parentSeq "p" sends "p" as the
							// parent; otherwise the tag's own seq is used.
							final String parentSeq = tag.isCommentReply ? tag.parentSeq : tag.seq;
							httpRequest = new ReplyCommentRequest(
									getActivity(), UserInfoModel.getInstance().mSeq,
									mDetail.peercicleDetail.seq, parentSeq, content);
						}
					}
					if (httpRequest == null) {
						httpRequest = new CommentPeerCircleRequest(
								getActivity(), UserInfoModel.getInstance().mSeq,
								mDetail.peercicleDetail.seq, content);
					}
					// Both controls stay disabled until the callback, which blocks a second send
					// while one is in flight; the callback re-enables them on success and on
					// failure alike.
					mButtonSend.setEnabled(false);
					mEditContent.setEnabled(false);
					httpRequest
							.post(new IDataStatusChangedListener<SuccessResponse>() {
								@Override
								public void onDataStatusChanged(
										BaseRequest<SuccessResponse> request,
										SuccessResponse response, int code,
										Throwable tr) {
									mEditContent.setEnabled(true);
									mButtonSend.setEnabled(true);
									if (response != null
											&& ErrorCode.OK
													.equalsIgnoreCase(response.code)) {
										// Clearing the text fires the watcher, which disables the
										// send button again right after it was re-enabled above,
										// and on the user's own question hides the bar. Clearing
										// the tag makes the next send a plain comment unless a tag
										// is set again.
										mEditContent.setText("");
										mEditContent.setTag(null);
										mImmanager.hideSoftInputFromWindow(
												v.getWindowToken(), 0);
										// Reloads the post so that the new comment appears in the
										// list.
										refreshDetail(mDetail.peercicleDetail.seq);
									} else {
										ToastUtil.showToast(getActivity(),
												"发送回答失败");
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Takes the post from a detail response, so the response must be non-null. Views are not
	 * touched here, so a later call only shows once the adapter is rebuilt, as the detail callback
	 * does.
	 */
	public void initData(final PeerCircleDetailResponse response) {
		mDetail = response.data;
	}

	// ////////////////////////////////// NET ///////////////////////////////////

	IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse = new IDataStatusChangedListener<PeerCircleDetailResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<PeerCircleDetailResponse> request,
				PeerCircleDetailResponse response, int code, Throwable tr) {
			hideLoading();
			// On success the post is replaced and a new adapter built from it is set on the list;
			// the old adapter is notified first. On failure the post already shown stays and a
			// toast appears.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				initData(response);
				if (mDetailAdapter != null) {
					mDetailAdapter.notifyDataSetChanged();
				}
				mDetailAdapter = new PeerCircleDetailItemAdapter(getActivity(),
						mDetail, mListener, mEditContent, mLayoutAnswer);
				mListViewDetail.setAdapter(mDetailAdapter);
				//刷新
				mListViewDetail.invalidateViews();
				mListViewDetail.refreshDrawableState();
			} else {
				ToastUtil.showToast(getActivity(), "获取同行圈详细失败");
			}
			// The request reference is dropped after every reply, whether it succeeded or failed.
			mPeerCircleDetailRequest = null;

		}
	};

	/**
	 * Fetches the post by its seq for the logged-in user; the reply is handled by
	 * mPeerCircleDetailResponse.
	 */
	void refreshDetail(final String peerCircleSeq) {
		final String userSeq = UserInfoModel.getInstance().mSeq;
		mPeerCircleDetailRequest = new PeerCircleDetailRequest(getActivity(),
				userSeq, peerCircleSeq);
		mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
	}

	/**
	 * Inherited callback entry that runs the same reload as a successful send.
	 */
	@Override
	public void onRefreshDetail(String peerCircleSeq) {
		refreshDetail(peerCircleSeq);
	}
}
