/*
 * A four-option, single-choice question. After inflation it finds four BasicAnswerLayout children
 * and a confirm button. Checking any option unchecks the other three, which gives radio-group
 * behaviour. initValues maps candidateList entries 0 to 3 onto options A to D. Confirm passes the
 * checked candidate's seq to mListener, or shows a prompt when nothing is checked.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetail;
import com.mitalin.activity.util.ToastUtil;

@SuppressLint("NewApi")
public class BasicQuestionLayout extends LinearLayout {
	
	BasicAnswerLayout mAnswerLayoutA;
	BasicAnswerLayout mAnswerLayoutB;
	BasicAnswerLayout mAnswerLayoutC;
	BasicAnswerLayout mAnswerLayoutD;
	
	TrainingDetail mDetail;
	
	Button mConfirmBtn;
	
	public interface BasicQuestionInterface {
		public void confirm(String seq);
	}
	
	public BasicQuestionInterface mListener;

	public BasicQuestionLayout(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public BasicQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BasicQuestionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasicQuestionLayout(Context context) {
		super(context);
	}
	
	/**
	 * onFinishInflate runs after the XML children have been added, so the lookups succeed here
	 * rather than in the constructors.
	 */
	@Override
	protected void onFinishInflate() {
		initViews();
		initListeners();
		super.onFinishInflate();
	}
	
	void initViews() {
		mAnswerLayoutA = (BasicAnswerLayout)findViewById(R.id.layout_answer_a);
		mAnswerLayoutB = (BasicAnswerLayout)findViewById(R.id.layout_answer_b);
		mAnswerLayoutC = (BasicAnswerLayout)findViewById(R.id.layout_answer_c);
		mAnswerLayoutD = (BasicAnswerLayout)findViewById(R.id.layout_answer_d);
		mConfirmBtn = (Button)findViewById(R.id.button_confirm);
	}
	
	void initListeners() {
		mAnswerLayoutA.mListener = new BasicAnswerLayout.BasicAnswerListener() {
			
			@Override
			public void onSelected() {
				answerASelected();
			}
		};
		mAnswerLayoutB.mListener = new BasicAnswerLayout.BasicAnswerListener() {
			
			@Override
			public void onSelected() {
				answerBSelected();
			}
		};
		mAnswerLayoutC.mListener = new BasicAnswerLayout.BasicAnswerListener() {
			
			@Override
			public void onSelected() {
				answerCSelected();
			}
		};
		mAnswerLayoutD.mListener = new BasicAnswerLayout.BasicAnswerListener() {
			
			@Override
			public void onSelected() {
				answerDSelected();
			}
		};
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// "-1" marks no choice. The checks run A to D and each match overwrites seq,
					// so if several options were checked the last one wins. mDetail is read only
					// when an option is checked.
					String seq = "-1";
					
					if (mAnswerLayoutA.isAnswer()) {
						seq = mDetail.candidateList.get(0).seq;
					}
					
					if (mAnswerLayoutB.isAnswer()) {
						seq = mDetail.candidateList.get(1).seq;
					}
					
					if (mAnswerLayoutC.isAnswer()) {
						seq = mDetail.candidateList.get(2).seq;
					}
					
					if (mAnswerLayoutD.isAnswer()) {
						seq = mDetail.candidateList.get(3).seq;
					}
					
					if (seq.equalsIgnoreCase("-1")) {
						ToastUtil.showToast(getContext(), "请先选择一个答案");
					} else {
						// With mListener null the whole click is ignored, including the no-choice
						// prompt.
						mListener.confirm(seq);
					}
				}
			}
		});
	}
	
	/**
	 * Each answerXSelected method unchecks exactly the three other options, leaving the newly
	 * checked one as the only choice.
	 */
	void answerASelected() {
		mAnswerLayoutB.diselect();
		mAnswerLayoutC.diselect();
		mAnswerLayoutD.diselect();
	}
	
	void answerBSelected() {
		mAnswerLayoutA.diselect();
		mAnswerLayoutC.diselect();
		mAnswerLayoutD.diselect();
	}
	
	void answerCSelected() {
		mAnswerLayoutB.diselect();
		mAnswerLayoutA.diselect();
		mAnswerLayoutD.diselect();
	}
	
	void answerDSelected() {
		mAnswerLayoutB.diselect();
		mAnswerLayoutC.diselect();
		mAnswerLayoutA.diselect();
	}
	
	/**
	 * candidateList must hold at least four entries, because get(0) to get(3) are read here and
	 * again on confirm; any entries past the fourth are ignored.
	 */
	public void initValues(TrainingDetail detail) {
		mDetail = detail;
		mAnswerLayoutA.setAnswer(0, detail.candidateList.get(0).content);
		mAnswerLayoutB.setAnswer(1, detail.candidateList.get(1).content);
		mAnswerLayoutC.setAnswer(2, detail.candidateList.get(2).content);
		mAnswerLayoutD.setAnswer(3, detail.candidateList.get(3).content);
	}
}
