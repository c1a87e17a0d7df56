/*
 * Shows up to five answer slots for one survey item and keeps a PreSurveyAnswerEntity in step with
 * which slots are checked. init inflates the slot layout and creates the entity with an empty
 * choice list. It then finds slots A to E and gives each a listener that passes its fixed index, 0
 * to 4, to selectAnswer. initValues must run before any slot is checked: it stores the survey
 * item, copies its id into the entity, and fills or hides the slots. Each later check change adds
 * or removes the matching candidate id in the entity and hands that same entity object to
 * mListener.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.request.program.college.PreSurveyAnswerRequest.PreSurveyAnswerChoice;
import com.mitalin.activity.net.http.request.program.college.PreSurveyAnswerRequest.PreSurveyAnswerEntity;
import com.mitalin.activity.net.http.response.program.college.SurveyCandidate;
import com.mitalin.activity.net.http.response.program.college.SurveyItem;
import com.mitalin.activity.program.PreSurveyAnswerLayout.PreSurveyAnswerListener;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PreSurveyAnswersLayout extends LinearLayout {

	/**
	 * Slots A to E stand for candidate indexes 0 to 4 of mSurvey.candidate; the index is fixed by
	 * the listeners built in initListerns.
	 */
	PreSurveyAnswerLayout mAnswerLayoutA;

	PreSurveyAnswerLayout mAnswerLayoutB;

	PreSurveyAnswerLayout mAnswerLayoutC;

	PreSurveyAnswerLayout mAnswerLayoutD;

	PreSurveyAnswerLayout mAnswerLayoutE;

	/**
	 * Item given to initValues; selectAnswer and setAnswerEntity both read its candidate list, so
	 * it must be set before either runs.
	 */
	SurveyItem mSurvey;

	/**
	 * Live answer state: its choice list holds one entry per checked candidate id, with the answer
	 * left null.
	 */
	PreSurveyAnswerEntity mAnswers;

	public interface PreSurveyAnswersListener {

		void onAnswerSelected(PreSurveyAnswerEntity entity);

	}

	/**
	 * Optional; when null, check changes still update mAnswers but no one is told.
	 */
	public PreSurveyAnswersListener mListener;

	public PreSurveyAnswersLayout(Context context) {
		super(context);
		init(context);
	}

	public PreSurveyAnswersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PreSurveyAnswersLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PreSurveyAnswersLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_presurvey_answers,
				this, true);
		mAnswers = new PreSurveyAnswerEntity();
		mAnswers.choice = new ArrayList<PreSurveyAnswerChoice>();
		initViews();
		initListerns();
	}

	void initViews() {
		mAnswerLayoutA = (PreSurveyAnswerLayout) findViewById(R.id.layout_answer_a);
		mAnswerLayoutB = (PreSurveyAnswerLayout) findViewById(R.id.layout_answer_b);
		mAnswerLayoutC = (PreSurveyAnswerLayout) findViewById(R.id.layout_answer_c);
		mAnswerLayoutD = (PreSurveyAnswerLayout) findViewById(R.id.layout_answer_d);
		mAnswerLayoutE = (PreSurveyAnswerLayout) findViewById(R.id.layout_answer_e);
	}

	void initListerns() {
		mAnswerLayoutA.mListener = new PreSurveyAnswerListener() {

			@Override
			public void onChecked(boolean result) {
				selectAnswer(result, 0);
			}
		};
		mAnswerLayoutB.mListener = new PreSurveyAnswerListener() {

			@Override
			public void onChecked(boolean result) {
				selectAnswer(result, 1);
			}
		};
		mAnswerLayoutC.mListener = new PreSurveyAnswerListener() {

			@Override
			public void onChecked(boolean result) {
				selectAnswer(result, 2);
			}
		};
		mAnswerLayoutD.mListener = new PreSurveyAnswerListener() {

			@Override
			public void onChecked(boolean result) {
				selectAnswer(result, 3);
			}
		};
		mAnswerLayoutE.mListener = new PreSurveyAnswerListener() {

			@Override
			public void onChecked(boolean result) {
				selectAnswer(result, 4);
			}
		};
	}

	/**
	 * A slot past the candidate count is ignored, so checking it changes nothing and fires no
	 * callback.
	 */
	void selectAnswer(Boolean result, int answerIndex) {
		if (answerIndex >= mSurvey.candidate.size()) {
			return;
		}
		String id = mSurvey.candidate.get(answerIndex).id;
		boolean find = false;
		// Ids are compared ignoring case. An uncheck removes only the first matching entry and
		// stops; a check on an id already present leaves the list as it is, so no duplicate is
		// added.
		for (int i = 0; i < mAnswers.choice.size(); i++) {
			PreSurveyAnswerChoice temp = mAnswers.choice.get(i);
			if (id.equalsIgnoreCase(temp.id)) {
				find = true;
				if (!result) {
					mAnswers.choice.remove(i);
					break;
				}
			}
		}
		// Example: candidate 2 has id "x" and the list is empty. A check finds nothing and appends
		// a choice with id "x"; an uncheck also finds nothing and changes nothing.
		if (!find) {
			if (result) {
				PreSurveyAnswerChoice choice = new PreSurveyAnswerChoice();
				choice.id = id;
				choice.answer = null;
				mAnswers.choice.add(choice);
			}
		}
		// The listener gets the same entity object each time, so it also sees later changes.
		if (mListener != null) {
			mListener.onAnswerSelected(mAnswers);
		}
	}

	public void initValues(SurveyItem item) {
		mAnswers.id = item.id;
		mSurvey = item;
		int index;
		// The loop leaves index equal to the candidate count; candidates beyond the fifth get no
		// slot.
		for (index = 0; index < item.candidate.size(); index++) {
			SurveyCandidate answer = item.candidate.get(index);
			switch (index) {
			case 0:
				initAnswerA(answer);
				break;
			case 1:
				initAnswerB(answer);
				break;
			case 2:
				initAnswerC(answer);
				break;
			case 3:
				initAnswerD(answer);
				break;
			case 4:
				initAnswerE(answer);
				break;
			default:
				break;
			}
		}
		// hide the unused answer slots
		switch (index) {
		// These cases have no break, so each runs the ones below it. With 3 candidates index is 3,
		// so D is hidden and then E; with 2, C, D and E are all hidden. Other counts hide no slot.
		case 2:
			initAnswerC(null);
		case 3:
			initAnswerD(null);
		case 4:
			initAnswerE(null);
		}
	}

	/**
	 * A null candidate hides the slot; otherwise the candidate's title becomes the slot text. B to
	 * E below follow the same rule for their own slot.
	 */
	void initAnswerA(SurveyCandidate answer) {
		if (answer == null) {
			mAnswerLayoutA.setVisibility(View.GONE);
			return;
		}
		mAnswerLayoutA.mAnswerText.setText(answer.title);
	}

	void initAnswerB(SurveyCandidate answer) {
		if (answer == null) {
			mAnswerLayoutB.setVisibility(View.GONE);
			return;
		}
		mAnswerLayoutB.mAnswerText.setText(answer.title);
	}

	void initAnswerC(SurveyCandidate answer) {
		if (answer == null) {
			mAnswerLayoutC.setVisibility(View.GONE);
			return;
		}
		mAnswerLayoutC.mAnswerText.setText(answer.title);
	}

	void initAnswerD(SurveyCandidate answer) {
		if (answer == null) {
			mAnswerLayoutD.setVisibility(View.GONE);
			return;
		}
		mAnswerLayoutD.mAnswerText.setText(answer.title);
	}

	void initAnswerE(SurveyCandidate answer) {
		if (answer == null) {
			mAnswerLayoutE.setVisibility(View.GONE);
			return;
		}
		mAnswerLayoutE.mAnswerText.setText(answer.title);
	}

	/**
	 * Returns the live entity held by this layout, which later check changes keep altering.
	 */
	public PreSurveyAnswerEntity getAnswerEntity() {
		return mAnswers;
	}

	/**
	 * Replaces the entity that selectAnswer updates and checks the slots of its choices; call it
	 * after initValues. Its choice list must be non-null, since selectAnswer reads and adds to it.
	 */
	public void setAnswerEntity(PreSurveyAnswerEntity answerEntity) {
		this.mAnswers = answerEntity;
		PreSurveyAnswerLayout[] slots = {mAnswerLayoutA, mAnswerLayoutB, mAnswerLayoutC, mAnswerLayoutD, mAnswerLayoutE};
		// The loop stops at the smaller of the five slots and the candidate count. Slot i is
		// checked when any choice id equals candidate i's id, ignoring case; slots with no match
		// keep their current state.
		for (int i = 0; i < slots.length && i < mSurvey.candidate.size(); i++) {
			for (PreSurveyAnswerChoice choice : answerEntity.choice) {
				if (choice.id.equalsIgnoreCase(mSurvey.candidate.get(i).id)) {
					slots[i].mCheckBox.setChecked(true);
				}
			}
		}
	}

}
