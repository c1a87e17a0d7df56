/*
 * Registration-success dialog that can't be cancelled, offering two next steps. Unlike the other
 * dialogs here, it builds its window, layout and click handlers in the constructor, so the buttons
 * exist before show. Each button dismisses the dialog and then calls gotoInfo or gotoMain on the
 * listener given to setListener.
 */
package com.mitalin.activity.loginreg;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mitalin.activity.R;

/**
 * 注册成功提示
 */
public class RegisterAlertDialog extends Dialog {
	Button mGotoInfoBtn;
	Button mGotoMainBtn;
	
	public interface RegisterAlertListener {
		public void gotoInfo();
		public void gotoMain();
	}
	
	RegisterAlertListener mListener;
	
	public RegisterAlertDialog(Context context) {
		super(context);
        // Runs in the constructor before initViews sets the content view, which any window-feature
        // request must come before.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);    //设置点对话框以外不能消失

        initViews();
        initListeners();
	}
	
	public void setListener(RegisterAlertListener listener) {
		mListener = listener;
	}

    /**
     * 初始化Views
     */
    void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_register_alert, null);

        setContentView(view);
        
        mGotoInfoBtn = (Button)view.findViewById(R.id.button_goto_info);
        mGotoMainBtn = (Button)view.findViewById(R.id.button_goto_main);
        
        // 自定义窗口的属性
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        // 获取屏幕的宽度
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // Example: a display 1440 pixels wide gives a width of 1296 pixels.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕的90%
        
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);
    }

    /**
     * 初始化监听事件
     */
    void initListeners() {
    	mGotoInfoBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				RegisterAlertDialog.this.dismiss();
				// Without a listener, both buttons only close the dialog and leave the user on the
				// screen that showed it.
				if (mListener != null) {
					mListener.gotoInfo();
				}
			}
		});
    	
    	mGotoMainBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				RegisterAlertDialog.this.dismiss();
				if (mListener != null) {
					mListener.gotoMain();
				}
			}
		});
    }
	
    
}
