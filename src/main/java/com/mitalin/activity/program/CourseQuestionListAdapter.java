/*
 * Feeds a list of course questions, one row per entry of the CourseDetail's questionList. Each
 * row's question view gets the question along with the college, course and user seqs, and the
 * answer view is filled and shown only when that question has answers. Reply taps from any row
 * come back to this adapter and go on to mListener with the given seq.
 */
package com.mitalin.activity.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.program.college.CourseDetail;

public class CourseQuestionListAdapter extends BaseAdapter 
		implements ViewPointQuestionLayout.ViewPointQuestionListener 
{
	
	Context mContext;
	
	CourseDetail mDetail;
	
	public CourseQuestionListener mListener;
	
	String mCollegeSeq;
	String mCourseSeq;
	
	public CourseQuestionListAdapter(Context context,CourseDetail detail
									,String collegeSeq , String courseSeq)
	{
		mContext = context;
		mDetail = detail;
		
		mCollegeSeq = collegeSeq;
		mCourseSeq = courseSeq;
	}

	@Override
	public int getCount() 
	{

		return mDetail.questionList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		
		return mDetail.questionList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row is inflated on every call, so the answer layout starts from its XML visibility
		// each time and is only ever switched to visible here.
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_viewpoint_question_item, parent , false);
		initViews(v , position);
		return v;
	}
	
	void initViews(View view, int position)
	{
		ViewPointQuestionLayout questionLayout = (ViewPointQuestionLayout)view.findViewById(R.id.layout_question);
		ViewPointQuestionAnswerLayout answerLayout = (ViewPointQuestionAnswerLayout)view.findViewById(R.id.layout_answer);
		
		if(mDetail != null && mDetail.questionList != null && mDetail.questionList.size() > 0)
		{
			questionLayout.initCourseQuestionValues(mDetail.questionList.get(position),mCollegeSeq,mCourseSeq,mDetail.userSeq);
			// The adapter itself receives like and reply taps from every question row.
			questionLayout.mListener = this;
			
			if(mDetail.questionList.get(position).answerList != null 
					&& mDetail.questionList.get(position).answerList.size() > 0)
			{
				answerLayout.setVisibility(View.VISIBLE);
				answerLayout.initCourseQuestionValues(mDetail.questionList.get(position));
			}
		}
	}

	/**
	 * Like taps are accepted and ignored.
	 */
	@Override
	public void onLikeBtnClick(Boolean isLike, ViewPointQuestionLayout view,String seq) 
	{
		
	}
	
	/**
	 * Does nothing while no listener is set.
	 */
	@Override
	public void onReplyClick(String seq) 
	{
		if(mListener != null)
		{
			mListener.onReplyQuestion(seq);
		}
	}
	
	public interface CourseQuestionListener
	{
		void onReplyQuestion(String seq);
	}
}
