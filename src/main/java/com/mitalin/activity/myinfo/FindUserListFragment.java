/*
 * Shows a pull-to-refresh list of users, loaded either as the signed-in user's watch list or as a
 * nickname search, and opens a user's profile when a row is tapped. Both kinds of load page
 * through the server with mPage and report to one listener, whose success handler clears the list
 * when loadingMore is false and appends otherwise, then raises the page. Typing in the search box
 * picks the mode after a two-second pause, pull-to-refresh reloads page 1 of the current mode, and
 * scrolling near the end fetches the next page in that mode. loadingMore, mSearchMode and
 * mPreviousTotalCount are shared state that each path sets before calling a loader.
 */
package com.mitalin.activity.myinfo;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.FindUserForWatchRequest;
import com.mitalin.activity.net.http.request.myInfo.MyWatchExpertListRequest;
import com.mitalin.activity.net.http.response.myInfo.MyWatchUserListResponse;
import com.mitalin.activity.peercircle.FansNoticeAdapter;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FindUserListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>
{
	private static final String TAG = FindUserListFragment.class.getSimpleName();
	
	/**
	 * Rows from the end at which scrolling asks for the next page; also the starting value of
	 * mPreviousTotalCount.
	 */
	private static final int FIXED_ITEM_NUMS = 2;
	
	TitleView 						mTitleView;
	PullToRefreshListView 			mPullRefreshListView;
	ListView 						mFansListView;
	FansNoticeAdapter 				mFansItemAdapter;
	List<WatchUser> 			mFansItemList;
    private int 					mLastFirstVisibleItem;
    private boolean 				mIsScrollingUp;
    
    /**
     * Next page to request when loading more; reset to 1 on every fresh load and raised only when
     * a page brings items.
     */
    private int						mPage = 1;
    /**
     * True while a next-page request is in flight. It decides both the page sent (1 or mPage) and
     * whether the success handler clears or appends, so it must be set before a loader runs; the
     * listener clears it after the result is applied.
     */
    private boolean             	loadingMore = false;
    /**
     * Item total at which the last next-page load was fired; onScroll returns while the total is
     * unchanged, so one request is made per growth of the list. Example: a total of 12 triggers a
     * load and is stored here; if that page comes back empty the total stays 12 and no further
     * request goes out until a fresh load resets this to 2.
     */
    private int						mPreviousTotalCount = FIXED_ITEM_NUMS;
    private boolean					reuseView = false;
    
    private View 					view;
    
	EditText						mSearchNickname;
	TextView						mSearchResult;
	
	/**
	 * True when the list shows nickname search results; decides which loader onRefresh and
	 * loadMoreUserList call.
	 */
	private boolean					mSearchMode = false;
	
    Handler							mHandler = new Handler();
    
    /**
     * Fresh page-1 load of the watch list; clearing loadingMore makes the success handler replace
     * the rows instead of appending.
     */
    Runnable						mQueryExpertRunnable = new Runnable() {
    	@Override
    	public void run() {
    		loadingMore = false; 
    		mSearchMode = false;
    		getWatchExpertList();
    	}
    };
    
    /**
     * The same fresh page-1 load for the nickname search, switching the mode to search first.
     */
    Runnable						mFindUserRunnable = new Runnable() {
    	@Override
    	public void run() {
    		loadingMore = false;  
    		mSearchMode = true;
    		getSearchUserList();
    	}
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// The inflated view is kept across onCreateView calls. When it is reused and still has its
    	// old parent it must first be detached, because a view can only have one parent. reuseView
    	// then stops onStart from reloading the list.
    	if (view == null)
    	{
            view = inflater.inflate(R.layout.fragment_finduser_list, container, false);
            
            reuseView = false;
            
            initViews(view);
            
            initListeners();
    	}
    	else 
    	{
    		if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
    		
    		reuseView = true;
    	}

        return view;
    }
    
    void initViews(View view)
    {
    	mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_fans);
        
    	mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
 		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
 		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
 		
 		mFansListView = mPullRefreshListView.getRefreshableView();
 		
 		// Halving the scroll friction lets a fling travel farther through the list.
 		mFansListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
 		
 		mFansItemList = new ArrayList<WatchUser>();
 		
        mFansItemAdapter = new FansNoticeAdapter(getActivity(), mFansListView, mFansItemList, true, false);
        mFansListView.setAdapter(mFansItemAdapter);
        
        mTitleView = (TitleView) view.findViewById(R.id.layout_title);
        mTitleView.initModel("找人", true, false);
        
        mSearchNickname = (EditText) view.findViewById(R.id.et_search_nickname);
        mSearchResult = (TextView) view.findViewById(R.id.tv_search_result);
 		
    }
    
    void initListeners ()
    {
        mTitleView.setListener(this);
        mPullRefreshListView.setOnRefreshListener(this);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
            	// Row positions run one above the list index, so position 1 opens the first user;
            	// a position past the data shows an error toast instead.
            	if (position <= mFansItemList.size())
            	{
            		gotoUserInfo(String.valueOf(mFansItemList.get(position - 1).userSeq));
            	}
            	else 
            	{
            		ToastUtil.showToast(getActivity(), "异常错误");
            	}

            }
         });
        
        mFansListView.setOnScrollListener(new AbsListView.OnScrollListener() 
        {

            public void onScrollStateChanged(AbsListView view, int scrollState) 
            {
                if(view.getId() == mFansListView.getId()) {
                    final int currentFirstVisibleItem = mFansListView.getFirstVisiblePosition();

                    if (currentFirstVisibleItem > mLastFirstVisibleItem) 
                    {
                        mIsScrollingUp = true;
                    } 
                    else if (currentFirstVisibleItem < mLastFirstVisibleItem) 
                    {
                        mIsScrollingUp = false;
                    } 
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
                                 int totalItemCount) 
            {
            	
            	// Nothing to page through before the list has rows or the adapter exists.
            	if (totalItemCount == 0 || mFansItemAdapter == null)
            	{
            		return;
            	}
            	
            	if (mPreviousTotalCount == totalItemCount)
            	{
            		return;
            	}
            	
            	// Index one past the last visible row. Example: first visible 8 and 4 rows visible
            	// give 12; with 14 rows in total, 12 >= 14 - 2, so the next page is requested.
            	int loadedItems = firstVisibleItem + visibleItemCount;
            	
            	if((loadedItems >= totalItemCount - (FIXED_ITEM_NUMS ))) 
            	{
            		if (!loadingMore)
            		{
            			// Stored before the request so later scroll callbacks with the same total
            			// return early.
            			mPreviousTotalCount = totalItemCount;
            			
            			loadingMore = true;
            			
            			loadMoreUserList();
            		}
            	}
            }

        });
        
        mSearchNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				// Any edit ends paging, so the delayed load below starts again from page 1.
				loadingMore = false;
				
				if (TextUtils.isEmpty(s))
				{
					mSearchMode = false;
					
					mHandler.removeCallbacks(mQueryExpertRunnable);
					// Removing and reposting restarts the two-second wait on each edit, so only
					// the last change in a burst of typing triggers a load; clearing the box
					// returns to the watch list.
					mHandler.postDelayed(mQueryExpertRunnable, 2000);
				}
				else 
				{
					mSearchMode = true; 
					
					mHandler.removeCallbacks(mFindUserRunnable);
					mHandler.postDelayed(mFindUserRunnable, 2000);
				}
			}
        	
        });
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Only the first creation loads the watch list; a reused view keeps its rows and loads
    	// nothing.
    	if (!reuseView) {
    		getWatchExpertList();
    	}
    }
    
    @Override
    public void onPause() {
    	if (mMyWatchExpertListRequest != null) {
    		mMyWatchExpertListRequest.cancel(true);
    	}
    	super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	// A load still waiting for its typing delay must not run once the screen is gone.
    	mHandler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
    
    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
    	mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
		// Reloads the list now shown (search results or the watch list) from page 1.
		(mSearchMode ? mFindUserRunnable : mQueryExpertRunnable).run();
    }
    
    void loadMoreUserList() {
    	if (mSearchMode)
    	{
    		getSearchUserList();
    	}
    	else 
    	{
    		getWatchExpertList();
    	}
    	
    }
    
    MyWatchExpertListRequest					mMyWatchExpertListRequest;
    FindUserForWatchRequest						mFindUserForWatchRequest;
    
    /**
     * Shared by the watch-list and search requests, so both modes fill the same list in the same
     * way.
     */
    IDataStatusChangedListener<MyWatchUserListResponse> mMyWatchExpertListResponse
	= new IDataStatusChangedListener<MyWatchUserListResponse>(){

		@Override
		public void onDataStatusChanged(
				BaseRequest<MyWatchUserListResponse> data,
				MyWatchUserListResponse response, int dataStatus,
				Throwable throwable) {
			hideLoading();
			
			if ((response != null)
					&& ErrorCode.OK.equalsIgnoreCase(response.code)) {
				
				myWatchExpertListSuccess(response);
			} else {
				myWatchExpertListFailed(response, throwable);
			}
			
			// Cleared only after the success handler ran, because that handler reads it to choose
			// between replacing and appending; onRefreshComplete then hides the pull header
			// whatever the result.
			loadingMore = false;
			mMyWatchExpertListRequest = null;
			mPullRefreshListView.onRefreshComplete();
		}

    };
    
    /**
	 * 我的关注用户列表 成功回调
	 * */
	void myWatchExpertListSuccess(MyWatchUserListResponse response) {

		// A response without data leaves the list as it was.
		if (response.data != null) {
			
			// 非加载更多，清空已有数据
			if (!loadingMore) 
			{
				mFansItemList.clear();
				mFansItemAdapter.notifyDataSetChanged();
				mPreviousTotalCount = FIXED_ITEM_NUMS;
				mPage = 1;
			}

			// 如果非空，加载更多，页数+1
			if (!response.data.isEmpty()) {
				mFansItemList.addAll(response.data);
				mFansItemAdapter.notifyDataSetChanged();
				// An empty page leaves mPage unchanged, so a later load-more asks for the same
				// page again.
				mPage++;
			}
		}

	}

	/**
	 * 我的关注用户列表 失败回调
	 * */
	void myWatchExpertListFailed(MyWatchUserListResponse response,
			final Throwable throwable) {
		ToastUtil.showToast(getActivity(), "获取用户列表失败");
	}
	
	void getWatchExpertList(){
		
		// mSeq of the signed-in user identifies whose watch list is fetched.
		String watchedSeq = UserInfoModel.getInstance().mSeq;
		
		String page = "1";
		if(loadingMore) {
			page = String.valueOf(mPage);
		}
		
		// The request is kept in a field so onPause can cancel it.
		mMyWatchExpertListRequest = new MyWatchExpertListRequest(getActivity(), watchedSeq, page);
		mMyWatchExpertListRequest.get(mMyWatchExpertListResponse);
		
		mSearchResult.setText(getResources().getString(R.string.search_expert_list));
	}
	
	
	
	void getSearchUserList(){
		
		String watchedSeq = UserInfoModel.getInstance().mSeq;
		
		String page = "1";
		if(loadingMore) {
			page = String.valueOf(mPage);
		}
		
		String nickname = mSearchNickname.getText().toString();
		
		try {
			// Percent-encodes the nickname so non-ASCII text can travel in the request; UTF-8 is a
			// charset every Java platform must support, so the catch, which would leave the raw
			// text, is not reached in practice.
			nickname = URLEncoder.encode(nickname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		
		mFindUserForWatchRequest = new FindUserForWatchRequest(getActivity(), nickname, watchedSeq, page);
		mFindUserForWatchRequest.get(mMyWatchExpertListResponse);
		
		mSearchResult.setText(getResources().getString(R.string.search_nickname_list));
	}
	
	
	/**
	 * 跳转个人信息页面
	 * */
	void gotoUserInfo(String otherSeq) 
	{
		// Passes the user's sequence, as text, to the base fragment to show that profile.
		replaceUserProfileFragment(otherSeq);
	}
}
