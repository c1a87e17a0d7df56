// Stand-in for the bokecc play SDK's player (com.bokecc.sdk.mobile.play.DWMediaPlayer), which no registry serves.
// It is a plain MediaPlayer; with no video service, a video id maps to the unplayable source "bokecc:<userId>/<videoId>",
// so prepare reports through the listeners exactly as MediaPlayer does for such a source.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class DWMediaPlayer extends MediaPlayer {

    /**
     * apiKey and context are ignored here, whereas bokecc's player uses them to fetch the video's
     * play info.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) throws IOException {
        setDataSource("bokecc:" + userId + "/" + videoId);
    }
}
