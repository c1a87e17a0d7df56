/*
 * Shows the fans of one user, named by the ownerSeq argument, in a pull-to-refresh list loaded
 * page by page. Three paths call getFansList: onStart, a pull, and a scroll near the list end. The
 * shared callback replaces the rows after a fresh load or appends them after a load-more, then
 * clears loadingMore and the pending request. onCreate works out whether the owner is the
 * signed-in user, and that flag sets the title and is passed to the adapter. After each successful
 * response, either the list or a no-data layout is shown, to match the rows held. Tapping a row
 * opens that fan's profile.
 */
package com.mitalin.activity.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.MyFansListRequest;
import com.mitalin.activity.net.http.response.myInfo.MyFansListResponse;
import com.mitalin.activity.peercircle.FansNoticeAdapter;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的粉丝列表 Fragment
 */
public class MyFansListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final static String TAG = "MyFansListFragment";
	PullToRefreshListView mPullRefreshListView;
	ListView mFansListView;
	TitleView mTitleView;
	View mNodataLayout;

	FansNoticeAdapter mFansItemAdapter;
	List<WatchUser> mFansItemList;
	/**
	 * Used both as how many rows before the list end a load-more starts and as the starting value
	 * of mPreviousTotalCount.
	 */
	private static final int FIXED_ITEM_NUMS = 2;
	private boolean mIsScrollingUp;
	private int mLastFirstVisibleItem;
	private View view;
	/**
	 * Next page for load-more; a fresh load sends page 1 and resets this to 1 before counting the
	 * page it got.
	 */
	private int mPage = 1;
	/**
	 * True only between a scroll-triggered request and its callback; it selects the page sent and
	 * whether rows are appended or replaced.
	 */
	private boolean loadingMore = false;
	/**
	 * Row count when the last load-more started; no other load starts until the row count differs
	 * from it.
	 */
	private int mPreviousTotalCount = FIXED_ITEM_NUMS;
	private boolean reuseView = false;
	/**
	 * Seq of the user whose fans are listed; every request sends it.
	 */
	private String mOwnerSeq;
	private boolean mIsMyself;

	public MyFansListFragment() {
	}

	public MyFansListFragment(String ownerSeq) {
		// Kept in the arguments, so a fragment the system restores gets it back in onCreate.
		Bundle args = new Bundle();
		args.putString("ownerSeq", ownerSeq);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the ownerSeq argument; mIsMyself is true only when it equals the signed-in user's
		// seq.
		mOwnerSeq = getArguments().getString("ownerSeq");
		mIsMyself = mOwnerSeq.equals(UserInfoModel.getInstance().mSeq);
	}

	MyFansListRequest mMyFansListRequest;

	IDataStatusChangedListener<MyFansListResponse> mMyFansListResponse = new IDataStatusChangedListener<MyFansListResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<MyFansListResponse> data, MyFansListResponse response,
				int dataStatus, Throwable error) {
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				myFansListSuccess(response);
			} else {
				myFansListFailed(response, error);
			}
			// Runs after both outcomes, so a failed load-more can be retried by scrolling and the
			// pull indicator is stopped.
			loadingMore = false;
			mMyFansListRequest = null;
			mPullRefreshListView.onRefreshComplete();
		}
	};

	void myFansListSuccess(MyFansListResponse response) {
		if (response.data != null) {
			if (!loadingMore) {
				mFansItemList.clear();
				// The adapter is told at once, so it shows no removed rows even if the new page
				// turns out empty.
				mFansItemAdapter.notifyDataSetChanged();
				mPreviousTotalCount = FIXED_ITEM_NUMS;
				mPage = 1;
			}
			// Here response.data is the fan list itself; mPage goes up only for a non-empty page,
			// e.g. to 2 after a first page with rows.
			if (!response.data.isEmpty()) {
				mFansItemList.addAll(response.data);
				mFansItemAdapter.notifyDataSetChanged();
				mPage++;
			}
		}

		// Also runs when data is null: with no rows held, the list is hidden and the no-data
		// layout shown. A failed response does not reach this, so the current view stays.
		if (mFansItemList != null && !mFansItemList.isEmpty()) {
			mNodataLayout.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
		} else {
			mNodataLayout.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
		}

	}

	void myFansListFailed(MyFansListResponse response, Throwable error) {
		ToastUtil.showToast(getActivity(), "获取粉丝列表失败");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept between recreations. A reused view that still has its previous parent is
		// detached from it before it is returned, since a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_fans_list, container, false);
			reuseView = false;
			initViews(view);
			initListeners();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) parent.removeView(view);
			reuseView = true;
		}
		return view;
	}

	void initViews(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_fans);
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		mFansListView = mPullRefreshListView.getRefreshableView();
		// Half the platform's scroll friction, so a fling travels further.
		mFansListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		mFansItemList = new ArrayList<WatchUser>();
		mFansItemAdapter = new FansNoticeAdapter(getActivity(), mFansListView, mFansItemList,mIsMyself);
		mFansListView.setAdapter(mFansItemAdapter);
		mTitleView = (TitleView) view.findViewById(R.id.layout_title);
		mTitleView.initModel(mIsMyself ? "我的粉丝" : "TA的粉丝", true, false);
		mNodataLayout = view.findViewById(R.id.layout_nodata);
	}

	void initListeners() {
		mTitleView.setListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Positions are read as one-based: position 1 opens mFansItemList entry 0.
				if (position <= mFansItemList.size()) {
					gotoUserInfo(String.valueOf(mFansItemList.get(position - 1).userSeq));
				} else {
					ToastUtil.showToast(getActivity(), "异常错误");
				}
			}

		});
		mFansListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getId() == mFansListView.getId()) {
					final int currentFirstVisibleItem = mFansListView.getFirstVisiblePosition();

					if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						mIsScrollingUp = true;
					} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
						mIsScrollingUp = false;
					}
					mLastFirstVisibleItem = currentFirstVisibleItem;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount == 0 || mFansItemAdapter == null)
					return;
				// loading more
				if (mPreviousTotalCount == totalItemCount)
					return;

				// Example: with 22 rows, first visible 14 and 7 visible gives 21, at least 22 - 2
				// = 20, so page mPage is requested; calls at 22 rows then return early until new
				// rows change the count.
				int loadedItems = firstVisibleItem + visibleItemCount;
				if (loadedItems >= totalItemCount - FIXED_ITEM_NUMS && !loadingMore) {
					// Together with loadingMore, this keeps repeated onScroll calls from sending
					// duplicate requests.
					mPreviousTotalCount = totalItemCount;
					loadingMore = true;
					getFansList();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// A reused view keeps its rows, so the fetch is skipped.
		if (!reuseView) {
			getFansList();
		}
	}

	@Override
	public void onPause() {
		if (mMyFansListRequest != null) {
			// Stops a pending page request when the fragment leaves the foreground.
			mMyFansListRequest.cancel(true);
		}
		super.onPause();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The labels are set again before each pull load, with the same strings as initViews.
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		getFansList();
	}

	void getFansList() {
		String userSeq = UserInfoModel.getInstance().mSeq;
		// Start and pull send page 1 even after later pages were loaded, and the callback then
		// replaces the list.
		String mPageStr = loadingMore ? String.valueOf(mPage) : "1";
		// Fans are requested for mOwnerSeq, not for the signed-in user's seq read above.
		mMyFansListRequest = new MyFansListRequest(getActivity(), mOwnerSeq, mPageStr);
		mMyFansListRequest.get(mMyFansListResponse);
	}

	void gotoUserInfo(String otherSeq) {
		replaceUserProfileFragment(otherSeq);
	}

}
