/*
 * Requests the viewpoint list at host + "/Viewpoint" with no body, so only the parameters vary.
 * The single-identifier constructor sends userSeq alone. The other constructor also sets
 * viewpointSeq, which getParams adds only when it is non-null.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointListResponse;
import com.mitalin.activity.util.WebConfig;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 观点列表请求
 * 
 */
public class ViewPointListRequest extends BaseRequest<ViewPointListResponse> {
    
    String mUserSeq;
    /**
     * Stays null under the single-identifier constructor, which keeps it out of the parameters.
     */
    String mViewpointSeq;

    public ViewPointListRequest(Context pContext, String userSeq) {
        super(pContext);
        mUserSeq = userSeq;
    }
    
    public ViewPointListRequest(Context pContext, String userSeq, String viewpointSeq) {
        super(pContext);
        mUserSeq = userSeq;
        mViewpointSeq = viewpointSeq;
    }
    
    @Override
    protected String getUrl() {
        return WebConfig.getHost() + "/Viewpoint";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        // With userSeq "u1" and viewpointSeq "v7", userSeq=u1 and viewpointSeq=v7 are added to the
        // superclass map; without viewpointSeq only userSeq=u1 is added.
        Map<String, String> result = super.getParams();
        result.put("userSeq", mUserSeq);
        if (mViewpointSeq != null) {
            result.put("viewpointSeq", mViewpointSeq);
        }
        return result;
    }
}
