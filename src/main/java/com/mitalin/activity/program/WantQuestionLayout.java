/*
 * Holds an input field and a confirm button for writing a question or a reply, and hands non-empty
 * text with the current mType to mListener. show focuses the field and opens the soft keyboard
 * through a handler message delayed 500 ms. hide makes the layout gone and closes the keyboard.
 * The handler keeps only a weak reference, so a pending message does not keep the layout alive.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitalin.activity.R;
import com.mitalin.activity.util.ToastUtil;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class WantQuestionLayout extends LinearLayout {
	
	EditText mContentEdit;
	Button mConfirmBtn;
	public WantQuestionListener mListener;
	WantQuestionHandler mHandler;
	/**
	 * Sent back with the text so the listener can tell a question from a reply. It defaults to
	 * question, and callers set it before showing the layout.
	 */
	public WantType mType = WantType.question;
	
	public interface WantQuestionListener {
		void wantQuestion(String content, WantType type);
	}
	
	public WantQuestionLayout(Context context) {
		super(context);
	}

	public WantQuestionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WantQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WantQuestionLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The child views and the handler are created once inflation finishes, and show and hide
	 * depend on them.
	 */
	@Override
	protected void onFinishInflate() {
		initViews();
		initListeners();
		super.onFinishInflate();
	}
	
	void initViews() {
		mContentEdit = (EditText)findViewById(R.id.edit_question);
		mConfirmBtn = (Button)findViewById(R.id.button_question_confirm);
	}
	
	void initListeners() {
		mHandler = new WantQuestionHandler(this);
		// The layout may lack this button, so the click listener is attached only when the button
		// was found.
		if(mConfirmBtn != null) {
			mConfirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String content = mContentEdit.getText().toString();
					// Empty text shows a toast asking for content and calls nothing, while
					// whitespace-only text counts as non-empty.
					if(TextUtils.isEmpty(content)) {
						ToastUtil.showToast(getContext(), "请输入问题内容");
					} else {
						if(mListener != null) {
							mListener.wantQuestion(content, mType);
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * Static, so it holds no implicit reference to the enclosing layout.
	 */
	static class WantQuestionHandler extends Handler {
		
		public static final int MSG_SHOW_KEYBOARD = 0;
		
		WeakReference<WantQuestionLayout> mLayout;
		public WantQuestionHandler(WantQuestionLayout layout) {
			mLayout = new WeakReference<WantQuestionLayout>(layout);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_KEYBOARD:
				// The layout may be gone by the time the delayed message runs.
				WantQuestionLayout layout = mLayout.get();
				if (layout != null) {
					layout.showKeyBoard();
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	enum WantType {
		question,
		reply;
	}
	
	public void show() {
		mContentEdit.setSelected(true);
		mContentEdit.setFocusableInTouchMode(true);
        mContentEdit.requestFocus();
        
        // keyboard is shown after a short delay so the focus change settles first
        mHandler.sendEmptyMessageDelayed(WantQuestionHandler.MSG_SHOW_KEYBOARD, 500);
	}
	
	void showKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager)mContentEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard with no extra options.
		inputManager.showSoftInput(mContentEdit, 0);
	}
	
	public void hide() {
		setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager)mContentEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed through the edit field's window token.
		inputManager.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
	}
	
	/**
	 * Measuring is left entirely to LinearLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
