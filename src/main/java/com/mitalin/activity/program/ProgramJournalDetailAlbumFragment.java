/*
 * Shows one album image, loaded from a URL built from the item's seq, the current user's seq and
 * the page index.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.response.program.journal.LiteratureDetail;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListItem;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.WebConfig;

/**
 * One album page. initData must be called before the view is created, because initViews reads
 * mOverView and mIndex; it keeps them in the arguments too, for a page the framework rebuilds.
 */
public class ProgramJournalDetailAlbumFragment extends BaseFragment {
    int mIndex;
    LiteratureListItem  mOverView;
    LiteratureDetail    mDetail;
    ImageView mAlbumImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_program_journal_detail_album,container,false);

        initViews(view);
        return view;
    }

    void initViews(View view) {
        // On a page the framework recreated, initData was not called on the new instance, so these
        // fields are empty and are read back from the arguments that initData saved.
        if (mOverView == null) {
            mOverView = (LiteratureListItem) getArguments().getSerializable("overview");
            mDetail = (LiteratureDetail) getArguments().getSerializable("detail");
            mIndex = getArguments().getInt("index");
        }
        mAlbumImageView=(ImageView)view.findViewById(R.id.imageview_album);
        // Image numbers start at 1, so page index 0 loads image "1".
        String url= WebConfig.getJournalAlbum(mOverView.seq, UserInfoModel.getInstance().mSeq,String.valueOf(mIndex+1));
        ImageViewUtil.loadImage(url,mAlbumImageView);
    }

    /**
     * Keeps the values both in fields, for immediate use, and in the arguments bundle, which
     * survives fragment recreation. setArguments has to run before the fragment is added to a
     * fragment manager.
     */
    void initData(LiteratureListItem overview,LiteratureDetail data,int index) {
            mOverView=overview;
            mDetail=data;
            mIndex=index;
            Bundle args = new Bundle();
            args.putSerializable("overview", overview);
            args.putSerializable("detail", data);
            args.putInt("index", index);
            setArguments(args);
    }
}
