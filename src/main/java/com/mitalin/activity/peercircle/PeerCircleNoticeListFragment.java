/*
 * Shows the user's peer-circle notices in a pull-to-refresh list that pages on scroll. Fresh
 * loads, from onStart on a new view or from pull-to-refresh, ask for page 1 and replace
 * mNoticeList. A scroll near the end sets loadingMore and asks for mPage, and the shared
 * mNoticeResponse callback then appends. The adapter shares mNoticeList and posts
 * mFansCountRunnable on mHandler to fetch the new-fans count. The inflated view is kept across
 * onCreateView calls, and goNext clears unread notices on the server before leaving.
 */
package com.mitalin.activity.peercircle;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BasePeerCircleFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.PeercircleNotice;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.ClearUnreadPeerCircleNoticeRequest;
import com.mitalin.activity.net.http.request.myfollow.FansCountNoticeRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleNoticeRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.net.http.response.myfollow.FansCountNoticeResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleNoticeResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同行圈通知列表. Row 0 of the adapter is the new-fans row, the rest are the notices.
 */
public class PeerCircleNoticeListFragment extends BasePeerCircleFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {
    // The pull-to-refresh header and footer and the new-fans row are always in the list.
    private static final int FIXED_ITEM_NUMS = 3;

    TitleView mTitleView;
    PullToRefreshListView mPullRefreshListView;
    ListView mNoticeListView;
    /**
     * Shared by reference with the adapter, so each change to it is followed by
     * notifyDataSetChanged.
     */
    List<PeercircleNotice> mNoticeList = new ArrayList<PeercircleNotice>();
    PeerCircleNoticeAdapter mNoticeAdapter;
    /**
     * Kept only so onPause can cancel it; set to null once a reply is handled.
     */
    PeerCircleNoticeRequest mNoticeRequest;
    Handler mHandler = new Handler();
    /**
     * The next page to ask for when loading more; a fresh load with results leaves it at 2.
     */
    private int mPage = 1;
    /**
     * True from the scroll trigger until the reply; it decides both the page asked for and whether
     * the reply appends.
     */
    private boolean loadingMore = false;
    /**
     * The item total at which the last page load fired. It starts at the fixed rows, so an empty
     * list with a total of 3 never triggers one.
     */
    private int mPreviousTotalCount = FIXED_ITEM_NUMS;

    private View view;
    /**
     * Read by onStart, so a returning view keeps its list instead of reloading.
     */
    private boolean reuseView = false;

    /** Posted by the adapter whenever it builds the new-fans row. */
    Runnable mFansCountRunnable = new Runnable() {
        @Override
        public void run() {
            new FansCountNoticeRequest(getActivity(), UserInfoModel.getInstance().mSeq).get(
                    new IDataStatusChangedListener<FansCountNoticeResponse>() {
                        @Override
                        public void onDataStatusChanged(BaseRequest<FansCountNoticeResponse> request,
                                FansCountNoticeResponse response, int dataStatus, Throwable error) {
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                // The count goes to the adapter, which draws it in the new-fans
                                // row.
                                mNoticeAdapter.notifyFansCountChanged(response.data);
                            }
                        }
                    });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same view reuse as PeerCircleFansListFragment: the retained view keeps its list.
        if (view != null) {
            // A retained view may still be attached to its old container, and it must be detached
            // before it can be returned again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            reuseView = true;
            return view;
        }
        view = inflater.inflate(R.layout.fragment_peercircle_notice_list, container, false);
        reuseView = false;

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_notice);
        mNoticeListView = mPullRefreshListView.getRefreshableView();
        mNoticeAdapter = new PeerCircleNoticeAdapter(getActivity(), mNoticeList, mListener, mHandler,
                mFansCountRunnable);
        mNoticeListView.setAdapter(mNoticeAdapter);

        mTitleView = (TitleView) view.findViewById(R.id.layout_title);
        mTitleView.initNotice(true, false);
        mTitleView.setListener(this);
        mPullRefreshListView.setOnRefreshListener(this);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position 0 is the pull-to-refresh header, 1 the new-fans row.
                if (position == 1) {
                    gotoNewFansList();
                } else if (position > 1) {
                    // Header and fans row come first, so position 2 is index 0 of mNoticeList.
                    gotoPeerCircleDetail(mNoticeList.get(position - 2).articleSeq);
                }
            }
        });

        mNoticeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Near the end of the list, each new total loads the next page once.
                if (mPreviousTotalCount != totalItemCount
                        && firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !loadingMore) {
                    // For example, 20 notices give a total of 23. When the last visible position
                    // reaches 21, one request goes out, and 23 is stored so later scroll events at
                    // the same total do not repeat it.
                    mPreviousTotalCount = totalItemCount;
                    loadingMore = true;
                    getNoticeList();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!reuseView) {
            getNoticeList();
        }
    }

    @Override
    public void onPause() {
        // Stops a list request still in flight when the fragment leaves the foreground.
        if (mNoticeRequest != null) {
            mNoticeRequest.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getNoticeList();
    }

    void getNoticeList() {
        // Page "1" for a fresh load, otherwise the current mPage.
        String page = loadingMore ? String.valueOf(mPage) : "1";
        mNoticeRequest = new PeerCircleNoticeRequest(getActivity(), UserInfoModel.getInstance().mSeq, page);
        mNoticeRequest.get(mNoticeResponse);
    }

    IDataStatusChangedListener<PeerCircleNoticeResponse> mNoticeResponse = new IDataStatusChangedListener<PeerCircleNoticeResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<PeerCircleNoticeResponse> request,
                PeerCircleNoticeResponse response, int dataStatus, Throwable error) {
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                if (response.data != null) {
                    // A fresh load replaces the list and resets paging; a page-more result is appended.
                    if (!loadingMore) {
                        mNoticeList.clear();
                        mPreviousTotalCount = FIXED_ITEM_NUMS;
                        mPage = 1;
                    }
                    // An empty page leaves mPage as it is, and since the total does not change, no
                    // further page request fires until a fresh load resets the count.
                    if (!response.data.isEmpty()) {
                        mNoticeList.addAll(response.data);
                        mPage++;
                    }
                    mNoticeAdapter.notifyDataSetChanged();
                }
                // "清空" is offered only while there are notices.
                mTitleView.initNotice(true, !mNoticeList.isEmpty());
            } else {
                ToastUtil.showToast(getActivity(), "获取通知列表失败");
                // The failed page is asked for again on the next scroll near the end.
                mPreviousTotalCount = FIXED_ITEM_NUMS;
            }
            // Cleared on every reply so the next scroll trigger can fire, and the pull-to-refresh
            // spinner is ended too.
            loadingMore = false;
            mNoticeRequest = null;
            mPullRefreshListView.onRefreshComplete();
        }
    };

    /**
     * On failure the user stays on this screen and sees a toast.
     */
    @Override
    public void goNext() {
        // The screen is left only when the server has cleared the unread notices.
        new ClearUnreadPeerCircleNoticeRequest(getActivity(), UserInfoModel.getInstance().mSeq).delete(
                new IDataStatusChangedListener<SuccessResponse>() {
                    @Override
                    public void onDataStatusChanged(BaseRequest<SuccessResponse> request,
                            SuccessResponse response, int code, Throwable tr) {
                        if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                            goBack();
                        } else {
                            ToastUtil.showToast(getActivity(), "清除通知失败");
                        }
                    }
                });
    }

}
