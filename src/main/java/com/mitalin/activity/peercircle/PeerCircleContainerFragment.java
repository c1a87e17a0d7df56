/*
 * Hosts the peer-circle screens in one child container. On resume it adds the list fragment if
 * there is no child yet, and it serves as that fragment's listener for navigation. Opening a
 * detail replaces the container with an animation and a back-stack entry, so back returns to the
 * list. The user profile, notice and new-fans targets are handed to replace methods.
 */
package com.mitalin.activity.peercircle;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;

public class PeerCircleContainerFragment extends BaseFragment 
		implements PeerCircleListFragment.PeerCircleListFragmentListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		return inflater.inflate(R.layout.fragment_peercircle_container, container, false);
	}
	
	@Override
	public void onResume () {
		super.onResume();
				
		// The child fragment list can be null or empty before any child is added; this check stops
		// a later resume from stacking a second list fragment.
		if (null == getChildFragmentManager().getFragments() ||
				getChildFragmentManager().getFragments().isEmpty()) {
			
			PeerCircleListFragment peerCircleListFragment = new PeerCircleListFragment();
			peerCircleListFragment.setListener(this);
			getChildFragmentManager().beginTransaction()
					.add(R.id.fragment_container, peerCircleListFragment)
					.commit();
		}
		
	}
	
	@Override
	public void gotoPeerCircleDetail(PeerCircleDetailResponse detailResponse) {
		PeerCircleDetailItemFragment peerCircleDetailFragment = new PeerCircleDetailItemFragment(this);
		// The detail fragment is retained across configuration changes and gets its data through
		// initData before the transaction, not through arguments.
		peerCircleDetailFragment.setRetainInstance(true);
		peerCircleDetailFragment.initData(detailResponse); 

		FragmentTransaction transaction = 
				getChildFragmentManager().beginTransaction();
		
		transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left,
                R.anim.enter_from_right, R.anim.exit_to_right);
		transaction.replace(R.id.fragment_container, peerCircleDetailFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void gotoUserInfo(String otherSeq) {
		replaceUserProfileFragment(otherSeq);
	}

	@Override
	public void gotoPeerCircleNotice() {
		replaceNoticeListFragment(this);
	}

	@Override
	public void gotoNewFansList() {
		replaceNewFansListFragment();
	}
	
}
