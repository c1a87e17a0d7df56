/*
 * Builds every server URL by appending a path to getHost. The property is read on each call, so a
 * change to it takes effect at once. Values are joined as given, with no URL encoding.
 */
package com.mitalin.activity.util;

/**
 * Server addresses. The host comes from the system property "peernet.host", e.g.
 * "http://127.0.0.1:8080", without a trailing "/".
 */
public class WebConfig {

    public static String getHost() {
        // Returns null when the property is unset, and then every URL begins with "null".
        return System.getProperty("peernet.host");
    }

    public static String getUserPhoto(String userSeq) {
        // User paths put userSeq in the path.
        return getHost() + "/User/" + userSeq + "/Photo";
    }

    public static String getUserCert(String userSeq) {
        return getHost() + "/User/" + userSeq + "/Cert";
    }

    public static String getPeercicleImage(String userSeq, String articleSeq, String index) {
        return getHost() + "/" + userSeq + "/Peercicle/" + articleSeq + "/Image/" + index;
    }

    public static String getPeercicleCommentImage(String userSeq, String articleSeq, String commentSeq, String index) {
        return getHost() + "/" + userSeq + "/Peercicle/" + articleSeq + "/Comment/" + commentSeq + "/Image/" + index;
    }

    public static String getShareArticleImage(String userSeq, String articleSeq, String module) {
        return getHost() + "/" + userSeq + "/Cover/" + module + "/" + articleSeq;
    }

    public static String getBasicCover(String trainingSeq, String userSeq) {
        // Training, Literature and Viewpoint paths instead carry userSeq as a query parameter.
        return getHost() + "/Training/" + trainingSeq + "/Cover?userSeq=" + userSeq;
    }

    public static String getJournalCover(String literatureSeq, String userSeq) {
        return getHost() + "/Literature/" + literatureSeq + "/Cover?userSeq=" + userSeq;
    }

    public static String getJournalAlbum(String literatureSeq, String userSeq, String index) {
        return getHost() + "/Literature/" + literatureSeq + "/Album/" + index + "?userSeq=" + userSeq;
    }

    public static String getLiteratureAudioUrl(String literatureSeq, String userSeq) {
        return getHost() + "/Literature/" + literatureSeq + "/Audio?userSeq=" + userSeq;
    }

    public static String getViewPointCover(String viewpointSeq, String userSeq) {
        return getHost() + "/Viewpoint/" + viewpointSeq + "/Cover?userSeq=" + userSeq;
    }

    public static String getShareUrl(String articleSeq, String module, String collegeSeq) {
        // Only a course belongs to a college; other items get no collegeSeq parameter.
        return getHost() + "/share/" + module + "/" + articleSeq + (collegeSeq == null ? "" : "?collegeSeq=" + collegeSeq);
    }
}
