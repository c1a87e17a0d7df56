/*
 * Builds a favorite request for a viewpoint article in the same shape as the literature favorite
 * request, but with the module fixed to ModuleCode.VIEWPOINT. The user identifier and an optional
 * existing favorite identifier shape the URL. The JSON body holds the module code and the article
 * identifier.
 */
package com.mitalin.activity.net.http.request.program.viewpoint;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.response.program.viewpoint.FavoriteViewPointResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class FavoriteViewPointRequest extends BaseRequest<FavoriteViewPointResponse> {

    String mUserSeq;
    /**
     * Filled once in the constructor and serialized by getEntity with fastjson on each call.
     */
    FavoriteViewPointEntity mEntity;
    String mFavoriteSeq;
    
    public FavoriteViewPointRequest(Context context, String userSeq, String articleSeq, String favoriteSeq) {
        super(context);
        
        mUserSeq = userSeq;
        mEntity = new FavoriteViewPointEntity();
        mEntity.module = ModuleCode.VIEWPOINT;
        mEntity.articleSeq = articleSeq;
        mFavoriteSeq = favoriteSeq;
    }

    @Override
    protected String getUrl() {
        // With userSeq "u1", a null favoriteSeq yields host + "/u1/Favorite" and favoriteSeq "f9"
        // yields host + "/u1/Favorite/f9".
        if (mFavoriteSeq == null) {
            return WebConfig.getHost() + String.format("/%s/Favorite", mUserSeq);
        } else {
            return WebConfig.getHost() + String.format("/%s/Favorite/%s", mUserSeq, mFavoriteSeq);
        }
    }

    @Override
    protected HttpEntity getEntity() {
        HttpEntity result = null;
        try {
            // An encoding failure prints the trace and leaves the body null.
            result = new StringEntity(JSON.toJSONString(mEntity));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Static, so an instance needs no enclosing request. fastjson writes its two public fields
     * and, by its defaults, leaves a null field out of the JSON.
     */
    public static class FavoriteViewPointEntity {
        public String module;
        public String articleSeq;
    }
}
