/*
 * Serializable detail record with text fields, counters, lock and status flags, and author profile
 * strings. When unset, counters such as likeCount start at 0, booleans at false and strings at
 * null. Yes/no state is split between booleans (locked, solved, published, deleted) and strings
 * (beenLike, beenFavorite, isFans, isExpert). PeerCircleDetailItem wraps one together with its
 * tags and comments.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class PeerCircleDetail implements Serializable {

	private static final long serialVersionUID = 6408903498483367532L;

	public String seq;
	public String createTime;
	public String title;
	public String text;

	public String publishTime;
	public String publishTimeAgo;
	public String postType;
	public String type;
	public String moduleValue;
	public String subfieldValue;
	public String author;
	public String authorSeq;
	public String dept;
	/**
	 * Named depValue here, while the comment and reply classes pair dept with deptValue, so
	 * name-based copying would not carry it across.
	 */
	public String depValue;
	public int likeCount;
	public int commentCount;
	public int favoriteCount;
	public int visitCount;
	public String at;
	public int attachCount;
	public String videoId;
	public ArticleShare share;
	public String adminTitle;
	public int shareCount;
	public boolean locked;
	public String lockedTIme;
	public int prCount;
	public int esCommentSeq;
	public int bestAnswerSeq;
	public int lockedUserSeq;
	public String jobTitleValue;
	public int shareSeq;
	public int peercicleSeq;
	public String allowShare;
	public boolean selected;
	public String questionType;
	public boolean solved;
	
	public String jobTitleA;
	public String jobTitleAValue;
	public String jobTitleB;
	public String jobTitleBValue;
	public String adminTitleValue;
	public String institutionValue;
	public String isExpert;
	public String isInstitutionV;
	public String isV;
	public String isFans;
	public boolean published;
	
	/**
	 * beenFavorite and beenLike are strings, so callers compare their text instead of testing a
	 * boolean.
	 */
	public String beenFavorite;
	public String favoriteSeq;

	public String beenLike;
	public boolean deleted;
}
