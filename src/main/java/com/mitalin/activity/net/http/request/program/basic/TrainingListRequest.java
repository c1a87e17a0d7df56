/*
 * Builds a request for the training list at /Training with no body, passing the user and an
 * optional training seq as parameters instead of in the URL. The second constructor chains to the
 * first, so the user is set by both.
 */
package com.mitalin.activity.net.http.request.program.basic;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.basic.TrainingListResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

public class TrainingListRequest extends BaseRequest<TrainingListResponse> {

    String mUserSeq;
    String mTrainingSeq;

    public TrainingListRequest(Context context, String userSeq) {
        super(context);
        mUserSeq = userSeq;
    }

    public TrainingListRequest(Context context, String userSeq, String trainingSeq) {
        this(context, userSeq);
        mTrainingSeq = trainingSeq;
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WebConfig.getHost());
        sb.append("/Training");
        return sb.toString();
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        // Adds to the base class's parameter map rather than replacing it. trainingSeq is put only
        // when the three-argument constructor gave a non-null value, so the two-argument form
        // sends userSeq alone.
        Map<String, String> mapParams = super.getParams();
        mapParams.put("userSeq", mUserSeq);
        if (mTrainingSeq != null) {
            mapParams.put("trainingSeq", mTrainingSeq);
        }
        return mapParams;
    }
}
