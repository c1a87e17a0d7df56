package com.mitalin.activity.net.http.model;

/**
 * 客户端定义的模块编码
 */
public class ModuleCode {
	/** 新闻 */
	public static final String NEWS = "000001";
	/** 课程 */
	public static final String COURSE = "000002";
	/** 培训 */
	public static final String TRAINING = "000003";
	/** 文献 */
	public static final String LITERATURE = "000004";
	/** 观点 */
	public static final String VIEWPOINT = "000005";
	/** 圈子 */
	public static final String PEERCICLE = "000006";
	/** 会议 */
	public static final String MEETING = "000007";
}
