/*
 * Shows an untitled dialog that can't be cancelled, 90% of the screen width, with cancel and
 * confirm buttons. Only a confirm click is reported to the listener given through setListener.
 * Views are inflated and wired in onCreate, so the buttons exist only once the dialog is first
 * shown. Both buttons dismiss the dialog before anything else happens.
 */
package com.mitalin.activity.loginreg;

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

import com.mitalin.activity.R;

/**
 * 提示确认手机号对话框
 */
public class ConfirmPhoneNumDialog extends Dialog {

	public interface ConfirmPhoneNumListener {
		void confirmPhoneNum();
	}
	
	String mPhoneNum;
    Button mCancelBtn;
    Button mConfirmBtn;
    /**
     * Optional and read only at click time, so it can be set before or after show. When it is
     * null, a confirm click just closes the dialog.
     */
    ConfirmPhoneNumListener mListener;
    
	public ConfirmPhoneNumDialog(Context context, String phonenum) {
		super(context);
		mPhoneNum = phonenum;
	}
	
    public void setListener(ConfirmPhoneNumListener listener) {
    	mListener = listener;
    }

    /**
     * 初始化view和listener
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews calls setContentView, because an Android Dialog rejects
        // window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);    //设置点对话框以外不能消失

        initViews();
        initListeners();
    }
    
    /**
     * 初始化Views
     */
    void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_confirm_phonenum, null);

        setContentView(view);

        mCancelBtn = (Button)view.findViewById(R.id.button_cancel);
        mConfirmBtn = (Button)view.findViewById(R.id.button_confirm);
        
        // 自定义窗口的属性
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        // 获取屏幕的宽度
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // Example: a display 1080 pixels wide gives (int)(972.0) = 972. The cast truncates any
        // fraction.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕的90%
        
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);
    }

    /**
     * 初始化监听事件
     */
    void initListeners() {
    	mCancelBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				onCancel();
			}
		});
    	
    	mConfirmBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
    }
    
    /**
     * 点击取消按钮处理
     */
    void onCancel() {
    	dismiss();
    }
    
    /**
     * 点击确认按钮处理
     */
    void onConfirm() {
    	dismiss();
    	if (mListener != null) {
    		mListener.confirmPhoneNum();
    	}
    }
}
