/*
 * Shows the signed-in user's followed peer-circle feed in a pull-to-refresh list, optionally
 * headed by a row of recommended users or courseware. onStart picks the recommendation mode, posts
 * its fetch on mHandler and posts the first feed page 200 ms later. Pulling down reloads the feed
 * from the start, and scrolling near the end appends the next page keyed by the last item's seq.
 * Each response is written into lists the adapter was built with, and the adapter is then
 * notified. Tapping a feed row maps the list position to a feed item and requests its detail.
 */
package com.mitalin.activity.myfollow;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.mitalin.activity.R;
import com.mitalin.activity.base.BasePeerCircleFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.http.entity.RecommendPpt;
import com.mitalin.activity.http.entity.RecommendUser;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.request.myfollow.MyFollowPeerCircleRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.request.myfollow.RecommendPptRequest;
import com.mitalin.activity.net.http.request.myfollow.RecommendUserRequest;
import com.mitalin.activity.net.http.response.myfollow.MyFollowPeerCircleResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.net.http.response.myfollow.RecommendPptResponse;
import com.mitalin.activity.net.http.response.myfollow.RecommendUserResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.PrefUtil;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFollowListFragment extends BasePeerCircleFragment
		implements PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "MyFollowListFragment";

	public static final String RECOMMEND_TYPE_USER = "user";
	public static final String RECOMMEND_TYPE_PPT = "ppt";

	/**
	 * Seq of the last item now in the feed; getMyFollow sends it as the page base only while
	 * loadingMore is set.
	 */
	private String mSeq = null;
	/**
	 * Set when a scroll triggers a next-page request and cleared when its response arrives; it
	 * makes the success handler append rather than replace, and it blocks a second
	 * scroll-triggered request.
	 */
	private boolean loadingMore = false;
	private static final int FIXED_ITEM_NUMS = 2;
	/**
	 * Total adapter count at which the last page load started; onScroll ignores events with this
	 * same total, so one total triggers at most one load. It is reset to FIXED_ITEM_NUMS after a
	 * refresh or a failure so loading can fire again.
	 */
	private int mPreviousTotalCount = FIXED_ITEM_NUMS;

	/**
	 * Updated in onScrollStateChanged: mIsScrollingUp becomes true when the first visible position
	 * grew since the last state change, false when it shrank, and stays as it was when equal.
	 */
	private int mLastFirstVisibleItem;
	private boolean mIsScrollingUp;

	private View view;

	PullToRefreshListView mPullRefreshListView;

	ListView mMyFollowListView;
	MyFollowItemAdapter mMyFollowItemAdapter;
	List<PeerCircleItem> mMyFollowItemList;
	MyFollowPeerCircleRequest mMyFollowPeerCircleRequest;
	PeerCircleDetailRequest mPeerCircleDetailRequest;

	TitleView mTitleView;

	/**
	 * 是否是复用View
	 */
	private boolean reuseView = false;

	RecommendUserRequest mRecommendUserRequest;
	RecommendPptRequest mRecommendPptRequest;
	/**
	 * Passed to the adapter in initViews; the response listeners clear and refill these same list
	 * objects instead of assigning new ones.
	 */
	List<RecommendUser> mRecommendUserList = new ArrayList<RecommendUser>(4);
	List<RecommendPpt> mRecommendPptList = new ArrayList<RecommendPpt>(4);

	String mRecommendType;
	/**
	 * Parsed from the stored preference in onStart; a positive value within the last 24 hours
	 * suppresses recommendations.
	 */
	long mRecommendTime;

	Handler mHandler = new Handler();
	/**
	 * Posted by onStart after the recommendation runnable; the removeCallbacks before each post
	 * keeps at most one queued copy.
	 */
	Runnable mMyFollowRunnable = new Runnable() {

		@Override
		public void run() {
			getMyFollow();
		}

	};

	Runnable mRecommendUserRunnable = new Runnable() {

		@Override
		public void run() {
			fetchRecommendUser();
		}

	};

	Runnable mRecommendPptRunnable = new Runnable() {

		@Override
		public void run() {
			fetchRecommendPpt();
		}

	};

	IDataStatusChangedListener<MyFollowPeerCircleResponse> mMyFollowPeerCircleResponse = new IDataStatusChangedListener<MyFollowPeerCircleResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<MyFollowPeerCircleResponse> request,
				MyFollowPeerCircleResponse response, int dataStatus, Throwable error) {
			// A null response or any code other than OK (compared case-insensitively) is treated
			// as failure, whatever the error argument holds.
			if(null == response || !ErrorCode.OK.equalsIgnoreCase(response.code)) {
				myFollowPeerCircleFailed(response, error); 
			} else {
				myFollowPeerCircleSuccess(response); 
			}
			// Cleared only after the success handler has run, because that handler reads
			// loadingMore to choose between appending and replacing.
			loadingMore = false;
			mMyFollowPeerCircleRequest = null;
			// Runs on failure as well as success, so the pull-to-refresh indicator always stops.
			mPullRefreshListView.onRefreshComplete();
		}

	};

	void myFollowPeerCircleSuccess(MyFollowPeerCircleResponse response) {
		if (null != response.data) {
			// A non-paged load (the first load or a pull-down) replaces the feed and resets the
			// count baseline.
			if (!loadingMore) {
				mMyFollowItemList.clear();
				mPreviousTotalCount = FIXED_ITEM_NUMS;
			}
			mMyFollowItemList.addAll(response.data);
			mMyFollowItemAdapter.notifyDataSetChanged();
			if (!mMyFollowItemList.isEmpty()) {
				// Example: after appending items with seq 40, 39 and 38, mSeq becomes 38 and is
				// the base of the next page request; a page with null data leaves both the list
				// and mSeq unchanged.
				mSeq = mMyFollowItemList.get(mMyFollowItemList.size() - 1).seq;
			}
		}
	}

	void myFollowPeerCircleFailed(MyFollowPeerCircleResponse response, Throwable error) {
		ToastUtil.showToast(getActivity(), "获取关注列表失败");
		// The failed page is asked for again on the next scroll near the end.
		mPreviousTotalCount = FIXED_ITEM_NUMS;
	}

	/**
	 * Hides the loading indicator first, then passes the response to peerCircleDetailFailed or
	 * peerCircleDetailSuccess and drops the request reference.
	 */
	IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse = new IDataStatusChangedListener<PeerCircleDetailResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<PeerCircleDetailResponse> request,
				PeerCircleDetailResponse response, int dataStatus, Throwable error) {
			hideLoading();
			if(null == response	|| !ErrorCode.OK.equalsIgnoreCase(response.code)) {
				peerCircleDetailFailed(response, error); 
			} else {
				peerCircleDetailSuccess(response); 
			}
			mPeerCircleDetailRequest = null;
		}

	};

	IDataStatusChangedListener<RecommendUserResponse> mRecommendUserResponse = new IDataStatusChangedListener<RecommendUserResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<RecommendUserResponse> request,
				RecommendUserResponse response, int dataStatus, Throwable error) {
			// Cleared before the result is checked, so a failed fetch leaves an empty user list
			// rather than the previous one.
			mRecommendUserList.clear();
			if (null == response || !ErrorCode.OK.equalsIgnoreCase(response.code)) {
				ToastUtil.showToast(getActivity(), "获取同行推荐列表失败");
			} else {
				if(null != response.data) {
					mRecommendUserList.addAll(response.data);
				}
			}
		}

	};

	IDataStatusChangedListener<RecommendPptResponse> mRecommendPptResponse = new IDataStatusChangedListener<RecommendPptResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<RecommendPptResponse> request,
				RecommendPptResponse response, int dataStatus, Throwable error) {
			mRecommendPptList.clear();
			if (null == response || !ErrorCode.OK.equalsIgnoreCase(response.code)) {
				ToastUtil.showToast(getActivity(), "获取课件推荐列表失败");
			} else {
				if(null != response.data) {
					// Keeps only items whose module is one of five codes, in the order received,
					// and stops once two are kept; modules [other, COURSE, other, TRAINING,
					// VIEWPOINT] keep COURSE and TRAINING.
					for(RecommendPpt recommendPpt : response.data) {
						if(ModuleCode.COURSE.equals(recommendPpt.module)
							|| ModuleCode.TRAINING.equals(recommendPpt.module)
							|| ModuleCode.LITERATURE.equals(recommendPpt.module)
							|| ModuleCode.VIEWPOINT.equals(recommendPpt.module)
							|| ModuleCode.PEERCICLE.equals(recommendPpt.module)) {
							mRecommendPptList.add(recommendPpt);
							if(mRecommendPptList.size() > 1) {
								break;
							}
						}
					}
				}
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached on the fragment and returned again on later calls, so list
		// contents survive; reuseView tells onStart not to reload.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myfollow_list,
					container, false);
			reuseView = false;
			initViews(view);
			initListeners();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				// A view can have only one parent, so it is detached from the previous container
				// before being returned again.
				parent.removeView(view);
			}
			reuseView = true;
		}
		return view;
	}

	void initViews(View view) {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listview_myfollow);
		// 下拉刷新提示语初始化
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
				getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
				getText(R.string.ptr_release_label));
		mMyFollowListView = mPullRefreshListView.getRefreshableView();
		// Halving the scroll friction makes flings travel farther.
		mMyFollowListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		mMyFollowItemList = new ArrayList<PeerCircleItem>();
		mMyFollowItemAdapter = new MyFollowItemAdapter(getActivity(), // Context
				mMyFollowItemList,
				mListener,
				mRecommendUserList,
				mRecommendPptList);
		mMyFollowListView.setAdapter(mMyFollowItemAdapter);
		mTitleView = (TitleView) view.findViewById(R.id.layout_title);
		mTitleView.initMyFollow();
	}

	void initListeners() {
		mTitleView.setListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a recommendation row, position 1 is that row and feed item i sits at
				// position i + 2; without one, at i + 1. With recommendations, position 3 opens
				// item 1, and positions above size + 1 show an error toast.
				if (mMyFollowItemAdapter.isRecommendUser() || mMyFollowItemAdapter.isRecommendPpt()) {
					if (position > mMyFollowItemList.size() + 1) {
						ToastUtil.showToast(getActivity(), "异常错误");
						return;
					}
					// Tapping the recommendation row itself opens nothing here.
					if(position != 1) {
						gotoDetail(String.valueOf(mMyFollowItemList.get(position - 2).seq));
					}
				} else {
					if (position > mMyFollowItemList.size()) {
						ToastUtil.showToast(getActivity(), "异常错误");
						return;
					}
					gotoDetail(String.valueOf(mMyFollowItemList.get(position - 1).seq));
				}
			}
			
		});
		mMyFollowListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Skips empty lists and any total that already triggered a load, so repeated
				// scroll callbacks at one total send a single request.
				if (totalItemCount == 0
						|| mMyFollowItemAdapter == null
						|| mPreviousTotalCount == totalItemCount) {
					return;
				}
				
				// Example: first 5, visible 5, total 12 gives lastInScreen 10, which reaches 12 -
				// 2, so the next page is fetched and mPreviousTotalCount becomes 12.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen >= (totalItemCount - FIXED_ITEM_NUMS)
						&& !loadingMore) {
					mPreviousTotalCount = totalItemCount;
					loadingMore = true;
					getMyFollow();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Direction is judged only between scroll-state changes, not on every onScroll
				// callback.
				if (view.getId() == mMyFollowListView.getId()) {
					final int currentFirstVisibleItem = mMyFollowListView.getFirstVisiblePosition();
					if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						mIsScrollingUp = true;
					} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
						mIsScrollingUp = false;
					}
					mLastFirstVisibleItem = currentFirstVisibleItem;
				}
			}
		});
	}

	public void onStart() {
		super.onStart();
		// A reused view keeps its feed and recommendation mode; only a freshly inflated view picks
		// a mode and loads.
		if(!reuseView) {
			String strRecommendTime = PrefUtil.getPreference(getActivity(), PrefUtil.PREF_RECOMMEND_TIME);
			if(!TextUtils.isEmpty(strRecommendTime)) {
				mRecommendTime = Long.valueOf(strRecommendTime);
			}
			// Within 24 hours of the stored time no recommendation is shown: the type and both of
			// the fragment's recommendation list fields are set to null, and only the feed is
			// fetched.
			if(mRecommendTime > 0 && isCoolingDown(mRecommendTime))	{
				// 暂时屏蔽24小时的推荐页面
				mRecommendType = null;
				mRecommendUserList = null;
				mRecommendPptList = null;
				mMyFollowItemAdapter.setRecommendType(null);
				getMyFollow();
			} else if(UserInfoModel.getInstance().isAnonymous() || Math.random() > 0.5) {
				mRecommendType = RECOMMEND_TYPE_USER;
				mMyFollowItemAdapter.setRecommendType(mRecommendType);
				mHandler.removeCallbacks(mRecommendUserRunnable);
				mHandler.post(mRecommendUserRunnable);
				mHandler.removeCallbacks(mMyFollowRunnable);
				// The feed request runs 200 ms after the recommendation runnable is posted, so the
				// recommendation fetch is sent first.
				mHandler.postDelayed(mMyFollowRunnable, 200);
				// Records an analytics event naming the recommendation mode that was shown.
				StatService.onEvent(getActivity(), "personRec", "pass");
			} else {
				mRecommendType = RECOMMEND_TYPE_PPT;
				mMyFollowItemAdapter.setRecommendType(mRecommendType);
				mHandler.removeCallbacks(mRecommendPptRunnable);
				mHandler.post(mRecommendPptRunnable);
				mHandler.removeCallbacks(mMyFollowRunnable);
				mHandler.postDelayed(mMyFollowRunnable, 200);
				StatService.onEvent(getActivity(), "pptRec", "pass");
			}
		}
	}

	public void onPause() {
		// Only the detail and feed requests are cancelled here; the recommendation requests are
		// left running.
		if (mPeerCircleDetailRequest != null) {
			mPeerCircleDetailRequest.cancel(true);
		}

		if (mMyFollowPeerCircleRequest != null) {
			mMyFollowPeerCircleRequest.cancel(true);
		}

		super.onPause();
	}

	/**
	 * Resets the labels and then runs getMyFollow; with loadingMore normally false here, the feed
	 * is requested with a null base and replaces the list on success.
	 */
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新提示语初始化
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
				getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
				getText(R.string.ptr_release_label));
		getMyFollow();
	}

	void getMyFollow() {
		String userSeq = UserInfoModel.getInstance().mSeq;
		String baseSeq = null;
		// The first load and pull-down loads send a null base; only scroll-triggered loads send
		// the last item's seq.
		if (loadingMore) {
			baseSeq = mSeq;
		}
		// Stored in the field so onPause can cancel it; the response listener clears the field
		// when the answer arrives.
		mMyFollowPeerCircleRequest = new MyFollowPeerCircleRequest(getActivity(),
				userSeq, baseSeq, null);
		mMyFollowPeerCircleRequest.get(mMyFollowPeerCircleResponse);
	}

	void gotoDetail(String peerCircleSeq) {
		// Anonymous users get the visitor dialog instead of a detail request.
		if (UserInfoModel.getInstance().isAnonymous()) {
			showVisitorDialog(getActivity());
		} else {
			String userSeq = UserInfoModel.getInstance().mSeq;
			mPeerCircleDetailRequest = new PeerCircleDetailRequest(
					getActivity(), userSeq, peerCircleSeq);
			mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
		}
	}

	@Override
	public void goNext() {
		gotoPeerCircleNotice();
	}

	void fetchRecommendUser() {
		String userSeq = UserInfoModel.getInstance().mSeq;
		mRecommendUserRequest = new RecommendUserRequest(
				getActivity(), userSeq);
		mRecommendUserRequest.get(mRecommendUserResponse);
	}

	void fetchRecommendPpt() {
		String userSeq = UserInfoModel.getInstance().mSeq;
		mRecommendPptRequest = new RecommendPptRequest(
				getActivity(), userSeq);
		mRecommendPptRequest.get(mRecommendPptResponse);
	}
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int before the comparison
	 * with the long difference. A stored time in the future gives a negative difference and also
	 * counts as cooling down.
	 */
	boolean isCoolingDown(long timer) {
		return System.currentTimeMillis() - timer < 24 * 60 * 60 * 1000;
	}
}
