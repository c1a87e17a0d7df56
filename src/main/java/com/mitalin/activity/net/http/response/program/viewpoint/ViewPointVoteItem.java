/*
 * One vote tally, made of a standpoint label and the number of votes for it.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import java.io.Serializable;

public class ViewPointVoteItem implements Serializable {

	private static final long serialVersionUID = -922142846071572511L;
	
	public String standpoint;
	public int count;
}
