/*
 * Extends BaseResponse with a data list of the nested CollegeSign type.
 */
package com.mitalin.activity.net.http.response.program.college;

import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class CollegesResponse extends BaseResponse {
	private static final long serialVersionUID = -7637886395072099688L;
	
	public List<CollegeSign> data;
	
	/**
	 * Static nested, so instances need no enclosing CollegesResponse; newCount stays 0 when never
	 * assigned.
	 */
	public static class CollegeSign {
		public String seq;
		public String name;
		public int newCount;
	}

}
