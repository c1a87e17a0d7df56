/*
 * Shows one literature item: its title, an optional audio player, an optional image album pager,
 * optional text, and like, favorite and share controls. onCreate reads two serialized objects from
 * the launching intent under KEY_OVERVIEW and KEY_DETAIL. The "Y"/"N" flags on the overview decide
 * which sections appear, and the detail gives the initial like and favorite states. Like and
 * favorite taps send a request whose direction, add or remove, depends on the layout's current
 * state, and the response callback flips that state only on success. The text body is fetched on
 * every onResume and filled in as HTML when it arrives.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.request.program.journal.FavoriteLiteratureRequest;
import com.mitalin.activity.net.http.request.program.journal.LikeLiteratureRequest;
import com.mitalin.activity.net.http.request.program.journal.LiteratureTextRequest;
import com.mitalin.activity.net.http.response.program.journal.FavoriteLiteratureResponse;
import com.mitalin.activity.net.http.response.program.journal.LikeLiteratureResponse;
import com.mitalin.activity.net.http.response.program.journal.LiteratureDetail;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListItem;
import com.mitalin.activity.net.http.response.program.journal.LiteratureTextResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.WebConfig;

import java.util.ArrayList;
import java.util.List;

public class ProgramJournalDetailActivity extends BaseFragmentActivity{
    /**
     * Intent extra keys. The caller must set both, because initViews reads fields of both objects
     * without null checks.
     */
    public final static String  KEY_OVERVIEW="overview";
    public final static String  KEY_DETAIL="detail";

    LiteratureListItem  mOverview;
    LiteratureDetail    mDetail;

    TitleView mTitleView;
    RelativeLayout mShareLayout;
    ViewPager mAlbumPager;
    FavoriteLayout mFavoriteLayout;
    LikeLayout mLikeLayout;
    TextView mJournalIntroText;
    AudioPlayFragment mAudioFragment;

    List<ProgramJournalDetailAlbumFragment> mAlbumFragmentList;
    FavoriteLiteratureRequest mFavoriteRequest;
    LikeLiteratureRequest mLikeRequest;
    LiteratureTextRequest mJournalTextRequest;
    String mText;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after create, so the text is fetched again when returning
        // from another screen such as the share screen. The comparison ignores case, so "y" also
        // counts.
        if(mOverview.hasText.equalsIgnoreCase("Y")) {
            mJournalTextRequest=new LiteratureTextRequest(this,mOverview.seq, UserInfoModel.getInstance().mSeq);
            mJournalTextRequest.get(mJournalTextResponse);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_jounaldetail);

        // initValues must come first, because initViews and initListeners both read mOverview and
        // mDetail.
        initValues();
        initViews();
        initListeners();
    }

    void initViews() {
        mTitleView=(TitleView)findViewById(R.id.layout_title);
        mTitleView.initModel(mOverview.name,true,false);

        mShareLayout=(RelativeLayout)findViewById(R.id.layout_share);
        mFavoriteLayout=(FavoriteLayout)findViewById(R.id.layout_favorite);
        mLikeLayout=(LikeLayout)findViewById(R.id.layout_like);
        mAlbumPager=(ViewPager)findViewById(R.id.viewpager_album);
        mJournalIntroText=(TextView)findViewById(R.id.text_journalintro);
        // The audio player is a fragment declared in the layout, so it exists once setContentView
        // has run.
        mAudioFragment=(AudioPlayFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_audio_play);

        // The URL is set even when the player is hidden just below.
        mAudioFragment.setUrl(WebConfig.getLiteratureAudioUrl(mOverview.seq,UserInfoModel.getInstance().mSeq));
        // Only the value "N", in any case, hides a section; any other value leaves it shown.
        if(mOverview.hasAudio.equalsIgnoreCase("N")) {
            getSupportFragmentManager().beginTransaction().hide(mAudioFragment).commit();
        }

        if(mOverview.hasAlbum.equalsIgnoreCase("N")) {
            mAlbumPager.setVisibility(View.GONE);
        } else {
            initAlbumViewPager();
        }
        
        if(mOverview.hasText.equalsIgnoreCase("N")) {
            mJournalIntroText.setVisibility(View.GONE);
        } else {
            // Left blank until the text request answers and journalTextSuccess fills it in.
            mJournalIntroText.setText("");
        }

        if(mDetail.beenLike.equalsIgnoreCase("Y")) {
            mLikeLayout.setBeenLike(true);
        }

        // A non-empty favoriteSeq means the item is already a favorite, and that same seq is what
        // a later remove sends.
        if(!TextUtils.isEmpty(mDetail.favoriteSeq)) {
            mFavoriteLayout.setBeenFavorite(true);
        }
    }

    void initValues() {
        Intent intent=getIntent();
        mOverview=(LiteratureListItem)intent.getSerializableExtra(KEY_OVERVIEW);
        mDetail=(LiteratureDetail)intent.getSerializableExtra(KEY_DETAIL);
    }

    /**
     * Builds mOverview.length pages, and page i loads image number i+1. For example, a length of 3
     * gives pages 0, 1 and 2, showing images 1, 2 and 3. A length of 0 leaves the pager empty.
     */
    void initAlbumViewPager() {
        mAlbumFragmentList=new ArrayList<ProgramJournalDetailAlbumFragment>();
        for(int i=0;i<mOverview.length;i++) {
            ProgramJournalDetailAlbumFragment fragment=new ProgramJournalDetailAlbumFragment();
            fragment.initData(mOverview,mDetail,i);
            mAlbumFragmentList.add(fragment);
        }

        // getItem in the adapter simply indexes the list built above, so the pager's pages are
        // exactly these fragments in order.
        ProgramJournalDetailAlbumAdapter adapter=new ProgramJournalDetailAlbumAdapter(getSupportFragmentManager(),mAlbumFragmentList);
        mAlbumPager.setAdapter(adapter);
        mAlbumPager.setCurrentItem(0);
    }

    public static class ProgramJournalDetailAlbumAdapter extends FragmentPagerAdapter {

        List<ProgramJournalDetailAlbumFragment> mFragmentList;
        public ProgramJournalDetailAlbumAdapter(FragmentManager fm,List<ProgramJournalDetailAlbumFragment> fragmentList) {
            super(fm);
            mFragmentList=fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    void initListeners() {
        mTitleView.setListener(this);

        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        mFavoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorateJournal();
            }
        });

        mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeJournal();
            }
        });
    }

    /**
     * A response counts as success only when it is non-null and its code equals ErrorCode.OK,
     * ignoring case. mJournalTextRequest is cleared after every answer, success or failure.
     */
    IDataStatusChangedListener<LiteratureTextResponse> mJournalTextResponse=new IDataStatusChangedListener<LiteratureTextResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<LiteratureTextResponse> data, LiteratureTextResponse response, int dataStatus,  Throwable t) {
            hideLoading();
            if(response==null || !ErrorCode.OK.equalsIgnoreCase(response.code)){
                journalTextFailed(response,t);
            } else {
                journalTextSuccess(response);
            }

            mJournalTextRequest =null;
        }
    };

    void journalTextSuccess(LiteratureTextResponse response) {
        // response.data holds HTML, which Html.fromHtml turns into styled text for the TextView.
        mJournalIntroText.setText(Html.fromHtml(response.data));
    }

    void journalTextFailed(LiteratureTextResponse response,Throwable t) {
        ToastUtil.showToast(this,"获取内容失败");
    }

    IDataStatusChangedListener<LikeLiteratureResponse> mLikeResponse=new IDataStatusChangedListener<LikeLiteratureResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<LikeLiteratureResponse> data, LikeLiteratureResponse response, int dataStatus,  Throwable t) {
            hideLoading();
            if(response==null || !ErrorCode.OK.equalsIgnoreCase(response.code)){
                likeFailed(response);
            } else {
                likeSuccess(response);
            }
        }
    };

    void likeSuccess(LikeLiteratureResponse response) {
        // Flips the current state instead of reading one from the response. This relies on the
        // request sent having matched the state at tap time: a delete when liked, a post when not.
        mLikeLayout.setBeenLike(!mLikeLayout.beenLike());
    }

    void likeFailed(LikeLiteratureResponse response) {
        ToastUtil.showToast(this,"点赞失败");
    }

    /**
     * A new request is built on each tap. When already liked it sends a delete, otherwise a post,
     * and mLikeResponse flips the state on success.
     */
    void likeJournal() {
        mLikeRequest=new LikeLiteratureRequest(this,mOverview.seq, UserInfoModel.getInstance().mSeq);
        if(mLikeLayout.beenLike()) {
            mLikeRequest.delete(mLikeResponse);
        } else {
            mLikeRequest.postWithContentType(mLikeResponse);
        }
    }

    IDataStatusChangedListener<FavoriteLiteratureResponse> mFavoriteResponse=new IDataStatusChangedListener<FavoriteLiteratureResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<FavoriteLiteratureResponse> data, FavoriteLiteratureResponse response, int dataStatus,  Throwable t) {
            hideLoading();
            if(response==null || !ErrorCode.OK.equalsIgnoreCase(response.code)){
                favoriteFailed();
            } else {
                favoriteSuccess(response);
            }
        }
    };

    /**
     * If the item was not yet a favorite, the request was a post, so response.data is stored as
     * the new favoriteSeq that a later delete needs. After a delete, favoriteSeq keeps its old
     * value.
     */
    void favoriteSuccess(FavoriteLiteratureResponse response) {
            if(!mFavoriteLayout.beenFavorite()) {
                mDetail.favoriteSeq=response.data;
            }

        mFavoriteLayout.setBeenFavorite(!mFavoriteLayout.beenFavorite());
    }

    void favoriteFailed() {
        ToastUtil.showToast(this,"收藏失败");
    }

    void favorateJournal() {
        // Removing a favorite sends the favoriteSeq from the detail or from the last successful
        // post, while adding passes null in its place.
        if(mFavoriteLayout.beenFavorite()) {
            mFavoriteRequest=new FavoriteLiteratureRequest(this, UserInfoModel.getInstance().mSeq,mOverview.seq,mDetail.favoriteSeq);
            mFavoriteRequest.delete(mFavoriteResponse);
        } else {
            mFavoriteRequest=new FavoriteLiteratureRequest(this, UserInfoModel.getInstance().mSeq,mOverview.seq,null);
            mFavoriteRequest.post(mFavoriteResponse);
        }
    }

    void initData(LiteratureListItem overView, LiteratureDetail detail) {
        mOverview=overView;
        mDetail=detail;
    }

    /**
     * Passes the item's seq and title, together with the literature module code, to
     * CourseShareActivity so the share screen knows what is being shared.
     */
    void share() {
        Intent intent=new Intent(this, CourseShareActivity.class);
        intent.putExtra("shareFrom","peercircle");
        intent.putExtra("shareModule",ModuleCode.LITERATURE);
        intent.putExtra("shareArticleSeq",mOverview.seq);
        intent.putExtra("shareArticleTitle",mOverview.name);

        startActivity(intent);
    }
}
