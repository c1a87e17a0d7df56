/*
 * Builds a request for one training item's details, with the item seq in the path, the user in the
 * query string and no body.
 */
package com.mitalin.activity.net.http.request.program.basic;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetailResponse;
import com.mitalin.activity.util.WebConfig;

import org.apache.http.HttpEntity;

public class TrainingDetailRequest extends BaseRequest<TrainingDetailResponse> {

    String mSeq;
    String mUserSeq;

    public TrainingDetailRequest(Context context, String seq, String userSeq) {
        super(context);
        this.mSeq = seq;
        this.mUserSeq = userSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        // With seq 12 and userSeq 7 the suffix is /Training/12?userSeq=7; a null value is
        // formatted as the text null.
        sb.append(String.format("/Training/%s?userSeq=%s", mSeq, mUserSeq));
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        // Null means the request carries no body.
        return null;
    }
}
