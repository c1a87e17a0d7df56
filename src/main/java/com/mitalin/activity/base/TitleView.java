/*
 * Title bar layout that looks up its title text, back image and next button once inflation
 * finishes, and forwards taps on the two buttons to an optional TitleViewListener. Each init
 * method configures the title text, button text and visibility for one screen. They must be called
 * only after inflation, and they dereference all three views without null checks, so the layout
 * must contain every one of them.
 */
package com.mitalin.activity.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;

/**
 * The four-argument constructor calls a LinearLayout constructor that exists only from API 21.
 */
@SuppressLint("NewApi")
public class TitleView extends LinearLayout {

    protected TextView mTitleTextView;
    protected ImageView mBackBtn;
    protected Button mNextBtn;

    public TitleViewListener getListener() {
        return mListener;
    }

    public void setListener(TitleViewListener listener) {
        this.mListener = listener;
    }

    /**
     * May stay null, in which case the button taps do nothing.
     */
    TitleViewListener mListener;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // Lookups happen here rather than in the constructors because children exist only after
        // inflation; a missing id leaves the field null and skips its click handler.
        mTitleTextView = (TextView) findViewById(R.id.text_title);
        mBackBtn = (ImageView) findViewById(R.id.button_back);
        mNextBtn = (Button) findViewById(R.id.button_next);
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mListener != null) {
                        mListener.goBack();
                    }
                }
            });
        }
        if (mNextBtn != null) {
            mNextBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mListener != null) {
                        mListener.goNext();
                    }

                }
            });
        }
        super.onFinishInflate();
    }

    /**
     * Only hides buttons: passing true never makes a previously hidden button visible again.
     * INVISIBLE keeps the button's space in the layout.
     */
    public void initModel(String titleStr, boolean backBtn, boolean nextBtn) {
        mTitleTextView.setText(titleStr);
        if (!backBtn) {
            mBackBtn.setVisibility(View.INVISIBLE);
        }
        if (!nextBtn) {
            mNextBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void initPreSurvey() {
        mTitleTextView.setText("调查问卷");
        mBackBtn.setVisibility(View.INVISIBLE);
        mNextBtn.setText("跳过");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(View.VISIBLE);
    }

    public void initAfterSurvey() {

    }

    public void initEndCourse() {
        mTitleTextView.setText("问卷答案");
        mBackBtn.setVisibility(View.INVISIBLE);
        mNextBtn.setText("关闭");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(View.VISIBLE);
    }

    public void initPeerCircle() {
        mTitleTextView.setText("同行圈");
        mBackBtn.setVisibility(View.INVISIBLE);
        mNextBtn.setText("通知");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(View.VISIBLE);
    }

    public void initMyFollow() {
        mTitleTextView.setText("我的关注");
        mBackBtn.setVisibility(View.INVISIBLE);
        mNextBtn.setText("通知");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(View.VISIBLE);
    }

    public void initShare() {
        mTitleTextView.setText("我要分享");
        mBackBtn.setVisibility(View.VISIBLE);
        mNextBtn.setText("分享");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the fixed presets, the caller chooses both visibilities, while the button text is
     * always the same.
     */
    public void initNotice(boolean backBtn, boolean nextBtn) {
        mTitleTextView.setText("通知");
        mBackBtn.setVisibility(backBtn ? View.VISIBLE : View.INVISIBLE);
        mNextBtn.setText("清空");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(nextBtn ? View.VISIBLE : View.INVISIBLE);
    }

    public void initFans(boolean backBtn, boolean nextBtn) {
        mTitleTextView.setText("新粉丝");
        mBackBtn.setVisibility(backBtn ? View.VISIBLE : View.INVISIBLE);
        mNextBtn.setText("清空");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(nextBtn ? View.VISIBLE : View.INVISIBLE);
    }

    public void initMyWatch(boolean backBtn, boolean nextBtn) {
        mTitleTextView.setText("我的关注");
        mBackBtn.setVisibility(backBtn ? View.VISIBLE : View.INVISIBLE);
        mNextBtn.setText("搜索");
        mNextBtn.setTextColor(getResources().getColor(
                R.color.color_blue));
        mNextBtn.setVisibility(nextBtn ? View.VISIBLE : View.INVISIBLE);
    }

    public interface TitleViewListener {
        void goBack();

        void goNext();
    }

}
