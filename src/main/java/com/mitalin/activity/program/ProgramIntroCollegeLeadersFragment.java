/*
 * Shows one swipeable page per college, each holding that college's leader list, with a title
 * strip above the pager naming the current page. initFragments builds the pages from mTitles and
 * loads each page's data by its index before the adapter exists. It then binds the pager and the
 * indicator, in that order.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProgramIntroCollegeLeadersFragment extends BaseFragment{

	ViewPager mViewPager;
	CollegeLeadersFragmentAdapter mAdapter;
	List<ProgramIntroEachCollegeLeaderFragment> mFragmentList = new ArrayList<ProgramIntroEachCollegeLeaderFragment>();
	TitlePageIndicator mPageIndicator;
	public class CollegeLeadersFragmentAdapter extends FragmentPagerAdapter{

		public CollegeLeadersFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
		
		@Override 
		public CharSequence getPageTitle(int position) {
            // After initFragments the list has exactly as many pages as mTitles has entries, so
            // the modulo leaves the index unchanged; for example, position 3 gives mTitles[3].
            return mTitles[position % mFragmentList.size()];
        }		
	}
		
	
	
	/**
	 * Order matters: each title's index is the id passed to initValues, which picks that college's
	 * leader data.
	 */
	String[] mTitles = new String[]{
			"冠脉介入学院",
			"动脉硬化学院",
			"冠心病学院",
			"血压学院",
			"抗凝学院",
			"心血管影像学院"
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_program_intro_collegeleader, container, false);
		initViews(v);
		return v;
	}
	
	
	void initViews(View v){
		mViewPager = (ViewPager)v.findViewById(R.id.college_viewpager);
		mPageIndicator = (TitlePageIndicator) v.findViewById(R.id.pageindicator_college_leaders);
		
		initFragments();
	}
	
	void initFragments(){
		mFragmentList.clear();
		// one page per college, in the order of mTitles
		for(int i=0;i<mTitles.length;i++){
			ProgramIntroEachCollegeLeaderFragment f = new ProgramIntroEachCollegeLeaderFragment();
			f.initValues(i);
			mFragmentList.add(f);
		}
		
		// The adapter uses the child fragment manager because its pages are nested inside this
		// fragment, and the pager gets its adapter before the indicator is attached to it.
		mAdapter = new CollegeLeadersFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mPageIndicator.setViewPager(mViewPager);
	}

}
