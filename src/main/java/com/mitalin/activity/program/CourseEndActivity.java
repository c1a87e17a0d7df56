/*
 * Shows the scores of a course's pre-test and post-test and a per-question review of the
 * post-test, all from one AfterSurveyDetail passed in through the intent under KEY_END. onCreate
 * finds the views first and only then loads the data, because initValues writes into them.
 * initValues counts right answers for each test by pairing question i with answer i through
 * checkResult, writes two summary lines and attaches the adapter. The adapter reads the same
 * mAnswers object and shows, per row, the question, the letters chosen, the labels marked correct
 * and the explanation.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.net.http.request.program.college.PreSurveyAnswerRequest;
import com.mitalin.activity.net.http.response.program.college.AfterSurveyDetail;
import com.mitalin.activity.net.http.response.program.college.SurveyCandidate;
import com.mitalin.activity.net.http.response.program.college.SurveyItem;

import java.util.List;

/* 课后测试结果列表 */
public class CourseEndActivity extends BaseActivity 
{
	
	TitleView mTitleLayout;
	
	TextView mPreText;
	
	TextView mAfterText;
	
	ListView mAnswerListView;
	
	AnswerListAdapter mAnswerListAdapter;
	
	/**
	 * Shared with the adapter below, which reads AFTER and AFTER_ANSWER at the same row index.
	 */
	AfterSurveyDetail mAnswers;
	
