/*
 * Lets the user answer a course's pre-test and send the answers. The question list and the college
 * and course seqs come from the intent, and the list adapter shows one row per question plus a
 * final confirm row. Each question row's PreSurveyAnswersLayout reports the answer entity it
 * builds, and the adapter keeps each distinct entity in mEntity. Confirming, by the button or by
 * tapping that last row, checks that every question has an entity with at least one choice and
 * then posts them; the response listener closes the screen either way.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.program.college.PreSurveyAnswerRequest;
import com.mitalin.activity.net.http.response.program.college.PreSurveyAnswerResponse;
import com.mitalin.activity.net.http.response.program.college.SurveyItem;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/* 课前测试 */
public class CoursePreSurveyActivity extends BaseFragmentActivity{
	
	protected TitleView mTitleLayout;
	
	/**
	 * Replaced wholesale by initValues; the adapter reads this field on every call, so the swap
	 * shows once notifyDataSetChanged runs.
	 */
	protected List<SurveyItem> mPreList = new ArrayList<SurveyItem>();
	
	protected ListView mPreListView;
	
	protected PreListAdapter mPreListAdapter;
	
	protected String mCollegeSeq;
	
	protected String mCourseSeq;
	
	/**
	 * Intent extra keys: the two seqs are sent along with the answers, and KEY_PRESURVEY carries
	 * the serialized question list.
	 */
	public final static String KEY_COLLEGE_SEQ = "college.seq";
	
	public final static String KEY_COURSE_SEQ = "course.seq";
	
	public final static String KEY_PRESURVEY = "presurvey";
	
	protected PreSurveyAnswerRequest mSurveyRequest;
	
