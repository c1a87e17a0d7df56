/*
 * Serializable course detail that combines video and lecturer fields, the pre and after survey
 * questions, and nested course questions with their answers.
 */
package com.mitalin.activity.net.http.response.program.college;

import java.io.Serializable;
import java.util.List;

public class CourseDetail implements Serializable{
	/**
	 * A fixed id keeps stored instances readable by Java deserialization after compatible field
	 * changes; changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5464559579517219930L;
	
	public String introduce;
	public String videoId;
	
	/**
	 * The Boolean wrapper can be null as well as true or false, and unboxing a null value throws
	 * NullPointerException.
	 */
	public Boolean canAnswer;
	public List<SurveyItem> preSurvey;//课前答题
	public List<SurveyItem> afterSurvey;//课后答题
	
	public String userSeq;
	public String updateTime;
	public String region;
	public int length;//课程时长
	public String beenLike;
	public String lecturer;
	public String name;
	public String favoriteSeq;
	public int progress;
	public List<CourseQuestion> questionList;//课程问答
	
}
