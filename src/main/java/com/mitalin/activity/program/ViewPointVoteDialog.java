/*
 * Shows a confirm dialog with a positive and a negative check box, linked so that any user change
 * leaves exactly one checked. onCreate removes the title, inflates the content and sizes the
 * window, then wires the controls. Confirm closes the dialog and reports to mListener whether the
 * positive box was checked.
 */
package com.mitalin.activity.program;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mitalin.activity.R;

public class ViewPointVoteDialog extends Dialog {
	
	CheckBox mPositveCheck;
	CheckBox mNagCheck;
	Button mConfirmBtn;
	
	public ViewPointVoteListern mListener;

	public interface ViewPointVoteListern {
		void confirmVote(boolean isPositive);
	}
	
	public ViewPointVoteDialog(Context context) {
		super(context);
	}

	public ViewPointVoteDialog(Context context, int theme) {
		super(context, theme);
	}

	public ViewPointVoteDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView in initViews; Android rejects a
		// feature request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		initViews();
		initListeners();
	}
	
	void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_viewpoint_vote, null);
		setContentView(v);
		mPositveCheck = (CheckBox)v.findViewById(R.id.checkbox_positive);
		mNagCheck = (CheckBox)v.findViewById(R.id.checkbox_negative);
		mConfirmBtn = (Button)v.findViewById(R.id.button_confirm);
		
        // 获取Dialog布局参数设置自定义布局的Dialog大小
        Window dialogWindow = getWindow();
        // Example: a screen 1080 pixels wide gives a dialog 864 pixels wide, while the height
        // keeps the window's current value.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度的80%
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        
        // The transparent window background means only the inflated layout's own drawing shows
        // around the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	void initListeners() {
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// If neither box is checked, the vote is reported as negative.
				boolean positive = false;
				if(mPositveCheck.isChecked()) {
					positive = true;
				}
				
				if(mListener != null) {
					mListener.confirmVote(positive);
				}
			}
		});
		
		// Each box sets the other to the opposite state. The nested callbacks stop after one step
		// because setChecked fires only on a real change. Checking positive unchecks negative;
		// negative's callback then sets positive to true, which it already is.
		mPositveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					mNagCheck.setChecked(false);
				} else {
					mNagCheck.setChecked(true);
				}
			}
		});
		
		mNagCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					mPositveCheck.setChecked(false);
				} else {
					mPositveCheck.setChecked(true);
				}
			}
		});
	}
	
	
}
