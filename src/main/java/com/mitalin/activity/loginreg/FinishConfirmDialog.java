/*
 * Presents a centred, untitled confirmation dialog with a single button, 90% of the screen width,
 * that can't be cancelled. onCreate sets up the window, inflates the layout and attaches the click
 * handler, in that order. The one button dismisses the dialog and then calls mListener, which
 * callers assign directly as a public field.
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

import com.mitalin.activity.R;

/**
 * 完善信息确认对话框
 */
public class FinishConfirmDialog extends Dialog {

	public interface FinishConfirmListener {
		public void onConfirm();
	}
	
    /**
     * Read only when the button is clicked, so it may be assigned after show. A null value makes
     * the button a plain close.
     */
    public FinishConfirmListener mListener;
    Button mConfirmBtn;

    public FinishConfirmDialog(Context context) {
		super(context);
	}

	public FinishConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	public FinishConfirmDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
    /**
     * 初始化view和listener
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can't close the dialog either, so the only way out is the confirm button
        // and its listener.
        setCancelable(false);    //设置点对话框以外不能消失

        initViews();
        initListeners();
    }
    
    /**
     * 初始化Views
     */
    void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_finish_confirm, null);

        setContentView(view);

        mConfirmBtn = (Button)view.findViewById(R.id.button_confirm);
        
        // 自定义窗口的属性
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
        // 获取屏幕的宽度
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕的90%
        
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);
    }

    /**
     * 初始化监听事件
     */
    void initListeners() {
    	mConfirmBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				// The dismiss happens first, so the dialog is closed even when mListener is null
				// or the callback throws.
				FinishConfirmDialog.this.dismiss();
				if (mListener != null) {
					mListener.onConfirm();
				}
			}
		});
    }
}
