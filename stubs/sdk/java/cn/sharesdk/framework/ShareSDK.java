// Stand-in for the ShareSDK framework entry point (cn.sharesdk.framework.ShareSDK), which no registry serves.
// No outside service is reached: platforms only record what is shared.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    /** Everything shared so far, oldest first. */
    public static final List<Platform.ShareParams> SHARED = new ArrayList<>();

    /**
     * This does nothing here, whereas ShareSDK's own initSDK sets the framework up for the given
     * context.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.computeIfAbsent(name, Platform::new);
    }
}
