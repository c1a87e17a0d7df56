/*
 * Shows the signed-in user's Journal Club literature list and opens the detail screen for a tapped
 * row. onCreateView builds the list and its adapter, and onResume then fetches the list and fills
 * that same list in place. A row tap starts a detail request, and its reply is matched back to a
 * list row by seq before ProgramJournalDetailActivity is started. The two request fields hold
 * whichever call is in flight: each listener clears its field when the reply arrives, and onPause
 * cancels and clears whatever is still pending.
 */
package com.mitalin.activity.program;

import android.content.Intent;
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
import com.mitalin.activity.net.http.request.program.journal.LiteratureDetailRequest;
import com.mitalin.activity.net.http.request.program.journal.LiteratureListRequest;
import com.mitalin.activity.net.http.response.program.journal.LiteratureDetailResponse;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListItem;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramJournalListFragment extends BaseFragment {
    TitleView mTitleView;
    ListView mJournalListView;
    /**
     * Created once in initViews and shared by reference with the adapter, so it is refilled in
     * place and never reassigned.
     */
    List<LiteratureListItem> mJournalList;
    ProgramJournalListAdapter mJournalListAdapter;
    /**
     * Non-null only while a list fetch is pending, so onPause knows whether there is anything to
     * cancel.
     */
    LiteratureListRequest mJournalListRequest;
    /**
     * Holds the request for the latest row tap; the detail listener compares replies against it
     * and reads its mSeq.
     */
    LiteratureDetailRequest mJournalDetailRequest;

    IDataStatusChangedListener<LiteratureListResponse> mJournalListResponse = new IDataStatusChangedListener<LiteratureListResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<LiteratureListResponse> data, LiteratureListResponse response,
                int dataStatus, Throwable error) {
            hideLoading();
            if ((response != null) && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                journalListSuccss(response);
            } else {
                journalListFailed(response, error);
            }
            // Cleared after handling so that a later onPause does not cancel a request that has
            // already finished.
            mJournalListRequest = null;
        }
    };

    IDataStatusChangedListener<LiteratureDetailResponse> mJournalDetailResponse = new IDataStatusChangedListener<LiteratureDetailResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<LiteratureDetailResponse> data, LiteratureDetailResponse response,
                int dataStatus, Throwable error) {
            // A reply to a row tapped before the last one is dropped; only the last tap opens.
            if (data != mJournalDetailRequest) return;
            // Loading is hidden only for the reply that matches the current request, so an ignored
            // earlier reply leaves the spinner up.
            hideLoading();
            if ((response != null) && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                journalDetailSuccss(response);
            } else {
                journalDetailFailed(response, error);
            }
            // Cleared only after journalDetailSuccss has run, because that method still reads
            // mJournalDetailRequest.mSeq.
            mJournalDetailRequest = null;
        }
    };

    void journalListSuccss(LiteratureListResponse response) {
        // Clearing and refilling the shared list, rather than assigning a new one, keeps the
        // adapter pointing at the data it draws.
        mJournalList.clear();
        mJournalList.addAll(response.data);
        mJournalListAdapter.notifyDataSetChanged();
    }

    void journalListFailed(LiteratureListResponse response, Throwable error) {
        ToastUtil.showToast(getActivity(), "获取Journal列表失败");
    }

    void journalDetailSuccss(LiteratureDetailResponse response) {
        LiteratureListItem journalOverview = null;
        // The first row whose seq equals the requested seq, ignoring case, supplies the overview
        // passed to the detail screen.
        for (int i = 0; i < mJournalList.size(); i++) {
            if (mJournalList.get(i).seq.equalsIgnoreCase(mJournalDetailRequest.mSeq)) {
                journalOverview = mJournalList.get(i);
                break;
            }
        }

        // No match is possible if the list was refilled between the tap and the reply and the
        // tapped row is gone.
        if (journalOverview == null) {
            ToastUtil.showToast(getActivity(), "发生未知错误");
        } else {
            Intent intent = new Intent(getActivity(), ProgramJournalDetailActivity.class);
            intent.putExtra("overview", journalOverview);
            intent.putExtra("detail", response.data);
            startActivity(intent);
        }
    }

    void journalDetailFailed(LiteratureDetailResponse response, Throwable error) {
        ToastUtil.showToast(getActivity(), "获取Journal详细信息失败");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, so it also reloads when returning from the detail
        // activity.
        mJournalListRequest = new LiteratureListRequest(getActivity(), UserInfoModel.getInstance().mSeq);
        mJournalListRequest.get(mJournalListResponse);
        showLoading();
    }

    @Override
    public void onPause() {
        if (mJournalListRequest != null) {
            mJournalListRequest.cancel(true);
            mJournalListRequest = null;
        }
        // A pending detail request is cancelled as well, so no detail screen opens after the
        // fragment has paused.
        if (mJournalDetailRequest != null) {
            mJournalDetailRequest.cancel(true);
            mJournalDetailRequest = null;
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_journallist, container, false);
        initViews(view);
        initListeners();
        return view;
    }

    void initViews(View view) {
        mJournalListView = (ListView) view.findViewById(R.id.listview_journallist);
        // Must run before onResume's first fetch, since journalListSuccss fills this list and
        // notifies this adapter.
        mJournalList = new ArrayList<LiteratureListItem>();
        mJournalListAdapter = new ProgramJournalListAdapter(getActivity(), mJournalList);
        mJournalListView.setAdapter(mJournalListAdapter);
        mTitleView = (TitleView) view.findViewById(R.id.layout_title);
        mTitleView.initModel("Journal Club", true, false);
    }

    void initListeners() {
        mTitleView.setListener(this);
        mJournalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mJournalList directly, because the adapter shows these
                // items with no extra rows.
                LiteratureListItem journal = mJournalList.get(position);
                // Replacing the field makes any earlier pending request's reply fail the identity
                // check in mJournalDetailResponse.
                mJournalDetailRequest = new LiteratureDetailRequest(getActivity(), UserInfoModel.getInstance().mSeq,
                        journal.seq);
                mJournalDetailRequest.get(mJournalDetailResponse);
                showLoading();
            }
        });
    }
}
