/*
 * Builds a favorite request for a literature article. The URL holds a first path segment and,
 * optionally, an existing favorite identifier, while the JSON body carries the module code and the
 * article identifier. The constructor sets the entity and the path values once. getUrl picks
 * between two URL shapes depending on whether favoriteSeq is null, and getEntity serializes the
 * entity with fastjson.
 */
package com.mitalin.activity.net.http.request.program.journal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.response.program.journal.FavoriteLiteratureResponse;
import com.mitalin.activity.util.WebConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class FavoriteLiteratureRequest extends BaseRequest<FavoriteLiteratureResponse> {

    /**
     * The constructor fixes module to ModuleCode.LITERATURE, so only articleSeq comes from the
     * caller.
     */
    FavoriteLiteratureEntity mEntity = new FavoriteLiteratureEntity();

    String mSeq;
    /**
     * Null selects the shorter URL, which has no trailing favorite segment.
     */
    String mFavoriteSeq;

    public FavoriteLiteratureRequest(Context pContext, String seq, String articleSeq, String favoriteSeq) {
        super(pContext);

        mEntity.module = ModuleCode.LITERATURE;
        mEntity.articleSeq = articleSeq;
        
        mSeq = seq;
        mFavoriteSeq = favoriteSeq;
    }

    @Override
    protected String getUrl() {
        // With seq "u1", a null favoriteSeq gives host + "/u1/Favorite" and favoriteSeq "f9" gives
        // host + "/u1/Favorite/f9". Values are inserted verbatim with no URL encoding, and a null
        // seq becomes the text "null".
        if (mFavoriteSeq == null) {
            return WebConfig.getHost() + String.format("/%s/Favorite", mSeq);
        } else {
            return WebConfig.getHost() + String.format("/%s/Favorite/%s", mSeq, mFavoriteSeq);
        }
    }

    @Override
    protected HttpEntity getEntity() {
        HttpEntity result = null;
        try {
            // On UnsupportedEncodingException the trace is printed and the body is null.
            result = new StringEntity(JSON.toJSONString(mEntity));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public class FavoriteLiteratureEntity {
        public String module;
        public String articleSeq;
    }
}
