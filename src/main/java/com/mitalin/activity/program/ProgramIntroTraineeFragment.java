/*
 * Another text page on the home page's layout; its three numbered steps are separated by blank
 * lines.
 */
package com.mitalin.activity.program;

/**
 * 学员管理: how a doctor becomes a trainee of a college.
 */
public class ProgramIntroTraineeFragment extends ProgramIntroHomePageFragment {

	public ProgramIntroTraineeFragment() {
		mTitle = "学员管理";
		mIntro = "1. 完善个人信息：姓名、医院、科室和职称。\n\n"
				+ "2. 学院报名：选择想学习的学院提交报名，获取激活码。\n\n"
				+ "3. 输入激活码开通学院后，即可学习本学院课程。";
	}

}
