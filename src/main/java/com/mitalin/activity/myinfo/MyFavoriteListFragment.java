/*
 * Shows the signed-in user's favorited peer-circle posts in a pull-to-refresh list, fetched page
 * by page from the server. getFavoriteList sends the request, and mMyFavoriteListResponse handles
 * the reply. When loadingMore is false the reply replaces the list; when it is true the reply is
 * appended. The scroll listener sets loadingMore and starts the next page as the user nears the
 * end of the list. Tapping a row sends a detail request for that post through gotoDetail. The
 * inflated root view is kept between onCreateView calls, onStart loads data only when a new view
 * was inflated, and onPause cancels any request still pending.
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
import com.mitalin.activity.base.BasePeerCircleFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.FavoriteItem;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.MyFavoriteListRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.response.myInfo.MyFavoriteListResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.peercircle.PeerCircleItemAdapter;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteListFragment extends BasePeerCircleFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	private static final String TAG = "MyFavoriteListFragment";
	
	TitleView mTitleView;
	ListView mFavoriteListView;
	PullToRefreshListView mPullRefreshListView;
	PeerCircleItemAdapter mPeerCircleItemAdapter;
	List<PeerCircleItem> mPeerCircleItemList;
	MyFavoriteListRequest mFavoriteListRequest;
	
	private String mPostType;
	private String mOwnerSeq;
	
	/**
	 * Next page number to request when loading more. It is reset to 1 by a first-page reply and
	 * incremented after each non-empty reply, so after the first page it is 2.
	 */
	private int mPage = 1;
	/**
	 * Used both as the number of rows from the end of the list that triggers the next load and as
	 * the starting value of mPreviousTotalCount.
	 */
	private static final int FIXED_ITEM_NUMS = 2;
	/**
	 * True while a next-page request is pending. getFavoriteList uses it to pick the page number,
	 * and myFavoriteSuccess uses it to decide between appending and replacing.
	 */
	private boolean loadingMore = false;
	/**
	 * totalItemCount at the moment the last load-more fired. onScroll does nothing while the count
	 * still equals it, so one list end cannot start repeated requests.
	 */
	private int mPreviousTotalCount = FIXED_ITEM_NUMS;
	
	/**
	 * First visible position recorded at the last scroll-state change; it is compared with the new
	 * position to set mIsScrollingUp.
	 */
	private int mLastFirstVisibleItem;
	private boolean mIsScrollingUp;
	
	/**
	 * True when onCreateView returned the kept view, which tells onStart not to reload.
	 */
	private boolean reuseView = false;
	
	/**
	 * Root view inflated once and returned again on later onCreateView calls.
	 */
	private View  view;

	//请求收藏列表
	IDataStatusChangedListener<MyFavoriteListResponse> mMyFavoriteListResponse = new IDataStatusChangedListener<MyFavoriteListResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<MyFavoriteListResponse> data,
				MyFavoriteListResponse response, int dataStatus, Throwable error) {
			hideLoading();
			if (response!=null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				myFavoriteSuccess(response);
			} else {
				myFavoriteFailed(response, error);
			}
			// Reset after success and after failure alike, so that a later scroll can load again.
			loadingMore = false;
			// Cleared so that onPause cancels only a request that is still in flight.
			mFavoriteListRequest = null;
			// Ends the refresh indicator for pull-to-refresh and scroll-triggered loads alike.
			mPullRefreshListView.onRefreshComplete();
		}
	};

	//请求同行圈详情
	IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse = new IDataStatusChangedListener<PeerCircleDetailResponse>() {
		
		@Override
		public void onDataStatusChanged(BaseRequest<PeerCircleDetailResponse> data,
				PeerCircleDetailResponse response, int dataStatus, Throwable error) {
			hideLoading();
			if (response!=null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				peerCircleDetailSuccess(response);
			} else {
				peerCircleDetailFailed(response, error);
			}
			// Cleared so that onPause does not cancel a request that has already finished.
			mPeerCircleDetailRequest = null;
		}
	};
	
	void myFavoriteSuccess(MyFavoriteListResponse response){
		if (response.data == null) {
			return;
		}
		// A first load or a pull-to-refresh, not a load-more, so the old rows and the paging
		// counters are reset before new rows are added.
		if (!loadingMore) {
			// 第一页
			mPeerCircleItemList.clear();
			mPeerCircleItemAdapter.notifyDataSetChanged();
			mPreviousTotalCount = FIXED_ITEM_NUMS;
			mPage = 1;
		}
		
		// An empty page leaves mPage and the row count unchanged. Because mPreviousTotalCount
		// already equals that count, onScroll starts no further requests until the count changes.
		if (response.data == null || response.data.isEmpty()) {
			return;
		}
		for (FavoriteItem item : response.data) {
			// Favorites with no peercicle are skipped, so the list can hold fewer rows than the
			// reply.
			if(item.peercicle!=null){
				mPeerCircleItemList.add(item.peercicle);
			}	
		}
		mPeerCircleItemAdapter.notifyDataSetChanged();
		mPage ++;
	}
	
	void myFavoriteFailed(MyFavoriteListResponse response, Throwable error) {
		ToastUtil.showToast(getActivity(), "获取我的收藏列表失败");
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated and wired only the first time; later calls return the same view
		// with its list and adapter intact.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_owner_peercircle_list, container,false);
			reuseView = false;
			
            initViews(view);
            initListeners();
		} else {
			// A view can have only one parent, so the kept view is detached from its old container,
			// if it still has one, before it is returned again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) parent.removeView(view);
			reuseView = true;
		}
		
		return view;
    }
	
	void initViews(View view){
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listview_peer_circle);
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
				getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
				getText(R.string.ptr_release_label));
		
		mFavoriteListView = mPullRefreshListView.getRefreshableView();
		// Halves the scroll friction so that flings travel farther.
		mFavoriteListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		mPeerCircleItemList = new ArrayList<PeerCircleItem>();
		// The adapter reads mPeerCircleItemList directly, so each change to the list is followed
		// by notifyDataSetChanged.
		mPeerCircleItemAdapter = new PeerCircleItemAdapter(getActivity(), mPeerCircleItemList,mListener);
		mFavoriteListView.setAdapter(mPeerCircleItemAdapter);
		mTitleView = (TitleView) view.findViewById(R.id.layout_title);
		mTitleView.initModel("我的收藏", true, false);
	}

	void initListeners() {
		mTitleView.setListener(MyFavoriteListFragment.this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the data index, so position 1 opens
				// mPeerCircleItemList.get(0). Positions beyond the list size show an error toast
				// instead.
				if(position<=mPeerCircleItemList.size()){
					gotoDetail(String.valueOf(mPeerCircleItemList.get(position-1).seq));
				}else {
					ToastUtil.showToast(getActivity(), "异常错误");
				}
				
			}
		});
		
		mFavoriteListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getId() == mFavoriteListView.getId()) {
                    final int currentFirstVisibleItem = mFavoriteListView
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
				// Skips the call while the list is empty, before the adapter exists, or while the
				// row count is the same as when the last load fired.
				if (totalItemCount == 0 
						|| mPeerCircleItemAdapter == null
						|| mPreviousTotalCount == totalItemCount) {
					return;
				}
				
				// Position just past the last visible row. For example, with first 10, 8 visible
				// and a total of 20, the result is 18, which is at least 20 - 2, so the next page
				// loads.
				final int loadedItems = firstVisibleItem + visibleItemCount;
				if (loadedItems >= (totalItemCount - FIXED_ITEM_NUMS) && !loadingMore) {
					// The count and the flag are set before the request, so scroll callbacks that
					// arrive while it is pending return early.
					mPreviousTotalCount = totalItemCount;
					loadingMore = true;
					getFavoriteList();
				}
			}
		});
	}
	
	
	@Override
    public void onStart() {
        super.onStart();
        // Loads only for a newly inflated view; a reused view keeps the rows it already shows.
        if (!reuseView) {
        	getFavoriteList();
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cancels pending requests so that their listeners do not update this fragment while it is
		// paused.
		if (mPeerCircleDetailRequest != null) {
			mPeerCircleDetailRequest.cancel(true);
		}
		if (mFavoriteListRequest != null) {
			mFavoriteListRequest.cancel(true);
		}
		super.onPause();
	}

	
	//下拉刷新
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
	        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
	        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
	        
	        // Requests page 1 unless a load-more is still pending, because getFavoriteList chooses
	        // the page from loadingMore.
	        getFavoriteList();
	}
	
	
	void getFavoriteList(){
		String userSeq = UserInfoModel.getInstance().mSeq;
        // Page 1 for a first load or a refresh; while loadingMore is set, the stored mPage is sent
        // as text instead.
        String page = "1";
        if (loadingMore) {
            page = String.valueOf(mPage);
        }
		// Stored so that onPause can cancel it; the response listener sets it back to null.
		mFavoriteListRequest = new MyFavoriteListRequest(getActivity(), userSeq, page);
		mFavoriteListRequest.get(mMyFavoriteListResponse);
	}
	
	
    //进入详情
    void gotoDetail(String peerCircleSeq){
    	 //请求同行圈详情
        String userSeq = UserInfoModel.getInstance().mSeq;
        // The reply goes to mPeerCircleDetailResponse, which clears this field after handling
        // success or failure.
        mPeerCircleDetailRequest = new PeerCircleDetailRequest(getActivity(),
                userSeq, peerCircleSeq);
        mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
    }

}
