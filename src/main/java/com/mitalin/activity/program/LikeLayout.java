/*
 * Wraps a layout whose child textview_like holds the like label. The shown text is the whole like
 * state: setBeenLike writes 已赞 or 赞, and beenLike reads the text back and compares it with 已赞.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalin.activity.R;

/* 点赞字样的封装布局 */
@SuppressLint("NewApi") public class LikeLayout extends RelativeLayout
{

	TextView mLikeText;

	public LikeLayout(Context context) {
		super(context);
	}
	public LikeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate()
	{
		// The child is looked up only once inflation is done. If this view is built in code or has
		// no such child, mLikeText stays null and both methods below throw NullPointerException.
		mLikeText = (TextView)findViewById(R.id.textview_like);
		super.onFinishInflate();
	}

	/** The like state lives only in the shown text: true just when it reads 已赞. */
	public Boolean beenLike()
	{
		return mLikeText.getText().toString().equals("已赞");
	}

	public void setBeenLike(Boolean beenLike)
	{
		mLikeText.setText(beenLike ? "已赞" : "赞");
	}

}
