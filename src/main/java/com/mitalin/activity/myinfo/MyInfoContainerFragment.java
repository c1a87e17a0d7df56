/*
 * Chooses what the profile tab shows: a visitor page for anonymous users or the main profile page
 * for signed-in users, placed in fragment_container. The choice is made in onResume, which lets a
 * sign-in that happens elsewhere take effect when the tab comes back. Activity results received
 * here are passed on to each child fragment.
 */
package com.mitalin.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.util.LogUtil;

/**
 * 我的信息容器：匿名用户显示访客页，登录用户显示个人主页
 */
public class MyInfoContainerFragment extends BaseFragment {
	MyInfoMainFragment mMyInfoMainFragment;
	MyInfoVisitorFragment mMyInfoVisitorFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both children are created once per onCreate and reused by every later transaction.
		mMyInfoMainFragment = new MyInfoMainFragment();
		mMyInfoVisitorFragment = new MyInfoVisitorFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When children already exist, the only switch made is from visitor to main after sign-in;
		// a main page is never replaced by the visitor page here.
		if(getChildFragmentManager().getFragments()!=null && !getChildFragmentManager().getFragments().isEmpty()){
			if(!UserInfoModel.getInstance().isAnonymous() 
					&& getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyInfoVisitorFragment){
				getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, mMyInfoMainFragment).commit();
			}
		}else if(UserInfoModel.getInstance().isAnonymous()){
			getChildFragmentManager().beginTransaction().add(R.id.fragment_container, mMyInfoVisitorFragment).commit();
		}else{
			getChildFragmentManager().beginTransaction().add(R.id.fragment_container, mMyInfoMainFragment).commit();
		}
	}
	
	@Override
	public void onPause() {super.onPause();}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		LogUtil.i(getClass().toString(), "onCreateView");
		return inflater.inflate(R.layout.fragment_myinfo_container, container, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support library's child list can be null when nothing has been added.
		if(getChildFragmentManager().getFragments()==null){
			return;
		}
		// Forwarding lets child fragments react to results that are delivered to this container.
		for(Fragment fragment : getChildFragmentManager().getFragments()){
			// removed fragments leave null entries in the list
			if(fragment!=null){
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
