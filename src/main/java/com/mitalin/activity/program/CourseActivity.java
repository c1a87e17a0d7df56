/*
 * Shows the courses of one college and opens a course's detail when it is tapped. The course list,
 * college name and college seq come from the starting Intent. Each onResume asks the server for
 * the list again, and an OK reply refills the same list object the adapter holds. A tap stores the
 * course in mCurrentCourse and requests its detail; on success, CourseDetailActivity is started
 * with the detail and both seqs.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.request.program.college.CollegeCourseListRequest;
import com.mitalin.activity.net.http.request.program.college.CourseDetailRequest;
import com.mitalin.activity.net.http.response.program.college.CollegeCourseListResponse;
import com.mitalin.activity.net.http.response.program.college.CourseDetailResponse;
import com.mitalin.activity.net.http.response.program.college.CourseItem;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;

import java.util.List;

public class CourseActivity extends BaseFragmentActivity {
	public static final String KEY_COURSELIST = "com.mitalin.activity.program.CourseActivity.CourseList";
	public static final String KEY_COLLEGE_NAME = "com.mitalin.activity.program.CourseActivity.CollegeName";
	public static final String KEY_COLLEGE_SEQ = "com.feifnayouchuang.activity.program.CourseActivity.CollegeSeq";
	TitleView mTitleView;
	ListView mCourseListView;
	List<CourseItem> mCourseList;
	String mCollegeName;
	String mCollegeSeq;
	CollegeCourseListRequest mCourseListRequest;
	CourseDetailRequest mDetailRequest;
	CourseAdapter mCourseAdapter;
	CourseItem mCurrentCourse;
	IDataStatusChangedListener<CourseDetailResponse> mDetailResponse = new IDataStatusChangedListener<CourseDetailResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<CourseDetailResponse> data,
				CourseDetailResponse response, int dataStatus, Throwable e) {
			hideLoading();
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
				detailSuccess(response);
			else
				detailFailed();
		}
	};
	IDataStatusChangedListener<CollegeCourseListResponse> mCourseListResponse = new IDataStatusChangedListener<CollegeCourseListResponse>() {

		@Override
		public void onDataStatusChanged(
				BaseRequest<CollegeCourseListResponse> data,
				CollegeCourseListResponse response, int dataStatus,
				Throwable e) {
			hideLoading();
			// Any reply other than OK, or no reply at all, leaves the list as it is and shows no
			// message.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code))
				updateCourse(response);
			else if (response != null)
				if (ErrorCode.OK_COURSE_NO_SIGN.equalsIgnoreCase(response.code)) {
					// 用户没有报名
				}
		}
	};
	
	void detailSuccess(CourseDetailResponse response) {
		Intent intent = new Intent(this, CourseDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail object goes into a Bundle as a Serializable under this fixed key, while the
		// two seqs travel as plain string extras.
		bundle.putSerializable("com.mitalin.activity.program.CourseDetailActivity.details", response.data);
		intent.putExtras(bundle);
		intent.putExtra("collegeSeq", mCollegeSeq);
		// Uses the course stored by the last tap, so a second tap before this reply arrives
		// changes which seq is sent.
		intent.putExtra("courseSeq", mCurrentCourse.seq);
		startActivity(intent);
	}
	
	void detailFailed() {
		ToastUtil.showToast(this, "课程请求失败");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		
		initViews();
		initValues();
		initListeners();
	}

	void initViews() {
		mTitleView = (TitleView)findViewById(R.id.layout_title);
		mCourseListView = (ListView)findViewById(R.id.listview_course);
	}
	
	@SuppressWarnings("unchecked")
	void initValues() {
		Intent intent = getIntent();
		// The Intent must carry extras holding a List of CourseItem under KEY_COURSELIST.
		// updateCourse later clears and refills this same object, which is how the adapter sees
		// new data.
		mCourseList = (List<CourseItem>)intent.getExtras().get(KEY_COURSELIST);
		mCourseAdapter = new CourseAdapter(mCourseList);
		mCourseListView.setAdapter(mCourseAdapter);
		mCollegeName = intent.getStringExtra(KEY_COLLEGE_NAME);
		mCollegeSeq = intent.getStringExtra(KEY_COLLEGE_SEQ);
		// The title bar shows the college name passed in by the caller.
		mTitleView.initModel(mCollegeName, true, false);
		mTitleView.setListener(this);
	}
	
	void initListeners() {
		mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoCourseDetail(position);
			}
		});
	}
	
	void gotoCourseDetail(int position) {
		mCurrentCourse = mCourseList.get(position);
		mDetailRequest = new CourseDetailRequest(this, mCollegeSeq, mCurrentCourse.seq, 
				UserInfoModel.getInstance().mSeq);
		mDetailRequest.get(mDetailResponse);
		// The loading view stays until mDetailResponse calls hideLoading.
		showLoading();
	}
	
	void updateCourse(CollegeCourseListResponse response) {
		// Clears and refills in place rather than replacing the list, because the adapter keeps a
		// reference to this object; response.data must be non-null for addAll.
		mCourseList.clear();
		mCourseList.addAll(response.data);
		mCourseAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request uses the college seq from the Intent, so the list shown at start is replaced
		// by the server's copy on every resume.
		mCourseListRequest = new CollegeCourseListRequest(this, UserInfoModel.getInstance().mSeq, mCollegeSeq);
		mCourseListRequest.get(mCourseListResponse);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	public class CourseAdapter extends BaseAdapter {
		/**
		 * Refers to the same list object as the activity's mCourseList.
		 */
		List<CourseItem> mCourseList;
		public CourseAdapter(List<CourseItem> courseList) {
			mCourseList = courseList;
		}
		
		@Override
		public int getCount() {
			return mCourseList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCourseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(CourseActivity.this);
				view = inflater.inflate(R.layout.view_course_item, parent, false);
			}
			// Every bind, whether the row is new or recycled, rewrites all three texts and
			// requests the cover again, so no text from an earlier row remains.
			initViews(view, position);
			return view;
		}
		
		void initViews(View view, int position) {
			TextView likeText = (TextView)view.findViewById(R.id.text_like);
			TextView visitText = (TextView)view.findViewById(R.id.text_brower);
			TextView titleText = (TextView)view.findViewById(R.id.text_title);
			CourseItem item = mCourseList.get(position);
			// Example: a likeCount of 12 shows as 赞12.
			likeText.setText("赞" + String.valueOf(item.likeCount));
			visitText.setText("浏览" + String.valueOf(item.visitCount));
			titleText.setText(item.name);
			ImageView coverImage = (ImageView)view.findViewById(R.id.image_title);
			ImageViewUtil.loadCoverImage(coverImage, UserInfoModel.getInstance().mSeq, item.seq, ModuleCode.COURSE);
		}
	}
}