	/**
	 * Intent extra key under which the caller puts the serialized AfterSurveyDetail.
	 */
	public final static String KEY_END = "end";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_end);
		
		initViews();
		initValues();
		
	}
	
	void initViews()
	{
		mTitleLayout = (TitleView)findViewById(R.id.layout_title);
		mTitleLayout.initEndCourse();
		mTitleLayout.setListener(this);
		
		mPreText = (TextView)findViewById(R.id.textview_pre);
		mAfterText = (TextView)findViewById(R.id.textview_after);
		
		mAnswerListView = (ListView)findViewById(R.id.listview_answer);
	}
	
	void initValues()
	{
		mAnswers = (AfterSurveyDetail) getIntent().getSerializableExtra(KEY_END);
		
		// If the extra or any list is missing, or a list is short, the exception is caught here,
		// so the summary texts stay unset and no adapter is attached.
		try
		{
			int n = 0;
			int i = 0;
			// Question i is paired with answer i, so PRE and PRE_ANSWER must line up; for example,
			// 5 questions with 3 judged right leaves n = 3.
			for(i = 0 ; i< mAnswers.PRE.size() ; i++)
			{
				if(checkResult(mAnswers.PRE.get(i), mAnswers.PRE_ANSWER.get(i)))
				{
					n++;
				}
			}
			
            int m = 0;
			
			for(i = 0 ; i < mAnswers.AFTER.size() ; i++)
			{
				if(checkResult(mAnswers.AFTER.get(i), mAnswers.AFTER_ANSWER.get(i)))
				{
					m++;
				}
			}
			
			// The wrong count is the total minus the right count, so n = 3 of 5 reads 答对3道，答错2道.
			mPreText.setText(String.format("课前测试，答对%d道，答错%d道", n , mAnswers.PRE.size()-n));
			mAfterText.setText(String.format("课后测试，答对%d道，答错%d道", m , mAnswers.AFTER.size()-m));
			
			// The adapter is attached only after both counts have finished.
			mAnswerListAdapter = new AnswerListAdapter();
			mAnswerListView.setAdapter(mAnswerListAdapter);
			
		}
		catch(Exception e){}
	}
	
	/**
	 * Only a picked choice whose id matches, ignoring case, a candidate marked not correct makes
	 * this false, and it returns at that first match. An empty choice list, or ids that match no
	 * candidate, give true.
	 */
	Boolean checkResult(SurveyItem item, PreSurveyAnswerRequest.PreSurveyAnswerEntity answer)
	{
		Boolean right = true;
		for(int i = 0 ; i < answer.choice.size() ; i++)
		{
			String id = answer.choice.get(i).id;
			for(int s = 0 ; s < item.candidate.size() ; s++)
			{
				if(id.equalsIgnoreCase(item.candidate.get(s).id) && item.candidate.get(s).correct == false)
				{
					right = false;
					return right;
				}
			}
		}
		
		return right;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	/**
	 * Called by the title bar, which got this activity as its listener in initViews; it just
	 * closes the screen.
	 */
	@Override
	public void goNext() 
	{
		finish();
	}
	
	public class AnswerListAdapter extends BaseAdapter
	{
		
		public AnswerListAdapter()
		{
			
		}
		
		@Override
		public int getCount() 
		{
			// The row count follows AFTER_ANSWER, while each row also reads AFTER at the same
			// index.
			return mAnswers.AFTER_ANSWER.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mAnswers.AFTER_ANSWER.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are reused, and a new one is inflated only when the list offers none.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(CourseEndActivity.this).inflate(R.layout.layout_listitem_course_end, parent, false);
			}
			
			initViews(convertView,position);
			
			return convertView;
		}
		
		void initViews(View v , int pos)
		{
			TextView questionText = (TextView)v.findViewById(R.id.textview_question);
			TextView yourAnswer = (TextView)v.findViewById(R.id.textview_your_answer);
			TextView rightAnswer = (TextView)v.findViewById(R.id.textview_right_answer);
			TextView analysis = (TextView)v.findViewById(R.id.textview_analysis);
			
			try
			{
				SurveyItem item = mAnswers.AFTER.get(pos);
				PreSurveyAnswerRequest.PreSurveyAnswerEntity answer = mAnswers.AFTER_ANSWER.get(pos);
				
				questionText.setText(item.title);
				analysis.setText(item.answerExplain);
				
				yourAnswer.setText("您的答案  " + getYourAnswer(answer.choice));
				rightAnswer.setText("正确答案  "+ getRightAnswer(item));
				// A recycled row may come from one whose texts were hidden.
				questionText.setVisibility(View.VISIBLE);
				analysis.setVisibility(View.VISIBLE);
				yourAnswer.setVisibility(View.VISIBLE);
				rightAnswer.setVisibility(View.VISIBLE);
			}
			catch(Exception ee)
			{
				// Any failure for this row, such as a short AFTER list or a non-numeric choice id,
				// hides the texts; the analysis keeps its space because it is INVISIBLE rather
				// than GONE.
				questionText.setVisibility(View.GONE);
				analysis.setVisibility(View.INVISIBLE);
				yourAnswer.setVisibility(View.GONE);
				rightAnswer.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Maps choice ids 1 to 5 onto letters A to E, each followed by a space; for example, ids 1
		 * and 3 give "A C ". Other numbers add nothing, and a non-numeric id throws, which the
		 * row's catch turns into hidden texts.
		 */
		String getYourAnswer(List<PreSurveyAnswerRequest.PreSurveyAnswerChoice> list)
		{
			String answer = "";
			for(int i = 0 ; i < list.size() ; i++)
			{
				PreSurveyAnswerRequest.PreSurveyAnswerChoice item = list.get(i);
				
				switch(Integer.valueOf(item.id))
				{
				case 1: answer = answer +"A ";
					break;
					
				case 2 : answer = answer +"B ";
					break;
					
				case 3:  answer = answer +"C ";
					break;
					
				case 4:  answer = answer +"D ";
					break;
				
				case 5:  answer = answer +"E ";
					break;
				}
			}
			
			return answer;
		}
		
		/**
		 * Joins the label of every candidate marked correct, each followed by a space, in
		 * candidate order; if none is marked, the result is an empty string.
		 */
		String getRightAnswer(SurveyItem item)
		{
			String answer = "";
			for(int i= 0 ; i < item.candidate.size() ; i++)
			{
				SurveyCandidate c = item.candidate.get(i);
				if(c.correct)
				{
					answer = answer + c.label + " ";
				}
			}
			return answer;
		}
		
	}
}
