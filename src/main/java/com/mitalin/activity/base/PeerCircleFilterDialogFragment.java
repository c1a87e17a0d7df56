/*
 * Shows a filter dialog whose selections exist only as text colours on generated TextViews. It has
 * a single-choice row of post states and, for each subfield category, a FlowLayout of toggleable
 * tags. onCreate reads the preselected values from the arguments. onStart first renders the
 * subfield list cached as JSON in preferences, then requests a fresh list and re-renders only when
 * it differs, and onPause cancels any request still pending. Clear and confirm report either to
 * the hosting activity through PeerCircleFilterListener, when no target fragment is set, or to the
 * target fragment's onActivityResult.
 */
package com.mitalin.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.http.entity.SubfieldItem;
import com.mitalin.activity.http.entity.Tag;
import com.mitalin.activity.myinfo.MyStudioFragment;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.SubfieldRequest;
import com.mitalin.activity.net.http.response.SubfieldResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.PrefUtil;
import com.mitalin.activity.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 同行圈过滤
 */
public class PeerCircleFilterDialogFragment extends DialogFragment {
    private static final String TAG = "PeerCircleFilterDialogFragment";

    /**
     * Upper bound on selected tags, checked only when confirming with no target fragment, where
     * the lower bound is 1.
     */
    public static final int MAX_POST_TAGS_NUM = 5;

    /**
     * A chip counts as selected exactly when its default text colour equals TAG_SELECTED_COLOR.
     * toggleTextViewColor, getPostType, getTagList and clearAllSelected all read or write state
     * this way, so changing either constant changes what counts as selected.
     */
    public static final int TAG_DEFAULT_COLOR = Color.parseColor("#747474");
    public static final int TAG_SELECTED_COLOR = Color.parseColor("#ffa500");

    private TextView mPeercircleState;
    private LinearLayout mSubfieldLayout;
    private FlowLayout mStateFlowLayout;
    private Button mBtnClear;
    private Button mBtnOkay;

    /**
     * State value from the arguments, used only to highlight the matching state chip when the
     * chips are built.
     */
    private String mPostType;
    /**
     * Tag seq values from the arguments, copied into mTagSets for lookups; neither is updated when
     * the user toggles chips.
     */
    private ArrayList<String> mTagList;
    private Set<String> mTagSets;

    /**
     * Request still in flight, or null once its response has been handled, so onPause only cancels
     * a request that is still running.
     */
    private SubfieldRequest mSubfieldRequest;

    public static PeerCircleFilterDialogFragment newInstance() {
        return new PeerCircleFilterDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created even when there are no arguments, because showSubfieldViews calls contains on it
        // unconditionally.
        mTagSets = new HashSet<String>();
        Bundle args = getArguments();
        if (args != null) {
            mPostType = args.getString("com.mitalin.activity.postType");
            mTagList = args.getStringArrayList("com.mitalin.activity.tags");
            if (mTagList != null) {
                mTagSets.addAll(mTagList);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_filter_peercircle, container, false);
        mPeercircleState = (TextView) v.findViewById(R.id.tv_peercircle_state);
        mSubfieldLayout = (LinearLayout) v.findViewById(R.id.subfield_layout);
        mStateFlowLayout = (FlowLayout) v.findViewById(R.id.state_flowlayout);
        mBtnClear = (Button) v.findViewById(R.id.btn_clear);
        mBtnOkay = (Button) v.findViewById(R.id.btn_okay);

        setViews();
        setListeners();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so the caller must set the target fragment before showing
        // the dialog; without one the activity must implement PeerCircleFilterListener or
        // attaching fails.
        if (getTargetFragment() == null) {
            try {
                mListener = (PeerCircleFilterListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement PeerCircleFilterListener");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 1、从Preferences中提取
        String prefValue = PrefUtil.getPreference(getActivity(), PrefUtil.PREF_SUBFIELD);
        if (!TextUtils.isEmpty(prefValue)) {
            Type type = new TypeToken<List<SubfieldItem>>() {
            }.getType();
            List<SubfieldItem> data = new Gson().fromJson(prefValue, type);
            showSubfieldViews(data);
        }
        // 2、从网络获取
        getSubfieldList();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSubfieldRequest != null) {
            mSubfieldRequest.cancel(true);
        }
    }

    void getSubfieldList() {
        // Overwrites any earlier request reference; the reply is delivered to mSubfieldResponse.
        mSubfieldRequest = new SubfieldRequest(getActivity());
        mSubfieldRequest.get(mSubfieldResponse);
    }

    IDataStatusChangedListener<SubfieldResponse> mSubfieldResponse = new IDataStatusChangedListener<SubfieldResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<SubfieldResponse> data,
                SubfieldResponse response, int dataStatus, Throwable error) {
            // A null response, any code other than OK (compared ignoring case) or an error all
            // lead to the failure toast.
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                subfieldSuccess(response.data);
            } else {
                subfieldFailed(response, error);
            }
            // Cleared after handling so onPause does not cancel a request that has already
            // finished.
            mSubfieldRequest = null;
        }
    };

