/*
 * Reuses the peer-circle list adapter for the my-follow feed without adding any behaviour: both
 * constructors only pass their arguments on to PeerCircleItemAdapter. The first takes the items
 * and a detail listener. The second also passes lists of recommended users and recommended ppt
 * entries for the superclass to use.
 */
package com.mitalin.activity.myfollow;

import android.content.Context;

import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.http.entity.RecommendPpt;
import com.mitalin.activity.http.entity.RecommendUser;
import com.mitalin.activity.peercircle.PeerCircleDetailItemAdapter;
import com.mitalin.activity.peercircle.PeerCircleItemAdapter;

import java.util.List;

public class MyFollowItemAdapter extends PeerCircleItemAdapter {
    public MyFollowItemAdapter(Context ctx,
                               List<PeerCircleItem> list,
                               PeerCircleDetailItemAdapter.PeerCircleDetailItemListener listener) {
        super(ctx, list, listener);
    }

    public MyFollowItemAdapter(Context ctx,
                               List<PeerCircleItem> list,
                               PeerCircleDetailItemAdapter.PeerCircleDetailItemListener listener,
                               List<RecommendUser> recommendUserList,
                               List<RecommendPpt> recommendPptList){
        super(ctx, list, listener,recommendUserList,recommendPptList);
    }
}
