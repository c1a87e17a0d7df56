/*
 * Holds the push user id and the user's seq, fixed when the object is built. appVersion alone can
 * be set later and is null until setAppVersion is called.
 */
package com.mitalin.activity.push;

/**
 * Body of the push registration and logout calls, serialised with fastjson through its getters.
 */
public class PushEntity {
    private String pushUserId;
    private String userSeq;
    private String appVersion;

    public PushEntity(String pushUserId, String userSeq) {
        this.pushUserId = pushUserId;
        this.userSeq = userSeq;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public String getUserSeq() {
        return userSeq;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
