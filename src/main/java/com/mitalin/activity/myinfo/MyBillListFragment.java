/*
 * Shows the signed-in user's bills in a pull-to-refresh list that loads one page at a time. Three
 * paths call getBillList: onStart, a pull gesture, and a scroll near the list end. It asks for
 * page 1 or for the next page, depending on loadingMore. The shared callback then replaces the
 * rows after a fresh load or appends them after a load-more. After either outcome it clears
 * loadingMore and the pending request and stops the refresh indicator. The page counter, the row
 * count at the last load-more and the in-flight request are state these paths share, and onPause
 * cancels a request still pending.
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
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.MyBillListRequest;
import com.mitalin.activity.net.http.response.myInfo.MyBillListResponse;
import com.mitalin.activity.net.http.response.myInfo.PeerCirclePay;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyBillListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final static String TAG = "MyBillListFragment";
	PullToRefreshListView mPullRefreshListView;
	ListView mBillListView;
	TitleView mTitleView;

	UserBillAdapter mBillItemAdapter;
	List<PeerCirclePay> mBillItemList;
	/**
	 * Used twice: as how many rows before the end of the list a load-more starts, and as the
	 * starting value of mPreviousTotalCount.
	 */
	private static final int FIXED_ITEM_NUMS = 2;
	private boolean mIsScrollingUp;
	private int mLastFirstVisibleItem;
	private View view;
	/**
	 * Next page to ask for during load-more; a fresh load always sends page 1 and resets this to 1
	 * before counting the page it got.
	 */
	private int mPage = 1;
	/**
	 * True only between a scroll-triggered request and its callback; it picks the page getBillList
	 * sends and tells myBillListSuccess to append instead of replace.
	 */
	private boolean loadingMore = false;
	/**
	 * Row count when the last load-more started; onScroll starts no other load until the list's
	 * row count differs from it.
	 */
	private int mPreviousTotalCount = FIXED_ITEM_NUMS;
	/**
	 * Set when onCreateView returns the kept view, so onStart skips refetching and the list keeps
	 * its rows.
	 */
	private boolean reuseView = false;

	/**
	 * Request in flight, or null once its callback has run; onPause cancels it when set.
	 */
	MyBillListRequest mMyBillListRequest;

	IDataStatusChangedListener<MyBillListResponse> mMyBillListResponse = new IDataStatusChangedListener<MyBillListResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<MyBillListResponse> data, MyBillListResponse response,
				int dataStatus, Throwable error) {
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				myBillListSuccess(response);
			} else {
				myBillListFailed(response, error);
			}
			// Runs after success and failure alike, so a failed load-more can be retried by
			// scrolling and the pull indicator is stopped either way.
			loadingMore = false;
			mMyBillListRequest = null;
			mPullRefreshListView.onRefreshComplete();
		}
	};

	void myBillListSuccess(MyBillListResponse response) {
		if (response.data != null) {
			// A fresh load from start or pull drops old rows and paging state; a load-more keeps
			// them.
			if (!loadingMore) {
				mBillItemList.clear();
				mPreviousTotalCount = FIXED_ITEM_NUMS;
				mPage = 1;
			}
			if (response.data.bills != null && !response.data.bills.isEmpty()) {
				mBillItemList.addAll(response.data.bills);
				// Counted only for a non-empty page: after a fresh load with rows mPage is 2, so
				// the first load-more asks for page 2.
				mPage++;
			}
			// The adapter receives the whole response data as well as the rows, even when the page
			// held no bills.
			mBillItemAdapter.setUserBill(response.data);
			mBillItemAdapter.notifyDataSetChanged();
		}
	}

	void myBillListFailed(MyBillListResponse response, Throwable error) {
		ToastUtil.showToast(getActivity(), "获取我的账单列表失败");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. A reused view that still has its old
		// parent is detached from it first, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_bill_list, container, false);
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
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_bill);
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		mBillListView = mPullRefreshListView.getRefreshableView();
		// Half the platform's scroll friction, so a fling travels further.
		mBillListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		mBillItemList = new ArrayList<PeerCirclePay>();
		mBillItemAdapter = new UserBillAdapter(getActivity(), mBillItemList);
		mBillListView.setAdapter(mBillItemAdapter);
		mTitleView = (TitleView) view.findViewById(R.id.layout_title);
		mTitleView.initModel("我的账单", true, false);
	}

	void initListeners() {
		mTitleView.setListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			}
		});
		mBillListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getId() == mBillListView.getId()) {
					final int currentFirstVisibleItem = mBillListView.getFirstVisiblePosition();

					// Direction comes from comparing first visible positions between scroll-state
					// changes; equal positions leave it as it was.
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
				if (totalItemCount == 0 || mBillItemAdapter == null)
					return;
				// loading more
				if (mPreviousTotalCount == totalItemCount)
					return;

				// Example: with 22 rows, first visible 14 and 7 visible gives 21, which is at
				// least 20, so page mPage is requested; later calls at 22 rows return early until
				// new rows change the count, and an empty page never changes it.
				int loadedItems = firstVisibleItem + visibleItemCount;
				if (loadedItems >= totalItemCount - FIXED_ITEM_NUMS && !loadingMore) {
					// Together with loadingMore, this keeps the many onScroll calls from sending
					// duplicate requests.
					mPreviousTotalCount = totalItemCount;
					loadingMore = true;
					getBillList();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!reuseView) {
			getBillList();
		}
	}

	@Override
	public void onPause() {
		if (mMyBillListRequest != null) {
			// Stops a pending page request when the fragment leaves the foreground.
			mMyBillListRequest.cancel(true);
		}
		super.onPause();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The labels are set again before each pull load, with the same strings as initViews.
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		getBillList();
	}

	void getBillList() {
		String userSeq = UserInfoModel.getInstance().mSeq;
		// Start and pull send page 1 even after later pages were loaded, and the callback then
		// replaces the list.
		String mPageStr = loadingMore ? String.valueOf(mPage) : "1";
		mMyBillListRequest = new MyBillListRequest(getActivity(), userSeq, mPageStr);
		mMyBillListRequest.get(mMyBillListResponse);
	}

}
