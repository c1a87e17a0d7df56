/*
 * Shows a title and an introduction text read from the launching Intent's KEY_NAME and KEY_INTRO
 * extras.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;

public class CollegeIntroActivity extends BaseFragmentActivity {
	
	public static final String KEY_NAME = "com.mitalin.activity.program.CollegeIntroActivity.NAME";
	public static final String KEY_INTRO = "com.mitalin.activity.program.CollegeIntroActivity.INTRO";
	
	TitleView mTitleView;
	TextView mIntroText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_intro);
		initViews();
	}
	
	void initViews() {
		mTitleView = (TitleView)findViewById(R.id.layout_title);
		mIntroText = (TextView)findViewById(R.id.textview_intro);
		
		initValues();
	}
	
	void initValues() {
		Intent intent = getIntent();
		// getStringExtra returns null when the caller did not put the extra.
		mIntroText.setText(intent.getStringExtra(KEY_INTRO));
		mTitleView.initModel(intent.getStringExtra(KEY_NAME), true, false);
		// The activity itself is registered as the title view's listener.
		mTitleView.setListener(this);
	}
}
