/*
 * Shows a paged list of the users followed by the owner in the ownerSeq argument, loaded from the
 * server. onStart requests page 1 unless the view is being reused. Pull-to-refresh also asks for
 * page 1, and scrolling near the end asks for page mPage with loadingMore set. The response
 * listener appends the page or replaces the list, switches between the list and the no-data
 * layout, and clears loadingMore and the pending request. onPause cancels any request still
 * pending.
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
import com.mitalin.activity.net.http.request.myInfo.MyWatchUserListRequest;
import com.mitalin.activity.net.http.response.myInfo.MyWatchUserListResponse;
import com.mitalin.activity.peercircle.FansNoticeAdapter;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyWatchUserListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	private static final String TAG = "MyWatchUserListFragment";
	/**
	 * Serves both as the starting total-count baseline and as how many rows from the end a scroll
	 * must reach to load more.
	 */
	private static final int FIXED_ITEM_NUMS = 2 ;
	/**
	 * Next page number for load-more; reset to 1 on a fresh load and incremented only after a
	 * non-empty page, so an empty page is asked for again next time.
	 */
	private int mPage = 1;
	/**
	 * Picks the page number in getWatchUserList and makes a success append instead of replace;
	 * cleared when any response arrives.
	 */
	private boolean loadingMore = false;
	/**
	 * Total item count at which the last load-more fired; onScroll ignores scrolls while the count
	 * is unchanged, so one list length triggers one request.
	 */
	private int mPreviousTotalCount = FIXED_ITEM_NUMS;
	private View view;
	PullToRefreshListView mPullRefreshListView; // pull refresh view
	ListView mFansListView;
	FansNoticeAdapter mFansItemAdapter;
	List<WatchUser> mFansItemList;
	private boolean mIsMyself ;	
	private boolean mIsScrollingUp;
	private int mLastFirstVisibleItem;
	TitleView mTitleView;
	View mNodataLayout;
	/**
	 * Held so onPause can cancel it; nulled once its response arrives.
	 */
	MyWatchUserListRequest mMyWatchUserListRequest;
	private String mOwnerSeq;
	/**
	 * Set when onCreateView returns the kept view, which stops onStart from loading the list
	 * again.
	 */
	private boolean reuseView=false;
	
	IDataStatusChangedListener<MyWatchUserListResponse> mMyWatchUserListResponse = new IDataStatusChangedListener<MyWatchUserListResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<MyWatchUserListResponse> data,
				MyWatchUserListResponse response, int dataStatus,
				Throwable error) {
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				myWatchUserListSuccess(response);
			} else {
				myWatchUserListFailed(response, error);
			}
			// Runs after success and failure alike, so a failed page does not leave load-more
			// blocked or the refresh spinner running.
			loadingMore = false;
			mMyWatchUserListRequest = null;
			mPullRefreshListView.onRefreshComplete();
		}
	};
	
	public MyWatchUserListFragment(){
	}

	public MyWatchUserListFragment(String ownerSeq){
		// Kept in the arguments, so a fragment the system restores gets it back in onCreate.
		Bundle args = new Bundle();
		args.putString("ownerSeq", ownerSeq);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must carry ownerSeq, as set by the one-argument constructor, because equals is
		// called on it next.
		mOwnerSeq = getArguments().getString("ownerSeq");
		// Decides the title bar mode and the adapter mode in initViews.
		mIsMyself = mOwnerSeq.equals(UserInfoModel.getInstance().mSeq);
	}

	void myWatchUserListSuccess(MyWatchUserListResponse response) {
		if (response.data != null) {
			// A fresh load or refresh replaces the list and restarts paging from the baseline and
			// page 1.
			if (!loadingMore) {
				mFansItemList.clear();
				mFansItemAdapter.notifyDataSetChanged();
				mPreviousTotalCount = FIXED_ITEM_NUMS;
				mPage = 1;
			}
			if (!response.data.isEmpty()) {
				// Every row in a watch list starts as followed; from then on only a tap changes it.
				for (WatchUser watchUser : response.data) {
					watchUser.watchTa = true;
				}
				mFansItemList.addAll(response.data);
				mFansItemAdapter.notifyDataSetChanged();
				mPage++;
			}
		}
		if (null == mFansItemList || mFansItemList.isEmpty()) {
			mNodataLayout.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
		} else {
			mNodataLayout.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	void myWatchUserListFailed(MyWatchUserListResponse response, Throwable error) {
		ToastUtil.showToast(getActivity(), "获取我的关注列表失败");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// The inflated view is kept across onCreateView calls. On reuse it is detached from its
		// old parent, if it still has one, so it can be attached again, and reuseView stops onStart
		// from reloading.
		if (this.view == null) {
			// Inflate the layout for this fragment
			this.view = inflater.inflate(
					R.layout.fragment_fans_list, container, false);
			reuseView=false;
			initViews(this.view);
			initListeners();
			return this.view;
		} else {
			ViewGroup parent = (ViewGroup) this.view.getParent();
			 if (parent != null) parent.removeView(this.view);
			 reuseView=true;
			 return view;
		}
		
	}

	void initViews(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_fans);
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		mFansListView = mPullRefreshListView.getRefreshableView();
		mFansListView.setFriction(ViewConfiguration.getScrollFriction()/2);
		mFansItemList = new ArrayList<WatchUser>();
		// The adapter is given mFansItemList itself, so clear/addAll followed by
		// notifyDataSetChanged updates the rows.
		mFansItemAdapter = new FansNoticeAdapter(getActivity(), mFansListView, mFansItemList, mIsMyself, true);
		mFansListView.setAdapter(mFansItemAdapter);
		mTitleView = (TitleView) view.findViewById(R.id.layout_title);
		
		if(mIsMyself){
			mTitleView.initMyWatch(true, true);
		}else{
			mTitleView.initModel("TA的关注",true,false);
		}
		mNodataLayout = view.findViewById(R.id.layout_nodata);
	}

	void initListeners() {
		mTitleView.setListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// list positions start at 1 because of the refresh header
				if(position <= mFansItemList.size()){
					gotoUserInfo(String.valueOf(mFansItemList.get(position - 1).watchFor));
				}else{
					ToastUtil.showToast(getActivity(), "异常错误");
				}
			}
		});
		// OnScrollListener
		mFansListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (view.getId() == mFansListView.getId()) {
					int currentFirstVisibleItem = mFansListView
							.getFirstVisiblePosition();
					if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						mIsScrollingUp = true;
					} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
						mIsScrollingUp = false;
					}
					mLastFirstVisibleItem = currentFirstVisibleItem;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(totalItemCount==0) return;
				if (null == mFansItemAdapter) {
					return;
				}
				// Example: with 22 items, first visible 10 and 12 visible, the last row is 22 >=
				// 22 - 2, so page mPage is requested and the baseline becomes 22; later scrolls do
				// nothing until an appended page changes the total.
				if (mPreviousTotalCount == totalItemCount) {
					return;
				}
				int currentLastItem = firstVisibleItem + visibleItemCount;
				//如果当前最后一行+ 2的值 >= 总数, 需要加载更多数据
				if (currentLastItem >= totalItemCount - FIXED_ITEM_NUMS) {
					if (!loadingMore) {
						mPreviousTotalCount = totalItemCount;
						loadingMore = true;
						getWatchUserList();
					}
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// get watch list from server
		if(!reuseView)
		getWatchUserList();
	}
	
	@Override
	public void onPause() {
		// Cancels a pending request so its callback does not touch this fragment's views after it
		// pauses.
		if (mMyWatchUserListRequest != null) {
			mMyWatchUserListRequest.cancel(true);
		}
		super.onPause();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restores the default loading texts before each pull refresh.
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		// A refresh asks for page 1 even while a load-more is still under way.
		loadingMore = false;
		getWatchUserList();
	}
	
	void getWatchUserList() {
		String mSeq = UserInfoModel.getInstance().mSeq;
		// Example: with loadingMore set and mPage 3 the request asks for "3"; otherwise always
		// "1".
		String page = loadingMore ? String.valueOf(mPage) : "1";
		mMyWatchUserListRequest = new MyWatchUserListRequest(getActivity(), mOwnerSeq, page);
		mMyWatchUserListRequest.get(mMyWatchUserListResponse);
	}

	void gotoUserInfo(String otherSeq){
		replaceUserProfileFragment(otherSeq);
	}

	@Override
	public void goNext() {
		replaceFindUserListFragment();
	}
	

}
