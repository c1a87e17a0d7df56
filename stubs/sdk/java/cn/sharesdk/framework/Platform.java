// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (and its ShareParams), which no registry serves.
// share() records the params in ShareSDK.SHARED instead of posting to the platform.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Nothing calls back here: ShareSDK reports the outcome of a share to the platform's
     * PlatformActionListener, which this stub neither holds nor invokes.
     */
    public void share(ShareParams sp) {
        sp.params.put("platform", name);
        synchronized (ShareSDK.class) {
            ShareSDK.SHARED.add(sp);
        }
        Log.i("ShareSDK", "shared " + sp.params);
    }

    public static class ShareParams {
        final HashMap<String, Object> params = new HashMap<>();

        public HashMap<String, Object> toMap() {
            return params;
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }
    }
}
