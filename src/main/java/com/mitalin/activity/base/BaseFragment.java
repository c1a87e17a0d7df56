/*
 * Gives subclasses a loading dialog, reports resume and pause to Baidu StatService, and offers
 * helpers that swap a detail fragment into R.id.fragment_container. Every replace helper follows
 * one pattern: look up a fragment by its tag constant, reuse it or build a new one, set slide
 * animations, replace, push onto the back stack and commit, so goBack can undo it by popping. The
 * notice and new-fans helpers use the child fragment manager, and the others use the manager that
 * holds this fragment. setCurrentTab and showVisitorDialog reach the activity's FragmentTabHost to
 * switch tabs.
 */
package com.mitalin.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.mitalin.activity.R;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myinfo.FindUserListFragment;
import com.mitalin.activity.myinfo.MyBillListFragment;
import com.mitalin.activity.myinfo.MyFansListFragment;
import com.mitalin.activity.myinfo.MyFavoriteListFragment;
import com.mitalin.activity.myinfo.MyStudioFragment;
import com.mitalin.activity.myinfo.MyWatchUserListFragment;
import com.mitalin.activity.myinfo.OtherInfoMainFragment;
import com.mitalin.activity.myinfo.OwnerPeerCircleListFragment;
import com.mitalin.activity.peercircle.PeerCircleFansListFragment;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.peercircle.PeerCircleNoticeListFragment;
import com.mitalin.activity.util.LogUtil;

public class BaseFragment extends Fragment implements TitleView.TitleViewListener {

