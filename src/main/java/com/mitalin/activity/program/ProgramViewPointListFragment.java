/*
 * Shows a list of viewpoint items fetched for the current user and, when a row is tapped, fetches
 * that item's detail before passing both to a listener. onCreateView builds the views and binds
 * the adapter to a list that later replies fill in place. onResume starts the list request and
 * onPause cancels it if it is still pending. A tap records mCurrentItem and replaces
 * mViewPointDetailRequest; the detail handler compares against that field to drop replies from
 * earlier taps. Each accepted reply hides the loading indicator and shows a toast on failure.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.program.viewpoint.ViewPointDetailRequest;
import com.mitalin.activity.net.http.request.program.viewpoint.ViewPointListRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetail;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetailResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointItem;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointListResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramViewPointListFragment extends BaseFragment {
    public ProgramViewPointListListener getListener() {
        return mListener;
    }

    public void setListener(ProgramViewPointListListener listener) {
        this.mListener = listener;
    }

    /**
     * Implemented by the host; it receives the tapped item together with the detail fetched for
     * it.
     */
    interface ProgramViewPointListListener {
        void gotoViewPointDetail(final ViewPointItem item, final ViewPointDetail detail);
    }
    ProgramViewPointListListener mListener;
    
    TitleView mTitleView;
    ListView mViewPointListView;
    
    List<ViewPointItem> mViewPointList;
    ProgramViewPointListAdapter mViewPointListAdapter;
    
    ViewPointListRequest mViewPointListRequest;
    ViewPointItem mCurrentItem;
    
    /**
     * Success needs a non-null response whose code equals ErrorCode.OK, ignoring case. A null
     * response, for example after a network error, goes to the failure path along with e.
     */
    IDataStatusChangedListener<ViewPointListResponse> mViewPointListResponse = new IDataStatusChangedListener<ViewPointListResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<ViewPointListResponse> data,
                ViewPointListResponse response, int dataStatus, Throwable e) {
            hideLoading();
            if(response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                viewPointListSuccess(response);
            } else {
                viewPointListFailed(response, e);
            }
            // Cleared after any reply so that onPause does not cancel a request that has already
            // finished.
            mViewPointListRequest = null;
        }
    };
    
    /**
     * The list is refilled in place because the adapter holds this same object from initViews;
     * assigning a new list would leave the adapter showing the old one. response.data must be
     * non-null, since addAll throws on null.
     */
    void viewPointListSuccess(ViewPointListResponse response) {
        mViewPointList.clear();
        mViewPointList.addAll(response.data);
        mViewPointListAdapter.notifyDataSetChanged();
    }
    
    void viewPointListFailed(ViewPointListResponse response, Throwable e) {
        ToastUtil.showToast(getActivity(), "获取失败");
    }
    
    ViewPointDetailRequest mViewPointDetailRequest;
    IDataStatusChangedListener<ViewPointDetailResponse> mViewPointDetailResponse = new IDataStatusChangedListener<ViewPointDetailResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<ViewPointDetailResponse> data,
                ViewPointDetailResponse response, int dataStatus, Throwable e) {
            // A reply to a row tapped before the last one is dropped, so it never pairs with
            // mCurrentItem.
            if(data != mViewPointDetailRequest) return;
            hideLoading();
            if(response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                viewPointDetailSuccess(response);
            } else {
                viewPointDetailFailed(response, e);
            }
        }
    }; 
    
    /**
     * mCurrentItem was set by the same tap that created the current request, and stale replies are
     * filtered out earlier, so item and detail always belong together.
     */
    void viewPointDetailSuccess(ViewPointDetailResponse response) {
        if(mListener != null) {
            mListener.gotoViewPointDetail(mCurrentItem, response.data);
        }
    }
    
    void viewPointDetailFailed(ViewPointDetailResponse response, Throwable e) {
        ToastUtil.showToast(getActivity(), "无法获取详细信息");
    }
    
    /**
     * The list is reloaded on every resume for the current user's mSeq. onCreateView has already
     * run by now, so the list and adapter exist when the reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        mViewPointListRequest = new ViewPointListRequest(getActivity(), UserInfoModel.getInstance().mSeq);
        mViewPointListRequest.get(mViewPointListResponse);
        showLoading();
    }

    @Override
    public void onPause() {
        // Cancelled before super.onPause; the null check covers a pause after the reply has
        // arrived.
        if(mViewPointListRequest != null) {
            mViewPointListRequest.cancel(true);
            mViewPointListRequest = null;
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_program_viewpoint_list, container, false);
        initViews(view);
        initListeners();
        return view;
    }
    
    /**
     * Creates the backing list and the adapter that later list replies update.
     */
    void initViews(View view) {
        mTitleView = (TitleView) view.findViewById(R.id.layout_title);
        mTitleView.initModel("大师观点", true, false);
        mViewPointListView = (ListView) view.findViewById(R.id.listview_viewpoint);
        mViewPointList = new ArrayList<ViewPointItem>();
        mViewPointListAdapter = new ProgramViewPointListAdapter(getActivity(), mViewPointList);
        mViewPointListView.setAdapter(mViewPointListAdapter);
    }
    
    void initListeners() {
        // The fragment itself listens to the title view.
        mTitleView.setListener(this);
        mViewPointListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                gotoDetail(position);
            }
        });
    }
    
    /**
     * position indexes mViewPointList directly, which works because the ListView has no header
     * rows. Example: the user taps row 0, then row 2 before row 0's reply arrives;
     * mViewPointDetailRequest now holds row 2's request, so row 0's reply fails the identity check
     * and is dropped.
     */
    void gotoDetail(int position) {
        ViewPointItem item = mViewPointList.get(position);
        mCurrentItem = item;
        mViewPointDetailRequest = new ViewPointDetailRequest(getActivity(), item.seq, UserInfoModel.getInstance().mSeq);
        mViewPointDetailRequest.get(mViewPointDetailResponse);
        showLoading();
    }
}
