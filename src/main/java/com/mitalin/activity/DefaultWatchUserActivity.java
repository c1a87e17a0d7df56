/*
 * Shows a pull-to-refresh list of recommended users, lets the user choose which of them to follow,
 * and posts the chosen user seqs before jumping to MainActivity. onResume and onRefresh both call
 * getDefaultWatchUserList, and its one response listener either replaces or appends to
 * mWatchUserList, depending on loadingMore. It then sorts the list and switches between the list
 * and the no-data layout. The adapter reads the same list instance. A tap on a row's watch icon
 * flips watchTa only when that user's cancelWatch is true, and then only that visible row is
 * redrawn. initViews must run before initListeners, because the listeners attach to the views it
 * looks up.
 */
package com.mitalin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.http.entity.DefaultWatchUser;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.WatchForUserListRequest;
import com.mitalin.activity.net.http.request.myfollow.DefaultWatchUserRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.net.http.response.myfollow.DefaultWatchUserResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultWatchUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private static final String TAG = "DefaultWatchUserActivity";

	PullToRefreshListView mPullRefreshListView;
	ListView mWatchUserListView;
	TextView mOpenPeerCircle;
	View mNodataLayout;

	DefaultWatchUserAdapter mWatchUserAdapter;
	List<DefaultWatchUser> mWatchUserList;

	boolean loadingMore = false;
	/**
	 * Reset to FIXED_ITEM_NUMS (2) each time a non-paged load replaces the list.
	 */
	int mPreviousTotalCount = FIXED_ITEM_NUMS;

	private static final int FIXED_ITEM_NUMS = 2;

	/**
	 * Next page to request: reset to 1 on a fresh load and increased after each non-empty
	 * successful page; it is only sent while loadingMore is true.
	 */
	int mPage = 1;

	/**
	 * Holds the in-flight list request, so onPause can cancel it; the response listener sets it
	 * back to null.
	 */
	DefaultWatchUserRequest mDefaultWatchUserRequest;

	/**
	 * Handles both outcomes of a list fetch, and in both cases it clears loadingMore and the
	 * pending request and ends the pull-to-refresh animation, so the header does not stay in its
	 * refreshing state.
	 */
	IDataStatusChangedListener<DefaultWatchUserResponse> mDefaultWatchUserResponse = new IDataStatusChangedListener<DefaultWatchUserResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<DefaultWatchUserResponse> source, DefaultWatchUserResponse response, int type, Throwable throwable) {
			hideLoading();
			// Success needs a non-null response whose code matches ErrorCode.OK ignoring case; a
			// null response from a failed call takes the toast path.
			if ((response != null) && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				defaultWatchUserListSuccess(response);
			} else {
				defaultWatchUserListFailed(response, throwable);
			}
			loadingMore = false;
			mDefaultWatchUserRequest = null;
			mPullRefreshListView.onRefreshComplete();
		}
	};
	
	void defaultWatchUserListSuccess(DefaultWatchUserResponse response) {
		if (response.data != null) {
			// A non-paged load throws away the old rows and page counters before the new data is
			// added, so rows are not duplicated across refreshes.
			if (!loadingMore) {
				mWatchUserList.clear();
				mPreviousTotalCount = FIXED_ITEM_NUMS;
				mPage = 1;
			}
			// An empty page leaves the list and mPage unchanged; after a fresh load this leaves
			// the list empty, which shows the no-data layout below.
			if (!response.data.isEmpty()) {
				// Each row starts as its default; from then on only a tap changes watchTa.
				for (DefaultWatchUser user : response.data) {
					// Copying defaultWatch into watchTa means every reload undoes the taps made
					// before it.
					user.watchTa = user.defaultWatch;
				}
				mWatchUserList.addAll(response.data);
				Collections.sort(mWatchUserList, new Comparator<DefaultWatchUser>() {

					@Override
					public int compare(DefaultWatchUser lhs, DefaultWatchUser rhs) {
						// defaultWatch is weighted by 10, so it outranks cancelWatch, whose
						// difference is only -1, 0 or 1. For lhs (default, no cancel) vs rhs
						// (default, cancel): 0*10 + 0 - 1 = -1, so users who cannot be unwatched
						// come first. For lhs (not default) vs rhs (default): (1-0)*10 = 10 plus
						// at most 1, so defaults come before non-defaults. Collections.sort is
						// stable, so ties keep their server order.
						return ((booleanToInt(rhs.defaultWatch) - booleanToInt(lhs.defaultWatch)) * 10 + booleanToInt(lhs.cancelWatch) - booleanToInt(rhs.cancelWatch));
					}
				});
				mWatchUserAdapter.notifyDataSetChanged();
				mPage++;
			}
		}
		// An empty list hides the open-circle button too, so a follow request cannot start with no
		// rows on screen.
		if ((mWatchUserList == null) || (mWatchUserList.isEmpty())) {
			mNodataLayout.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			mOpenPeerCircle.setVisibility(View.GONE);
		} else {
			mNodataLayout.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			mOpenPeerCircle.setVisibility(View.VISIBLE);
		}
	}
	
	void defaultWatchUserListFailed(DefaultWatchUserResponse response, Throwable throwable) {
		ToastUtil.showToast(DefaultWatchUserActivity.this, "获取推荐关注用户列表失败");
	}

	static int booleanToInt(boolean b) {
		return b ? 1 : 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_watch_user_list);
		initViews();
		initListeners();
	}

	void initViews() {
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listview_watch_user);
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		mWatchUserListView = mPullRefreshListView.getRefreshableView();
		// Halving the scroll friction makes flings travel further.
		mWatchUserListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		mWatchUserList = new ArrayList<DefaultWatchUser>();
		// The adapter keeps this exact list, so later changes must be made in place
		// (clear/addAll), not by assigning a new list.
		mWatchUserAdapter = new DefaultWatchUserAdapter(this, mWatchUserListView, mWatchUserList);
		mWatchUserListView.setAdapter(mWatchUserAdapter);
		mOpenPeerCircle = (TextView)findViewById(R.id.textview_open_peercircle);
		mNodataLayout = findViewById(R.id.layout_nodata);
	}

	void initListeners() {
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row clicks only check for a position beyond the data; following is toggled
				// through the row's icon instead.
				if (position > mWatchUserList.size()) {
					ToastUtil.showToast(DefaultWatchUserActivity.this, "异常错误");
					return;
				}
			}
		});
		mWatchUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mOpenPeerCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the seq of every user currently marked watchTa, as strings; for example
				// userSeq 42 becomes "42".
				ArrayList<String> watchForSeqList = new ArrayList<String>();
				for (DefaultWatchUser user : mWatchUserList) {
					if (user.watchTa) {
						watchForSeqList.add("" + user.userSeq);
					}
				}
				// With nothing selected, no request is sent.
				if (watchForSeqList.isEmpty()) {
					ToastUtil.showToast(DefaultWatchUserActivity.this, "您还没有关注其他的同行哦......");
					return;
				}
				WatchForUserListRequest request = new WatchForUserListRequest(DefaultWatchUserActivity.this, UserInfoModel.getInstance().mSeq, watchForSeqList);
				showLoading();
				request.post(new IDataStatusChangedListener<SuccessResponse>() {
					@Override
					public void onDataStatusChanged(BaseRequest<SuccessResponse> source, SuccessResponse response, int type, Throwable throwable) {
						hideLoading();
						if ((response != null) && ErrorCode.OK.equalsIgnoreCase(response.code)) {
							Intent intent = new Intent(DefaultWatchUserActivity.this, MainActivity.class);
							// NEW_TASK|CLEAR_TASK empties the task, so pressing back in
							// MainActivity does not return to this picker.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						} else {
							ToastUtil.showToast(DefaultWatchUserActivity.this, "开启同行圈失败");
						}
					}
				});
			}
		});
	}

	@Override
	public void onPause() {
		// Cancels a list fetch that is still pending when the screen goes to the background;
		// onResume starts a fresh one.
		if (mDefaultWatchUserRequest != null) {
			mDefaultWatchUserRequest.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so each return to the screen reloads the list
		// from its defaults.
		getDefaultWatchUserList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The labels are set again before each refresh so the header always shows these strings.
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		getDefaultWatchUserList();
	}

	void getDefaultWatchUserList() {
		String userSeq = UserInfoModel.getInstance().mSeq;
		// Sends mPage only when loading more; otherwise it always asks for page 1.
		mDefaultWatchUserRequest = new DefaultWatchUserRequest(this, userSeq, loadingMore ? mPage : 1);
		mDefaultWatchUserRequest.get(mDefaultWatchUserResponse);
	}

	/**
	 * The row widgets are kept in fields that expandView reassigns for each row it binds, so
	 * updateWatchIcon acts on whichever row was bound last.
	 */
	private class DefaultWatchUserAdapter extends BaseAdapter {
		Context mContext;
		ListView mListView;
		List<DefaultWatchUser> mWatchUserList;
		ImageView mAvatar, mImgV, mImgExpert, mImgWatch;
		TextView mAuthorTxt, mHospitalTxt, mJobTitleTxt;

		public DefaultWatchUserAdapter(Context context, ListView listView, List<DefaultWatchUser> watchUserList) {
			mContext = context;
			mListView = listView;
			mWatchUserList = watchUserList;
		}

		@Override
		public int getCount() {
			return mWatchUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mWatchUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A position beyond the list returns convertView without binding it.
			if (position < mWatchUserList.size()) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.view_fans_item, null);
				}
				final DefaultWatchUser watchUserItem = mWatchUserList.get(position);
				if (watchUserItem != null) {
					expandView(position, convertView, watchUserItem, false);
				}
			}
			return convertView;
		}

		/**
		 * Looks up each child of the row through ViewHolder.get and fills it from watchUser; it is
		 * used both by getView and when a single row is redrawn.
		 */
		void expandView(final int position, final View view, final DefaultWatchUser watchUser, final boolean isUpdate) {
			mAvatar = (ImageView)ViewHolder.get(view, R.id.image_avatar);
			mImgV = (ImageView)ViewHolder.get(view, R.id.image_v);
			mImgExpert = (ImageView)ViewHolder.get(view, R.id.image_expert);
			mImgWatch = (ImageView)ViewHolder.get(view, R.id.image_watch);
			mAuthorTxt = (TextView)ViewHolder.get(view, R.id.text_author);
			mHospitalTxt = (TextView)ViewHolder.get(view, R.id.text_hospital);
			mJobTitleTxt = (TextView)ViewHolder.get(view, R.id.text_jobtitle);

			ImageViewUtil.loadPhotoImage(mAvatar, "" + watchUser.userSeq);

			// Both badges use "Y" as the only true value; INVISIBLE keeps their space, so the
			// layout does not shift between rows.
			if ("Y".equals(watchUser.isV)) {
				mImgV.setVisibility(View.VISIBLE);
			} else {
				mImgV.setVisibility(View.INVISIBLE);
			}
			mAuthorTxt.setText(watchUser.name);
			if ("Y".equals(watchUser.isExpert)) {
				mImgExpert.setVisibility(View.VISIBLE);
			} else {
				mImgExpert.setVisibility(View.INVISIBLE);
			}
			mHospitalTxt.setText(watchUser.institutionValue);
			mJobTitleTxt.setText(watchUser.jobTitleValue);

			mImgWatch.setVisibility(View.VISIBLE);
			updateWatchIcon(watchUser);
			// A new listener is set on every bind, so a recycled row toggles the user it currently
			// shows and not the user it showed before.
			mImgWatch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleWatchFor(position, watchUser);
				}
			});
		}

		void toggleWatchFor(int position, DefaultWatchUser watchUser) {
			// Users whose cancelWatch is false get a toast, and their watchTa never changes.
			if (!watchUser.cancelWatch) {
				ToastUtil.showToast(mContext, String.format("%s 不允许取消关注", watchUser.name));
			} else {
				watchUser.watchTa = !watchUser.watchTa;
				updateItemAtPosition(position, watchUser);
			}
		}

		void updateWatchIcon(DefaultWatchUser watchUser) {
			mImgWatch.setImageResource(watchUser.watchTa ? R.drawable.icon_watched : R.drawable.icon_watch_add);
		}

		/**
		 * Finds the row by object identity among the visible positions and ignores the position
		 * passed in. The child index is relative to the first visible row: with visibleStart 3 and
		 * a match at i 5, child 2 is redrawn. If the user is not visible, nothing is redrawn; the
		 * next getView shows the new state.
		 */
		void updateItemAtPosition(int position, DefaultWatchUser watchUser) {
			int visibleStart = mListView.getFirstVisiblePosition();
			int visibleEnd = mListView.getLastVisiblePosition();
			for (int i = visibleStart; i <= visibleEnd; i++) {
				if (watchUser == mListView.getItemAtPosition(i)) {
					View view = mListView.getChildAt(i - visibleStart);
					expandView(i, view, watchUser, true);
					break;
				}
			}
		}
	}
}
