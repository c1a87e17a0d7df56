/*
 * Shows one answer option as a check box with text and reports each change of its checked state to
 * a listener. Every constructor inflates the option layout into this view itself and then wires up
 * the check box, so the child views exist as soon as construction ends.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;

/* 预习题一个选项的封装布局 */
@SuppressLint("NewApi") public class PreSurveyAnswerLayout extends LinearLayout 
{
	
	CheckBox mCheckBox;
	
	TextView mAnswerText;
	
	/**
	 * Set by code in this package; while it is null, changes go unreported.
	 */
	PreSurveyAnswerListener mListener;
	
	public interface PreSurveyAnswerListener
	{
		void onChecked(boolean isChecked);
	}
	
	public PreSurveyAnswerLayout(Context context) 
	{
		super(context);
		
		init(context);
	}

	
	public PreSurveyAnswerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	

	public PreSurveyAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init(context);
	}
	

	public PreSurveyAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) 
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		
		init(context);
	}
	
	void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.layout_presurvey_answer, this, true);
		
		initViews();
		initListeners();
	}
	
	void initViews()
	{
		mCheckBox = (CheckBox)findViewById(R.id.checkbox_answer);
		mAnswerText = (TextView)findViewById(R.id.textview_answer);
	}
	
	void initListeners()
	{
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The check box fires this for changes made in code through setChecked as well as
				// for taps.
				if(mListener != null)
				{
					mListener.onChecked(isChecked);
				}
			}
		});
	}
}
