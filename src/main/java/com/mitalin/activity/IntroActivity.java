/*
 * Shows a four-page swipeable intro with buttons that lead to the login screen and to phone-number
 * registration. onCreate sets the layout, then initViews finds both buttons and binds the
 * ViewPager to an IntroPagerAdapter holding four IntroFragment pages numbered 0 to 3.
 * initListeners then wires the buttons. It must run after initViews, because it dereferences the
 * button fields that initViews assigns.
 */
package com.mitalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.loginreg.LoginActivity;
import com.mitalin.activity.loginreg.RegisterPhoneNumActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseFragmentActivity {
	
	/* Views begin */
	
	Button mLoginBtn;
	Button mRegisterBtn;
	
	/* Views end */
	
	/* Adapters begin */
	
	FragmentPagerAdapter mAdapterViewPager;
	
	/* Adapters end */
	
	/* Activity Methods begin */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		initViews();
		initListeners();
	}
	
	void initViews() {
		mLoginBtn = (Button) findViewById(R.id.button_goto_login);
		mRegisterBtn = (Button) findViewById(R.id.button_goto_register);
		
		//ViewPager
		ViewPager vpPager = (ViewPager) findViewById(R.id.viewpager_intro);
		mAdapterViewPager = new IntroPagerAdapter(getSupportFragmentManager(), initPagers());
		vpPager.setAdapter(mAdapterViewPager);
	}
	
	/**
	 * Builds the pages in display order. Each setPage value picks the welcome image that fragment
	 * shows, so each page's number equals its list index (intro3 is index 2 and page 2).
	 */
	List<IntroFragment> initPagers() {
		List<IntroFragment> fragmentList = new ArrayList<IntroFragment>();
		
		IntroFragment intro1 = new IntroFragment();
		intro1.setPage(0);
		IntroFragment intro2 = new IntroFragment();
		intro2.setPage(1);
		IntroFragment intro3 = new IntroFragment();
		intro3.setPage(2);
		IntroFragment intro4 = new IntroFragment();
		intro4.setPage(3);
		
		fragmentList.add(intro1);
		fragmentList.add(intro2);
		fragmentList.add(intro3);
		fragmentList.add(intro4);
		
		return fragmentList;
	}
	
	void initListeners() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
		
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoRegister();
			}
		});
	}
	
	/**
	 * Starts login on top of this screen without finishing it, so pressing back from login returns
	 * to the intro; gotoRegister behaves the same way.
	 */
	void gotoLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		this.startActivity(i);
	}
	
	void gotoRegister() {
		Intent i = new Intent(this, RegisterPhoneNumActivity.class);
		this.startActivity(i);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/* Activity Methods end */

	public static class IntroPagerAdapter extends FragmentPagerAdapter {

	    /**
	     * Pages backing the adapter. getItem and getCount read this list directly, so valid
	     * positions run from 0 to size minus one, and later changes to the list are not reported
	     * to the pager.
	     */
	    List<IntroFragment> mFragmentList;
	    
	    public IntroPagerAdapter(FragmentManager fm, List<IntroFragment> fragmentList) {
	        super(fm);
	        mFragmentList = fragmentList;
	    }

	    @Override
	    public Fragment getItem(int position) {
	        return mFragmentList.get(position);
	    }

	    @Override
	    public int getCount() {
	        return mFragmentList.size();
	    }
	    
	}

}
