/*
 * Fragment that inflates the peer-circle detail main layout, then calls its view and listener
 * setup hooks, both of which are empty here.
 */
package com.mitalin.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mitalin.activity.R;

import java.util.List;

public class PeerCircleDetailMainFragment extends BaseFragment {
    PeerCircleDetailMainListener mListener;

    /**
     * Single callback, comment, that the host implements to act on a comment request.
     */
    public interface PeerCircleDetailMainListener {
        public void comment();
    }

    /**
     * Inner non-static class, so each instance needs an enclosing fragment instance.
     */
    public class peerCircleDetailMainEntity {
        public String mAuthName;
        public String mContent;
        public List<String> mTags;
        public String mTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_peercircle_detail_main, container, false);

        initViews(rootView);

        initListeners();

        return rootView;

    }

    /**
     * Empty, and not called from onCreateView.
     */
    public void initData() {

    }

    void initViews(View view) {
    }

    void initListeners() {
    }

    Button mCommentBtn;

}
