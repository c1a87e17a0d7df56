/*
 * Serializable bundle of one detail record, its tags, a string list and its comments.
 * flatingCommentList derives flatCommentList, in which each top-level comment is followed directly
 * by its replies, each converted to a comment.
 */
package com.mitalin.activity.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeerCircleDetailItem implements Serializable {
	
	private static final long serialVersionUID = -9181291734666801047L;

	public PeerCircleDetail peercicleDetail;

	public List<PeerCircleDetailTag> tagList;

	public List<String> listUserList;

	public List<PeerCircleDetailComment> commentList;
	
	public List<PeerCircleDetailComment> flatCommentList;
	
	// Builds a flat list: each comment followed by its replies, converted to comments via JSON
	public void flatingCommentList() {
		// On a null or empty commentList, flatCommentList is not touched, so it keeps any earlier
		// list or stays null.
		if(commentList == null || commentList.isEmpty()) return;
		// A new list on each call, so calling again rebuilds instead of appending duplicates.
		flatCommentList = new ArrayList<PeerCircleDetailComment>();
		Gson g = new Gson();
		for(PeerCircleDetailComment comment : commentList) {
			flatCommentList.add(comment);
			List<PeerCircleDetailCommentReply> replyList = comment.commentReplyLiString;
			if(replyList == null || replyList.isEmpty()) continue;
			for(PeerCircleDetailCommentReply reply : replyList) {
				String replyJson = g.toJson(reply);
				// Gson builds the comment with its default constructor and fills fields by name,
				// so beenLike stays "N" and likeCount 0. Example: reply seq 7 under comment seq 3
				// becomes a comment with seq 7, parentSeq 3 and isCommentReply true.
				PeerCircleDetailComment replyComment = g.fromJson(replyJson, PeerCircleDetailComment.class);
				replyComment.isCommentReply = true;
				replyComment.parentSeq = comment.seq;
				flatCommentList.add(replyComment);
			}
		}
	}
}
