/*
 * Shows a fixed-text page from the fields mTitle and mIntro. Subclasses assign their own values in
 * their constructors, and onCreateView reads both fields later, so the subclass values are the
 * ones shown.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.TitleView;

/**
 * 项目首页: a title bar and a fixed text. ProgramIntroExplainFragment and ProgramIntroTraineeFragment
 * reuse this page with their own title and text.
 */
public class ProgramIntroHomePageFragment extends BaseFragment {

	String mTitle = "项目首页";
	String mIntro = "同行网项目为心血管专业医生提供系统的在线学习，包括：\n\n"
			+ "基本功\n冠脉介入学院、动脉硬化学院、冠心病学院、血压学院、抗凝学院、心血管影像学院\n"
			+ "Journal Club\n大师观点";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_program_intro_text, container, false);
		TitleView titleView = (TitleView) v.findViewById(R.id.layout_title);
		// The fragment itself is passed as the title bar's listener, so its events reach this
		// fragment.
		titleView.setListener(this);
		// The fields are read at view creation, not when the fragment is built, so values set by a
		// subclass constructor take effect.
		titleView.initModel(mTitle, true, false);
		((TextView) v.findViewById(R.id.textview_program_intro_text)).setText(mIntro);
		return v;
	}

}
