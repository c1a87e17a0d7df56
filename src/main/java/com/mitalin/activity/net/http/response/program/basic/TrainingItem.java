/*
 * Serializable list entry of seven public String fields, including the videoId and questionType
 * that TrainingDetail also has.
 */
package com.mitalin.activity.net.http.response.program.basic;

import java.io.Serializable;

public class TrainingItem implements Serializable {
	   public String title;
	   public String college;
	   public String updateTime;
	   public String beenAnswer;
	   public String videoId;
	   public String seq;
	   public String questionType;
}
