/*
 * Builds a request that submits a listening answer for one training item. The training and user
 * ids go into the URL path and query string. The item seq and the answer text are serialized to a
 * JSON body. The base class reads getUrl and getEntity to form the request.
 */
package com.mitalin.activity.net.http.request.program.basic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetailAnswerResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class TrainingDetailAnswerRequest extends BaseRequest<TrainingDetailAnswerResponse> {

    /**
     * Holds the two body fields, filled once in the constructor and serialized each time getEntity
     * runs.
     */
    TrainingDetailAnswerEntity mEntity;
    String mTrainingSeq;
    String mUserSeq;

    public TrainingDetailAnswerRequest(Context context, String trainingSeq,
            String seq, String listenAnswer, String userSeq) {
        super(context);
        this.mUserSeq = userSeq;
        this.mTrainingSeq = trainingSeq;
        mEntity = new TrainingDetailAnswerEntity();
        mEntity.seq = seq;
        mEntity.listenAnswer = listenAnswer;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        sb.append(String.format("/Training/%s/Answer?userSeq=%s",
                mTrainingSeq, mUserSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        StringEntity se = null;
        try {
            // The single-argument StringEntity encodes with the library's default charset rather
            // than utf-8; if the charset is unsupported, the stack trace is printed and null is
            // returned.
            se = new StringEntity(JSON.toJSONString(mEntity));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return se;
    }

    /**
     * Fastjson writes the two public fields as an object with keys seq and listenAnswer.
     */
    static class TrainingDetailAnswerEntity {
        public String seq;

        public String listenAnswer;
    }
}
