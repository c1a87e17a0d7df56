/*
 * Dialog that asks for a college's activation code, with title and intro text built from the
 * college name. The host sets mListener before the user clicks. Confirm passes the entered text to
 * confirmCollege, the sign-up button calls gotoCollegeSignUp, and cancel only closes the dialog.
 * Each button dismisses the dialog before calling the listener.
 */
package com.mitalin.activity.program;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalin.activity.R;

public class CollegeSignUpDialog extends Dialog {
	EditText mKeyEditText;
	TextView mTitleText;
	TextView mIntroText;
	Button mConfirmBtn;
	Button mCancelBtn;
	Button mCollegeBtn;
	public CollegeSignUpListener mListener;
	String mCollegeTitle;
	String mCollegeIntro;

	public CollegeSignUpDialog(Context context, String collegeTitle) {
		super(context);
		mCollegeTitle = collegeTitle;
		// The college name fills the %s in the intro text.
		mCollegeIntro = String.format("请您输入进入%s需要的激活码，即可进入学习本学院课程。\n\n无激活码的医生如果想学习，请先进行学院报名，获取激活码。", collegeTitle);
	}

	/**
	 * This constructor and the next one leave mCollegeTitle and mCollegeIntro null, so the title
	 * and intro views are given null text.
	 */
	public CollegeSignUpDialog(Context context, int theme) {
		super(context, theme);
	}

	public CollegeSignUpDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in initView, since Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		initView();
		initListener();
	}
	
	void initView() {
		View view    = LayoutInflater.from(getContext())
				 		 .inflate(R.layout.dialog_college_signup, null);
		setContentView(view);
		mTitleText = (TextView) findViewById(R.id.text_college_title);
		mTitleText.setText(mCollegeTitle);
		mIntroText = (TextView) findViewById(R.id.text_college_intro);
		mIntroText.setText(mCollegeIntro);
		mKeyEditText = (EditText) findViewById(R.id.edit_key);
		mConfirmBtn = (Button) findViewById(R.id.button_confirm);
		mCancelBtn = (Button) findViewById(R.id.button_cancel);
		mCollegeBtn = (Button) findViewById(R.id.button_college_signup);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕宽、高
		// Example: a 1080 px wide screen gives an 864 px wide dialog; the cast drops any fraction.
		lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		// A transparent window background leaves only the inflated layout's own drawing visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	void initListener() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollegeSignUpDialog.this.dismiss();
				if (mListener != null) {
					// The key is passed on exactly as typed, including an empty string.
					String key = mKeyEditText.getText().toString();
					mListener.confirmCollege(key);
				}
			}
		});
		mCollegeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CollegeSignUpDialog.this.dismiss();
				if (mListener != null)
					mListener.gotoCollegeSignUp();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollegeSignUpDialog.this.dismiss();
			}
		});
	}
	
	public interface CollegeSignUpListener {
		public void confirmCollege(String key);
		public void gotoCollegeSignUp();
	}
}
