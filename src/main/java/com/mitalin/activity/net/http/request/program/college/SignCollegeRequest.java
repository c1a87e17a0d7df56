/*
 * Builds a request for the /CollegeSign endpoint whose body is a JSON object holding a user
 * identifier and a college identifier. The constructor fills the entity once, and getEntity
 * serializes it with fastjson each time it is called.
 */
package com.mitalin.activity.net.http.request.program.college;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.college.SignCollegeResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class SignCollegeRequest extends BaseRequest<SignCollegeResponse> {

    SignCollegeEntity mEntity = new SignCollegeEntity();

    public SignCollegeRequest(Context pContext, String userSeq, String collegeSeqs) {
        super(pContext);
        mEntity.userSeq = userSeq;
        mEntity.collegeSeq = collegeSeqs;
    }

    @Override
    protected String getUrl() {
        return WebConfig.getHost() + "/CollegeSign";
    }

    @Override
    protected HttpEntity getEntity() {
        HttpEntity result = null;
        try {
            // The single-argument StringEntity constructor encodes the JSON text with the
            // library's default charset. If it throws UnsupportedEncodingException, the trace is
            // printed and null is returned as the body.
            result = new StringEntity(JSON.toJSONString(mEntity));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * fastjson writes these public fields, so userSeq "u1" and collegeSeq "c2" give a JSON object
     * with those two keys. The constructor's collegeSeqs argument lands in collegeSeq.
     */
    public class SignCollegeEntity {
        public String userSeq;
        public String collegeSeq;
    }
}
