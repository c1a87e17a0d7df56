/*
 * Shows a paged, pull-to-refresh list of peer circle posts and opens a post's detail when a row is
 * tapped or when the activity intent carries notification extras. getPeerCircleList is the single
 * path for list loads. onStart, pull-to-refresh, the filter result and scrolling near the end all
 * call it. The shared loadingMore flag decides whether the mSeq cursor is sent and whether
 * peerCircleSuccess appends or replaces. The list response listener then clears loadingMore, drops
 * the request reference and ends the refresh animation. The post type and tags returned through
 * onActivityResult restart the list from its first page, and onPause cancels any list or detail
 * request still held.
 */
package com.mitalin.activity.peercircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BasePeerCircleFragment;
import com.mitalin.activity.base.PeerCircleFilterDialogFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PeerCircleListFragment extends BasePeerCircleFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,	//列表下拉上拉刷新响应
		PeerCircleFilterDialogFragment.PeerCircleFilterListener{

	
	/**
	 * Given to the filter dialog as its target request code; onActivityResult handles only results
	 * carrying this code.
	 */
	public static final int REQUEST_CODE = 1001;
	
	/**
	 * Key for the post type, used both in the arguments given to the filter dialog and in the
	 * result intent read in onActivityResult.
	 */
	public static final String EXTRA_POST_TYPE = "com.mitalin.activity.postType";
	
	/**
	 * Key for the tag list, written and read the same way as EXTRA_POST_TYPE.
	 */
	public static final String EXTRA_TAGS = "com.mitalin.activity.tags";
	
	public static final String EXTRA_TAG_NAMES = "com.mitalin.activity.tagNames";
	
	private static final String TAG = "PeerCircleListFragment";

	/**
	 * Root view inflated once and kept, so later onCreateView calls return the same tree with its
	 * list and adapter intact.
	 */
	private View view;
	/**
	 * Seq of the last item loaded, sent as the cursor for the next page; cleared when the filter
	 * changes.
	 */
	private String mSeq = null; //sequence for load more
	/**
	 * True from a scroll-triggered request until its response arrives; while set, requests send
	 * mSeq and successful data is appended instead of replacing the list.
	 */
	private boolean loadingMore = false;
	/**
	 * Row count, items plus the two fixed rows, at which the last load-more started; onScroll does
	 * nothing while the count still equals it.
	 */
	private int mPreviousTotalCount = FIXED_ITEM_NUMS;	//列表项目数量
	/**
	 * Set when onCreateView returns the cached view, which makes onStart skip the initial load.
	 */
	private boolean reuseView = false;	//页面是否已经创建
	/**
	 * Updated in onScrollStateChanged by comparing first visible positions, and left as it was
	 * when they are equal.
	 */
	private boolean mIsScrollingUp; //列表是否正在向上滚动
	private int mLastFirstVisibleItem;	//上次第一个可见项的位置
	/**
	 * 固定列表项目数 2.
	 */
	private static final int FIXED_ITEM_NUMS = 2;
	/**
	 * 帖子过滤器
	 */
	TextView mPeercircleFilterView;//帖子过滤器
	/**
	 * 列表
	 */
	PullToRefreshListView mPullRefreshListView;
	/**
	 * 列表
	 */
	ListView mPeerCircleListView;
	/**
	 * 列表适配器
	 */
	PeerCircleItemAdapter mPeerCircleItemAdapter;
	/**
	 * 列表数据
	 */
	List<PeerCircleItem> mPeerCircleItemList;
	/**
	 * 同行圈列表请求
	 */
	PeerCircleRequest mPeerCircleRequest;
	/**
	 * 过滤器按类型
	 */
	private String mPostType;
	/**
	 * 过滤器加标签
	 */
	private ArrayList<String> mTagList;
	/**
	 * TITLE
	 */
	TitleView mTitleView;
	
	/**
	 * Fragment界面事件回调
	 */
	public interface PeerCircleListFragmentListener{
		/**
		 * 跳转到 PEERCIRCLEDETAILFRAGMENT.
		 * @param response 参数
		 */
		void gotoPeerCircleDetail(PeerCircleDetailResponse response);
		
		/**
		 * 个人信息.
		 * @param seq
		 */
		void gotoUserInfo(String seq);
		/**
		 * 跳转到粉丝界面
		 */
		void gotoNewFansList();
		/**
		 * 跳转到 PEERCIRCLENOTICEFRAGMENT.
		 */
		void gotoPeerCircleNotice();
	}
	
	/**
	 * 同行圈列表监听
	 */
	IDataStatusChangedListener<PeerCircleResponse> mPeerCircleResponse = 
			new IDataStatusChangedListener<PeerCircleResponse>() {

				// Runs for success and failure alike, so the cleanup after the branch happens on
				// every response: loadingMore is cleared before the next scroll check, the request
				// reference is dropped so onPause does not cancel a finished request, and the
				// refresh header closes.
				@Override
				public void onDataStatusChanged(
						BaseRequest<PeerCircleResponse> data,
						PeerCircleResponse response, int dataStatus,
						Throwable error) {

					hideLoading();
					//获取成功
					if(response != null &&
							ErrorCode.OK.equalsIgnoreCase(response.code)){
						peerCircleSuccess(response);
					}else{
						peerCircleFailed(response, error);
					}
					
					loadingMore = false;
					mPeerCircleRequest = null;
					
					mPullRefreshListView.onRefreshComplete();
				}
		
	};
	
	/**
	 * 同行圈获取成功. 显示列表
	 * @param response
	 */
	void peerCircleSuccess(PeerCircleResponse response) {
		// A null data field leaves the list, cursor and count untouched.
		if (response.data != null) {
			// A first load, refresh or filter change replaces the list and resets the scroll
			// baseline; a load-more only appends.
			if (!loadingMore) {
				mPeerCircleItemList.clear();
				mPreviousTotalCount = FIXED_ITEM_NUMS;
			}
			
			// The adapter was built on this same list object, so changing it in place and
			// notifying updates the screen.
			mPeerCircleItemList.addAll(response.data);
			mPeerCircleItemAdapter.notifyDataSetChanged();
			
			if(mPeerCircleItemList.isEmpty()) {
			} else {
				// The last item's seq becomes the next load-more cursor; an empty result keeps the
				// previous cursor.
				mSeq = mPeerCircleItemList.get(mPeerCircleItemList.size() - 1).seq;
			}
		}
	}
	/**
	 * 同行圈获取失败
	 * @param response 失败返回包，里面有失败原因
	 * @param error 错误.
	 */
	void peerCircleFailed(PeerCircleResponse response, Throwable error) {
		// The same toast is shown whether the server sent an error code or no response arrived.
		ToastUtil.showToast(getActivity(), "获取同行圈列表失败");
		// The failed page is asked for again on the next scroll near the end.
		mPreviousTotalCount = FIXED_ITEM_NUMS;
	}
	
	/**
	 * 同行圈详述监听
	 */
	IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse = 
			new IDataStatusChangedListener<PeerCircleDetailResponse>() {

				// hideLoading pairs with showLoading in gotoDetail, and clearing the request
				// reference leaves onPause only requests still in flight.
				@Override
				public void onDataStatusChanged(
						BaseRequest<PeerCircleDetailResponse> data,
						PeerCircleDetailResponse response, int dataStatus,
						Throwable error) {

					hideLoading();
					//获取成功
					if(response != null &&
							ErrorCode.OK.equalsIgnoreCase(response.code)){
						peerCircleDetailSuccess(response);
					}else{
						peerCircleDetailFailed(response, error);
					}
					mPeerCircleDetailRequest = null;
				}
		
	};
	
	

	
	/**
	 * 在CREATEVIEW中配置布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires the view; later calls return the cached tree without
		// re-running initViews or initListeners.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_peercircle_list,
					container, false);
			
			reuseView = false;
			initViews(view);
			initListeners();
			
			return view;
		} else {
			// The cached view may still be attached to its previous container, and a view can have
			// only one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}

			reuseView = true;
			return view;
		}
	}
	/**
	 * 初始化VIEW
	 * @param view 显示部件
	 */
	void initViews(View view) {
		mPeercircleFilterView = (TextView) view.findViewById(R.id.btn_peercircle_filter);
		// 初始化PULL 刷新部件
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_peer_circle);
		  // 设置中文
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		
		// The inner ListView gets the adapter and scroll listener; halving the default scroll
		// friction lets flings travel further.
		mPeerCircleListView = mPullRefreshListView.getRefreshableView();
		//滚动摩擦力设为缺省值的一半
		mPeerCircleListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		// Shared with the adapter; peerCircleSuccess only modifies it in place.
		mPeerCircleItemList = new ArrayList<PeerCircleItem>();
		mPeerCircleItemAdapter = new PeerCircleItemAdapter(getActivity(), mPeerCircleItemList, mListener);
		mPeerCircleListView.setAdapter(mPeerCircleItemAdapter);
		
		mTitleView = (TitleView) view.findViewById(R.id.layout_title);
		mTitleView.initPeerCircle();
	}
	/**
	 * 初始化监听点击
	 */
	void initListeners() {
		mTitleView.setListener(this);
				
		mPeercircleFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The dialog opens with the current post type and tags, which stay null until the
            	// first filter result.
            	Bundle mBundle = new Bundle();
         	   mBundle.putString(EXTRA_POST_TYPE, mPostType);
         	   mBundle.putStringArrayList(EXTRA_TAGS, mTagList);
         	   DialogFragment newFragment = PeerCircleFilterDialogFragment.newInstance();
         	   newFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
         	   newFragment.setArguments(mBundle);
         	   // Targeting this fragment with REQUEST_CODE lets the dialog's result reach
         	   // onActivityResult here.
         	   newFragment.setTargetFragment(PeerCircleListFragment.this, REQUEST_CODE);
         	   newFragment.show(getFragmentManager(), "dialog");
         	   
            }
        });
		mPullRefreshListView.setOnRefreshListener(this);
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one ahead of list indexes, so position n opens item n-1; with
				// three items, positions 1 to 3 open posts and any higher position only shows a
				// toast.
				if (position <= mPeerCircleItemList.size()) {
					gotoDetail(String.valueOf(mPeerCircleItemList.get(position - 1).seq));
				} else {
					ToastUtil.showToast(getActivity(), "异常错误");
				}
			}});
		
		mPeerCircleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Direction is tracked only for events from the post list.
				if (view.getId() == mPeerCircleListView.getId()) {
					final int currentFirstVisibleItem = mPeerCircleListView.getFirstVisiblePosition();
					
					// A larger first visible position means later items came into view.
					if (currentFirstVisibleItem > mLastFirstVisibleItem)
						mIsScrollingUp = true;
					else if (currentFirstVisibleItem < mLastFirstVisibleItem)
						mIsScrollingUp = false;
					
					mLastFirstVisibleItem = currentFirstVisibleItem;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 接近列表底部时加载更多
				if (totalItemCount == 0 || mPeerCircleItemAdapter == null)
					return;
				// A page is requested once per list size, unless it failed. An empty list has
				// exactly FIXED_ITEM_NUMS rows, which equals the starting value, so scrolling it
				// never loads more.
				if (mPreviousTotalCount == totalItemCount)
					return;

				// Example: with 10 posts totalItemCount is 12; showing rows 5 to 9 gives
				// lastInScreen 10, which reaches 12 - 2, so the next page is requested and 12 is
				// recorded until the list grows.
				final int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen >= (totalItemCount - FIXED_ITEM_NUMS) && !loadingMore) {
					mPreviousTotalCount = totalItemCount;
					loadingMore = true;		
					getPeerCircleList();
				}
				
			}
		});
			
	}

	
	/**
	 * 启动动作.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// A reused view already holds its list, so only a fresh view triggers the first load,
		// which sends no cursor because loadingMore is false.
		if (!reuseView) {
			getPeerCircleList();
		}
	}
	/**
	 * 接受通告消息，根据消息类型跳转到不同界面.
	 */
	@Override public void onResume() {
		super.onResume();
		
		// Notification data arrives as extras on the hosting activity's intent; nothing happens
		// unless an article seq is present.
		Intent intent = getActivity().getIntent();
		String articleSeq = intent .getStringExtra("com.mitalin.activity.extra.articleSeq");
		String module = intent.getStringExtra("com.mitalin.activity.extra.module");
		if (articleSeq != null) {
			MainActivity.removeNotificationExtras(intent);
			// The module picks the target: post detail, viewpoint list or course; any other value
			// does nothing beyond the removal call.
			if("PEERCICLE".equals(module)){
				gotoDetail(articleSeq);
			}else if("VIEWPOINT".equals(module)){
				getViewpointList(articleSeq);
			}else if("COURSE".equals(module)){
				getCourse(articleSeq);
			}
		}
		
	}
	/**
	 * 退出时取消网络请求
	 */
	@Override
	public void onPause() {
		// Each request is cancelled only while its reference is set, and the listeners clear those
		// references on completion.
		if(mPeerCircleDetailRequest != null){
			mPeerCircleDetailRequest.cancel(true);
		}
		if(mPeerCircleRequest != null){
			mPeerCircleRequest.cancel(true);
		}
		super.onPause();
	}
	 //---------------------------------- 视图使用刷新监听 ----------------------------------------
	/**
	 * 刷新响应
	 * @param refreshView DYnamic List
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 设置刷新标签
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		// Pull-to-refresh loads through the same path; the list is replaced because loadingMore is
		// false outside a load-more.
		getPeerCircleList();
	}
	
	 //---------------------------------- 视图使用网络请求模块 ----------------------------------------
	/**
	 * 请求同行圈显示列表数据.
	 */
	void getPeerCircleList() {
		String userSeq = UserInfoModel.getInstance().mSeq;// 用户标识
		String seq = null;
		// Only a load-more sends the cursor; refresh and filter loads pass null and start from the
		// first page.
		if (loadingMore) {
			seq = mSeq;
		} 
		
		// Keeping the request lets onPause cancel it; its result comes back through
		// mPeerCircleResponse.
		mPeerCircleRequest = new PeerCircleRequest(getActivity(), // 上下文
				userSeq,
				mPostType, 	//帖子类型
				seq,  		// 序号 刷新： null / load more: seq
				null,
				mTagList);    // 标签过滤器（可能多标签）
		
		mPeerCircleRequest.get(mPeerCircleResponse);
	}

	/**
	 * 处理单独项目点击后端请求.
	 * @param peerCircleSeq
	 */
	void gotoDetail(String peerCircleSeq) {
		//检查是否访客.
		if(UserInfoModel.getInstance().isAnonymous()){
			// Anonymous users get the visitor dialog and no request is sent.
			showVisitorDialog(getActivity());
			return;
		}
		
		String userSeq = UserInfoModel.getInstance().mSeq;// 用户标识
		mPeerCircleDetailRequest =  new PeerCircleDetailRequest(getActivity(),userSeq,peerCircleSeq);
		mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
		// The indicator is hidden again in mPeerCircleDetailResponse, whatever the outcome.
		showLoading();
	}

	@Override
	public void onOkayClick(ArrayList<String> mTags) {
		// Both filter callbacks only show a toast; the chosen filter reaches this list through
		// onActivityResult.
		ToastUtil.showToast(getActivity(), "onOkayClick");
	}
 
	@Override
	public void onClearClick() {
		ToastUtil.showToast(getActivity(), "onClearClick");
	}
	
	/**
	 * 接收子界面过滤器选择
	 */
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   switch(requestCode){
	   case (REQUEST_CODE):    
		   // Any result other than RESULT_OK leaves the filter and list unchanged.
		   if( Activity.RESULT_OK == resultCode) {
			   mPostType = data.getStringExtra(EXTRA_POST_TYPE);
			   mTagList = data.getStringArrayListExtra(EXTRA_TAGS);

			   // Clearing loadingMore and the cursor makes the request start from the first page
			   // and the success handler replace the list.
			   loadingMore = false;
			   mSeq = null;
			   getPeerCircleList();
		   }
	   }
	}

	@Override
	public void goNext() {
		// Opens the notice screen through the inherited gotoPeerCircleNotice.
		gotoPeerCircleNotice();
	}
	


				
}
