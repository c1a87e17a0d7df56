/*
 * Backs a ListView that shows one peer-circle post followed by its comments: position 0 is the
 * post header, and every later position is one entry of the item's flattened comment list.
 * getDetailMainView binds the header and stores its share, favorite, like and expert-comment views
 * in fields. The shared clickListener later reads and updates those fields when the header buttons
 * are tapped, so header clicks depend on the header having been bound. getCommentView builds each
 * comment row with its own like, reply, delete and best-answer actions. Network actions go through
 * request objects whose callbacks either patch the visible state in place or ask the host, through
 * PeerCircleDetailItemListener, to reload the whole post.
 */
package com.mitalin.activity.peercircle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.PeerPictureActivity;
import com.mitalin.activity.R;
import com.mitalin.activity.http.entity.PeerCircleDetail;
import com.mitalin.activity.http.entity.PeerCircleDetailComment;
import com.mitalin.activity.http.entity.PeerCircleDetailItem;
import com.mitalin.activity.http.entity.PeerCircleDetailTag;
import com.mitalin.activity.main.PeerCircleShareActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.model.PeercircleTypeCode;
import com.mitalin.activity.net.http.request.myfollow.BestAnswerRequest;
import com.mitalin.activity.net.http.request.myfollow.CancelFavoritePeerCircleRequest;
import com.mitalin.activity.net.http.request.myfollow.DeleteCommentRequest;
import com.mitalin.activity.net.http.request.myfollow.ExpertCommentRequest;
import com.mitalin.activity.net.http.request.myfollow.ExpertLockRequest;
import com.mitalin.activity.net.http.request.myfollow.FavoritePeerCircleRequest;
import com.mitalin.activity.net.http.request.myfollow.LikeCommentRequest;
import com.mitalin.activity.net.http.request.myfollow.LikePeerCircleRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.DateUtil;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.ViewHolder;
import com.mitalin.activity.util.ViewUtil;

import java.util.List;
import java.util.regex.Matcher;

public class PeerCircleDetailItemAdapter extends BaseAdapter {
    
    /**
     * Upper bound on the attachment thumbnails bound in the header. The loop looks up views named
     * iv_attach_image1 up to this number, so a post with 12 attachments still binds only 9
     * thumbnails.
     */
    static final int SHOW_ATTACH_NUM = 9;
    
    /**
     * Callbacks to the hosting screen. onRefreshDetail is called after an action that changes the
     * post or its comment list (expert comment, comment delete, best answer). The other methods
     * navigate to a user, another post or a shared item, each identified by its seq.
     */
    public interface PeerCircleDetailItemListener {
        
        void onRefreshDetail(String peercircleSeq);
        
        void gotoUserInfo(String checkNameAtUserSeq);
        
        void gotoPeerCircleDetail(String peercircleSeq);
        
        void getViewpointList(String userSeq);
        
        void getCourse(String userSeq);
        
        void getBasicTraining(String userSeq);
        
        void getLiteratureList(String userSeq);
    }
    
    /**
     * The post shown in the list; when it is null, getCount returns 0. Its flatCommentList backs
     * every position after 0.
     */
    PeerCircleDetailItem mPeerCircleDetailItem;
    
    Context mContext;
    
    /**
     * Called without a null check by the expert-send, share-source, delete and best-answer
     * callbacks, so those paths need a listener. Only the avatar tap and mention taps check it for
     * null.
     */
    PeerCircleDetailItemListener mListener;
    
    /**
     * Answer box owned by the host screen, outside the list. The reply action on a comment row
     * makes it visible and fills mEditContent.
     */
    View mLayoutAnswer;
    
    EditText mEditContent;
    
    /**
     * Sized to the post's attachCount but filled only for the first SHOW_ATTACH_NUM entries. It is
     * reassigned each time the header is bound.
     */
    ImageView[] mAttachImage;
    
    LinearLayout mAttachLayout;
    
    LinearLayout mExpertCommentLayout;
    
    LinearLayout mNoCommentsLayout;
    
    /**
     * The button starts the lock step, and mExpertSendButton then sends the text in
     * mExpertCommentEdit; both are routed through clickListener.
     */
    TextView mExpertCommentButton;
    
    TextView mExpertSendButton;
    
    EditText mExpertCommentEdit;
    
    ImageView mShareImage;
    
    ImageView mFavoriteImage;
    
    ImageView mLikeImage;
    
    TextView mShareNum;
    
    TextView mFavoriteNum;
    
    TextView mLikeNum;
    
    /**
     * Whether the current user has favorited, or liked, the post. Both are seeded from the post's
     * "Y" flags when the header is bound and flipped only after the server confirms. clickListener
     * uses them to choose between delete and post.
     */
    boolean mBeenFavorite;
    
    boolean mBeenLike;
    
    /**
     * Action bar of the comment row opened last. The toggle handler hides it when another row's
     * bar is opened, so at most one row shows its bar at a time.
     */
    LinearLayout mPreviousCommentLayout;
    
    LinearLayout mShareLayout;
    
    LinearLayout mFavoriteLayout;
    
    LinearLayout mLikeLayout;
    
