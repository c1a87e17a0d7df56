// Stand-in for ShareSDK's one-key share GUI (cn.sharesdk.onekeyshare.OnekeyShare), which no registry serves.
// show() shares straight to the chosen platform (no editor page).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Ignored here. In ShareSDK, silent mode shares without showing the editor page.
     */
    public void setSilent(boolean silent) {
    }

    public void show(Context context) {
        ShareSDK.getPlatform(platform).share(params);
    }
}
