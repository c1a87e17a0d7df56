/*
 * Wraps a string map as request parameters by handing it to RequestParams; getParamsList returns
 * the parent's list unchanged.
 */
package com.mitalin.activity.net.http.model;

import com.mitalin.activity.net.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ComNetRequestParams extends RequestParams {

	@Override
	protected List<BasicNameValuePair> getParamsList() {
		return super.getParamsList();
	}

	public ComNetRequestParams(Map<String, String> source, boolean sig) {
		super(source);
	}

}
