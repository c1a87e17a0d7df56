/*
 * Builds the screen where a user reshares an article, course, news item or peer-circle post, adds
 * a comment with @mentions, and sends it to the peer circle and at most one outside platform.
 * onCreate runs initViews, initListeners and initData in that order. initData reads the intent
 * extras, works out the share image and link, and fills the preview either at once or after a
 * PeerCircleDetailRequest returns. The @ key and the publish-at row open SelectWatchUserActivity.
 * onActivityResult inserts the chosen "@name " and records its seq in mAtSomeoneMap, which
 * sharePeercicle later scans. Each target icon keeps its on/off state as a Boolean view tag, and
 * goNext reads those tags to decide where to send.
 */
package com.mitalin.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mitalin.activity.R;
import com.mitalin.activity.SelectWatchUserActivity;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.PeerCircleDetail;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.net.http.request.myfollow.CreatePeerCircleRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.ViewUtil;
import com.mitalin.activity.util.WebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * 同行圈分享
 */
public class PeerCircleShareActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * One request code is used by both ways of opening the user picker, and onActivityResult
     * checks it before reading the result.
     */
    public static final int          REQUEST_CODE               = 1002;
    private static final String      TAG                        = PeerCircleShareActivity.class.getSimpleName();

    /**
     * Post type sent with every CreatePeerCircleRequest made here, marking the post as a reshare.
     */
    public static final String       PEERCIRCLE_POST_TYPE_SHARE = "share";

    /**
     * Extra keys that onActivityResult reads from the picker's result intent.
     */
    public static final String       EXTRA_USER_SEQ             = "com.mitalin.activity.userSeq";
    public static final String       EXTRA_USER_NAME            = "com.mitalin.activity.userName";

    protected TitleView              mTitleView;
    protected EditText               mShareContent;
    protected LinearLayout           mPublishAt;

    protected TextView               mOriginalTitle;
    protected TextView               mOriginalContent;
    protected ImageView              mOriginalAttach;

    protected ImageView              mShareToPeerCircle;
    protected ImageView              mShareToTencent;
    protected ImageView              mShareToSina;
    protected ImageView              mShareToWeixin;

    /**
     * The first six fields come straight from intent extras in initData; mShareImageUrl and
     * mShareUrl are built from them there.
     */
    protected String                 mShareFrom;
    protected String                 mShareModule;
    protected String                 mShareCollegeSeq;
    protected String                 mShareArticleSeq;
    protected String                 mShareArticleTitle;
    protected String                 mShareArticleContent;
    protected String                 mShareImageUrl;
    protected String                 mShareUrl;

    protected TextView               mButtonBack;
    protected Button                 mButtonNext;

    // 要@的人的所有Map<@name, seq>
    protected Map<String, String>    mAtSomeoneMap              = new HashMap<String, String>();

    /**
     * Maps each of the four target icons to its selected and unselected drawables; goNext also
     * uses its keys as the full list of targets.
     */
    protected Map<View, ToggleResource> mShareToMap                = new HashMap<View, ToggleResource>();
    /**
     * Holds only the three outside platforms, so choosing one clears the others. The peer-circle
     * icon is not in this group and toggles on its own.
     */
    protected Set<View>              mMutexViewGroup            = new HashSet<View>();

    /**
     * Current user's seq, read once in initData and used for the preview image, the share image
     * URL and the detail request.
     */
    protected String                 mUserSeq;

    /**
     * Set only while the detail request is in flight; the callback clears it whether or not the
     * request succeeds.
     */
    protected PeerCircleDetailRequest mPeerCircleDetailRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews calls findViewById, and initData needs
        // those views, so this order matters.
        setContentView(R.layout.activity_share);

        initViews();
        initListeners();
        initData();
    }

    protected void initViews() {
        mTitleView = (TitleView) findViewById(R.id.layout_title);
        mTitleView.initShare();

        mShareContent = (EditText) findViewById(R.id.edit_share_content);
        mPublishAt = (LinearLayout) findViewById(R.id.ll_publish_at);

        mOriginalTitle = (TextView) findViewById(R.id.original_title);
        mOriginalContent = (TextView) findViewById(R.id.original_content);
        mOriginalAttach = (ImageView) findViewById(R.id.original_attach);

        mShareToPeerCircle = (ImageView) findViewById(R.id.iv_peer_circle);
        mShareToTencent = (ImageView) findViewById(R.id.iv_tencent_weibo);
        mShareToSina = (ImageView) findViewById(R.id.iv_sina_weibo);
        mShareToWeixin = (ImageView) findViewById(R.id.iv_weixin);

    }

    protected void initListeners() {
        mTitleView.setListener(PeerCircleShareActivity.this);

        mPublishAt.setOnClickListener(this);

        mShareToPeerCircle.setOnClickListener(this);
        mShareToTencent.setOnClickListener(this);
        mShareToSina.setOnClickListener(this);
        mShareToWeixin.setOnClickListener(this);

        // Returning true for both key down and key up consumes the @ key, so a bare '@' is never
        // typed; the picker result inserts the whole "@name " instead.
        mShareContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsume = false;
                if (keyCode == KeyEvent.KEYCODE_AT) {
                    // Key down and key up both come here; the picker opens once, on key down.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Intent intent = new Intent(PeerCircleShareActivity.this,
                                SelectWatchUserActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    isConsume = true;
                }
                return isConsume;
            }
        });

        mShareContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void initData() {
        // Green drawables mark a selected target and grey ones an unselected target.
        mShareToMap.put(mShareToPeerCircle, new ToggleResource(
                R.drawable.icon_tonghang_green, R.drawable.icon_tonghang_grey));
        mShareToMap.put(mShareToTencent, new ToggleResource(
                R.drawable.icon_tengwei_green, R.drawable.icon_tengwei_grey));
        mShareToMap.put(mShareToSina, new ToggleResource(
                R.drawable.icon_xinwei_green, R.drawable.icon_xinwei_grey));
        mShareToMap.put(mShareToWeixin, new ToggleResource(
                R.drawable.icon_weixin_green, R.drawable.icon_weixin_grey));

        // The tags hold the selection state: peer circle starts selected and the three outside
        // platforms start off.
        mShareToPeerCircle.setTag(true);
        mShareToTencent.setTag(false);
        mShareToSina.setTag(false);
        mShareToWeixin.setTag(false);

        // 互斥
        mMutexViewGroup.add(mShareToTencent);
        mMutexViewGroup.add(mShareToSina);
        mMutexViewGroup.add(mShareToWeixin);

        mUserSeq = UserInfoModel.getInstance().mSeq;

        Intent intent = getIntent();
        mShareFrom = intent.getStringExtra("shareFrom");
        mShareModule = intent.getStringExtra("shareModule");
        mShareCollegeSeq = intent.getStringExtra("shareCollegeSeq");
        mShareArticleSeq = intent.getStringExtra("shareArticleSeq");
        mShareArticleTitle = intent.getStringExtra("shareArticleTitle");
        mShareArticleContent = intent.getStringExtra("shareArticleContent");
        // The image and link are computed before the branch, so every preview path and the WeChat
        // share have them.
        mShareImageUrl = WebConfig.getShareArticleImage(mUserSeq, mShareArticleSeq, mShareModule);
        mShareUrl = WebConfig.getShareUrl(mShareArticleSeq, mShareModule, mShareCollegeSeq);

        // If the share comes from the peer circle, the title and content arrived as extras.
        // Otherwise a peer-circle module fetches the post from the server, news shows its content
        // as HTML without a title, a course shows only its title, and any other module shows only
        // plain content.
        if ("peercircle".equals(mShareFrom)) { // 同行圈分享
            initPeerCircleShareData();
        } else {
            if (ModuleCode.PEERCICLE.equals(mShareModule)) {
                mPeerCircleDetailRequest = new PeerCircleDetailRequest(this, mUserSeq,
                        mShareArticleSeq);
                // The request is asynchronous; for this branch the preview stays empty until
                // mPeerCircleDetailResponse fills it.
                mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
            } else {
                if (ModuleCode.NEWS.equals(mShareModule)) {
                    mOriginalTitle.setVisibility(View.GONE);
                    mOriginalContent.setText(Html.fromHtml(mShareArticleContent));
                } else if (ModuleCode.COURSE.equals(mShareModule)) {
                    mOriginalContent.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mShareArticleTitle)) {
                        mOriginalTitle.setVisibility(View.GONE);
                    } else {
                        mOriginalTitle.setText(mShareArticleTitle);
                    }
                } else {
                    mOriginalTitle.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mShareArticleContent)) {
                        mOriginalContent.setVisibility(View.GONE);
                    } else {
                        mOriginalContent.setText(mShareArticleContent);
                    }

                }
                // The cover image is loaded here for the non-peer-circle modules; the peer-circle
                // paths load it in initPeerCircleShareData.
                ImageViewUtil.loadCoverImage(mOriginalAttach, mUserSeq, mShareArticleSeq,
                        mShareModule);
            }
        }
    }

    /**
     * Fills the preview from mShareArticleTitle and mShareArticleContent, hiding any view whose
     * text is empty; course content is always hidden. It is called directly and also from the
     * detail callback after that callback overwrites both fields.
     */
    protected void initPeerCircleShareData() {
        if (TextUtils.isEmpty(mShareArticleTitle)) {
            mOriginalTitle.setVisibility(View.GONE);
        } else {
            mOriginalTitle.setText(mShareArticleTitle);
        }
        if (TextUtils.isEmpty(mShareArticleContent)
                || ModuleCode.COURSE.equals(mShareModule)) {
            mOriginalContent.setVisibility(View.GONE);
        } else {
            mOriginalContent.setText(mShareArticleContent);
        }

        ImageViewUtil.loadCoverImage(mOriginalAttach, mUserSeq, mShareArticleSeq, mShareModule);
    }

    /**
     * On an OK code the callback copies the post's title and text into the share fields and
     * rebuilds the preview. A null response or any other code only shows a toast.
     */
    protected IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse = new IDataStatusChangedListener<PeerCircleDetailResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<PeerCircleDetailResponse> data,
                PeerCircleDetailResponse response, int dataStatus, Throwable e) {
            hideLoading();

            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {

                // On an OK code this expects response.data and its peercicleDetail to be non-null;
                // a null at either level would throw here.
                PeerCircleDetail peercicleDetail = response.data.peercicleDetail;
                mShareArticleTitle = peercicleDetail.title;
                mShareArticleContent = peercicleDetail.text;
                initPeerCircleShareData();
            } else {
                ToastUtil.showToast(PeerCircleShareActivity.this, "获取同行圈详细失败");
            }

            mPeerCircleDetailRequest = null;
        }
    };

    /**
     * 分享至同行圈
     */
    protected void sharePeercicle(ArrayList<String> photoPathList) {
        // The raw comment text is posted as typed, including the inserted "@name " mentions;
        // photoPathList is not read.
        String content = mShareContent.getText().toString();

        ArrayList<String> atSeqList = new ArrayList<String>();
        // Seqs follow the mentions' order in the text, as the post's detail maps them.
        Matcher matcher = ViewUtil.AT_SOMEONE.matcher(content);
        // Each match is trimmed and looked up, and matches missing from the map are skipped. For
        // example, if the pattern matches "@Li " in "@Li hi" and the map holds "@Li"→"42",
        // trimming gives "@Li" and atSeqList becomes ["42"].
        while (matcher.find()) {
            if (mAtSomeoneMap.containsKey(matcher.group().trim())) {
                atSeqList.add(mAtSomeoneMap.get(matcher.group().trim()));
            }
        }

        // The user seq is read again from UserInfoModel; the module and article seq identify the
        // item being reshared.
        CreatePeerCircleRequest createPostRequest = new CreatePeerCircleRequest(this,
                UserInfoModel.getInstance().mSeq, content, PEERCIRCLE_POST_TYPE_SHARE,
                mShareModule, mShareArticleSeq, atSeqList);
        showLoading();
        // Success shows a toast and closes the screen. Failure only shows a toast, so the text
        // stays and the user can press next again.
        createPostRequest.post(new IDataStatusChangedListener<SuccessResponse>() {
            @Override
            public void onDataStatusChanged(BaseRequest<SuccessResponse> data,
                    SuccessResponse response, int dataStatus, Throwable e) {
                hideLoading();

                if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    ToastUtil.showToast(PeerCircleShareActivity.this, "同行圈分享成功");

                    finish();
                } else {
                    ToastUtil.showToast(PeerCircleShareActivity.this, "同行圈分享失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;

            // Opens the same picker as the @ key with the same request code, so both routes end in
            // onActivityResult.
            case R.id.ll_publish_at:
                Intent intent = new Intent(this, SelectWatchUserActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // The peer-circle icon toggles on its own, while the three outside platforms go
            // through the mutual-exclusion toggle.
            case R.id.iv_peer_circle:
                toggleViewBackground(v);
                break;
            case R.id.iv_tencent_weibo:
            case R.id.iv_sina_weibo:
            case R.id.iv_weixin:

                toggleMutexViewBackground(v);
                break;
            default:
                break;
        }
    }

    // 在@列表选中后返回用户名字和seq
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the picker is handled, and then the result intent must carry the
        // name and seq extras.
        if (RESULT_OK == resultCode && requestCode == REQUEST_CODE) {
            String atSomeone = "@" + data.getStringExtra(EXTRA_USER_NAME);

            // If the mention text already appears anywhere in the comment, nothing is inserted and
            // no map entry is added.
            if (mShareContent.getText().toString().indexOf(atSomeone) > -1) {
                ToastUtil.showToast(this, "您已经 @" + data.getStringExtra(EXTRA_USER_NAME));
            } else {
                // The map entry is written before the text is inserted. The trailing space
                // separates the mention from whatever is typed next.
                mAtSomeoneMap.put(atSomeone, data.getStringExtra(EXTRA_USER_SEQ));

                mShareContent.getText().insert(mShareContent.getSelectionStart(),
                        atSomeone + " ");

                // The cursor, now just after the inserted mention, is saved before the highlight
                // call rewrites the text and restored after it, so typing continues after the
                // mention.
                int position = mShareContent.getSelectionStart();
                ViewUtil.highlightSomeone(mShareContent, mShareContent.getText().toString(),
                        Color.rgb(255, 0, 0));
                mShareContent.setSelection(position);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with an empty comment gets the default handling; with text it asks for confirmation
        // first. Every other key returns false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(mShareContent.getText())) {
                return super.onKeyDown(keyCode, event);
            } else {
                cancelSharePeercicle();
            }
        }
        return false;
    }

    @Override
    public void goBack() {
        // The title bar's back action follows the same rule as the hardware back key: it leaves at
        // once when the comment is empty and asks first otherwise.
        if (TextUtils.isEmpty(mShareContent.getText())) {
            onBackPressed();
        } else {
            cancelSharePeercicle();
        }
    }

    @Override
    public void goNext() {
        // Stops at the first selected target; if no tag is true, the user is asked to pick a
        // platform.
        boolean selected = false;
        for (View v: mShareToMap.keySet()) {
            selected = (Boolean) v.getTag();
            if (selected) {
                break;
            }
        }

        if (!selected) {
            ToastUtil.showToast(this, "请选择一个分享平台");
        } else {
            // The peer-circle post and an outside share can both run. Only one outside platform is
            // launched, checked in the order Sina, Tencent, WeChat, and it gets the original
            // article content rather than the user's comment.
            if ((Boolean) mShareToPeerCircle.getTag()) {
                sharePeercicle(null);
            }

            if ((Boolean) mShareToSina.getTag()) {
                sinaShare(mShareArticleContent, mShareImageUrl);
            } else if ((Boolean) mShareToTencent.getTag()) {
                tencentShare(mShareArticleContent, mShareImageUrl);
            } else if ((Boolean) mShareToWeixin.getTag()) {
                weChatShare(mShareArticleContent, mShareImageUrl, mShareUrl);
            }
        }
    }

    /**
     * Confirming closes the screen and drops the comment; cancelling only closes the dialog and
     * keeps the text.
     */
    protected void cancelSharePeercicle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否取消分享？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Flips the Boolean tag and sets the matching drawable. The view must be a key of mShareToMap
     * and already carry a Boolean tag.
     */
    protected void toggleViewBackground(View v) {
        boolean selected = !(Boolean) v.getTag();

        if (selected) {
            v.setBackgroundResource(mShareToMap.get(v).selected);
        } else {
            v.setBackgroundResource(mShareToMap.get(v).unselected);
        }
        v.setTag(selected);
    }

    /**
     * Clicking a platform flips it and forces the other two off. For example, with Sina on,
     * clicking WeChat turns WeChat on and Sina off, and clicking WeChat again leaves none on.
     */
    protected void toggleMutexViewBackground(View v) {
        for (View vw : mMutexViewGroup) {
            if (v == vw) {
                toggleViewBackground(vw);
            } else {
                vw.setBackgroundResource(mShareToMap.get(vw).unselected);
                vw.setTag(false);
            }
        }
    }

    /**
     * Holds the pair of drawable resource ids for one target icon.
     */
    private class ToggleResource {
        public int selected;
        public int unselected;

        public ToggleResource(int selected, int unselected) {
            this.selected = selected;
            this.unselected = unselected;
        }
    }

    /**
     * 新浪微博分享
     * 
     * @Title: sinaShare
     * @param text
     * @param imageUrl
     */
    public void sinaShare(String text, String imageUrl) {
        // The SDK is initialised on every share call. Sina gets only the text and image URL, with
        // no link attached, unlike the WeChat share.
        ShareSDK.initSDK(PeerCircleShareActivity.this);
        OnekeyShare oks = new OnekeyShare();

        // 分享文本
        oks.setText(text);
        // 图片的网络路径
        oks.setImageUrl(imageUrl);

        oks.setPlatform(SinaWeibo.NAME);
        // 是否直接分享
        oks.setSilent(false);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 腾讯微博分享
     * 
     * @Title: tencentShare
     * @param text
     * @param imageUrl
     */
    public void tencentShare(String text, String imageUrl) {
        // Same as sinaShare except that the target platform is Tencent Weibo.
        ShareSDK.initSDK(PeerCircleShareActivity.this);
        OnekeyShare oks = new OnekeyShare();

        // 分享文本
        oks.setText(text);
        // 图片的网络路径
        oks.setImageUrl(imageUrl);

        oks.setPlatform(TencentWeibo.NAME);
        // 是否直接分享
        oks.setSilent(false);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 微信朋友圈分享
     * 
     * @Title: weChatShare
     * @param text
     * @param imageUrl
     * @param shareUrl
     */
    public void weChatShare(String text, String imageUrl, String shareUrl) {
        ShareSDK.initSDK(PeerCircleShareActivity.this);
        // WeChat Moments is shared directly through its Platform object instead of OnekeyShare. It
        // also sends the share link as both url and title url, and reuses the text as the title.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(4);

        Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
        sp.setImageUrl(imageUrl);
        sp.setText(text);
        sp.setUrl(shareUrl);
        sp.setTitleUrl(shareUrl);
        sp.setTitle(text);
        weChat.share(sp);
    }

}
