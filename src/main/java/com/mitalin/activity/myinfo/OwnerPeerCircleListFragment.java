/*
 * Shows a paged list of one owner's posts of a single type (question, topic or answer), which
 * pull-to-refresh reloads from page 1 and which grows by one page when scrolling nears the end.
 * getPeerCircleList picks the page to request from two fields: loadingMore and mPage. The shared
 * response listener hands the result to peerCircleSuccess, which either replaces or appends the
 * rows, then resets loadingMore. mPreviousTotalCount keeps each list size from firing more than
 * one load-more. Tapping a row sends a detail request, and onPause cancels whichever of the two
 * requests is still outstanding.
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
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myfollow.OwnerPeerCircleRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleResponse;
import com.mitalin.activity.peercircle.PeerCircleItemAdapter;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pull-to-refresh listener so that a pull-down gesture on the list calls onRefresh.
 */
public class OwnerPeerCircleListFragment extends BasePeerCircleFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    private static final String TAG = "OwnerPeerCircleListFragment";

    // 不可移动的item数量
    private static final int FIXED_ITEM_NUMS = 2;

    PullToRefreshListView mPullRefreshListView;
    PeerCircleItemAdapter mPeerCircleItemAdapter;
    ListView mPeerCircleListView; // 同行圈listview
    List<PeerCircleItem> mPeerCircleItemList; // 同行圈条目list
    TitleView mTitleView;

    private int mLastFirstVisibleItem; // 上一个页面第一条显示的数据的position
    private boolean mIsScrollingUp; // 判断滑动的方向

    /**
     * Next page to ask for on load-more. Example: after the first load of a non-empty page it is
     * 2, and after that page is appended it is 3.
     */
    private int mPage = 1; // 当前加载页数
    /**
     * True only while a load-more request is in flight. It makes getPeerCircleList send mPage
     * instead of "1", and it makes peerCircleSuccess append rather than replace.
     */
    private boolean loadingMore = false; // 是否正在加载更多
    /**
     * onScroll returns early while the list's total count still equals this value, so each list
     * size triggers at most one load-more.
     */
    private int mPreviousTotalCount = FIXED_ITEM_NUMS; // 上一次数据的总数,初始为2
    private View view;
    /**
     * Set when onCreateView hands back the kept view, so that onStart skips fetching and the list
     * keeps its rows.
     */
    private boolean reuseView = false;

    private String mOwnerSeq;

    private String mPostType;

    private boolean mIsMyself;

    public OwnerPeerCircleListFragment() {
    }

    public OwnerPeerCircleListFragment(String ownerSeq, String postType) {
        // Kept in the arguments, so a fragment the system restores gets them back in onCreate.
        Bundle args = new Bundle();
        args.putString("ownerSeq", ownerSeq);
        args.putString("postType", postType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by the two-argument constructor. With the no-argument
        // constructor getArguments() returns null here.
        mOwnerSeq = getArguments().getString("ownerSeq");
        mPostType = getArguments().getString("postType");

        // Compares the owner with the logged-in user. This picks the "我的" or "TA的" form of the
        // title in initViews.
        mIsMyself = mOwnerSeq.equals(UserInfoModel.getInstance().mSeq) ? true : false;
    }

    OwnerPeerCircleRequest mPeerCircleRequest;
    /**
     * Serves both a refresh and a load-more. Success or failure is handled first, because
     * peerCircleSuccess reads loadingMore before it is reset below.
     */
    IDataStatusChangedListener<PeerCircleResponse> mPeerCircleResponse = new IDataStatusChangedListener<PeerCircleResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<PeerCircleResponse> data, PeerCircleResponse response,
                int dataStatus, Throwable e) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                peerCircleSuccess(response);
            } else {
                peerCircleFailed(response, e);
            }

            loadingMore = false;
            // Clearing the field means onPause has nothing to cancel once a response has arrived.
            mPeerCircleRequest = null;
            mPullRefreshListView.onRefreshComplete();
        }

    };

    /**
     * Example: a refresh (loadingMore false) with 10 items clears the list, sets mPage to 1,
     * appends the items and leaves mPage at 2. A later load-more appends the next page and leaves
     * mPage at 3. A null data field changes nothing.
     */
    void peerCircleSuccess(PeerCircleResponse response) {
        if (response.data != null) {
            // 如果不是加载更多,那么把list清空
            if (!loadingMore) {
                mPeerCircleItemList.clear();
                mPeerCircleItemAdapter.notifyDataSetChanged();
                // 页面设置为默认值
                mPreviousTotalCount = FIXED_ITEM_NUMS;
                mPage = 1;
            }

            // 服务器返回数据为空时不增加页数
            if (!response.data.isEmpty()) {
                mPeerCircleItemList.addAll(response.data);

                mPeerCircleItemAdapter.notifyDataSetChanged();

                mPage++;
            }

        }
    }

    /**
     * Only shows a toast. The list, mPage and mPreviousTotalCount are left as they were, and the
     * response and error are not inspected.
     */
    void peerCircleFailed(PeerCircleResponse response, Throwable e) {

        // 提示获取失败
        ToastUtil.showToast(this.getActivity(), "获取同行圈列表失败");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls. It is detached from its old parent first, if it
        // still has one, because a view that still has a parent cannot be added to a new container.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_owner_peercircle_list, container, false);
            reuseView = false;
            initViews(view);
            initListeners();
            return view;
        } else {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            // The kept view already has its list, adapter and listeners from the first call, so
            // initViews and initListeners are not run again.
            reuseView = true;
            return view;
        }
    }

    /**
     * Creates the list and adapter over a single shared ArrayList, so the changes
     * peerCircleSuccess makes to mPeerCircleItemList show up after notifyDataSetChanged. The title
     * comes from mPostType and mIsMyself; any other post type leaves it empty.
     */
    void initViews(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_peer_circle);
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));

        mPeerCircleListView = mPullRefreshListView.getRefreshableView();
        // Half the default scroll friction, so a fling travels further down the list.
        mPeerCircleListView.setFriction(ViewConfiguration.getScrollFriction() / 2);

        mPeerCircleItemList = new ArrayList<PeerCircleItem>();
        mPeerCircleItemAdapter = new PeerCircleItemAdapter(this.getActivity(), mPeerCircleItemList, mListener);
        mPeerCircleListView.setAdapter(mPeerCircleItemAdapter);

        mTitleView = (TitleView) view.findViewById(R.id.layout_title);
        String title = "";
        if ("question".equals(mPostType)) {
            if (mIsMyself) {
                title = "我的问题";
            } else {
                title = "TA的问题";
            }
        } else if ("topic".equals(mPostType)) {
            if (mIsMyself) {
                title = "我的话题";
            } else {
                title = "TA的话题";
            }
        } else if ("answer".equals(mPostType)) {
            if (mIsMyself) {
                title = "我的回答";
            } else {
                title = "TA的回答";
            }
        }
        mTitleView.initModel(title, true, false);
    }

    void initListeners() {
        mTitleView.setListener(this);

        // 将点击和刷新事件暴露
        mPullRefreshListView.setOnRefreshListener(this);
        // Example: position 1 opens the first item, and position equal to the list size opens the
        // last one. A larger position shows an error toast instead.
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Position比实际的游标下标要大1
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 其他正常情况
                if (position <= mPeerCircleItemList.size()) {
                    gotoDetail(String.valueOf(mPeerCircleItemList.get(position - 1).seq));
                    // 一般不会有问题 但是还是处理以下以防万一
                } else {
                    ToastUtil.showToast(OwnerPeerCircleListFragment.this.getActivity(), "异常错误");
                }
            }
        });

        // 监听滚动事件，以判断上下滚动方向
        mPeerCircleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a change in the first visible position updates the direction. If it grew,
                // the list moved toward later items and mIsScrollingUp becomes true; an equal
                // position keeps the previous direction.
                if (view.getId() == mPeerCircleListView.getId()) {
                    final int currentFirstVisibleItem = mPeerCircleListView.getFirstVisiblePosition();

                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        mIsScrollingUp = true;
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        mIsScrollingUp = false;
                    }

                    mLastFirstVisibleItem = currentFirstVisibleItem;

                }
            }

            // Example: with 12 rows in total, first visible 5 and 6 visible, 5 + 6 = 11 ≥ 12 − 2,
            // so the next page is requested, provided no load-more is already running.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 第一次调用
                if (totalItemCount == 0) {
                    return;
                }

                // 第一次调用
                if (mPeerCircleItemAdapter == null) {
                    return;
                }

                // 总数未变化时不再加载
                if (mPreviousTotalCount == totalItemCount) {
                    return;
                }

                if (firstVisibleItem + visibleItemCount >= totalItemCount - FIXED_ITEM_NUMS && !loadingMore) {
                    // The total is recorded before the request goes out, so further scroll
                    // callbacks at the same size return early while it runs.
                    mPreviousTotalCount = totalItemCount;
                    loadingMore = true;
                    getPeerCircleList();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // 不用复用view的时候才进行数据请求
        if (!reuseView) {
            // 程序一运行开始访问同行圈列表
            getPeerCircleList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Each request field is null once its callback has run, so only outstanding requests are
        // cancelled here.
        if (mPeerCircleDetailRequest != null) {
            mPeerCircleDetailRequest.cancel(true);
        }

        if (mPeerCircleRequest != null) {
            mPeerCircleRequest.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The loading labels are set again before fetching. If a load-more is still in flight,
        // loadingMore is true, so the request uses mPage instead of page 1 and the rows are
        // appended.
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
        // 刷新方式为重新读取集合
        getPeerCircleList();
    }

    /**
     * 获取同行圈条目
     */
    void getPeerCircleList() {
        // The logged-in user is sent along with the owner whose posts are listed.
        String userSeq = UserInfoModel.getInstance().mSeq;
        String pageNum;
        if (loadingMore) {
            pageNum = String.valueOf(mPage);
        } else {
            pageNum = "1"; // 如果不是加载更多,那么就要重新从第一页开始刷
        }
        // Kept in a field so onPause can cancel it and the listener can clear it.
        mPeerCircleRequest = new OwnerPeerCircleRequest(this.getActivity(), mOwnerSeq, userSeq, mPostType, pageNum);
        mPeerCircleRequest.get(mPeerCircleResponse);
    }

    /**
     * Hides the loading indicator, passes the result to the success or failure handler, then drops
     * the request reference.
     */
    IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse = new IDataStatusChangedListener<PeerCircleDetailResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<PeerCircleDetailResponse> data, PeerCircleDetailResponse response, int dataStatus,
                Throwable e) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                peerCircleDetailSuccess(response);
            } else {
                peerCircleDetailFailed(response, e);
            }
            mPeerCircleDetailRequest = null;
    
        }
    };

    /**
     * 
     * 转到同行圈详情
     * 
     * @param peerCircleSeq
     *            同行圈条目的seq
     */
    void gotoDetail(String peerCircleSeq) {
        String userSeq = UserInfoModel.getInstance().mSeq;
        // Kept in mPeerCircleDetailRequest so onPause can cancel it while it is pending.
        mPeerCircleDetailRequest = new PeerCircleDetailRequest(this.getActivity(), userSeq, peerCircleSeq);
        mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
    }

}
