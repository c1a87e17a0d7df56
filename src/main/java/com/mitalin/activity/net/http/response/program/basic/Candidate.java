/*
 * Serializable element of the candidateList in TrainingDetail, with four public String fields.
 */
package com.mitalin.activity.net.http.response.program.basic;

import java.io.Serializable;

public class Candidate implements Serializable {
	public String content;
	public String title;
	public String seq;
	public String type;
}