    /**
     * One listener serves every header button and dispatches by view id. It reads the header views
     * that getDetailMainView stored in fields, so those fields must belong to the header currently
     * on screen.
     */
    OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // Read at click time rather than at bind time, so the item's current seq and
            // favoriteSeq are used.
            final PeerCircleDetail peercicleDetail = mPeerCircleDetailItem.peercicleDetail;
            if (v.getId() == R.id.ll_share) {
                Intent intent = new Intent(mContext, PeerCircleShareActivity.class);
                // If the post itself reshares something (type TEXT_SHARE or postType "share") and
                // carries share data, the original item's module, seq, title and content are
                // forwarded. Otherwise this post is shared as a peer-circle entry with its own
                // seq, title and text.
                if (peercicleDetail.share != null
                        && (PeercircleTypeCode.TEXT_SHARE.equals(peercicleDetail.type) || "share"
                                .equals(peercicleDetail.postType))) {
                    intent.putExtra("shareFrom", "share");
                    intent.putExtra("shareModule", peercicleDetail.share.module);
                    intent.putExtra("shareArticleSeq", peercicleDetail.share.articleSeq);
                    intent.putExtra("shareArticleTitle", peercicleDetail.share.articleTitle);
                    intent.putExtra("shareArticleContent", peercicleDetail.share.articleContent);
                }
                else {
                    intent.putExtra("shareFrom", "peercircle");
                    intent.putExtra("shareModule", ModuleCode.PEERCICLE);
                    intent.putExtra("shareArticleSeq", peercicleDetail.seq);
                    intent.putExtra("shareArticleTitle", peercicleDetail.title);
                    intent.putExtra("shareArticleContent", peercicleDetail.text);
                }
                mContext.startActivity(intent);
            }
            else if (v.getId() == R.id.ll_favorite) {
                // The cancel request is addressed by favoriteSeq, which comes from the loaded
                // detail or was stored by a successful favorite request in this same listener.
                if (mBeenFavorite) {
                    // 取消收藏
                    CancelFavoritePeerCircleRequest request = new CancelFavoritePeerCircleRequest(
                            mContext, UserInfoModel.getInstance().mSeq, peercicleDetail.favoriteSeq);
                    request.delete(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            // Success means a non-null response whose code equals ErrorCode.OK,
                            // ignoring case; every other outcome, including a null response, takes
                            // the failure branch.
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                mBeenFavorite = false;
                                mFavoriteImage.setBackgroundResource(R.drawable.icon_favorite_grey);
                                // The counter is adjusted from its displayed text, not from the
                                // model: "12" becomes "11". favoriteCount on the post is not
                                // changed, so the next header bind shows the model value again.
                                mFavoriteNum.setText(String.valueOf(Integer.parseInt(mFavoriteNum
                                        .getText().toString()) - 1));
                            }
                            else {
                                // Cancel failures show the server message when present, otherwise
                                // a fixed failure text. The exception is not consulted here,
                                // unlike on the favorite path.
                                ToastUtil.showToast(mContext,
                                        response == null || TextUtils.isEmpty(response.message) ? "取消收藏失败"
                                                : response.message);
                            }
                        }
                        
                    });
                }
                else {
                    // 收藏方帖
                    FavoritePeerCircleRequest request = new FavoritePeerCircleRequest(mContext,
                            UserInfoModel.getInstance().mSeq, peercicleDetail.seq,
                            peercicleDetail.authorSeq);
                    request.post(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            // Same success test as above: a non-null response with an OK code,
                            // ignoring case.
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                mBeenFavorite = true;
                                mFavoriteImage.setBackgroundResource(R.drawable.icon_favorite);
                                mFavoriteNum.setText(String.valueOf(Integer.parseInt(mFavoriteNum
                                        .getText().toString()) + 1));
                                // The favorite id returned by the server is kept on the post so
                                // that a later cancel from this listener can address it.
                                peercicleDetail.favoriteSeq = response.data.toString();
                            }
                            else {
                                // Message precedence: the fixed text is replaced by the
                                // exception's message when an exception was passed, and that in
                                // turn is replaced by a non-empty server message. With no response
                                // and an exception, the exception text is shown.
                                String message = "收藏失败";
                                if (e != null) {
                                    message = e.getMessage();
                                }
                                if (response != null && !TextUtils.isEmpty(response.message)) {
                                    message = response.message;
                                }
                                ToastUtil.showToast(mContext, message);
                            }
                        }
                    });
                }
            }
            else if (v.getId() == R.id.ll_like) {
                // Unlike and like build the same request type. Only the method called differs:
                // delete removes the like, post adds it.
                if (mBeenLike) {
                    // 取消点赞
                    LikePeerCircleRequest request = new LikePeerCircleRequest(mContext,
                            UserInfoModel.getInstance().mSeq, peercicleDetail.seq);
                    request.delete(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                mBeenLike = false;
                                mLikeImage.setBackgroundResource(R.drawable.icon_like_grey);
                                // Like the favorite counter, this one is derived from the
                                // displayed text, so "5" becomes "4"; the post's likeCount stays
                                // as loaded.
                                mLikeNum.setText(String.valueOf(Integer.parseInt(mLikeNum.getText()
                                        .toString()) - 1));
                            }
                            else {
                                ToastUtil.showToast(mContext,
                                        response == null || TextUtils.isEmpty(response.message) ? "取消点赞失败"
                                                : response.message);
                            }
                        }
                        
                    });
                }
                else {
                    // 点赞
                    LikePeerCircleRequest request = new LikePeerCircleRequest(mContext,
                            UserInfoModel.getInstance().mSeq, peercicleDetail.seq);
                    request.post(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            // On success the icon and counter move to the liked state, and
                            // mBeenLike makes the next tap send the delete.
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                mBeenLike = true;
                                mLikeImage.setBackgroundResource(R.drawable.icon_like);
                                mLikeNum.setText(String.valueOf(Integer.parseInt(mLikeNum.getText()
                                        .toString()) + 1));
                            }
                            else {
                                String message = "点赞失败";
                                if (e != null) {
                                    message = e.getMessage();
                                }
                                if (response != null && !TextUtils.isEmpty(response.message)) {
                                    message = response.message;
                                }
                                ToastUtil.showToast(mContext, message);
                            }
                        }
                    });
                }
            }
            else if (v.getId() == R.id.btn_expert_comment) {
                // Lock step: the server is asked to reserve the post for this expert's comment.
                // Only on success is the edit box with its send button shown and the lock button
                // hidden; on failure nothing changes but the toast.
                ExpertLockRequest request = new ExpertLockRequest(mContext,
                        UserInfoModel.getInstance().mSeq, peercicleDetail.seq);
                request.post(new IDataStatusChangedListener<SuccessResponse>() {
                    
                    @Override
                    public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                            SuccessResponse response, int dataStatus, Throwable e) {
                        if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                            mExpertCommentLayout.setVisibility(View.VISIBLE);
                            mExpertCommentButton.setVisibility(View.GONE);
                            mExpertSendButton.setVisibility(View.VISIBLE);
                            mExpertCommentEdit.setVisibility(View.VISIBLE);
                        }
                        else {
                            String message = "点评锁定失败";
                            if (e != null) {
                                message = e.getMessage();
                            }
                            if (response != null && !TextUtils.isEmpty(response.message)) {
                                message = response.message;
                            }
                            ToastUtil.showToast(mContext, message);
                        }
                    }
                });
            }
            else if (v.getId() == R.id.btn_expert_send) {
                // Empty text is rejected locally, and no request is sent.
                final String content = mExpertCommentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(mContext, "亲，您还没有写点评哦");
                }
                else {
                    // The comment area is hidden while the request runs. It reappears, with the
                    // typed text still in it, only if the request fails; on success the host is
                    // asked to refresh the post instead.
                    mExpertCommentLayout.setVisibility(View.GONE);
                    ExpertCommentRequest request = new ExpertCommentRequest(mContext,
                            UserInfoModel.getInstance().mSeq, peercicleDetail.seq, content);
                    request.post(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                mListener.onRefreshDetail(peercicleDetail.seq);
                            }
                            else {
                                String message = "发表点评失败";
                                if (e != null) {
                                    message = e.getMessage();
                                }
                                if (response != null && !TextUtils.isEmpty(response.message)) {
                                    message = response.message;
                                }
                                ToastUtil.showToast(mContext, message);
                                mExpertCommentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    };
    
    /**
     * peerCircleDetailItem may be null (the list is then empty). The comment list is
     * flattened once, and getCount and getItem index into flatCommentList from then on.
     */
    public PeerCircleDetailItemAdapter(Context context, PeerCircleDetailItem peerCircleDetailItem,
            PeerCircleDetailItemListener listener, EditText editContent, View layoutAnswer) {
        super();
        mContext = context;
        mListener = listener;
        mEditContent = editContent;
        mLayoutAnswer = layoutAnswer;
        mPeerCircleDetailItem = peerCircleDetailItem;
        if (mPeerCircleDetailItem != null) {
            mPeerCircleDetailItem.flatingCommentList();
        }
    }
    
    @Override
    public int getCount() {
        if (mPeerCircleDetailItem == null) {
            return 0;
        }
        // One row for the post header plus one per flattened entry. For example, 3 comments plus 2
        // replies flattened to 5 entries give 6 rows.
        int size = 1;
        if (mPeerCircleDetailItem.flatCommentList != null) {
            size += mPeerCircleDetailItem.flatCommentList.size();
        }
        return size;
    }
    
    @Override
    public Object getItem(int position) {
        // Position 0 returns the PeerCircleDetailItem itself, and position n maps to
        // flatCommentList index n - 1, so position 1 is the first comment.
        return position == 0 ? mPeerCircleDetailItem : mPeerCircleDetailItem.flatCommentList
                .get(position - 1);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot rather than a particular
        // comment.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches by position. Both builders inflate a new layout on every call instead of
        // reusing convertView, so the header fields are reassigned every time the header is bound.
        return position == 0 ? getDetailMainView(convertView, parent) : getCommentView(position,
                convertView, parent);
    }
    
    View getDetailMainView(View view, ViewGroup parent) {
        // Inflated without a parent; the incoming view is discarded.
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_peercircle_detail_main,
                null);
        if (mPeerCircleDetailItem != null) {
            TextView mAuthorTxt = (TextView) ViewHolder.get(view, R.id.text_author);
            ImageView mAvatar = (ImageView) ViewHolder.get(view, R.id.image_avatar);
            ImageView mImgV = (ImageView) ViewHolder.get(view, R.id.image_v);
            ImageView mImgExpert = (ImageView) ViewHolder.get(view, R.id.image_expert);
            TextView mHospitalTxt = (TextView) ViewHolder.get(view, R.id.text_hospital);
            TextView mContentTxt = (TextView) ViewHolder.get(view, R.id.text_content);
            TextView mPostType = (TextView) ViewHolder.get(view, R.id.text_post_type);
            
            View mSourceLayout = ViewHolder.get(view, R.id.share_source_layout);
            TextView mArticleSource = (TextView) ViewHolder.get(view, R.id.text_share_source);
            ImageView mImgArticleCover = (ImageView) ViewHolder.get(view, R.id.image_article_cover);
            
            TextView mTags = (TextView) ViewHolder.get(view, R.id.text_tags);
            TextView mTimeAgo = (TextView) ViewHolder.get(view, R.id.text_TimeAgo);
            TextView mStatCount = (TextView) ViewHolder.get(view, R.id.text_StatCount);
            mAttachLayout = (LinearLayout) ViewHolder.get(view, R.id.layout_peercircle_attach);
            mShareLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_share);
            mFavoriteLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_favorite);
            mLikeLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_like);
            mShareImage = (ImageView) ViewHolder.get(view, R.id.iv_share);
            mFavoriteImage = (ImageView) ViewHolder.get(view, R.id.iv_favorite);
            mLikeImage = (ImageView) ViewHolder.get(view, R.id.iv_like);
            
            mShareNum = (TextView) ViewHolder.get(view, R.id.tv_share_num);
            mFavoriteNum = (TextView) ViewHolder.get(view, R.id.tv_favorite_num);
            mLikeNum = (TextView) ViewHolder.get(view, R.id.tv_like_num);
            
            mExpertCommentEdit = (EditText) ViewHolder.get(view, R.id.edit_expert_comment);
            mExpertCommentLayout = (LinearLayout) ViewHolder.get(view, R.id.layout_expert_comment);
            mExpertCommentButton = (TextView) ViewHolder.get(view, R.id.btn_expert_comment);
            mExpertSendButton = (TextView) ViewHolder.get(view, R.id.btn_expert_send);
            mNoCommentsLayout = (LinearLayout) ViewHolder.get(view, R.id.layout_no_comments);
            
            final PeerCircleDetail peercicleDetail = mPeerCircleDetailItem.peercicleDetail;
            final String userSeq = UserInfoModel.getInstance().mSeq;
            
            mAuthorTxt.setText(peercicleDetail.author);
            ImageViewUtil.loadPhotoImage(mAvatar, peercicleDetail.authorSeq);
            // The avatar opens the author's profile through the listener, and only when a listener
            // is set.
            mAvatar.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.gotoUserInfo(peercicleDetail.authorSeq);
                    }
                }
            });
            // "Y" shows the badge. Any other value, including null, uses INVISIBLE, which keeps
            // the badge's space in the layout.
            if ("Y".equals(peercicleDetail.isV)) {
                mImgV.setVisibility(View.VISIBLE);
            }
            else {
                mImgV.setVisibility(View.INVISIBLE);
            }
            if ("Y".equals(peercicleDetail.isExpert)) {
                mImgExpert.setVisibility(View.VISIBLE);
            }
            else {
                mImgExpert.setVisibility(View.INVISIBLE);
            }
            mHospitalTxt.setText(peercicleDetail.institutionValue);
            // The at field is a comma-separated list of seqs. highlightSomeoneClickable pairs the
            // n-th mention in the text with the n-th entry, so with no at value the mentions are
            // coloured but taps on them do nothing.
            String[] atSeq = new String[0];
            if (peercicleDetail.at != null)
                atSeq = TextUtils.split(peercicleDetail.at, ",");
            highlightSomeoneClickable(mContentTxt, peercicleDetail.text,
                    Color.rgb(240, 121, 63), atSeq);
            // The label resource is found by name. PostType "question" with questionType "x" looks
            // for post_type_question_x, and a question with an empty questionType looks for
            // post_type_question. Any other postType p looks for post_type_p, and a null postType
            // gives the name post_type_null.
            String resName = String.format("post_type_%s", peercicleDetail.postType);
            if ("question".equals(peercicleDetail.postType)
                    && !TextUtils.isEmpty(peercicleDetail.questionType)) {
                resName = String.format("post_type_%s_%s", peercicleDetail.postType,
                        peercicleDetail.questionType);
            }
            int resId = view.getResources().getIdentifier(resName, "string",
                    view.getContext().getPackageName());
            // getIdentifier returns 0 when no resource of that name exists, and the label then
            // falls back to post_type_unknown.
            if (resId > 0) {
                mPostType.setText(view.getResources().getText(resId));
            }
            else {
                mPostType.setText(view.getResources().getText(R.string.post_type_unknown));
            }
            
            // Thumbnails are shown only for text-image posts with at least one attachment.
            if (PeercircleTypeCode.TEXT_IMAGE.equals(peercicleDetail.type)
                    && peercicleDetail.attachCount > 0) {
                mAttachLayout.setVisibility(View.VISIBLE);
                mAttachImage = new ImageView[peercicleDetail.attachCount];
                
                // With attachCount 4, slots 0 to 3 are filled from iv_attach_image1 to
                // iv_attach_image4. With attachCount 12, 12 slots are allocated but only the first
                // 9 are bound and the rest stay null. View names and the index passed to
                // loadAttachImage are one-based, while the array and currentItem are zero-based.
                int len = Math.min(peercicleDetail.attachCount, SHOW_ATTACH_NUM);
                for (int i = 1; i <= len; i++) {
                    resId = mContext.getResources().getIdentifier("iv_attach_image" + i, "id",
                            view.getContext().getPackageName());
                    mAttachImage[i - 1] = (ImageView) ViewHolder.get(view, resId);
                    mAttachImage[i - 1].setVisibility(View.VISIBLE);
                    ImageViewUtil.loadAttachImage(mAttachImage[i - 1], userSeq, peercicleDetail.seq,
                            String.valueOf(i));
                    // Copied into a final local so that each click handler keeps its own index.
                    final int currentItem = i - 1;
                    mAttachImage[i - 1].setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, PeerPictureActivity.class);
                            intent.putExtra("currentItem", currentItem);
                            // The picture viewer receives the full attachCount, not the number of
                            // thumbnails shown, together with the zero-based index of the tapped
                            // image.
                            intent.putExtra("attachCount", peercicleDetail.attachCount);
                            intent.putExtra("articleSeq", peercicleDetail.seq);
                            intent.putExtra("source", "peercircle");
                            mContext.startActivity(intent);
                        }
                    });
                }
                
            }
            else if (PeercircleTypeCode.TEXT_AUDIO.equals(peercicleDetail.type)
                    || PeercircleTypeCode.TEXT_VIDEO.equals(peercicleDetail.type)) {
                // these types leave the attach layout as it is
            }
            else {
                // Audio and video posts skip this and keep the layout's inflated visibility; every
                // other type hides the attachment area here.
                mAttachLayout.setVisibility(View.GONE);
            }
            
            // Reshared content: tapping the source box routes to the host by module. Peer-circle
            // posts open as details; training, course, literature and viewpoint items go to their
            // own callbacks; news and unrecognised modules do nothing.
            if (peercicleDetail.share != null) {
                mSourceLayout.setVisibility(View.VISIBLE);
                mSourceLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (ModuleCode.PEERCICLE.equals(peercicleDetail.share.module)) {
                            mListener.gotoPeerCircleDetail(peercicleDetail.share.articleSeq);
                        }
                        else if (ModuleCode.NEWS.equals(peercicleDetail.share.module)) {
                            // no action for this module
                        }
                        else if (ModuleCode.TRAINING
                                .equals(peercicleDetail.share.module)) {
                            mListener.getBasicTraining(peercicleDetail.share.articleSeq);
                            
                        }
                        else if (ModuleCode.COURSE.equals(peercicleDetail.share.module)) {
                            mListener.getCourse(peercicleDetail.share.articleSeq);
                            
                        }
                        else if (ModuleCode.LITERATURE.equals(peercicleDetail.share.module)) {
                            mListener.getLiteratureList(peercicleDetail.share.articleSeq);
                            
                        }
                        else if (ModuleCode.VIEWPOINT.equals(peercicleDetail.share.module)) {
                            mListener.getViewpointList(peercicleDetail.share.articleSeq);
                        }
                    }
                });
                // The cover is hidden on every bind. loadCoverImage is called only for course,
                // training, literature and viewpoint shares.
                mImgArticleCover.setVisibility(View.GONE);
                
                if (ModuleCode.PEERCICLE.equals(peercicleDetail.share.module)) {
                    // A reshared peer-circle post shows "author: content" with only the "author: "
                    // prefix coloured. For example, author "dr1" and content "hi" give "dr1: hi",
                    // with "dr1: " highlighted.
                    String subtext = peercicleDetail.share.articleAuthor + ": ";
                    String fulltext = subtext + peercicleDetail.share.articleContent;
                    mArticleSource.setText(fulltext);
                    ViewUtil.setColor(mArticleSource, fulltext, subtext,
                            Color.parseColor("#ffa200"));
                }
                else {
                    if (ModuleCode.COURSE.equals(peercicleDetail.share.module)
                            || ModuleCode.TRAINING.equals(peercicleDetail.share.module)
                            || ModuleCode.LITERATURE.equals(peercicleDetail.share.module)
                            || ModuleCode.VIEWPOINT.equals(peercicleDetail.share.module)) {
                        ImageViewUtil.loadCoverImage(mImgArticleCover, userSeq,
                                peercicleDetail.share.articleSeq, peercicleDetail.share.module);
                    }
                    // Non-peer-circle shares show the article title instead of its content.
                    mArticleSource.setText(peercicleDetail.share.articleTitle);
                }
            }
            else {
                mSourceLayout.setVisibility(View.GONE);
            }
            
            // Tag names are joined with single spaces and prefixed by the peercircle_tags string,
            // and only the joined part is coloured. For example, tags "heart" and "lung" give the
            // subtext "heart lung". The line is hidden when the list is null or empty.
            List<PeerCircleDetailTag> tagList = mPeerCircleDetailItem.tagList;
            StringBuilder sb = new StringBuilder();
            if (tagList != null && !tagList.isEmpty()) {
                for (PeerCircleDetailTag tag : tagList) {
                    if (sb.length() > 0)
                        sb.append(" ");
                    sb.append(tag.name);
                }
                String subtext = sb.toString();
                String fulltext = view.getResources().getString(R.string.peercircle_tags)
                        + subtext;
                mTags.setText(fulltext);
                ViewUtil.setColor(mTags, fulltext, subtext, Color.rgb(9, 157, 212));
                mTags.setVisibility(View.VISIBLE);
            }
            else {
                mTags.setVisibility(View.GONE);
            }
            
            mTimeAgo.setText(peercicleDetail.publishTimeAgo);
            // The format resource receives three arguments in this order: visit count, comment
            // count and like count.
            mStatCount.setText(view.getResources().getString(R.string.peercircle_stat_count,
                    peercicleDetail.visitCount, peercicleDetail.commentCount,
                    peercicleDetail.likeCount));
            
            mShareNum.setText("" + peercicleDetail.shareCount);
            
            // The flags and counts are seeded from the model on each header bind. The click
            // callbacks never write beenFavorite, beenLike or the counts back to the post, so a
            // rebind shows the loaded values again.
            mBeenFavorite = "Y".equals(peercicleDetail.beenFavorite);
            if (mBeenFavorite) {
                mFavoriteImage.setBackgroundResource(R.drawable.icon_favorite);
            }
            else {
                mFavoriteImage.setBackgroundResource(R.drawable.icon_favorite_grey);
            }
            mFavoriteNum.setText("" + peercicleDetail.favoriteCount);
            
            mBeenLike = "Y".equals(peercicleDetail.beenLike);
            if (mBeenLike) {
                mLikeImage.setBackgroundResource(R.drawable.icon_like);
            }
            else {
                mLikeImage.setBackgroundResource(R.drawable.icon_like_grey);
            }
            mLikeNum.setText("" + peercicleDetail.likeCount);
            
            // The expert area starts hidden. It opens only for a question post that has no expert
            // comment yet (esCommentSeq 0), viewed by a logged-in expert who is not the author.
            mExpertCommentLayout.setVisibility(View.GONE);
            mExpertCommentEdit.setVisibility(View.GONE);
            if ("question".equals(peercicleDetail.postType)
                    && peercicleDetail.esCommentSeq == 0 && UserInfoModel.getInstance().mSeq != null
                    && UserInfoModel.getInstance().isExpert()
                    && !UserInfoModel.getInstance().mSeq.equals(peercicleDetail.authorSeq)) {
                // A lock held by this user reopens the edit box and send button directly;
                // lockedUserSeq 42 matches mSeq "42" after conversion to text. A lock held by
                // anyone else keeps the area hidden. With no lock, only the lock button is shown.
                if (peercicleDetail.lockedUserSeq > 0) {
                    if (UserInfoModel.getInstance().mSeq.equals(String
                            .valueOf(peercicleDetail.lockedUserSeq))) {
                        mExpertCommentLayout.setVisibility(View.VISIBLE);
                        mExpertCommentButton.setVisibility(View.GONE);
                        mExpertSendButton.setVisibility(View.VISIBLE);
                        mExpertCommentEdit.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mExpertCommentLayout.setVisibility(View.VISIBLE);
                    mExpertCommentButton.setVisibility(View.VISIBLE);
                    mExpertSendButton.setVisibility(View.GONE);
                    mExpertCommentEdit.setVisibility(View.GONE);
                }
            }
            // The listeners are attached on every bind because every bind inflates fresh views.
            mShareLayout.setOnClickListener(clickListener);
            mFavoriteLayout.setOnClickListener(clickListener);
            mLikeLayout.setOnClickListener(clickListener);
            mExpertCommentButton.setOnClickListener(clickListener);
            mExpertSendButton.setOnClickListener(clickListener);
            
            // The no-comments hint is shown when nothing follows the header. When comments exist,
            // the hint keeps whatever visibility the inflated layout gives it.
            if (mPeerCircleDetailItem == null || mPeerCircleDetailItem.flatCommentList == null
                    || mPeerCircleDetailItem.flatCommentList.size() == 0) {
                mNoCommentsLayout.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
    
    View getCommentView(final int position, View view, ViewGroup parent) {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_peercircle_detail_answer, null);
        // Returns a bare inflated row when there are no comments, although getCount yields no
        // comment positions in that case.
        if (mPeerCircleDetailItem == null || mPeerCircleDetailItem.flatCommentList == null
                || mPeerCircleDetailItem.flatCommentList.size() == 0) {
            return view;
        }
        View mCommentContainer = ViewHolder.get(view, R.id.ll_comment_container);
        View mIndentPlace = ViewHolder.get(view, R.id.indent_placeholder);
        TextView mAuthorTxt = (TextView) ViewHolder.get(view, R.id.text_author);
        ImageView mAvatar = (ImageView) ViewHolder.get(view, R.id.image_avatar);
        ImageView mImgV = (ImageView) ViewHolder.get(view, R.id.image_v);
        ImageView mImgExpert = (ImageView) ViewHolder.get(view, R.id.image_expert);
        TextView mHospitalTxt = (TextView) ViewHolder.get(view, R.id.text_hospital);
        TextView mContentTxt = (TextView) ViewHolder.get(view, R.id.text_content);
        
        TextView mTimeAgo = (TextView) ViewHolder.get(view, R.id.text_TimeAgo);
        TextView mCommentType = (TextView) ViewHolder.get(view, R.id.text_commentType);
        
        final LinearLayout mCommentLayout = (LinearLayout) ViewHolder.get(view,
                R.id.ll_comment_layout);
        LinearLayout mCommentLikeLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_like);
        LinearLayout mCommentReplyLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_comment);
        LinearLayout mCommentDeleteLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_delete);
        LinearLayout mCommentBestLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_best_answer);
        final ImageView mCommentLikeImage = (ImageView) ViewHolder.get(view, R.id.iv_like);
        ImageView mImgToggle = (ImageView) ViewHolder.get(view, R.id.iv_toggle);
        
        final PeerCircleDetail peercicleDetail = mPeerCircleDetailItem.peercicleDetail;
        // position is the adapter position, so getItem maps it to flatCommentList.get(position -
        // 1).
        final PeerCircleDetailComment peerCircleComment = (PeerCircleDetailComment) getItem(position);
        // Replies to comments sit in the same flat list, marked by isCommentReply, and the
        // placeholder indents them.
        mIndentPlace.setVisibility(peerCircleComment.isCommentReply ? View.VISIBLE : View.GONE);
        
        mAuthorTxt.setText(peerCircleComment.author);
        ImageViewUtil.loadPhotoImage(mAvatar, peerCircleComment.authorSeq);
        if ("Y".equals(peerCircleComment.isV)) {
            mImgV.setVisibility(View.VISIBLE);
        }
        else {
            mImgV.setVisibility(View.INVISIBLE);
        }
        if ("Y".equals(peerCircleComment.isExpert)) {
            mImgExpert.setVisibility(View.VISIBLE);
        }
        else {
            mImgExpert.setVisibility(View.INVISIBLE);
        }
        mHospitalTxt.setText(peerCircleComment.institutionValue);
        
        mContentTxt.setText(peerCircleComment.content);
        
        mTimeAgo.setText(DateUtil.getTimeAgo(peerCircleComment.createTime));
        
        // Best answer takes precedence over expert comment when both flags are set, and each gets
        // its own background and label. Plain comments hide the label but keep its space. Nothing
        // needs resetting because each row is freshly inflated.
        if (peerCircleComment.bestAnswer) {
            mCommentContainer.setBackgroundColor(Color.rgb(229, 246, 254));
            mCommentType.setText(R.string.post_type_answer);
            mCommentType.setTextColor(Color.rgb(28, 175, 209));
            mCommentType.setVisibility(View.VISIBLE);
        }
        else if (peerCircleComment.esComment) {
            mCommentContainer.setBackgroundColor(Color.rgb(250, 247, 216));
            mCommentType.setText(R.string.post_type_escomment);
            mCommentType.setTextColor(Color.rgb(252, 17, 29));
            mCommentType.setVisibility(View.VISIBLE);
        }
        else {
            mCommentType.setVisibility(View.INVISIBLE);
        }
        
        // The row's action bar starts hidden and is opened with the toggle image.
        mCommentLayout.setVisibility(View.INVISIBLE);
        
        mImgToggle.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ViewUtil.toggleViewVisible(mCommentLayout);
                // Opening a different row's bar hides the one recorded last, so one bar is open at
                // a time. Tapping the same toggle again only flips its own bar.
                if (mPreviousCommentLayout != mCommentLayout) {
                    if (mPreviousCommentLayout != null) {
                        mPreviousCommentLayout.setVisibility(View.INVISIBLE);
                    }
                    mPreviousCommentLayout = mCommentLayout;
                }
            }
        });
        
        if ("Y".equals(peerCircleComment.beenLike)) {
            mCommentLikeImage.setBackgroundResource(R.drawable.icon_like);
        }
        else {
            mCommentLikeImage.setBackgroundResource(R.drawable.icon_like_grey);
        }
        
        // Delete is offered only to the logged-in author of a plain comment (not a best answer,
        // not an expert comment) on a post whose type is not question.
        if (UserInfoModel.getInstance().mSeq != null && peerCircleComment.authorSeq != null
                && !peerCircleComment.bestAnswer && !peerCircleComment.esComment
                && !"question".equals(peercicleDetail.postType)
                && UserInfoModel.getInstance().mSeq.equals(peerCircleComment.authorSeq)) {
            mCommentDeleteLayout.setVisibility(View.VISIBLE);
            mCommentDeleteLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("您确定要删除这个评论吗")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    DeleteCommentRequest request = new DeleteCommentRequest(mContext,
                                            UserInfoModel.getInstance().mSeq,
                                            peercicleDetail.seq, peerCircleComment.seq);
                                    // On success the host is asked to refresh the post so the
                                    // comment disappears from the list. Failures show the server
                                    // message or a fixed text.
                                    request.delete(new IDataStatusChangedListener<SuccessResponse>() {
                                        
                                        @Override
                                        public void onDataStatusChanged(
                                                BaseRequest<SuccessResponse> data,
                                                SuccessResponse response, int dataStatus,
                                                Throwable e) {
                                            if (response != null
                                                    && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                                mListener.onRefreshDetail(peercicleDetail.seq);
                                            }
                                            else {
                                                ToastUtil.showToast(mContext,
                                                        response == null || TextUtils.isEmpty(response.message) ? "删除评论失败"
                                                                : response.message);
                                            }
                                        }
                                        
                                    });
                                    // The dialog closes as soon as the request is sent, without
                                    // waiting for its callback.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    
                    // Runs when the dialog is shown, not after a choice is made. It flips the
                    // action bar that was open when delete was tapped, which closes it.
                    ViewUtil.toggleViewVisible(mCommentLayout);
                }
            });
        }
        else {
            mCommentDeleteLayout.setVisibility(View.GONE);
        }
        
        mCommentLikeLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Like state for comments lives on the comment object itself. A successful call
                // writes "Y" or "N" back to it, so the next tap and any rebind choose the matching
                // request. No count is shown or changed for comment likes.
                if ("Y".equals(peerCircleComment.beenLike)) {
                    LikeCommentRequest request = new LikeCommentRequest(mContext,
                            UserInfoModel.getInstance().mSeq, peercicleDetail.seq,
                            peerCircleComment.seq);
                    request.delete(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                peerCircleComment.beenLike = "N";
                                mCommentLikeImage.setBackgroundResource(R.drawable.icon_like_grey);
                            }
                            else {
                                ToastUtil.showToast(mContext,
                                        response == null || TextUtils.isEmpty(response.message) ? "取消点赞失败"
                                                : response.message);
                            }
                        }
                    });
                }
                else {
                    LikeCommentRequest request = new LikeCommentRequest(mContext,
                            UserInfoModel.getInstance().mSeq, peercicleDetail.seq,
                            peerCircleComment.seq);
                    request.post(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                peerCircleComment.beenLike = "Y";
                                mCommentLikeImage.setBackgroundResource(R.drawable.icon_like);
                            }
                            else {
                                String message = "点赞失败";
                                if (e != null) {
                                    message = e.getMessage();
                                }
                                if (response != null && !TextUtils.isEmpty(response.message)) {
                                    message = response.message;
                                }
                                ToastUtil.showToast(mContext, message);
                            }
                        }
                    });
                }
            }
        });
        // Replies cannot be liked: their like button is hidden, although its listener stays
        // attached.
        if (peerCircleComment.isCommentReply) {
            mCommentLikeLayout.setVisibility(View.GONE);
        }
        mCommentReplyLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Replying goes through the host's answer box. The comment is stored as the
                // EditText's tag to mark which comment is being answered, and the text is reset to
                // "@author " before focus and the soft keyboard are requested.
                mLayoutAnswer.setVisibility(View.VISIBLE);
                mEditContent.setTag(peerCircleComment);
                
                mEditContent.setText("");
                mEditContent.append("@" + peerCircleComment.author + " ");
                mEditContent.requestFocus();
                
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditContent, 0);
            }
        });
        
        // The best-answer action is hidden by default. It is shown only to the question's author,
        // only while no best answer is set (bestAnswerSeq 0), and only on top-level comments.
        mCommentBestLayout.setVisibility(View.GONE);
        if ("question".equals(peercicleDetail.postType)
                && !peerCircleComment.isCommentReply && peercicleDetail.bestAnswerSeq == 0
                && UserInfoModel.getInstance().mSeq != null
                && UserInfoModel.getInstance().mSeq.equals(peercicleDetail.authorSeq)) {
            mCommentBestLayout.setVisibility(View.VISIBLE);
            mCommentBestLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    BestAnswerRequest request = new BestAnswerRequest(mContext,
                            UserInfoModel.getInstance().mSeq, peerCircleComment.seq);
                    request.post(new IDataStatusChangedListener<SuccessResponse>() {
                        
                        @Override
                        public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                                SuccessResponse response, int dataStatus, Throwable e) {
                            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                                mListener.onRefreshDetail(peercicleDetail.seq);
                            }
                            else {
                                String message = "设定最佳答案失败";
                                if (e != null) {
                                    message = e.getMessage();
                                }
                                if (response != null && !TextUtils.isEmpty(response.message)) {
                                    message = response.message;
                                }
                                ToastUtil.showToast(mContext, message);
                            }
                        }
                    });
                    // The action bar is closed right after the request is sent, before its result
                    // arrives. On success the host refreshes the post, so the chosen answer is
                    // redrawn with its best-answer styling.
                    ViewUtil.toggleViewVisible(mCommentLayout);
                }
            });
            
        }
        return view;
    }
    
    /**
     * Marks every match of ViewUtil.AT_SOMEONE in the text with a clickable span and a colour span
     * over the same range. A tap on the n-th match passes atSeq[n], the mentioned user's seq, to
     * gotoUserInfo.
     */
    void highlightSomeoneClickable(TextView view, final String fulltext, int color, final String[] atSeq) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(fulltext);
        
        // pos counts the matches so far and becomes the index into atSeq; i is the offset where
        // the next indexOf search starts.
        int pos = 0;
        int i = 0;
        
        Matcher matcher = ViewUtil.AT_SOMEONE.matcher(fulltext);
        while (matcher.find()) {
            
            final String subtext = matcher.group();
            final int index = pos;
            
            // The offset is found by searching for the matched text from i. For example, two
            // matches of length 2 at offsets 3 and 10 give spans 3 to 5 and 10 to 12. After the
            // first match i moves to 5, and the second match gets index 1, so a tap on it sends
            // atSeq[1].
            i = fulltext.indexOf(subtext, i);
            
            ClickableSpan clickableSpan = new ClickableSpan() {
                
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The clickable text is drawn in the paint's link colour without an underline.
                    // The ForegroundColorSpan over the same range also applies the passed colour.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
                
                @Override
                public void onClick(View widget) {
                    // Mentions beyond atSeq's length stay coloured but ignore taps. For example,
                    // three matches with an atSeq of length 2 leave the third inert.
                    if (mListener != null && index < atSeq.length) {
                        mListener.gotoUserInfo(atSeq[index]);
                    }
                }
            };
            ssb.setSpan(clickableSpan, i, i + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            ForegroundColorSpan innerSpan = new ForegroundColorSpan(color);
            ssb.setSpan(innerSpan, i, i + subtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            pos++;
            i += subtext.length();
        }
        // LinkMovementMethod delivers taps to the ClickableSpan objects; without it the spans are
        // only drawn.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ssb);
    }
}
