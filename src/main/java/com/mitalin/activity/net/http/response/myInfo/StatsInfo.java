/*
 * Profile counters for watches, fans, likes, shares, favorites and comments. As primitive ints,
 * each defaults to zero when it is never set.
 */
package com.mitalin.activity.net.http.response.myInfo;

import java.io.Serializable;

public class StatsInfo implements Serializable {

	private static final long serialVersionUID = 2562879878105959509L;

	/**
	 * 关注数
	 */
	public int watchCount;
	/**
	 * 粉丝数
	 */
	public int fansCount;
	/**
	 * 点赞数
	 */
	public int likeCount;
	/**
	 * 共享数
	 */
	public int shareCount;
	/**
	 * 收藏数
	 */
	public int favoriteCount;
	/**
	 * 评论数
	 */
	public int commentCount;
}