	/**
	 * Closes the screen whether or not the post succeeded. Only a missing response, or a code
	 * other than ErrorCode.OK compared ignoring case, adds the retry toast.
	 */
	protected IDataStatusChangedListener<PreSurveyAnswerResponse> mSurveyResponse  = new IDataStatusChangedListener<PreSurveyAnswerResponse>()
	{

		@Override
		public void onDataStatusChanged(
				BaseRequest<PreSurveyAnswerResponse> data,
				PreSurveyAnswerResponse respData,
				int dataStatus,
				Throwable error) 
		{
			if(respData != null && ErrorCode.OK.equalsIgnoreCase(respData.code))
			{
				finish();
			}
			else
			{
				finish();
				ToastUtil.showToast(CoursePreSurveyActivity.this, "网络请求失败，请重试");
			}
		}};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_presurvey);
		
		// initViews attaches the adapter to the still empty initial list before initValues loads
		// the real one.
		initViews();
		initValues();
		initListeners();
	}
	
	protected void initViews()
	{
		mTitleLayout = (TitleView)findViewById(R.id.layout_title);
		mTitleLayout.initPreSurvey();
		
		mPreListView = (ListView)findViewById(R.id.listview_presurvey);
		mPreListAdapter = new PreListAdapter();
		mPreListView.setAdapter(mPreListAdapter);
		
	}
	
	protected void initValues()
	{
		Intent intent = getIntent();
		
		mPreList = (List<SurveyItem>) intent.getSerializableExtra(KEY_PRESURVEY);
		mPreListAdapter.notifyDataSetChanged();
		
		mCollegeSeq = intent.getStringExtra(KEY_COLLEGE_SEQ);
		mCourseSeq = intent.getStringExtra(KEY_COURSE_SEQ);
	}
	
	protected void initListeners()
	{
		mTitleLayout.setListener(this);
		
		mPreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// Only the extra row after the last question, at position mPreList.size(), counts
				// as a confirm tap.
				if(position == mPreList.size())
				{
					onConfirmClick();
				}
			}
		});
	}
	
	/**
	 * Owns the collected answers as well as the rows, so onConfirmClick reads mEntity through this
	 * adapter.
	 */
	protected class PreListAdapter extends BaseAdapter
	{
		/**
		 * One entity per answered question, kept in the order each was first reported.
		 */
		public List<PreSurveyAnswerRequest.PreSurveyAnswerEntity> mEntity = new ArrayList<PreSurveyAnswerRequest.PreSurveyAnswerEntity>();
		
		public PreListAdapter()
		{
			
		}
		
		@Override
		public int getCount() 
		{
			// The one extra row at the end holds the confirm button.
			return mPreList.size() + 1;
		}

		@Override
		public Object getItem(int position) 
		{
			// The confirm row has no question, so it returns the boxed number 0.
			return ( position < mPreList.size() ? mPreList.get(position) : 0);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Each call inflates a new row, so listeners and visibility are set on a fresh view
			// every time, and the answers given so far are checked again.
			View view = LayoutInflater.from(CoursePreSurveyActivity.this).inflate(R.layout.layout_listitem_presurvey, parent, false);
			initViews(view,position);
			return view;
		}
		
		void initViews(View view, final int position)
		{
			PreSurveyAnswersLayout layout = (PreSurveyAnswersLayout)view.findViewById(R.id.layout_answer);
			Button confirmBtn = (Button)view.findViewById(R.id.button_confirm);
			TextView questionText = (TextView)view.findViewById(R.id.textview_question);
			LinearLayout questionLayout = (LinearLayout)view.findViewById(R.id.layout_question);
			
			// Question rows hide the confirm button, and the last row hides the question and shows
			// the button.
			if(position < mPreList.size() )
			{
				confirmBtn.setVisibility(View.GONE);
				questionLayout.setVisibility(View.VISIBLE);
				layout.mListener = new PreSurveyAnswersLayout.PreSurveyAnswersListener()
				{
					@Override
					public void onAnswerSelected(PreSurveyAnswerRequest.PreSurveyAnswerEntity entity) 
					{
						answerSelected(entity);
					}
				};
				SurveyItem item = mPreList.get(position);
				
				questionText.setText(item.title);
				layout.initValues(item);
				// A row built anew for an answered question goes on with that question's entity.
				for(PreSurveyAnswerRequest.PreSurveyAnswerEntity entity : mEntity)
				{
					if(item.id.equals(entity.id))
					{
						layout.setAnswerEntity(entity);
					}
				}
			}
			else
			{
				confirmBtn.setVisibility(View.VISIBLE);
				questionLayout.setVisibility(View.GONE);
				confirmBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						onConfirmClick();
					}
				});
			}
		}
		
		/**
		 * Adds an entity only if it is not already held, as judged by its equals, so a layout that
		 * reports the same entity again after a later change does not add a second copy.
		 */
		void answerSelected(PreSurveyAnswerRequest.PreSurveyAnswerEntity entity)
		{
			if(!mEntity.contains(entity))
			{
				mEntity.add(entity);
			}
		}
	}
	
	@Override
	public void goNext() 
	{
		finish();
	}
	
	/**
	 * Closes without sending, and the answers collected in the adapter go with the screen.
	 */
	@Override
	public void onBackPressed() 
	{
		finish();
	}
	
	/**
	 * Needs as many entities as questions, then at least one choice in each. For example, 3
	 * questions with 2 entities shows 请做完题目, and 3 entities where one has an empty choice list
	 * shows 请继续做完题目. Only the counts are compared, not which question each entity belongs to.
	 */
	protected void onConfirmClick()
	{
		if(mPreList.size() == mPreListAdapter.mEntity.size())
		{
			for(int i = 0 ; i< mPreListAdapter.mEntity.size() ; i++)
			{
				PreSurveyAnswerRequest.PreSurveyAnswerEntity entity = mPreListAdapter.mEntity.get(i);
				
				if(entity.choice.size() <= 0)
				{
					ToastUtil.showToast(this, "请继续做完题目");
					return;
				}
			}
			
			// Sends the adapter's list together with the current user's seq, and the reply arrives
			// in mSurveyResponse.
			mSurveyRequest = new PreSurveyAnswerRequest
					(this, mCollegeSeq, mCourseSeq, UserInfoModel.getInstance().mSeq, mPreListAdapter.mEntity);
			mSurveyRequest.post(mSurveyResponse);
		}
		else
		{
			ToastUtil.showToast(this, "请做完题目");
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
}
