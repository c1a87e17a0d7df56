/*
 * Shows a two-button alert that asks where an avatar picture should come from, and reports the
 * choice to a registered UploadAvatarListener. The gallery button always forwards the choice. The
 * camera button forwards it only when external storage is mounted; otherwise it shows a toast. The
 * most recent dialog is kept so that the next showDialog call or hideDialog can hide it.
 */
package com.mitalin.activity.loginreg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

public class UploadAvatarDialogUtil {

    AlertDialog mAlertDialog;

    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    UploadAvatarListener mListener;

    public UploadAvatarListener getListener() {
        return mListener;
    }

    public void setListener(UploadAvatarListener listener) {
        this.mListener = listener;
    }

    /**
     * 显示选择图片来源的对话框
     */
    public void showDialog(final Context context) {
        if (mAlertDialog != null) {
            // hide the dialog shown before
            mAlertDialog.hide();
        }
        AlertDialog.Builder buidler = new AlertDialog.Builder(context);
        buidler.setMessage("请选择获取图片的方式？");
        buidler.setTitle("提示");
        buidler.setPositiveButton("本地选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mListener != null) {
                    // The positive button calls gotoGallery and the negative one calls gotoCamera.
                    // Keep this pairing if the labels change.
                    mListener.gotoGallery();
                }
            }
        });

        buidler.setNegativeButton("拍照", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When storage is not mounted the listener is never told about the camera choice;
                // the user only sees the toast.
                if (isSdcardExisting()) {
                    if (mListener != null) {
                        mListener.gotoCamera();
                    }
                } else {
                    Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
                }
            }
        });

        mAlertDialog = buidler.create();
        mAlertDialog.show();
    }

    /**
     * Expects showDialog to have run already, since mAlertDialog is set only there.
     */
    public void hideDialog() {
        mAlertDialog.hide();
    }

    /**
     * 检查是否存在SDCard
     */
    private boolean isSdcardExisting() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as present; any other state, read-only mounts included, leads
        // to the toast.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public interface UploadAvatarListener {
        void gotoGallery();

        void gotoCamera();
    }

}
