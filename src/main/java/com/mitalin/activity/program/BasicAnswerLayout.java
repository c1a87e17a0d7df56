/*
 * A compound view for one answer option: it inflates a checkbox and a text view into itself and
 * shows a letter drawable chosen by the option's position. When its box becomes checked, it
 * notifies mListener. Unchecking sends no notification, so a parent can uncheck the other options
 * without triggering a chain of callbacks. Every constructor inflates the same way, so the view
 * works whether it is built in code or from XML.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;

@SuppressLint("NewApi")
public class BasicAnswerLayout extends LinearLayout {
	
	LayoutInflater mInflater;
	CheckBox mAnswerCheck;
	TextView mAnswerText;
	
	public interface BasicAnswerListener {
		public void onSelected();
	}
	
	public BasicAnswerListener mListener;

	public BasicAnswerLayout(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public BasicAnswerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public BasicAnswerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public BasicAnswerLayout(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	void init() {
		// Inflating with attachToRoot true adds the children to this layout, which the following
		// findViewById calls depend on.
		mInflater.inflate(R.layout.layout_basic_answer, this, true);
		mAnswerCheck = (CheckBox)findViewById(R.id.checkbox_answer);
		mAnswerText = (TextView)findViewById(R.id.textview_answer);
		mAnswerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// diselect's setChecked(false) reaches this listener with false and is ignored, so
				// it cannot loop back into onSelected.
				if (isChecked) {
					if (mListener != null) {
						mListener.onSelected();
					}
				}
			}
		});
	}
	
	/**
	 * Positions 0 to 3 pick drawables for A to D; any other position changes only the text and
	 * keeps the current drawable.
	 */
	public void setAnswer(int position, String content) {
		mAnswerText.setText(content);
		switch (position) {
		case 0: {
			mAnswerCheck.setButtonDrawable(getResources().getDrawable(R.drawable.radio_a));
		} break;
		case 1: {
			mAnswerCheck.setButtonDrawable(getResources().getDrawable(R.drawable.radio_b));
		} break;
		case 2: {
			mAnswerCheck.setButtonDrawable(getResources().getDrawable(R.drawable.radio_c));
		} break;
		case 3: {
			mAnswerCheck.setButtonDrawable(getResources().getDrawable(R.drawable.radio_d));
		} break;
		}
	}
	
	public void diselect() {
		mAnswerCheck.setSelected(false);
		mAnswerCheck.setChecked(false);
	}
	
	public Boolean isAnswer() {
		return mAnswerCheck.isChecked();
	}
}
