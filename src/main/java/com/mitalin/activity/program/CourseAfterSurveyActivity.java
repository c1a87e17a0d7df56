/*
 * Shows the after-course survey on the screen it inherits from the pre-survey activity. Answers
 * are posted only once every question has a choice. A server OK opens CourseEndActivity with the
 * returned data; any other reply shows a retry toast.
 */
package com.mitalin.activity.program;

import android.content.Intent;

import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.program.college.AfterSurveyAnswerRequest;
import com.mitalin.activity.net.http.request.program.college.PreSurveyAnswerRequest;
import com.mitalin.activity.net.http.response.program.college.AfterSurveyAnswerResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

public class CourseAfterSurveyActivity extends CoursePreSurveyActivity {
	
	public static final String KEY_AFTERSURVEY = "presurvey";
	
	AfterSurveyAnswerRequest mAfterRequest;

	@Override
	protected void onConfirmClick() {
		// Submitting needs one answer entity per listed question, each with a non-empty choice
		// list. Either gap shows the same toast and sends nothing.
		if (mPreList.size() == mPreListAdapter.mEntity.size()) {
			for (int i = 0; i < mPreListAdapter.mEntity.size(); ++i) {
				PreSurveyAnswerRequest.PreSurveyAnswerEntity entity = mPreListAdapter.mEntity.get(i);
				if (entity.choice.size() <= 0) {
					ToastUtil.showToast(this, "请做完题目");
					return;
				}
			}
			
			mAfterRequest = new AfterSurveyAnswerRequest(this, mCollegeSeq, 
					mCourseSeq, UserInfoModel.getInstance().mSeq, mPreListAdapter.mEntity);
			mAfterRequest.post(mAfterResponse);
		}
		else {
			ToastUtil.showToast(this, "请做完题目");
		}
	}
	
	IDataStatusChangedListener<AfterSurveyAnswerResponse> mAfterResponse = 
			new IDataStatusChangedListener<AfterSurveyAnswerResponse>() {
		
		@Override
		public void onDataStatusChanged(
				BaseRequest<AfterSurveyAnswerResponse> arg0,
				AfterSurveyAnswerResponse response, int arg2, Throwable arg3) {
			// A null response and a non-OK code are handled alike, so a failed post leaves the
			// answers on screen for another try.
			if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
				CourseAfterSurveyActivity.this.afterSuccess(response);
			}
			else {
				ToastUtil.showToast(CourseAfterSurveyActivity.this, "网络错误，请重新提交请求");
			}
		}
	};
	
	void afterSuccess(AfterSurveyAnswerResponse resp) {
		Intent intent = new Intent(this, CourseEndActivity.class);
		intent.putExtra("end", resp.data);
		startActivity(intent);
		// finish() drops the survey from the back stack, so going back from the end screen skips
		// it.
		finish();
	}
}
