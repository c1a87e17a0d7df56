/*
 * Requests the literature list, always at host + "/Literature" with no body, so only the
 * parameters vary. The two-argument constructor sends just userSeq. The three-argument one also
 * sets literatureSeq, which getParams adds only when it is non-null.
 */
package com.mitalin.activity.net.http.request.program.journal;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 轻阅读列表请求
 * 
 */
public class LiteratureListRequest extends BaseRequest<LiteratureListResponse> {

    String mUserSeq;

    /**
     * Stays null when the two-argument constructor is used.
     */
    String mLiteratureSeq;
    public LiteratureListRequest(Context pContext, String userSeq) {
        super(pContext);
        mUserSeq = userSeq;
    }

    public LiteratureListRequest(Context pContext, String userSeq, String literatureSeq) {
        super(pContext);
        mUserSeq = userSeq;
        mLiteratureSeq = literatureSeq;
    }
    
    @Override
    protected String getUrl() {
        return WebConfig.getHost() + "/Literature";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        // Adds to the map the superclass returns. With userSeq "u1" and literatureSeq "L5" the map
        // gains userSeq=u1 and literatureSeq=L5; with literatureSeq null only userSeq=u1 is added.
        Map<String, String> result = super.getParams();
        result.put("userSeq", mUserSeq);
        if (mLiteratureSeq != null) {
            result.put("literatureSeq", mLiteratureSeq);
        }
        return result;
    }
}
