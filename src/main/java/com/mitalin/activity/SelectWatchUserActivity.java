/*
 * Shows the current user's followed users in a pull-to-refresh list and returns the tapped one to
 * the caller as a result. A pull calls onRefresh and scrolling near the bottom calls onScroll.
 * Both go through getWatchUserList, which builds one WatchUserRequest whose reply lands in
 * mWatchUserResponse. That listener either replaces or appends to mWatchUserList, and the activity
 * and WatchUserAdapter share that one list object, so notifyDataSetChanged redraws whatever was
 * just added. The fields loadingMore, mPage and mPreviousTotalCount carry the paging state between
 * scroll events and replies.
 */
package com.mitalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myfollow.WatchUserRequest;
import com.mitalin.activity.net.http.response.myfollow.WatchUserResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SelectWatchUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String TAG = "SelectWatchUserActivity";

    PullToRefreshListView mPullRefreshListView;
    ListView mWatchUserListView;
    List<WatchUser> mWatchUserList;
    WatchUserAdapter mWatchUserAdapter;
    /**
     * True from the moment a scroll starts a next-page request until its reply is handled; it
     * picks the page number to ask for and whether the reply appends to the list or replaces it.
     */
    boolean loadingMore = false;
    /**
     * List size at which the last next-page request was started; onScroll refuses a second request
     * while the size is unchanged.
     */
    int mPreviousTotalCount = 0;
    /**
     * Next page to ask for when loading more; it is reset to 1 by a refresh reply and advanced
     * only by a non-empty page.
     */
    int mPage = 1;
    /**
     * Request in flight, kept so onPause can cancel it; it is set to null once its reply is
     * handled.
     */
    WatchUserRequest mWatchUserRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.watch_user_list);
        initViews();
        initListeners();
    }

    void initViews() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_watch_user);
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
        mWatchUserListView = mPullRefreshListView.getRefreshableView();
        // Halving the scroll friction lets flings travel further.
        mWatchUserListView.setFriction(ViewConfiguration.getScrollFriction() / 2);

        // The adapter holds this same list object, so the clear and addAll calls made on it later
        // are what the list shows.
        mWatchUserList = new ArrayList<WatchUser>();
        mWatchUserAdapter = new WatchUserAdapter(SelectWatchUserActivity.this, mWatchUserList);
        mWatchUserListView.setAdapter(mWatchUserAdapter);
    }

    void initListeners() {
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read at position - 1; a position above the list size shows an error
                // toast instead of returning a user.
                if (position <= mWatchUserList.size()) {
                    Intent data = new Intent();
                    WatchUser mUser = mWatchUserList.get(position - 1);
                    data.putExtra("com.mitalin.activity.userName", mUser.name);
                    // The caller gets the name and the watchFor id, the id converted to a String.
                    data.putExtra("com.mitalin.activity.userSeq", String.valueOf(mUser.watchFor));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    ToastUtil.showToast(SelectWatchUserActivity.this, "异常错误");
                }
            }
        });

        mWatchUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling never starts a load while the list is empty.
                if (totalItemCount == 0 || mWatchUserAdapter == null) {
                    return;
                }
                // Example: after a 20-item page, page 2 is requested and mPreviousTotalCount
                // becomes 20. If page 2 comes back empty, the total stays 20, so further scrolling
                // sends no more requests.
                if (mPreviousTotalCount == totalItemCount) {
                    return;
                }
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Fires once the visible rows reach within two of the end. For example, first
                // visible 10 with 8 visible gives lastInScreen 18, and with 20 items 18 >= 18
                // triggers a load.
                if ((lastInScreen >= totalItemCount - 2) && !loadingMore) {
                    mPreviousTotalCount = totalItemCount;
                    loadingMore = true;
                    getWatchUserList();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Cancelling here keeps the request from delivering its reply while the activity is
        // paused.
        if (mWatchUserRequest != null) {
            mWatchUserRequest.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getText(R.string.ptr_refreshing_label));
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getText(R.string.ptr_release_label));
        // loadingMore is normally false here, so page 1 is fetched and the reply replaces the
        // list.
        getWatchUserList();
    }

    void getWatchUserList() {
        String userSeq = UserInfoModel.getInstance().mSeq;
        // Asks for page 1 on a refresh and mPage on a load-more; each call overwrites the previous
        // request reference.
        mWatchUserRequest = new WatchUserRequest(SelectWatchUserActivity.this, userSeq, loadingMore ? mPage : 1);
        mWatchUserRequest.get(mWatchUserResponse);
    }

    IDataStatusChangedListener<WatchUserResponse> mWatchUserResponse = new IDataStatusChangedListener<WatchUserResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<WatchUserResponse> data, WatchUserResponse response, int dataStatus,
                Throwable e) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                if (response.data != null) {
                    // A refresh reply clears the rows and resets both paging counters before the
                    // new rows are added.
                    if (!loadingMore) {
                        mWatchUserList.clear();
                        mPreviousTotalCount = 0;
                        mPage = 1;
                    }
                    mWatchUserList.addAll(response.data);
                    mWatchUserAdapter.notifyDataSetChanged();
                    // An empty page leaves mPage unchanged, so the same page number is requested
                    // next time.
                    if (!response.data.isEmpty()) {
                        mPage++;
                    }
                }
            } else {
                ToastUtil.showToast(SelectWatchUserActivity.this, "获取关注用户列表失败");
                // The failed page is asked for again on the next scroll near the end.
                mPreviousTotalCount = 0;
            }
            // These steps run on success and failure alike: they end the load-more state and stop
            // the refresh spinner.
            loadingMore = false;
            mWatchUserRequest = null;
            mPullRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Renders rows straight from the activity's list, using the row position as the item id.
     */
    private class WatchUserAdapter extends BaseAdapter {

        Context mContext;
        List<WatchUser> mWatchUserList;

        public WatchUserAdapter(Context context, List<WatchUser> list) {
            mContext = context;
            mWatchUserList = list;
        }

        @Override
        public int getCount() {
            return mWatchUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWatchUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position beyond the list returns convertView unchanged, which may be null.
            if (position < mWatchUserList.size()) {
                if (convertView == null) {
                    // A new row is inflated only when there is no recycled one to reuse.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_watch_user_item, null);
                }
                WatchUser watchUserItem = mWatchUserList.get(position);
                ImageView mAvatar = (ImageView) ViewHolder.get(convertView, R.id.image_avatar);
                ImageView mImgV = (ImageView) ViewHolder.get(convertView, R.id.image_v);
                ImageView mImgExpert = (ImageView) ViewHolder.get(convertView, R.id.image_expert);
                TextView mAuthorTxt = (TextView) ViewHolder.get(convertView, R.id.text_author);
                TextView mHospitalTxt = (TextView) ViewHolder.get(convertView, R.id.text_hospital);

                // The avatar is looked up by the watchFor id, converted to a string.
                ImageViewUtil.loadPhotoImage(mAvatar, watchUserItem.watchFor + "");
                // Each branch sets the badge explicitly because a recycled row keeps the
                // visibility left by its previous item. INVISIBLE keeps the badge's space in the
                // layout.
                if ("Y".equals(watchUserItem.isV)) {
                    mImgV.setVisibility(View.VISIBLE);
                } else {
                    mImgV.setVisibility(View.INVISIBLE);
                }
                mAuthorTxt.setText(watchUserItem.name);
                if ("Y".equals(watchUserItem.isExpert)) {
                    mImgExpert.setVisibility(View.VISIBLE);
                } else {
                    mImgExpert.setVisibility(View.INVISIBLE);
                }
                mHospitalTxt.setText(watchUserItem.institutionValue);
            }
            return convertView;
        }

    }
}
