/*
 * Shows the right answer for a training item: the explanation text and, through BasicAnswerLayout,
 * the candidate whose seq equals the detail's answer. Its child views are looked up in
 * onFinishInflate, so it must be inflated from XML that contains them before initValues is called.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.program.basic.Candidate;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetail;

@SuppressLint("NewApi")
public class ProgramBasicRightAnswerLayout extends LinearLayout {

	TextView mIntroText;

	BasicAnswerLayout mAnswerLayout;

	public ProgramBasicRightAnswerLayout(Context context) {
		super(context);
	}

	public ProgramBasicRightAnswerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramBasicRightAnswerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramBasicRightAnswerLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	void initViews() {
		mIntroText = (TextView) findViewById(R.id.textview_intro);
		mAnswerLayout = (BasicAnswerLayout) findViewById(R.id.layout_answer);
	}

	public void initValues(TrainingDetail detail) {
		mIntroText.setText(detail.answerExplain);
		// Seqs are compared ignoring case, and the first match wins; its list index and content go
		// to setAnswer. If no candidate matches, the answer layout is left unset.
		for (int i = 0; i < detail.candidateList.size(); i++) {
			Candidate item = detail.candidateList.get(i);
			if (item.seq.equalsIgnoreCase(detail.answer)) {
				mAnswerLayout.setAnswer(i, item.content);
				break;
			}
		}
	}

}
