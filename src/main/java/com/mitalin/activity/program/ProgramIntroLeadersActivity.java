/*
 * Shows the program leaders split across two fragments placed by the layout, with two buttons that
 * switch which one is visible. Setup runs in onCreate after the content view is set, because the
 * fragments and buttons can only be found once the layout is inflated. The CEO leaders are shown
 * first.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;

public class ProgramIntroLeadersActivity extends BaseFragmentActivity {
	
	TitleView mTitleView;
	
	ProgramIntroCollegeLeadersFragment mCollegeLeadersFragment;
	ProgramIntroCeoLeadersFragment mCeoLeadersFragment;
	
	Button mCeoLeaderBtn, mCollegeLeaderBtn;
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	       setContentView(R.layout.activity_program_intro_leaders);
	       
	       initViews();
	       initListeners();
	}
	
	void initViews(){
		mTitleView = (TitleView) findViewById(R.id.view_title);
		mTitleView.setListener(this);
		mTitleView.initModel("项目领导", true, false);
		
		mCeoLeaderBtn = (Button) findViewById(R.id.button_ceoleaders);
		mCollegeLeaderBtn = (Button) findViewById(R.id.button_collegeleaders);
		
		mCollegeLeadersFragment = (ProgramIntroCollegeLeadersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_collegeleaders);
		mCeoLeadersFragment = (ProgramIntroCeoLeadersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_ceoleaders);
		// commitAllowingStateLoss does not throw if the state has already been saved, at the cost
		// that this visibility change may be lost on restore.
		getSupportFragmentManager().beginTransaction().hide(mCollegeLeadersFragment).show(mCeoLeadersFragment).commitAllowingStateLoss();
	}
	

	void initListeners(){
		mCeoLeaderBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each button hides the other fragment and shows its own, so exactly one of the
				// two is visible after any tap.
				getSupportFragmentManager().beginTransaction().hide(mCollegeLeadersFragment).show(mCeoLeadersFragment).commitAllowingStateLoss();
			}
		});
		
		mCollegeLeaderBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getSupportFragmentManager().beginTransaction().hide(mCeoLeadersFragment).show(mCollegeLeadersFragment).commitAllowingStateLoss();
			}
		});
	}

}