	/**
	 * Assigned in onCreate, so showLoading, hideLoading and onPause expect onCreate to have run
	 * first.
	 */
	LoadingDialog mLoadingDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		LogUtil.i(getClass().toString(), "onCreate");
        // Bound to the hosting activity, so getActivity must already return it here; every later
        // dialog call relies on this field being set.
        mLoadingDialog = new LoadingDialog(getActivity());
        super.onCreate(savedInstanceState);
    }
	
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    public void onPause() {
    	// Hides a spinner that may still be showing before the fragment leaves the foreground, so
    	// it does not stay over the next screen.
    	mLoadingDialog.hide();
        super.onPause();
        StatService.onPause(this);
    }
    
    public void showLoading() {
        mLoadingDialog.show();
    }
    
    public void hideLoading() {
    	mLoadingDialog.hide();
    }
    
    
    /**
     * Each tag is passed both to findFragmentByTag and to replace, which lets a helper find the
     * fragment it added on an earlier call.
     */
    public static final String TAG_DETAIL_FRAGMENT = "detail.fragment";
	public static final String TAG_NOTICE_FRAGMENT = "notice.fragment";
	public static final String TAG_FANS_FRAGMENT = "fans.fragment";
	public static final String TAG_USER_FRAGMENT = "user.fragment";
	public static final String TAG_STUDIO_FRAGMENT = "studio.fragment";
	public static final String TAG_BILL_FRAGMENT = "bill.fragment";
	public static final String TAG_OWNER_FRAGMENT = "owner.fragment";
	public static final String TAG_FAVORITE_FRAGMENT = "favorite.fragment";
	public static final String TAG_PROFILE_FRAGMENT = "profile.fragment";
	public static final String TAG_FOLLOWER_FRAGMENT = "follower.fragment";
	
	@Override
	public void goBack() {
		// Pops this fragment's own manager first, and only with an empty back stack does the
		// activity handle back. For example, after one replace helper call the first goBack pops
		// to the previous screen and the second reaches onBackPressed.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {	
			getActivity().onBackPressed();
		}
	}
	
	@Override
	public void goNext() {
		
	}
	
	protected PeerCircleNoticeListFragment mNoticeListFragment;
	
	protected void replaceNoticeListFragment(PeerCircleListFragment.PeerCircleListFragmentListener listener) {
		// Looked up in the child manager, the same one the transaction below uses. A found
		// instance is reused as it is, so a listener passed on a later call is not applied to it.
		mNoticeListFragment = (PeerCircleNoticeListFragment) getChildFragmentManager()
        		.findFragmentByTag(TAG_NOTICE_FRAGMENT);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mNoticeListFragment == null) {
        	mNoticeListFragment = new PeerCircleNoticeListFragment();
        	mNoticeListFragment.setListener(listener);
        	mNoticeListFragment.setRetainInstance(true);
        }
        // Must come before replace, because animations apply only to operations added after this
        // call; the third and fourth are the pop animations played when the back stack undoes this
        // replace.
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mNoticeListFragment, TAG_NOTICE_FRAGMENT);
        // A null name records an unnamed back-stack entry, which goBack pops to bring back the
        // fragment shown before.
        ft.addToBackStack(null);
        ft.commit();  
	} 
	
	protected PeerCircleFansListFragment mNewFansListFragment;
	
	/**
	 * Same reuse-by-tag flow as replaceNoticeListFragment, also in the child manager, with no
	 * listener to attach.
	 */
	protected void replaceNewFansListFragment() {
		mNewFansListFragment = (PeerCircleFansListFragment) getChildFragmentManager()
        		.findFragmentByTag(TAG_FANS_FRAGMENT);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mNewFansListFragment == null) {
        	mNewFansListFragment = new PeerCircleFansListFragment();
        	mNewFansListFragment.setRetainInstance(true);
        }
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mNewFansListFragment, TAG_FANS_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	protected MyFansListFragment mMyFansListFragment;
	
	/**
	 * Always builds a fresh list for ownerSeq: any fragment under TAG_FANS_FRAGMENT in this
	 * fragment's manager is removed in the same transaction, so a list opened for one owner is not
	 * shown for another.
	 */
	protected void replaceMyFansListFragment(String ownerSeq) {
		mMyFansListFragment = (MyFansListFragment) getFragmentManager()
        		.findFragmentByTag(TAG_FANS_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mMyFansListFragment != null) {
        	ft.remove(mMyFansListFragment);
        }
        mMyFansListFragment = new MyFansListFragment(ownerSeq);
        mMyFansListFragment.setRetainInstance(true);
        
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mMyFansListFragment, TAG_FANS_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	protected MyWatchUserListFragment mMyWatchUserListFragment;
	
	/**
	 * Same remove-then-create flow as replaceMyFansListFragment, keyed by TAG_FOLLOWER_FRAGMENT
	 * and built for the given ownerSeq.
	 */
	protected void replaceMyWatchUserListFragment(String ownerSeq) {
		mMyWatchUserListFragment = (MyWatchUserListFragment) getFragmentManager()
        		.findFragmentByTag(TAG_FOLLOWER_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mMyWatchUserListFragment != null) {
        	ft.remove(mMyWatchUserListFragment);
        }
        mMyWatchUserListFragment = new MyWatchUserListFragment(ownerSeq);
        mMyWatchUserListFragment.setRetainInstance(true);
        
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mMyWatchUserListFragment, TAG_FOLLOWER_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	protected FindUserListFragment mFindUserListFragment;
	
	/**
	 * Reuses an instance found under TAG_USER_FRAGMENT; the constructor takes no arguments, so a
	 * reused list and a new one are built the same way.
	 */
	protected void replaceFindUserListFragment() {
		mFindUserListFragment = (FindUserListFragment) getFragmentManager()
        		.findFragmentByTag(TAG_USER_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mFindUserListFragment == null) {
        	mFindUserListFragment = new FindUserListFragment();
        	mFindUserListFragment.setRetainInstance(true);
        	
        }
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mFindUserListFragment, TAG_USER_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}

	protected MyStudioFragment mMyStudioFragment;
	
	/**
	 * The listener is attached only when a new instance is built, so a reused fragment keeps the
	 * listener it received first.
	 */
	protected void replaceMyStuidoFragment(PeerCircleListFragment.PeerCircleListFragmentListener listener) {
		mMyStudioFragment = (MyStudioFragment) getFragmentManager()
        		.findFragmentByTag(TAG_STUDIO_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mMyStudioFragment == null) {
        	mMyStudioFragment = new MyStudioFragment();
        	mMyStudioFragment.setListener(listener);
        	mMyStudioFragment.setRetainInstance(true);
        }
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mMyStudioFragment, TAG_STUDIO_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	protected MyBillListFragment mMyBillListFragment;
	
	/**
	 * Same reuse-by-tag flow as replaceFindUserListFragment, under TAG_BILL_FRAGMENT.
	 */
	protected void replaceMyBillListFragment() {
		mMyBillListFragment = (MyBillListFragment) getFragmentManager()
        		.findFragmentByTag(TAG_BILL_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mMyBillListFragment == null) {
        	mMyBillListFragment = new MyBillListFragment();
        	mMyBillListFragment.setRetainInstance(true);
        	
        }
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mMyBillListFragment, TAG_BILL_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	protected OwnerPeerCircleListFragment mOwnerPeerCircleListFragment;
	
	/**
	 * Rebuilt on every call because the list depends on ownerSeq and postType. An existing one is
	 * removed first, then the listener is set on the new instance.
	 */
	protected void replaceOwnerPeerCircleListFragment(PeerCircleListFragment.PeerCircleListFragmentListener listener, String ownerSeq, String postType) {
		mOwnerPeerCircleListFragment = (OwnerPeerCircleListFragment) getFragmentManager()
        		.findFragmentByTag(TAG_OWNER_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (mOwnerPeerCircleListFragment != null) {
        	ft.remove(mOwnerPeerCircleListFragment);
        }
        mOwnerPeerCircleListFragment = new OwnerPeerCircleListFragment(ownerSeq, postType);
        mOwnerPeerCircleListFragment.setListener(listener);
        mOwnerPeerCircleListFragment.setRetainInstance(true);
        
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mOwnerPeerCircleListFragment, TAG_OWNER_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	protected MyFavoriteListFragment mMyFavoriteListFragment;
	
	protected void replaceMyFavoriteListFragment(PeerCircleListFragment.PeerCircleListFragmentListener listener) {
		mMyFavoriteListFragment = (MyFavoriteListFragment) getFragmentManager()
        		.findFragmentByTag(TAG_FAVORITE_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A new instance is built on each call and receives the listener passed now.
        mMyFavoriteListFragment = new MyFavoriteListFragment();
        mMyFavoriteListFragment.setListener(listener);
        mMyFavoriteListFragment.setRetainInstance(true);
        
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mMyFavoriteListFragment, TAG_FAVORITE_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	protected OtherInfoMainFragment mOtherInfoMainFragment;
	
	protected void replaceUserProfileFragment(String ownerSeq) {
		
		// A null or "0" ownerSeq opens nothing.
		if (ownerSeq == null || "0".equals(ownerSeq)) {
			return;
		}
		
		// When ownerSeq matches UserInfoModel's mSeq, only the tab tagged "我" is selected and no
		// profile page is pushed. For example, with mSeq "15" and ownerSeq "15", only the tab
		// changes.
		if (ownerSeq.equals(UserInfoModel.getInstance().mSeq)) {
			setCurrentTab("我");
			return;
		}
		
		mOtherInfoMainFragment = (OtherInfoMainFragment) getFragmentManager()
        		.findFragmentByTag(TAG_PROFILE_FRAGMENT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A new profile fragment is built on each call for the requested ownerSeq.
        mOtherInfoMainFragment = new OtherInfoMainFragment(ownerSeq);
        mOtherInfoMainFragment.setRetainInstance(true);
        
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_right);
        ft.replace(R.id.fragment_container, mOtherInfoMainFragment, TAG_PROFILE_FRAGMENT);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	/**
	 * Cached on first use by setCurrentTab. It is found in the activity's view tree, so the
	 * activity layout must contain a FragmentTabHost with id android.R.id.tabhost.
	 */
	FragmentTabHost mTabHost;
	
	protected void setCurrentTab(String tag) {
		if (mTabHost == null) {
			mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		}
		
		// Switches only when the tag differs, so the current tab is not selected again;
		// getCurrentTabTag must return non-null here, which needs the tab host to have a current
		// tab.
		if (!mTabHost.getCurrentTabTag().equals(tag)) {
			mTabHost.setCurrentTabByTag(tag);
		}
	}
	
	/**
	 * Holds the latest visitor dialog, so a repeated call can hide the previous one before
	 * building a new one.
	 */
	AlertDialog mAlertDialog;
	
	public void showVisitorDialog(Context context) {
		if (mAlertDialog != null) {
			mAlertDialog.hide();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您目前还是游客身份，注册后才能进行操作。");
		builder.setPositiveButton("我要注册", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Sends the user to the tab tagged "我", the same tab selected when opening one's
				// own profile.
				setCurrentTab("我");
			}
		});
		
		mAlertDialog = builder.create();
		mAlertDialog.show();
		
		// AlertDialog buttons are available only once the dialog has been shown, which is why
		// styling follows show(). The null check covers a dialog without a positive button.
		Button positiveButton= mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if(positiveButton!=null)
        {
            positiveButton.setTextColor(Color.BLUE);
            // getTextSize returns pixels, so setting the size back in COMPLEX_UNIT_PX scales it by
            // 1.2 with no unit conversion; for example, 40px becomes 48px.
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, positiveButton.getTextSize()*1.2f); 
        }
	}
}
