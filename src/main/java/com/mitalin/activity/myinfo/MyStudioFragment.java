/*
 * Shows the user's studio: a header built from the profile held by UserInfoModel (avatar, name,
 * badge icons, clickable expert-team names and followed tags) above a pull-to-refresh list of
 * peer-circle items fetched page by page. Every list load goes through getStudioPeerCircleList,
 * whose reply reaches mStudioPeerCircleListResponse and either replaces or extends
 * mPeerCircleItemList depending on loadingMore. The refresh, scroll, tag-switch and tag-dialog
 * paths all share mPage, loadingMore, mPreviousTotalCount and mTagMatch, and these must be reset
 * together whenever a fresh first page is wanted. Tag edits come back from a dialog through
 * onActivityResult with request code 1001.
 */
package com.mitalin.activity.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BasePeerCircleFragment;
import com.mitalin.activity.base.PeerCircleFilterDialogFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.Agent;
import com.mitalin.activity.http.entity.PeerCircleItem;
import com.mitalin.activity.http.entity.Tag;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.MyStudioPeerCircleListRequest;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.response.myInfo.Profile;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleResponse;
import com.mitalin.activity.peercircle.PeerCircleItemAdapter;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 我的工作室列表
 */
public class MyStudioFragment extends BasePeerCircleFragment
    implements PullToRefreshBase.OnRefreshListener<ListView>,
               PeerCircleFilterDialogFragment.PeerCircleFilterListener {
    private static final String TAG = MyStudioFragment.class.getSimpleName();
    /**
     * Serves both as the reset value of mPreviousTotalCount and as the distance from the end of
     * the list at which the next page is requested.
     */
    private static final int FIXED_ITEM_NUMS = 2;
    /**
     * Holds the page number sent on the next load-more request. It starts at 1 and advances only
     * after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * True while a next-page request is in flight. It makes getStudioPeerCircleList send mPage
     * instead of 1 and makes the reply append instead of replace. The reply callback clears it on
     * success and on failure.
     */
    private boolean loadingMore = false;
    /**
     * Holds the total item count seen when the last page request fired. onScroll does nothing
     * while the count stays the same, so only one page request is sent for each list size.
     */
    private int mPreviousTotalCount = FIXED_ITEM_NUMS;
    /**
     * Holds the first visible position at the last scroll-state change. The next change compares
     * against it to set mIsScrollingUp.
     */
    private int mLastFirstVisibleItem;
    private boolean mIsScrollingUp;
    private ArrayList<String> mTagList;
    private ArrayList<String> mTagNameList;
    View mMySubfieldEditLayout;
    View mMySubfieldAddLayout;
    View mMySubfieldCheckboxLayout;
    TitleView mTitleView;
    private View view;
    /**
     * Set to either "on" or "off". It is sent with every list request, and the subfield checkbox
     * mirrors it.
     */
    private String mTagMatch;
    /**
     * Set when onCreateView returns the kept view instead of inflating a new one, so that onStart
     * skips the initial load and the list keeps its items.
     */
    private boolean reuseView = false;
    PullToRefreshListView mPullRefreshListView;
    PeerCircleItemAdapter mPeerCircleItemAdapter;
    ListView mPeerCircleListView;
    List<PeerCircleItem> mPeerCircleItemList;
    CircleImageView mAvatarImage;
    TextView mUserNameText;
    ImageView mImgV;
    ImageView mImgW;
    TextView mEsAgentsText;
    TextView mMySubfieldNameText;
    CheckBox mMySubfieldSwitch;
    TextView mMySubfieldText;
    MyStudioPeerCircleListRequest mStudioPeerCircleListRequest;
    /**
     * This one handler serves every list request, whether it is a first load, a pull refresh, a
     * switch or tag change, or a next-page load.
     */
    IDataStatusChangedListener<PeerCircleResponse> mStudioPeerCircleListResponse =
        new IDataStatusChangedListener<PeerCircleResponse>() {

            @Override
            public void onDataStatusChanged(BaseRequest<PeerCircleResponse> data,
                                            PeerCircleResponse response,
                                            int dataStatus,
                                            Throwable e) {
                hideLoading();
                // A reply counts as success only when it is present and its code equals
                // ErrorCode.OK ignoring case. A null response, as happens with a thrown error,
                // takes the failure path.
                if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    myStudioPeerCircleSuccess(response);
                } else {
                    myStudioPeerCircleFailed(response, e);
                }
                // These run after both success and failure, so a failed load neither blocks later
                // scroll loads nor leaves the pull-to-refresh spinner running.
                loadingMore = false;
                mStudioPeerCircleListRequest = null;
                mPullRefreshListView.onRefreshComplete();
            }
        };
    IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse =
        new IDataStatusChangedListener<PeerCircleDetailResponse>() {

            @Override
            public void onDataStatusChanged(BaseRequest<PeerCircleDetailResponse> data,
                                            PeerCircleDetailResponse response,
                                            int dataStatus,
                                            Throwable e) {
                hideLoading();
                if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    peerCircleDetailSuccess(response);
                } else {
                    peerCircleDetailFailed(response, e);
                }
                // Clearing the field means onPause cancels only detail requests that have not
                // replied yet.
                mPeerCircleDetailRequest = null;
            }
        };

    /**
     * A first-page reply (loadingMore false) empties the list and resets the paging state before
     * appending, while a next-page reply only appends. For example, if the first page returns 10
     * items, mPage goes from 1 to 2 and the next scroll load asks for page 2. An empty page leaves
     * mPage unchanged, and a null data list changes nothing.
     */
    void myStudioPeerCircleSuccess(final PeerCircleResponse response) {
        if (response.data != null) {
            if (!loadingMore) {
                mPeerCircleItemList.clear();
                mPreviousTotalCount = FIXED_ITEM_NUMS;
                mPage = 1;
            }

            mPeerCircleItemList.addAll(response.data);
            mPeerCircleItemAdapter.notifyDataSetChanged();
            if (!response.data.isEmpty()) {
                mPage++;
            }
        }
    }

    void myStudioPeerCircleFailed(final PeerCircleResponse response, final Throwable e) {
        ToastUtil.showToast(getActivity(), "获取我的工作室问题列表失败");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls. It must be detached from
        // its old parent first, if it still has one, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mystudio_list, container, false);
            reuseView = false;
            initViews(view);
            initListeners();
        } else {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            reuseView = true;
        }

        return view;
    }

    /**
     * Looks up the header and list views, then fills the header from the profile and builds the
     * adapter. This runs only when onCreateView inflates a new view.
     */
    void initViews(View view) {
        mAvatarImage = (CircleImageView) view.findViewById(R.id.image_myinfo_avatar);
        mImgV = (ImageView) view.findViewById(R.id.image_v);
        mImgW = (ImageView) view.findViewById(R.id.image_w);
        mUserNameText = (TextView) view.findViewById(R.id.textview_username);
        mEsAgentsText = (TextView) view.findViewById(R.id.textview_es_agents);
        mMySubfieldText = (TextView) view.findViewById(R.id.textview_mysubfield);
        mMySubfieldNameText = (TextView) view.findViewById(R.id.textview_mysubfield_name);
        mMySubfieldSwitch = (CheckBox) view.findViewById(R.id.checkbox_mysubfield);
        mMySubfieldAddLayout = view.findViewById(R.id.layout_mysubfield_add);
        mMySubfieldEditLayout = view.findViewById(R.id.layout_mysubfield);
        mMySubfieldCheckboxLayout = view.findViewById(R.id.layout_mysubfield_checkbox);

        Profile myProfile = UserInfoModel.getInstance().profile;
        // The header is filled only when a profile is held. Without one, the name, badges and tag
        // views keep their layout defaults, but the list and title are still set up below.
        if (myProfile != null) {
            if (myProfile.accountInfo.existsPhoto) {
                // The photo is loaded by the user's sequence number, not from the profile object,
                // and only when the profile says a photo exists.
                ImageViewUtil.loadCirclePhotoImage(mAvatarImage, UserInfoModel.getInstance().mSeq);
            }

            // Falls back to the username when the display name is null or empty.
            if (!TextUtils.isEmpty(myProfile.accountInfo.name)) {
                mUserNameText.setText(myProfile.accountInfo.name);
            } else {
                mUserNameText.setText(myProfile.accountInfo.username);
            }

            if ("Y".equals(myProfile.certInfo.isV)) {
                mImgV.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE is used instead of GONE so the icon keeps its space and the
                // neighbouring views do not shift.
                mImgV.setVisibility(View.INVISIBLE);
            }

            if ("Y".equals(myProfile.certInfo.isExpert)) {
                mImgW.setVisibility(View.VISIBLE);
            } else {
                mImgW.setVisibility(View.INVISIBLE);
            }

            // This zero-length array is only a type hint for toArray below, which then allocates
            // an array sized to the list.
            final String[] atSeq = new String[]{};
            // An expert-team owner takes priority over the agent list, so only one of the two
            // texts is shown. The seq arrays are built in the same order as the @names in the
            // text, because the n-th highlighted name opens the n-th seq. For example, agents A
            // and B give the text "您的专家团成员: @A @B" with seqs {A.seq, B.seq}.
            if (myProfile.es != null) {
                final String[] esSeq = new String[]{myProfile.es.seq};

                highlightSomeoneClickable(mEsAgentsText,
                                          String.format("您是@%s 的专家团成员", myProfile.es.name),
                                          Color.rgb(240, 121, 63),
                                          esSeq);
            } else if (myProfile.agents != null && myProfile.agents.size() > 0) {
                List<String> seqList = new ArrayList<String>(myProfile.agents.size());
                List<String> nameList = new ArrayList<String>(myProfile.agents.size());
                for (Agent agent : myProfile.agents) {
                    seqList.add(agent.seq);
                    nameList.add("@" + agent.name);
                }

                final String[] agentSeqs = seqList.toArray(atSeq);
                highlightSomeoneClickable(mEsAgentsText,
                                          String.format("您的专家团成员: %s", TextUtils.join(" ", nameList)),
                                          Color.rgb(240, 121, 63),
                                          agentSeqs);
            } else {
                mEsAgentsText.setText("");
            }

            // Tag matching starts off every time the header is built, so the switch starts
            // unchecked even when tags exist.
            mTagMatch = "off";
            if (myProfile.tags != null && myProfile.tags.size() > 0) {
                mTagList = new ArrayList<String>(myProfile.tags.size());
                mTagNameList = new ArrayList<String>(myProfile.tags.size());
                for (Tag tag : myProfile.tags) {
                    mTagList.add(tag.seq);
                    mTagNameList.add(tag.name);
                }
            }
            // This runs before initListeners, so its setChecked call cannot fire the checkbox
            // listener and start a request here.
            updateMySubfieldView();
        }

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_peer_circle);

        // 设置刷新提示文本
        mPullRefreshListView.getLoadingLayoutProxy()
            .setRefreshingLabel(getText(R.string.ptr_refreshing_label));
        mPullRefreshListView.getLoadingLayoutProxy()
            .setPullLabel(getText(R.string.ptr_pull_label));
        mPullRefreshListView.getLoadingLayoutProxy()
            .setReleaseLabel(getText(R.string.ptr_release_label));
        mPeerCircleListView = mPullRefreshListView.getRefreshableView();
        // Halving the scroll friction makes flings travel farther.
        mPeerCircleListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
        // The list object is created only on first inflation. Later onCreateView calls reuse it
        // together with the items it already holds.
        mPeerCircleItemList = new ArrayList<PeerCircleItem>();
        mPeerCircleItemAdapter = new PeerCircleItemAdapter(getActivity(),
                                                           mPeerCircleItemList,
                                                           mListener);
        mPeerCircleListView.setAdapter(mPeerCircleItemAdapter);

        mTitleView = (TitleView) view.findViewById(R.id.layout_title);
        mTitleView.initModel("我的工作室", true, false);
    }

    void initListeners() {
        mTitleView.setListener(this);
        mMySubfieldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment();
            }
        });

        mMySubfieldEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment();
            }
        });

        mMySubfieldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Toggling the switch reloads from page 1 with the new match mode, and the list is
                // replaced when the reply arrives.
                loadingMore = false;
                mPage = 1;
                if (isChecked) {
                    mTagMatch = "on";
                } else {
                    mTagMatch = "off";
                }
                getStudioPeerCircleList();
            }
        });

        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View itemView,
                                    final int position,
                                    final long id) {
                // Positions are treated as one past the item index, so position n opens item n -
                // 1. Positions beyond the item count show an error toast instead.
                if (position <= mPeerCircleItemList.size()) {
                    gotoDetail(String.valueOf(mPeerCircleItemList.get(position - 1).seq));
                } else {
                    ToastUtil.showToast(getActivity(), "异常错误");
                }
            }
        });

        mPeerCircleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Positions are compared only when the scroll state changes, not on every scroll
                // frame. Equal positions leave mIsScrollingUp as it was.
                if (view.getId() == mPeerCircleListView.getId()) {
                    final int currentFirstVisibleItem = mPeerCircleListView.getFirstVisiblePosition();
                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        mIsScrollingUp = true;
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        mIsScrollingUp = false;
                    }
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }

            @Override
            public void onScroll(final AbsListView view,
                                 final int firstVisibleItem,
                                 final int visibleItemCount,
                                 final int totalItemCount) {
                // An empty list has nothing to page from.
                if (totalItemCount == 0) {
                    return;
                }

                // An unchanged total means a request was already sent for this list size, so
                // nothing more is sent while the user stays near the end.
                if (mPeerCircleItemAdapter == null || mPreviousTotalCount == totalItemCount) {
                    return;
                }

                // 判断是否滚动到底部
                final int loadedItems = firstVisibleItem + visibleItemCount;
                if (loadedItems >= totalItemCount - FIXED_ITEM_NUMS && !loadingMore) {
                    mPreviousTotalCount = totalItemCount;
                    // This is set before the call so that getStudioPeerCircleList sends mPage and
                    // the reply appends.
                    loadingMore = true;
                    getStudioPeerCircleList();
                }
            }
        });
    }

    /**
     * The current tag seqs, when known, are passed as arguments under the tags key. Request code
     * 1001 is the code that onActivityResult checks for.
     */
    void showDialogFragment() {
        DialogFragment dialogFragment = PeerCircleFilterDialogFragment.newInstance();
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        if (mTagList != null) {
            Bundle args = new Bundle();
            args.putStringArrayList("com.mitalin.activity.tags", mTagList);
            dialogFragment.setArguments(args);
        }
        dialogFragment.setTargetFragment(this, 1001);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        // A reused view already holds its list, so only a freshly inflated view triggers the first
        // load.
        if (!reuseView) {
            getStudioPeerCircleList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The reply callbacks null these fields, so only requests still awaiting a reply are
        // cancelled here.
        if (mPeerCircleDetailRequest != null) {
            mPeerCircleDetailRequest.cancel(true);
        }
        if (mStudioPeerCircleListRequest != null) {
            mStudioPeerCircleListRequest.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 设置正在刷新的文本
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
            getText(R.string.ptr_refreshing_label));
        // 设置下拉刷新文本
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(getText(R.string.ptr_pull_label));
        // 设置释放刷新文本
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
            getText(R.string.ptr_release_label));
        // Sends page 1 when loadingMore is false, and the list is replaced once the reply arrives.
        getStudioPeerCircleList();
    }

    void getStudioPeerCircleList() {
        // Each call replaces mStudioPeerCircleListRequest with a new request, so onPause can
        // cancel only the latest one.
        final String userSeq = UserInfoModel.getInstance().mSeq;
        String pageNo;
        if (loadingMore) {
            pageNo = String.valueOf(mPage);
        } else {
            pageNo = "1";
        }
        mStudioPeerCircleListRequest = new MyStudioPeerCircleListRequest(
            getActivity(), userSeq, mTagMatch, pageNo);
        mStudioPeerCircleListRequest.get(mStudioPeerCircleListResponse);
    }

    void gotoDetail(final String peerCircleSeq) {
        // The item's detail is fetched first, and the next step is decided in
        // peerCircleDetailSuccess or peerCircleDetailFailed.
        final String userSeq = UserInfoModel.getInstance().mSeq;
        mPeerCircleDetailRequest = new PeerCircleDetailRequest(getActivity(), userSeq, peerCircleSeq);
        mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
    }

    @Override
    public void onClearClick() {
        ToastUtil.showToast(getActivity(), "onClearClick");
    }

    /**
     * Only shows a toast; tag changes from the dialog are applied in onActivityResult instead.
     */
    @Override
    public void onOkayClick(final ArrayList<String> tags) {
        ToastUtil.showToast(getActivity(), "onOkayClick");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 1001 (the code set in showDialogFragment) with RESULT_OK is handled;
        // any other result leaves the filter unchanged.
        if (requestCode == 1001 &&
            Activity.RESULT_OK == resultCode) {
            mTagList = data.getStringArrayListExtra("com.mitalin.activity.tags");
            mTagNameList = data.getStringArrayListExtra("com.mitalin.activity.tagNames");
            loadingMore = false;
            mPage = 1;
            // An empty or missing tag list makes the reload send "off", and any tags make it send
            // "on".
            if (mTagList == null || mTagList.isEmpty()) {
                mTagMatch = "off";
            } else {
                mTagMatch = "on";
            }
            // The view is updated before the reload, so the subfield text and the switch already
            // show the new tags.
            updateMySubfieldView();
            getStudioPeerCircleList();
        }
    }

    /**
     * With tags, the add prompt is hidden and the edit row and switch are shown, with names joined
     * by ", " (tags X and Y give "我关注的领域: X, Y"). Without tags, the reverse happens.
     */
    void updateMySubfieldView() {
        if (mTagList != null && mTagList.size() > 0) {
            mMySubfieldAddLayout.setVisibility(View.GONE);
            mMySubfieldEditLayout.setVisibility(View.VISIBLE);
            mMySubfieldCheckboxLayout.setVisibility(View.VISIBLE);
            mMySubfieldNameText.setText("我关注的领域: " + TextUtils.join(", ", mTagNameList));
        } else {
            mMySubfieldAddLayout.setVisibility(View.VISIBLE);
            mMySubfieldEditLayout.setVisibility(View.GONE);
            mMySubfieldCheckboxLayout.setVisibility(View.GONE);
        }

        // setChecked calls the checkbox listener only when the checked state actually changes.
        mMySubfieldSwitch.setChecked("on".equals(mTagMatch));
    }

    /**
     * 高亮并显示可点击的@某人
     *
     * @param view     需要高亮的文本控件
     * @param fulltext 需要高亮的文本
     * @param color    @某人文本处的文本颜色
     * @param atSeq    按出现顺序对应每个@某人的用户序号
     */
    void highlightSomeoneClickable(final TextView view, final String fulltext, final int color, final String[] atSeq) {
        // Each match of ViewUtil.AT_SOMEONE becomes a clickable, coloured span. pos counts the
        // matches in order, so the n-th match opens atSeq[n]; with two matches and atSeq {s1, s2},
        // tapping the second opens s2.
        SpannableStringBuilder ssb = new SpannableStringBuilder(fulltext);
        final Matcher matcher = ViewUtil.AT_SOMEONE.matcher(fulltext);
        int pos = 0;
        while (matcher.find()) {
            final int index = pos;
            final String subtext = matcher.group();
            // The span position is found by searching fulltext for the matched text.
            final int i = fulltext.indexOf(subtext);
            ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(final TextPaint ds) {
                                // Draws the span in the paint's link colour with no underline.
                                ds.setColor(ds.linkColor);
                                ds.setUnderlineText(false); //设置是否显示下划线
                            }

                            @Override
                            public void onClick(final View widget) {
                                // Matches beyond the end of the seq array do nothing when tapped,
                                // and no tap does anything while no listener is set.
                                if (mListener != null && index < atSeq.length) {
                                    mListener.gotoUserInfo(atSeq[index]);
                                }
                            }
                        },
                        i,
                        i + subtext.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos++;
        }

        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ssb);
    }
}
