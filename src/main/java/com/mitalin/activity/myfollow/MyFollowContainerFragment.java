/*
 * Hosts the my-follow screens in one child container, R.id.fragment_container. On resume it adds
 * the follow list if there is no child fragment yet and registers itself as that list's listener.
 * The listener callbacks then swap in the detail, user profile, notice or new-fans screens through
 * helpers inherited from BaseFragment.
 */
package com.mitalin.activity.myfollow;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.peercircle.PeerCircleDetailItemFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;

public class MyFollowContainerFragment extends BaseFragment implements PeerCircleListFragment.PeerCircleListFragmentListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myfollow_container, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Treating both null and an empty list as "no child yet" stops a second list from being
        // stacked on the first when the fragment resumes again, for example after coming back from
        // another screen.
        if(getChildFragmentManager().getFragments() == null || getChildFragmentManager().getFragments().isEmpty()){
            MyFollowListFragment fragment = new MyFollowListFragment();
            fragment.setListener(this);

            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void gotoPeerCircleDetail(PeerCircleDetailResponse peerCircleDetailResponse) {
        // The detail fragment gets this container through its constructor. It is kept across
        // configuration changes, and it receives its data before the transaction runs.
        PeerCircleDetailItemFragment fragment = new PeerCircleDetailItemFragment(this);
        fragment.setRetainInstance(true);
        fragment.initData(peerCircleDetailResponse);
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // The first pair of animations plays when the detail screen comes in, and the second pair
        // plays when Back pops it.
        transaction.setCustomAnimations(R.anim.enter_from_left,
                R.anim.exit_to_left, R.anim.enter_from_right,
                R.anim.exit_to_right);
        transaction.replace(R.id.fragment_container, fragment);
        // Putting the change on the back stack lets Back return to the list that was replaced.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void gotoUserInfo(String expertSeq) {
        replaceUserProfileFragment(expertSeq);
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
