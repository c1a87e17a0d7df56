/*
 * Hosts the main screen as five fragment tabs in a FragmentTabHost and restyles the tab indicators
 * whenever the selection changes. The publish tab does not stay selected: it opens
 * NewPublishActivity for signed-in users, or switches anonymous users to the Me tab, and onResume
 * moves away from it again. onCreate starts push for signed-in users and schedules a version check
 * at most once per eight-hour window, saving the timestamp in preferences. onResume reads a
 * notification's module extra, kept current by onNewIntent, to pick a tab, and the static
 * PeerNetApplication.isAppRunning flag is set in onCreate and cleared in onDestroy.
 */
package com.mitalin.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.mitalin.activity.R;
import com.mitalin.activity.app.PeerNetApplication;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.myfollow.MyFollowContainerFragment;
import com.mitalin.activity.myinfo.MyInfoContainerFragment;
import com.mitalin.activity.peercircle.PeerCircleContainerFragment;
import com.mitalin.activity.program.ProgramContainerFragment;
import com.mitalin.activity.push.Utils;
import com.mitalin.activity.util.PrefUtil;

public class MainActivity extends BaseFragmentActivity {
	/*
	 * Flag显示是通知类型扩展字段
	 */
	public static final String EXTRA_MODULE = "com.mitalin.activity.extra.module";
	public static final String EXTRA_ARTICLE_SEQ = "com.mitalin.activity.extra.articleSeq";
	public static final String EXTRA_NOTICE_TYPE = "com.mitalin.activity.extra.noticeType";

	/**
	 * 点击通知后移除相应的intent extras
	 */
	public static final String[] PUSH_NOTIFICATION_EXTRAS = { EXTRA_MODULE,
			EXTRA_ARTICLE_SEQ, EXTRA_NOTICE_TYPE };

	FragmentTabHost mTabHost;

	/**
	 * Each constant serves as the tab id, the tab's fragment tag and the tag of its indicator
	 * view; the tab-change listener compares against all three uses.
	 */
	public static final String TAB_MYFOLLOW = "我的关注";
	public static final String TAB_PEERCIRCLE = "同行圈";
	public static final String TAB_PUBLISH = "发表";
	public static final String TAB_PROJECT = "项目";
	public static final String TAB_ME = "我";

