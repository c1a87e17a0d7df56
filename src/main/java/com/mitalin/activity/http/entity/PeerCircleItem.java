/*
 * Serializable record sharing most of its fields with PeerCircleDetail, embedded as the peercicle
 * field of FavoriteItem. When unset, strings are null, numbers 0 and booleans false. Yes/no state
 * is mixed: deleted, locked, selected, solved and published are booleans, while beenFavorite,
 * beenLike, isExpert, isFans, isInstitutionV and isV are strings.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class PeerCircleItem implements Serializable {

	private static final long serialVersionUID = -8821715046090321169L;

	public String seq;
	public String title;
	public String text;
	public String moduleValue;
	public String publishTime;
	public String publishTimeAgo;
	public String postType;
	public String author;
	public String authorSeq;
	public int favoriteCount;
	public String type;
	public String dept;
	public String at;
	public String createTime;
	public String videoId;
	public String favoriteSeq;
	public boolean deleted;
	public int likeCount;
	public int commentCount;
	public int attachCount;
	/**
	 * Named deptValue here but depValue in PeerCircleDetail, so copying between the two by field
	 * name skips it.
	 */
	public String deptValue;
	public String subfieldValue;
	/**
	 * Spelled lockedTime here and lockedTIme in PeerCircleDetail; name-based copying between them
	 * skips it the same way.
	 */
	public String lockedTime;
	public int visitCount;
	public String beenFavorite;
	public String beenLike;
	public String institutionValue;
	public boolean locked;
	public String allowShare;
	public int shareCount;
	public ArticleShare share;
	public String jobTitleValue;
	public String adminTitle; 
	public String adminTitleValue;
	public String isExpert;
	public String isFans;
	public String questionType;
	
	public String jobTitleA;
	public String jobTitleAValue;
	public String jobTitleB;
	public String jobTitleBValue;
	public String isInstitutionV;
	public String isV;
	public boolean selected;
	public boolean solved;
	public boolean published;
	public int shareSeq;
	public int peercicleSeq;
	public int esCommentSeq;
	public int prCount;
	public int bestAnswerSeq;
	public int lockedUserSeq;
}
