/*
 * Option lists for departments, administrative titles and two kinds of job title, delivered by
 * RegistOptionsResponse and searched by OptionsUtil. If any list is null, the lookup on that list
 * fails.
 */
package com.mitalin.activity.net.http.response.myInfo;

import java.io.Serializable;
import java.util.List;

public class Options implements Serializable{

	private static final long serialVersionUID = -194958795311739530L;

	/**
	 * 科室列表
	 */
	public List<OptionItem> deptList;
	/**
	 * 行政职位列表
	 */
	public List<OptionItem> adminTitleList;
	/**
	 * 职称列表
	 */
	public List<OptionItem> jobTitleAList;
	/**
	 * 职称列表
	 */
	public List<OptionItem> jobTitleBList;
	
}
