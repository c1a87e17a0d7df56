/*
 * Lists training items and opens the detail screen for the one tapped. Each onResume asks the
 * server for the list and shows a loading indicator; on success the shared mBasicList is refilled
 * and the adapter is told to redraw. A tap stores the chosen item in mSelectedItem and requests
 * its detail; on success the item and the detail are both passed to ProgramBasicDetailActivity.
 * Each callback hides loading and clears its request field, so onPause cancels only requests still
 * running.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.program.basic.TrainingDetailRequest;
import com.mitalin.activity.net.http.request.program.basic.TrainingListRequest;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetailResponse;
import com.mitalin.activity.net.http.response.program.basic.TrainingItem;
import com.mitalin.activity.net.http.response.program.basic.TrainingListResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramBasicListFragment extends BaseFragment {

	ListView mBasicListView;

	List<TrainingItem> mBasicList;

	TitleView mTitleView;

	TrainingListRequest mBasicListRequest;

	ProgramBaiscListAdapter mBasicListAdapter;

	TrainingItem mSelectedItem;

	TrainingDetailRequest mTrainingDetailRequest;

	/**
	 * Runs once per list request; hideLoading comes first, so the indicator goes away on success
	 * and on failure alike.
	 */
	IDataStatusChangedListener<TrainingListResponse> mBasicListResponse = new IDataStatusChangedListener<TrainingListResponse>() {

		@Override
		public void onDataStatusChanged(BaseRequest<TrainingListResponse> data,
				TrainingListResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				basicListSuccess(response);
			} else {
				basicListFailed(response, e);
			}
			mBasicListRequest = null;
		}

	};

	/**
	 * The list is cleared and refilled in place rather than replaced, because the adapter holds
	 * this same list object.
	 */
	void basicListSuccess(TrainingListResponse response) {
		mBasicList.clear();
		mBasicList.addAll(response.data);
		mBasicListAdapter.notifyDataSetChanged();
	}

	/**
	 * A null response or a non-OK code both land here; only a toast is shown, and the old list
	 * stays.
	 */
	void basicListFailed(TrainingListResponse response, Throwable e) {
		ToastUtil.showToast(getActivity(), "获取基本功列表失败");
	}

	IDataStatusChangedListener<TrainingDetailResponse> mTrainingDetailResponse = new IDataStatusChangedListener<TrainingDetailResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<TrainingDetailResponse> data,
				TrainingDetailResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				basicDetailSuccess(response);
			} else {
				basicDetailFailed(response, e);
			}
			mTrainingDetailRequest = null;
		}
	};

	/**
	 * mSelectedItem is the item tapped in gotoBasicDetail; the activity reads both extras back
	 * with getSerializableExtra and needs both.
	 */
	void basicDetailSuccess(TrainingDetailResponse response) {
		Intent intent = new Intent(getActivity(),
				ProgramBasicDetailActivity.class);
		intent.putExtra(ProgramBasicDetailActivity.KEY_OVERVIEW, mSelectedItem);
		intent.putExtra(ProgramBasicDetailActivity.KEY_DETAIL, response.data);
		startActivity(intent);
	}

	void basicDetailFailed(TrainingDetailResponse response, Throwable e) {
		ToastUtil.showToast(getActivity(), "获取基本功详细失败");
	}

	@Override
	public void onResume() {
		// The list is fetched on every resume, so it is refreshed after returning from the detail
		// screen.
		super.onResume();
		mBasicListRequest = new TrainingListRequest(getActivity(),
				UserInfoModel.getInstance().mSeq);
		mBasicListRequest.get(mBasicListResponse);
		showLoading();
	}

	@Override
	public void onPause() {
		// Cancels any request still running when the fragment pauses; each field is null once its
		// callback has run, so a finished request is not cancelled.
		if (mBasicListRequest != null) {
			mBasicListRequest.cancel(true);
			mBasicListRequest = null;
		}
		if (mTrainingDetailRequest != null) {
			mTrainingDetailRequest.cancel(true);
			mTrainingDetailRequest = null;
		}
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_program_basiclist,
				container, false);
		// initViews must come first, because initListeners uses the title view and list view it
		// finds.
		initViews(view);
		initListeners();
		return view;
	}

	void initViews(View view) {
		// Created here so the list exists before onResume starts the first request.
		mBasicList = new ArrayList<TrainingItem>();
		mBasicListView = (ListView) view.findViewById(R.id.listview_basiclist);
		mBasicListAdapter = new ProgramBaiscListAdapter(getActivity(),
				mBasicList);
		mBasicListView.setAdapter(mBasicListAdapter);
		mTitleView = (TitleView) view.findViewById(R.id.layout_title);
	}

	void initListeners() {
		mTitleView.initModel("基本功", true, false);
		mTitleView.setListener(this);
		mBasicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoBasicDetail(position);
			}
		});
	}

	void gotoBasicDetail(int position) {
		// A position past the end of the list shows a toast instead of sending a request.
		if (position >= mBasicList.size()) {
			ToastUtil.showToast(getActivity(), "未获取到基本功信息");
			return;
		}
		// Stored because the detail callback needs it for the KEY_OVERVIEW extra; a second tap
		// before the reply replaces both it and the request.
		mSelectedItem = mBasicList.get(position);
		mTrainingDetailRequest = new TrainingDetailRequest(getActivity(),
				mSelectedItem.seq, UserInfoModel.getInstance().mSeq);
		mTrainingDetailRequest.get(mTrainingDetailResponse);
		showLoading();
	}

}
