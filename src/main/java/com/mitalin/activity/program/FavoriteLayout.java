/*
 * Wraps a favorite label whose text is the only store of the favorite state: setBeenFavorite
 * writes 已收藏 or 收藏 into the text view, and beenFavorite reads it back by comparing the text with
 * 已收藏, ignoring case. The text view is looked up in onFinishInflate, so both calls need the layout
 * inflated from XML with a child of id textview_favorite.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalin.activity.R;

/* 收藏字样的封装布局 */ 
@SuppressLint("NewApi") public class FavoriteLayout extends RelativeLayout 
{
	
	TextView mFavoriteText;
	
	public FavoriteLayout(Context context) {
		super(context);
	}
	public FavoriteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FavoriteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public FavoriteLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override 
	protected void onFinishInflate() 
	{
		initViews();
		super.onFinishInflate();
	}
	
	void initViews()
	{
		mFavoriteText = (TextView)findViewById(R.id.textview_favorite);
	}
	
	public Boolean beenFavorite()
	{
		Boolean result = false;
		
		String text = mFavoriteText.getText().toString();
		
		if(text.equalsIgnoreCase("已收藏"))
		{
			result = true;
		}
		
		return result;
	}
	
	public void setBeenFavorite(Boolean beenFavorite)
	{
		if(beenFavorite)
		{
			mFavoriteText.setText("已收藏");
		}
		else
		{
			mFavoriteText.setText("收藏");
		}
		
	}
	
}
