/*
 * Hosts the program section's screens inside one child fragment container and swaps between them
 * as child fragments call back through the three listener interfaces. Every child fragment is
 * built once in onCreate and kept in a field, so each navigation reuses the same instance. Most
 * navigation calls replace the container's content and push that step onto the back stack. The
 * leaders and view-point detail calls instead open a separate activity. The program list is the
 * root screen and is added only while the container holds no fragments.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetail;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointItem;
import com.mitalin.activity.util.LogUtil;

public class ProgramContainerFragment extends BaseFragment implements ProgramListFragment.ProgramListListerner,
                                                                      ProgramIntroListFragment.ProgramIntroListListener,
                                                                      ProgramViewPointListFragment.ProgramViewPointListListener{

	/**
	 * Three of these fields get this fragment as their listener in onCreate; the others are never
	 * wired back here.
	 */
	ProgramListFragment mProgramListFragment;
	ProgramBasicListFragment mProgramBasicListFragment;
	ProgramIntroListFragment mProgramIntroListFragment;
	ProgramIntroHomePageFragment mProgramIntroHomePageFragment;
	ProgramIntroExplainFragment mProgramIntroExplainFragment;
	ProgramIntroTraineeFragment mProgramIntroTraineeFragment;
	ProgramJournalListFragment mProgramJournalListFragment;
	ProgramViewPointListFragment mProgramViewPointListFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i(this.getClass().toString(), "onCreate");

		// The children are built before super.onCreate, so the fields are ready by the time any
		// later lifecycle call, such as onResume, touches them.
		mProgramListFragment = new ProgramListFragment();
		mProgramListFragment.setListener(this);
		mProgramBasicListFragment = new ProgramBasicListFragment();
		mProgramIntroListFragment = new ProgramIntroListFragment();
		mProgramIntroListFragment.setListener(this);
		mProgramIntroHomePageFragment = new ProgramIntroHomePageFragment();
		mProgramIntroExplainFragment = new ProgramIntroExplainFragment();
		mProgramIntroTraineeFragment = new ProgramIntroTraineeFragment();
		mProgramJournalListFragment = new ProgramJournalListFragment();
		mProgramViewPointListFragment = new ProgramViewPointListFragment();
		mProgramViewPointListFragment.setListener(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The root list is added only when the child manager is empty. A resume after returning
		// from a pushed screen or another activity therefore does not stack a second list over
		// what is shown. The null check covers a manager that has never held a fragment.
		if(this.getChildFragmentManager().getFragments()==null || this.getChildFragmentManager().getFragments().isEmpty()){
			getChildFragmentManager().beginTransaction().add(R.id.fragment_container, mProgramListFragment).commit();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this.getClass().toString(), "onCreateView");

		return inflater.inflate(R.layout.fragment_program_container, container, false);
	}

	@Override
	public void gotoProgramBasicList() {
		// Replacing rather than adding swaps out whatever screen is in the container, and
		// addToBackStack(null) lets the back key undo the swap. The other fragment goto methods
		// repeat this pattern with a different target.
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		transation.replace(R.id.fragment_container, mProgramBasicListFragment);
		transation.addToBackStack(null);
		transation.commit();
	}

	@Override
	public void gotoProgramIntroHomePage() {
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		transation.replace(R.id.fragment_container, mProgramIntroHomePageFragment);
		transation.addToBackStack(null);
		transation.commit();
	}

	@Override
	public void gotoProgramIntroExplain() {
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		transation.replace(R.id.fragment_container, mProgramIntroExplainFragment);
		transation.addToBackStack(null);
		transation.commit();
	}

	@Override
	public void gotoProgramIntroLeader() {
		// The leaders screen is a separate activity, so nothing is pushed onto this container's
		// back stack.
		Intent i = new Intent(getActivity(), ProgramIntroLeadersActivity.class);
		startActivity(i);
	}

	@Override
	public void gotoProgramIntroTrainee() {
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		transation.replace(R.id.fragment_container, mProgramIntroTraineeFragment);
		transation.addToBackStack(null);
		transation.commit();
	}

	@Override
	public void gotoProgramIntro() {
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		transation.replace(R.id.fragment_container, mProgramIntroListFragment);
		transation.addToBackStack(null);
		transation.commit();
	}

	@Override
	public void gotoJournal() {
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		transation.replace(R.id.fragment_container, mProgramJournalListFragment);
		transation.addToBackStack(null);
		transation.commit();
	}

	@Override
	public void gotoViewPoint() {
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		transation.replace(R.id.fragment_container, mProgramViewPointListFragment);
		transation.addToBackStack(null);
		transation.commit();
	}


	@Override
	public void gotoViewPointDetail(ViewPointItem viewpoint, ViewPointDetail viewPointDetail) {
		Intent i = new Intent(this.getActivity(), ProgramViewPointDetailActivity.class);
		// Both objects travel as Serializable extras under these two keys, so whatever reads them
		// must use the same key strings.
		Bundle bundle = new Bundle();
		bundle.putSerializable("programviewpointdetail.overview", viewpoint);
		bundle.putSerializable("programviewpointdetail.detail", viewPointDetail);
		i.putExtras(bundle);
		
		startActivity(i);
	}

}