    void setViews() {
        // The state row is hidden when there is no target fragment and when the target is a
        // MyStudioFragment; only other target fragments see it.
        if (getTargetFragment() != null) {
            if (getTargetFragment() instanceof MyStudioFragment) {
                mPeercircleState.setVisibility(View.GONE);
                mStateFlowLayout.setVisibility(View.GONE);
            }
        } else {
            mPeercircleState.setVisibility(View.GONE);
            mStateFlowLayout.setVisibility(View.GONE);
        }
        // State chips are built whenever a target exists, even if the row is hidden, because
        // getPostType reads them for the result. stateValues must be at least as long as
        // stateTexts, and each chip's tag holds its value.
        if (getTargetFragment() != null) {
            String[] stateTexts = getResources().getStringArray(R.array.state_texts);
            String[] stateValues = getResources().getStringArray(R.array.state_values);
            Context stateContext = new ContextThemeWrapper(getActivity(),
                    R.style.peercircle_filter_state);
            mStateFlowLayout.removeAllViews();
            for (int i = 0; i < stateTexts.length; i++) {
                TextView tvw = new TextView(stateContext);
                tvw.setText(stateTexts[i]);
                tvw.setTag(stateValues[i]);
                tvw.setOnClickListener(stateClickListener);
                if (mPostType != null && mPostType.equals(stateValues[i])) {
                    tvw.setTextColor(TAG_SELECTED_COLOR);
                }
                mStateFlowLayout.addView(tvw);
            }
        }
    }

