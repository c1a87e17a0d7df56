/*
 * Shows the logged-in user's new fans in a pull-to-refresh list, loaded page by page from the
 * server. getFansList sends the request and asks for page 1 unless the scroll listener has set
 * loadingMore. The shared callback routes the reply to peerCircleNoticeSuccess or
 * peerCircleNoticeFailed, then clears loadingMore and the request and ends the pull indicator.
 * Success replaces the list on a fresh load and appends to it on a page load, while mPage,
 * mPreviousTotalCount and loadingMore decide when the next page is asked for. The inflated view is
 * cached and returned on later onCreateView calls, so the list is kept without a reload.
 */
package com.mitalin.activity.peercircle;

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
import com.mitalin.activity.net.http.request.ClearUnreadFansNoticeRequest;
import com.mitalin.activity.net.http.request.myfollow.FansListNoticeRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.net.http.response.myfollow.FansListNoticeResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PeerCircleFansListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = PeerCircleFansListFragment.class.getSimpleName();
    /**
     * The scroll check subtracts this from the total item count: the next page starts once the
     * last visible position is within this many items of the total. It is also the reset value of
     * mPreviousTotalCount.
     */
    private static final int FIXED_ITEM_NUMS = 2;

    View mNodataLayout;

    TitleView mTitleView;

    /**
     * 下拉刷新
     */
    PullToRefreshListView mPullRefreshListView;
    ListView mFansListView;
    List<WatchUser> mFansItemList;
    FansNoticeAdapter mFansItemAdapter;
    FansListNoticeRequest mFansListNoticeRequest;
    // 滚动方向指示
    private int mLastFirstVisibleItem;
    private boolean mIsScrollingUp;
    /**
     * Next page to request on a page load. A fresh load resets it to 1 and each non-empty page
     * raises it by one; for example, a fresh load followed by one page load asks for "1" and then
     * "2", and leaves it at 3.
     */
    private int mPage = 1;
    /**
     * True only from the moment the scroll listener starts a page load until its reply is handled.
     * It tells getFansList which page to ask for, and tells the success handler whether to append.
     */
    private boolean loadingMore = false;
    /**
     * Total item count at which the last page load started; a different total allows the next
     * load.
     */
    private int mPreviousTotalCount = FIXED_ITEM_NUMS;

    /**
     * Inflated root kept across onCreateView calls, so the list and its data survive a view
     * rebuild.
     */
    private View view;

    /**
     * 标记View是否是重用的。
     */
    private boolean reuseView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is first detached from its old parent, since a view can have only one
        // parent and the framework adds the returned view to the new container.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            reuseView = true;
            return view;
        }

        View v = inflater.inflate(R.layout.fragment_fans_list, container, false);
        view = v;
        reuseView = false;

        initViews(v);

        initListeners();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a freshly inflated view loads data; a reused view keeps its list.
        if (!reuseView) {
            getFansList();
        }
    }

    void initViews(View v) {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listview_fans);
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                getText(R.string.ptr_refreshing_label));
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
                getText(R.string.ptr_release_label));
        mFansListView = mPullRefreshListView.getRefreshableView();
        // Halves the default scroll friction so that flings travel further.
        mFansListView.setFriction(ViewConfiguration.getScrollFriction() / 2.0f);

        mFansItemList = new ArrayList<WatchUser>();
        // The adapter shares mFansItemList, so changes to that list show after
        // notifyDataSetChanged.
        mFansItemAdapter = new FansNoticeAdapter(getActivity(), mFansListView, mFansItemList, true);
        // add resource to listview
        mFansListView.setAdapter(mFansItemAdapter);

        mTitleView = (TitleView) v.findViewById(R.id.layout_title);
        mTitleView.initFans(true, true);

        mNodataLayout = v.findViewById(R.id.layout_nodata);
    }

    void initListeners() {
        mTitleView.setListener(this);
        mPullRefreshListView.setOnRefreshListener(this);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here are one past the list index, so position 1 opens the first fan; a
                // position beyond the list size only shows a toast.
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

                    // mIsScrollingUp becomes true when the first visible position grew since the
                    // last state change and false when it shrank; an equal position leaves it
                    // unchanged.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        mIsScrollingUp = true;
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        mIsScrollingUp = false;
                    }
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Nothing happens while the list is empty or before the adapter exists.
                if (totalItemCount == 0 || mFansItemAdapter == null)
                    return;
                // Each new total item count can start one page load (again after a failure). For
                // example, with total 22, first 15 and 6 visible, lastInScreen is 21, which is at
                // least 20, so the next page loads. mPreviousTotalCount is then 22 until that
                // count changes or the page fails.
                if (mPreviousTotalCount != totalItemCount) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // The check is also skipped while a page load is in progress, so scrolling
                    // cannot start a second request for the same page.
                    if (lastInScreen >= totalItemCount - FIXED_ITEM_NUMS && !(loadingMore)) {
                        // near the end of the list: load the next page
                        mPreviousTotalCount = totalItemCount;
                        loadingMore = true;
                        getFansList();
                    }
                }

            }
        });
    }

    @Override
    public void onPause() {
        // A request still running is cancelled when the fragment pauses.
        if (mFansListNoticeRequest != null) {
            mFansListNoticeRequest.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                getText(R.string.ptr_refreshing_label));
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
                getText(R.string.ptr_release_label));
        getFansList();
    }

    void peerCircleNoticeSuccess(FansListNoticeResponse result) {

        if (result.data != null) {
            // A fresh load starts over: it drops the old rows and resets both paging counters
            // before adding.
            if (!loadingMore) {
                mFansItemList.clear();
                mPreviousTotalCount = FIXED_ITEM_NUMS;
                //重置page
                mPage = 1;
            }
            // An empty page adds nothing and leaves mPage unchanged, so the same page is asked for
            // next time. On a page load mPreviousTotalCount keeps the current total, so no new
            // page starts until the total changes.
            if (!result.data.isEmpty()) {
                mFansItemList.addAll(result.data);
                mFansItemAdapter.notifyDataSetChanged();
                //更新page
                mPage++;
            }
        }
        // With no rows the list is swapped for the no-data layout and the title is set up with
        // false as its second argument; with rows the reverse happens.
        if (mFansItemList == null || mFansItemList.isEmpty()) {
            mNodataLayout.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            mTitleView.initFans(true, false);
        } else {
            mNodataLayout.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
            mTitleView.initFans(true, true);
        }
    }

    void peerCircleNoticeFailed(FansListNoticeResponse result, Throwable error) {
        ToastUtil.showToast(getActivity(), "获取新粉丝列表失败");
        // The failed page is asked for again on the next scroll near the end.
        mPreviousTotalCount = FIXED_ITEM_NUMS;
    }

    void getFansList() {
        String userSeq = UserInfoModel.getInstance().mSeq;
        // create a request
        String page = loadingMore ? String.valueOf(mPage) : "1";
        mFansListNoticeRequest = new FansListNoticeRequest(getActivity(), userSeq, page);
        mFansListNoticeRequest.get(mFansListNoticeResponse);

    }

    IDataStatusChangedListener<FansListNoticeResponse> mFansListNoticeResponse = new IDataStatusChangedListener<FansListNoticeResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<FansListNoticeResponse> request,
                FansListNoticeResponse response, int dataStatus, Throwable error) {

            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                peerCircleNoticeSuccess(response);
            } else {
                peerCircleNoticeFailed(response, error);
            }
            // loadingMore is cleared only after the handlers have run, because
            // peerCircleNoticeSuccess reads it to choose between replacing and appending.
            // onRefreshComplete ends the pull indicator for fresh loads and page loads alike.
            loadingMore = false;
            mFansListNoticeRequest = null;
            mPullRefreshListView.onRefreshComplete();
        }
    };

    void gotoUserInfo(String otherSeq) {
        replaceUserProfileFragment(otherSeq);
    }

    /**
     * Title forward action: sends a delete request that clears the user's unread fan notices, and
     * leaves through goBack only when the server answers OK; otherwise a toast is shown and the
     * screen stays.
     */
    @Override
    public void goNext() {
        String userSeq = UserInfoModel.getInstance().mSeq;
        ClearUnreadFansNoticeRequest httpRequest = new ClearUnreadFansNoticeRequest(getActivity(),
                userSeq);
        httpRequest.delete(new IDataStatusChangedListener<SuccessResponse>() {
            @Override
            public void onDataStatusChanged(BaseRequest<SuccessResponse> request,
                    SuccessResponse response, int code, Throwable tr) {
                if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    goBack();
                } else {
                    ToastUtil.showToast(getActivity(), "清除新粉丝通知失败");
                }
            }
        });
    }

}
