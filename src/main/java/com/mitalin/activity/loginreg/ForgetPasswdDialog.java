/*
 * Lets the user choose how to reset a password: by mail, by phone, or cancel. Unlike the other
 * dialogs here, it can be cancelled and is 80% of the screen width. onCreate removes the title,
 * inflates the layout, looks up the views and then wires the buttons. Every button dismisses the
 * dialog, and mail or phone then calls the matching method on the public mListener, which callers
 * assign directly.
 */
package com.mitalin.activity.loginreg;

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
import android.widget.TextView;

import com.mitalin.activity.R;

/**
 * 选择重置密码方式对话框
 */
public class ForgetPasswdDialog extends Dialog {
	
	/**
	 * Callback for the two reset choices. Closing the dialog with the cancel button or the back
	 * key calls neither method.
	 */
	public interface ForgetResetPasswdInterface {
		public void onPhone();
		public void onMail();
	}
	
	public ForgetResetPasswdInterface mListener;
	
	Button mMailBtn;     //邮箱方式
	Button mPhoneBtn;    //手机方式
	Button mCancelBtn;   //取消方式
	/**
	 * Protected, like initViews and initListeners, so a subclass can retitle or rewire the dialog.
	 * It is null until onCreate has run.
	 */
	protected TextView mTitleText; //标题
	
	public ForgetPasswdDialog(Context context) {
		super(context);
	}

	public ForgetPasswdDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public ForgetPasswdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    /**
     * 初始化view和listener
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);    //设置可以取消对话框

        initViews();
        initListeners();
    }
    
    /**
     * 初始化Views
     */
    protected void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_reset_forgetpwd, null);

        setContentView(view);
        
        // 自定义窗口的属性
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        // 获取屏幕的宽度
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // Example: on a display 720 pixels wide the width becomes (int)(576.0) = 576.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的80%
        
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);

        mMailBtn = (Button)view.findViewById(R.id.button_mail);
        mPhoneBtn = (Button)view.findViewById(R.id.button_phone);
        mCancelBtn = (Button)view.findViewById(R.id.button_cancel);
        mTitleText = (TextView)view.findViewById(R.id.textview_title);
    }

    /**
     * 初始化监听事件
     */
    protected void initListeners() {
    	// Each handler dismisses before notifying, so with a null mListener a click only closes
    	// the dialog.
    	mMailBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				ForgetPasswdDialog.this.dismiss();
				if (mListener != null) {
					mListener.onMail();
				}
			}
		});
    	
    	mPhoneBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				ForgetPasswdDialog.this.dismiss();
				if (mListener != null) {
					mListener.onPhone();
				}
			}
		});
    	
    	mCancelBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				ForgetPasswdDialog.this.dismiss();
			}
		});
    }
}
