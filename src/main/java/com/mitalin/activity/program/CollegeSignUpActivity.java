/*
 * Lets the user pick colleges to sign up for and sends the choice to the server. Each resume sends
 * a college-list request. A successful reply is stored in mCollegeLoadedList and starts a
 * signed-list request, whose reply removes colleges already signed, rebuilds the name-to-seq map
 * and resets the adapter's checkbox state. The button gathers the checked names, maps them to seqs
 * and sends a single comma-joined sign request, and success closes the activity. A failed request
 * only shows a toast.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.program.college.CollegeSignedRequest;
import com.mitalin.activity.net.http.request.program.college.CollegesRequest;
import com.mitalin.activity.net.http.request.program.college.SignCollegeRequest;
import com.mitalin.activity.net.http.response.program.college.CollegesResponse;
import com.mitalin.activity.net.http.response.program.college.CollegesResponse.CollegeSign;
import com.mitalin.activity.net.http.response.program.college.SignCollegeResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeSignUpActivity extends BaseFragmentActivity {
	public static final String KEY_COLLEGE_LIST = "com.mitalin.activity.program.collegesignupactivity.collegelist";
	ListView mCollegeListView;
	CollegeSignUpAdapter mCollegeAdapter;
	List<CollegesResponse.CollegeSign> mCollegeList;
	TextView mCollegeSignLabel;
	Button mCollegeSignUpBtn;
	TitleView mTitleView;
	SignCollegeRequest mSignRequest;
	CollegesRequest mCollegesRequest;
	CollegeSignedRequest mCollegeSignedRequest;
	/**
	 * Seq of each college the user has already signed up for, refilled from each signed-list
	 * reply; a reply with null data leaves the previous entries in place.
	 */
	Map<String, CollegesResponse.CollegeSign> mCollegeSignedMap = new HashMap<>();
	/**
	 * College name to seq, so the checked names from the adapter can be sent as seqs; two colleges
	 * sharing a name keep only the seq put last.
	 */
	Map<String, String> mCollegeSeqMap = new HashMap<>();
	/**
	 * Every college of the last college-list reply. The signed-list reply filters it into
	 * mCollegeList, so a failed signed-list request leaves the shown list as it was.
	 */
	List<CollegesResponse.CollegeSign> mCollegeLoadedList;
	IDataStatusChangedListener<CollegesResponse> mCollegeSignedResponse = new IDataStatusChangedListener<CollegesResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<CollegesResponse> data,
				CollegesResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
				collegeSignedSuccess(response);
			else
				collegeSignedFailed();
		}
	};
	IDataStatusChangedListener<CollegesResponse> mCollegesResponse = new IDataStatusChangedListener<CollegesResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<CollegesResponse> data,
				CollegesResponse response, int dataStatus, Throwable e) {
			hideLoading();
			// Unlike the other two listeners, the college list also accepts ErrorCode.OK_COMPLETE
			// as success.
			if (response != null && (ErrorCode.OK.equalsIgnoreCase(response.code) || ErrorCode.OK_COMPLETE.equalsIgnoreCase(response.code)))
				collegesSuccess(response);
			else
				collegesFailed();;
		}
	};
	IDataStatusChangedListener<SignCollegeResponse> mSignedResponse = new IDataStatusChangedListener<SignCollegeResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<SignCollegeResponse> data,
				SignCollegeResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
				signSuccess();
			else
				signFailed();
		}
	};
	
	void collegeSignedSuccess(CollegesResponse response) {
		// From here mCollegeList and mCollegeLoadedList are one list object, so the clear and
		// addAll below rewrite both; unsignedList is filled first, so no college is lost.
		mCollegeList = mCollegeLoadedList;
		if (response.data != null) {
			mCollegeSignedMap.clear();
			for (CollegeSign item : response.data)
				mCollegeSignedMap.put(item.seq, item);
		}
		if (!mCollegeSignedMap.isEmpty()) { // 用户已报名了部分学院
			List<CollegeSign> unsignedList = new ArrayList<>();
			// Example: loaded seqs A, B and C with A signed leaves B and C to show.
			for (CollegeSign item: mCollegeList) {
				if (!mCollegeSignedMap.containsKey(item.seq))
					unsignedList.add(item);
			}
			if (unsignedList.isEmpty()) {
				// getTextSize returns pixels, hence COMPLEX_UNIT_PX below; a 40 px label becomes
				// 48 px.
				mCollegeSignLabel.setText("您已经报名了全部学院！");
				// Enlarged once: on a later resume the button is already gone.
				if (mCollegeSignUpBtn.getVisibility() != View.GONE)
					mCollegeSignLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCollegeSignLabel.getTextSize() * 1.2f);
				mCollegeSignUpBtn.setVisibility(View.GONE);
			}
			// 更新显示数据
			mCollegeList.clear();
			mCollegeList.addAll(unsignedList);
		}
		if (!mCollegeList.isEmpty()) { // 向服务器提交报名信息，需提供与学院名称对应的seq
			// Rebuilt only when colleges remain to show; otherwise the map from the previous reply
			// is kept.
			mCollegeSeqMap.clear();
			for (CollegeSign item : mCollegeList)
				mCollegeSeqMap.put(item.name, item.seq);
			// 现在显示出“报名”按钮
			mCollegeSignUpBtn.setVisibility(View.VISIBLE);
		}
		// After each reload every shown college starts unchecked again, because the selection map
		// is rebuilt from the new mCollegeList.
		mCollegeAdapter.initSelectedList();
		mCollegeAdapter.notifyDataSetChanged();
	}
	
	void collegeSignedFailed() {
		ToastUtil.showToast(this, "获取已报名学院列表失败");
	}
	
	void collegesSuccess(CollegesResponse response) {
		// An empty or missing list ends the chain here: no signed-list request is sent and the
		// shown list stays as it was.
		if (response.data != null && !response.data.isEmpty()) {
			// Kept aside until the signed list arrives: collegeSignedSuccess hands it to the adapter,
			// which reads mCollegeList on every call.
			mCollegeLoadedList = response.data;
			mCollegeSignedRequest = new CollegeSignedRequest(this, UserInfoModel.getInstance().mSeq);
			mCollegeSignedRequest.get(mCollegeSignedResponse);
		}
	}
	
	void collegesFailed() {
		ToastUtil.showToast(this, "获取学院列表失败");
	}
	
	void signSuccess() {
		ToastUtil.showToast(this, "提交报名信息成功");
		finish();
	}
	
	void signFailed() {
		ToastUtil.showToast(this, "报名失败，请重试");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_sign_up);
		
		initViews();
		initListeners();
	}

	void initViews() {
		mCollegeSignLabel = (TextView)findViewById(R.id.tv_college_sign_label);
		mCollegeSignUpBtn = (Button)findViewById(R.id.button_confirm);
		mCollegeListView = (ListView)findViewById(R.id.listview_college_signup);
		// Must be created before the adapter below, whose constructor reads mCollegeList.size().
		mCollegeList = new ArrayList<>();
		mCollegeAdapter = new CollegeSignUpAdapter();
		mCollegeListView.setAdapter(mCollegeAdapter);
		mTitleView = (TitleView)findViewById(R.id.layout_title);
		mTitleView.initModel("学院报名", true, false);
	}
	
	void initListeners() {
		mCollegeSignUpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				signUpRequest();
			}
		});
		mTitleView.setListener(this);
	}
	
	void signUpRequest() {
		List<String> collegeSeqList = new ArrayList<>();
		// Keyed by college name; colleges that were never checked, or were unchecked, map to
		// false.
		Map<String, Boolean> selectedNames = mCollegeAdapter.getSelectCollege();
		// 把选中的学院seq放入待提交列表中
		for (Map.Entry<String, Boolean> entry : selectedNames.entrySet()) {
			// The containsKey check skips names that have no seq in the current map.
			if (entry.getValue().booleanValue() && mCollegeSeqMap.containsKey(entry.getKey())) // 选中项
				collegeSeqList.add(mCollegeSeqMap.get(entry.getKey()));
		}
		if (collegeSeqList.isEmpty())
			ToastUtil.showToast(this, "请选择至少一个学院");
		else {
			// 向服务器发送请求
			mSignRequest = new SignCollegeRequest(this, UserInfoModel.getInstance().mSeq, TextUtils.join(",", collegeSeqList));
			mSignRequest.put(mSignedResponse);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the list is reloaded
		// each time the screen comes back to the front.
		mCollegesRequest = new CollegesRequest(this, UserInfoModel.getInstance().mSeq);
		mCollegesRequest.get(mCollegesResponse);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Lists mCollegeList directly and keeps each row's checked state by college name, so it must
	 * be reset with initSelectedList whenever that list's contents change.
	 */
	class CollegeSignUpAdapter extends BaseAdapter {
		Map<String, Boolean> mSelectCollegeList; // 学院名称与是否选中的对应表

		public CollegeSignUpAdapter() {
			initSelectedList();
		}

		public void initSelectedList() {
			mSelectCollegeList = new HashMap<>(mCollegeList.size());
			for (int i = 0; i < mCollegeList.size(); i++) // 初始状态都是未选中的
				mSelectCollegeList.put(mCollegeList.get(i).name, false);
		}

		@Override
		public int getCount() {
			return mCollegeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCollegeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(CollegeSignUpActivity.this);
				convertView = inflater.inflate(R.layout.view_college_signup_item, parent, false);
			}
			// 以学院名称作为选中状态的键
			final CheckBox collegeCheck = (CheckBox)convertView.findViewById(R.id.checkbox_college);
			// The text is set before setChecked so that a listener still attached to a recycled
			// CheckBox, which reads the name from the text, writes to this college's entry the
			// value it already holds.
			collegeCheck.setText(mCollegeList.get(position).name);
			// A recycled row shows this college's own state, not the one it showed before.
			collegeCheck.setChecked(Boolean.TRUE.equals(mSelectCollegeList.get(collegeCheck.getText().toString())));
			collegeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Takes the name from the CheckBox text rather than from the position, so the
					// entry follows the college shown in the row.
					mSelectCollegeList.put(collegeCheck.getText().toString(), isChecked);
				}
			});
			return convertView;
		}
		
		public Map<String, Boolean> getSelectCollege() {
			return mSelectCollegeList;
		}
	}
}