	/**
	 * Time of the last scheduled version check in epoch milliseconds, read from preferences; it
	 * stays 0 when nothing has been stored.
	 */
	long mCheckTime;
	Handler mHandler = new Handler();
	Runnable mVersionCheckRunnable = new Runnable() {

		@Override
		public void run() {
			checkNewVersion(MainActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PeerNetApplication.isAppRunning = true; // 先标记一下应用已经在界面
		setContentView(R.layout.activity_main);

		initViews();
		initListeners();

		// Push is started only for users who are not anonymous, with the key read from the
		// "api_key" manifest metadata.
		if (!UserInfoModel.getInstance().isAnonymous()) {
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
		}

		String checkTime = PrefUtil.getPreference(this,
				PrefUtil.PREF_CHECK_VERSION_TIME);
		if (!TextUtils.isEmpty(checkTime)) {
			mCheckTime = Long.valueOf(checkTime);
		}
		// Example: a check stored 3 hours ago is still cooling down, so nothing happens; one
		// stored 9 hours ago schedules a check in 5 seconds and stores the current time
		// immediately, before the check itself runs.
		if (mCheckTime <= 0 || !isCoolingDown(mCheckTime)) {
			mHandler.postDelayed(mVersionCheckRunnable, 5000);
			PrefUtil.setPreferences(this,
					PrefUtil.PREF_CHECK_VERSION_TIME,
					System.currentTimeMillis() + "");
		}
	}

	void initViews() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab; tab fragments are placed in frame_realcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.frame_realcontent);

		// 我的关注
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_nav_myfollow, null);
		// The onTabChanged listener reads this tag to choose each indicator's icon.
		view.setTag(TAB_MYFOLLOW);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_MYFOLLOW).setIndicator(view),
				MyFollowContainerFragment.class, null);

		// 同行圈
		view = LayoutInflater.from(this).inflate(R.layout.view_nav_peercircle,
				null);
		view.setTag(TAB_PEERCIRCLE);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PEERCIRCLE).setIndicator(view),
				PeerCircleContainerFragment.class, null);

		// 发表
		view = LayoutInflater.from(this).inflate(R.layout.view_new_publish,
				null);
		view.setTag(TAB_PUBLISH);
		// A fragment is registered so the tab can exist, but selecting it leads to gotoNewPublish
		// and the indicators are not restyled.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PUBLISH).setIndicator(view),
				NewPublishFragment.class, null);

		// 项目
		view = LayoutInflater.from(this).inflate(R.layout.view_nav_project, null);
		view.setTag(TAB_PROJECT);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PROJECT).setIndicator(view),
				ProgramContainerFragment.class, null);

		// 我
		view = LayoutInflater.from(this).inflate(R.layout.view_nav_me, null);
		view.setTag(TAB_ME);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_ME).setIndicator(view),
				MyInfoContainerFragment.class, null);


	}

	void initListeners() {
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				TabWidget tabWidget = mTabHost.getTabWidget();
				if (tabId.equalsIgnoreCase(TAB_PUBLISH)) {
					gotoNewPublish();
				} else {
					String tag;
					TextView tv;
					// First every indicator gets the unselected color and its normal icon by tag;
					// the publish indicator matches no branch, so only its color changes.
					for (int i = 0; i < tabWidget.getChildCount(); i ++) {
						View view = tabWidget.getChildAt(i);
						tag = view.getTag().toString();
						tv = (TextView) view.findViewById(R.id.tv_tab_title);
						if (tv != null) {
							tv.setTextColor(getResources().getColor(R.color.color_tab_unselected));

							if (tag.equals(TAB_MYFOLLOW)) {
								tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_myfollow, 0, 0);
							} else if (tag.equals(TAB_PEERCIRCLE)) {
								tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_peercicle, 0, 0);
							} else if (tag.equals(TAB_PROJECT)) {
								tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_project, 0, 0);
							} else if (tag.equals(TAB_ME)) {
								tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_me, 0, 0);
							}
						}
					}
					// The current tab view is the one just selected, so it is restyled last and
					// overrides the reset above.
					tv = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.tv_tab_title);
					tv.setTextColor(getResources().getColor(R.color.color_tab_selected));

					if (tabId.equals(TAB_MYFOLLOW)) {
						tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_myfollow_selected, 0, 0);
					} else if (tabId.equals(TAB_PEERCIRCLE)) {
						tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_peercicle_selected, 0, 0);
					} else if (tabId.equals(TAB_PROJECT)) {
						tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_project_selected, 0, 0);
					} else if (tabId.equals(TAB_ME)) {
						tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_me_selected, 0, 0);
					}

				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PeerNetApplication.isAppRunning = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that the following onResume sees the new notification's
		// extras.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the publish screen would leave the publish tab current, so it is moved to
		// the first tab.
		if (mTabHost.getCurrentTabTag().equalsIgnoreCase(TAB_PUBLISH)) {
			mTabHost.setCurrentTabByTag(TAB_MYFOLLOW);
		}

		Intent intent = getIntent();
		String module = null;
		if (intent != null) {
			module = intent.getStringExtra(EXTRA_MODULE);
		}
		// Any non-null module selects the peer circle tab, and the extras stay on the intent until
		// removeNotificationExtras clears them, so every resume until then repeats the choice.
		if (module != null) {
			if ("PEERCICLE".equals(module)) {
				mTabHost.setCurrentTabByTag(TAB_PEERCIRCLE);
			} else {
				//默认跳转到我的同行圈
				mTabHost.setCurrentTabByTag(TAB_PEERCIRCLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// FragmentTabHost tags each tab fragment with its tab id, so this finds the visible tab;
		// its nested back stack is popped first, and the default back action runs only when that
		// stack is empty.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		if (!fragment.getChildFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	void gotoNewPublish() {
		if (UserInfoModel.getInstance().isAnonymous()) {
			mTabHost.setCurrentTabByTag(TAB_ME);
		} else {
			Intent intent = new Intent(this, NewPublishActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_hold);
		}
	}

	boolean isCoolingDown(long endTs) {
		long startTs = System.currentTimeMillis();
		// 1000 * 3600 * 8 = 28,800,000 ms, eight hours, which fits in int; less time than that
		// since endTs means still cooling down.
		if (startTs - endTs < 1000 * 3600 * 8) { // 8小时之内再不进行版本升级的检查
			return true;
		}
		return false;
	}

	/**
	 * 点击通知后移除相应的extras
	 */
	public static void removeNotificationExtras(Intent intent) {
		for (String key : PUSH_NOTIFICATION_EXTRAS) {
			intent.removeExtra(key);
		}
	}

}