    View.OnClickListener stateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Makes the row single-choice: the clicked chip toggles and every other chip is reset,
            // so clicking the selected chip again leaves none selected and getPostType returns
            // null.
            toggleTextViewColor(v);
            for (int i = 0; i < mStateFlowLayout.getChildCount(); i++) {
                View vw = mStateFlowLayout.getChildAt(i);
                if (v == vw) {
                } else {
                    TextView tvw = (TextView) vw;
                    tvw.setTextColor(TAG_DEFAULT_COLOR);
                }
            }
        }
    };

    /**
     * 初始化事件侦听器
     */
    void setListeners() {
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a MyStudioFragment target, clear only dismisses the dialog; no colours are
                // reset and no result is sent.
                if (getTargetFragment() != null
                        && getTargetFragment() instanceof MyStudioFragment) {
                    dismiss();
                    return;
                }
                // 取消选定值
                clearAllSelected();
                // In the activity path the dialog stays open after clearing; in the target path a
                // result intent without extras is sent before dismissing.
                if (getTargetFragment() == null) {
                    if (mListener != null) {
                        mListener.onClearClick();
                    }
                } else {
                    sendResult(Activity.RESULT_CANCELED);
                    dismiss();
                }
            }
        });
        mBtnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the activity path checks the count. For example, six selected tags show the
                // limit toast and keep the dialog open, while a target fragment receives whatever
                // is selected, including nothing.
                if (getTargetFragment() == null) {
                    ArrayList<String> tags = getTagList("seq");
                    if (tags == null || tags.isEmpty()) {
                        ToastUtil.showToast(getActivity(), "至少选择1个标签");
                        return;
                    } else if (tags.size() > MAX_POST_TAGS_NUM) {
                        ToastUtil.showToast(getActivity(), "最多选择" + MAX_POST_TAGS_NUM + "个标签");
                        return;
                    }

                    if (mListener != null) {
                        mListener.onOkayClick(tags);
                    }
                } else {
                    sendResult(Activity.RESULT_OK);
                }
                dismiss();
            }
        });
    }

    /**
     * 切换选中与未选中的文字颜色
     */
    void toggleTextViewColor(View v) {
        // Any colour other than the selected one, such as the style's default, counts as
        // unselected and flips to selected.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            int currentColor = tv.getTextColors().getDefaultColor();
            if (currentColor == TAG_SELECTED_COLOR) {
                tv.setTextColor(PeerCircleFilterDialogFragment.TAG_DEFAULT_COLOR);
            } else {
                tv.setTextColor(PeerCircleFilterDialogFragment.TAG_SELECTED_COLOR);
            }
        }
    }

    /**
     * 清空所有已经选择的项目
     */
    void clearAllSelected() {
        // 处理value为领域的值
        Set<FlowLayout> flowLayoutSet = new HashSet<FlowLayout>();
        // A set avoids visiting the same layout twice; every child of these layouts is assumed to
        // be a TextView.
        flowLayoutSet.add(mStateFlowLayout);
        for (int i = 0; i < mSubfieldLayout.getChildCount(); i++) {
            View vw = mSubfieldLayout.getChildAt(i);
            if (vw instanceof FlowLayout) {
                flowLayoutSet.add((FlowLayout) vw);
            }
        }
        for (FlowLayout flowLayout : flowLayoutSet) {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                View vw = flowLayout.getChildAt(i);
                TextView tvw = (TextView) vw;
                tvw.setTextColor(TAG_DEFAULT_COLOR);
            }
        }
    }

    /**
     * @param resultCode
     *            {@link Activity#RESULT_OK} or
     *            {@link Activity#RESULT_CANCELED}
     */
    void sendResult(int resultCode) {
        Intent data = new Intent();
        // Extras are added only for RESULT_OK, so any other code delivers an intent without
        // extras.
        if (Activity.RESULT_OK == resultCode) {
            data.putExtra("com.mitalin.activity.postType", getPostType());
            data.putStringArrayListExtra("com.mitalin.activity.tags", getTagList("seq"));
            data.putStringArrayListExtra("com.mitalin.activity.tagNames",
                    getTagList("name"));
        }
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }

    /**
     * 获取问帖类型的选择值
     */
    String getPostType() {
        // Returns the value of the first chip showing the selected colour, or null when none does
        // or the row has no chips.
        String postType = null;
        for (int i = 0; i < mStateFlowLayout.getChildCount(); i++) {
            TextView tv = (TextView) mStateFlowLayout.getChildAt(i);
            if (tv.getTextColors().getDefaultColor() == TAG_SELECTED_COLOR) {
                postType = (String) tv.getTag();
                break;
            }
        }
        return postType;
    }

    ArrayList<String> getTagList(String fieldName) {
        ArrayList<String> tags = new ArrayList<String>();
        // 处理value为领域的值
        Set<FlowLayout> flowLayoutSet = new HashSet<FlowLayout>();
        // Scans only the FlowLayout children, skipping the category titles that showSubfieldViews
        // places between them; the state row is excluded.
        for (int i = 0; i < mSubfieldLayout.getChildCount(); i++) {
            View vw = mSubfieldLayout.getChildAt(i);
            if (vw instanceof FlowLayout) {
                flowLayoutSet.add((FlowLayout) vw);
            }
        }
        // Order follows HashSet iteration, not necessarily the on-screen order of the categories.
        for (FlowLayout flowLayout : flowLayoutSet) {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                TextView tv = (TextView) flowLayout.getChildAt(i);
                if (tv.getTextColors().getDefaultColor() == TAG_SELECTED_COLOR) {
                    // Any fieldName other than "name" yields seq values.
                    if ("name".equals(fieldName)) {
                        tags.add(((Tag) tv.getTag()).name);
                    } else {
                        tags.add(((Tag) tv.getTag()).seq);
                    }
                }
            }
        }
        // An empty result becomes null, so callers must handle null rather than an empty list.
        if (tags.isEmpty()) {
            tags = null;
        }
        return tags;
    }

    void subfieldSuccess(List<SubfieldItem> data) {
        // 1、保存到Preferences
        String gsonValue = new Gson().toJson(data);
        String prefValue = PrefUtil.getPreference(getActivity(), PrefUtil.PREF_SUBFIELD);
        // 更新
        if (!TextUtils.isEmpty(gsonValue) && !gsonValue.equals(prefValue)) {
            PrefUtil.setPreferences(getActivity(), PrefUtil.PREF_SUBFIELD, gsonValue);
        }
        // Re-rendering rebuilds every chip from mTagSets and discards taps made since onStart, so
        // it is skipped when the fresh JSON equals the cache. With an empty cache the list is
        // always shown.
        if (TextUtils.isEmpty(prefValue) || !gsonValue.equals(prefValue)) {
            showSubfieldViews(data);
        }
    }

    void showSubfieldViews(List<SubfieldItem> data) {
        Context titleContext = new ContextThemeWrapper(getActivity(),
                R.style.peercircle_filter_title);
        Context flowLayoutCtx = new ContextThemeWrapper(getActivity(),
                R.style.peercircle_filter_flowlayout);
        Context tagContext = new ContextThemeWrapper(getActivity(), R.style.peercircle_filter_tag);
        // Each category adds two children: a title TextView tagged with its category, then a
        // FlowLayout of chips tagged with their Tag. getTagList and clearAllSelected rely on this
        // alternating layout.
        mSubfieldLayout.removeAllViews();
        for (SubfieldItem item : data) {
            Log.d(TAG, item.category.name);
            TextView tv = new TextView(titleContext);
            tv.setText(item.category.name);
            tv.setTag(item.category);
            mSubfieldLayout.addView(tv);
            FlowLayout flowLayout = (FlowLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.template_flowlayout, null);
            for (Tag tag : item.tags) {
                TextView tvw = new TextView(tagContext);
                tvw.setText(tag.name);
                tvw.setTag(tag);
                tvw.setOnClickListener(tagClickListener);
                // Preselection matches on seq, the same field getTagList returns by default.
                if (mTagSets.contains(tag.seq)) {
                    tvw.setTextColor(TAG_SELECTED_COLOR);
                }
                flowLayout.addView(tvw);
            }
            mSubfieldLayout.addView(flowLayout);
        }
    }

    /**
     * Tag chips toggle independently, so several can be selected, unlike the state row.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleTextViewColor(v);
        }
    };

    void subfieldFailed(SubfieldResponse response, Throwable error) {
        ToastUtil.showToast(getActivity(), "获取领域列表失败");
    }

    /**
     * 同行圈过滤接口侦听器
     */
    public interface PeerCircleFilterListener {
        /**
         * 清空过滤
         */
        void onClearClick();

        /**
         * 确认过滤
         */
        void onOkayClick(ArrayList<String> tags);
    }

    /**
     * 同行圈过滤事件侦听器
     */
    PeerCircleFilterListener mListener;

}
