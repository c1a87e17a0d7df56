/*
 * Serializable bundle of six article strings (author, post type, seq, title, module, content);
 * FavoriteItem, PeerCircleDetail and PeerCircleItem each embed one as their share field.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class ArticleShare implements Serializable {

	private static final long serialVersionUID = 1722854481665404457L;

	public String articleAuthor;
	public String articlePostType;
	public String articleSeq;
	public String articleTitle;
	public String module;
	public String articleContent;
}
