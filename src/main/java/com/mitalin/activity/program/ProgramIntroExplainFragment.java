/*
 * Reuses the home page's layout and title bar, changing only the title and text that onCreateView
 * shows; each doubled newline leaves a blank line between entries.
 */
package com.mitalin.activity.program;

/**
 * 项目说明: how the parts of the program are used.
 */
public class ProgramIntroExplainFragment extends ProgramIntroHomePageFragment {

	public ProgramIntroExplainFragment() {
		mTitle = "项目说明";
		mIntro = "基本功：观看视频或阅读内容，完成题目后查看正确答案。\n\n"
				+ "学院课程：开通学院后学习课程视频，课前课后完成调查问卷，并可就课程提问。\n\n"
				+ "Journal Club：收听和阅读文献解读。\n\n"
				+ "大师观点：观看专家观点视频，参与投票和提问。";
	}

}
