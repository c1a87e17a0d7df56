/*
 * Lets the logged-in user complete a profile and upload two images. For images, a click on either
 * image records mUploadType and opens the source dialog. The gallery or camera result arrives in
 * onActivityResult, which sends it to the crop activity; the crop result is shown, written to the
 * cache dir and uploaded, and the upload callbacks hop back to the UI thread. For the form,
 * onCreate loads the option lists into mOptions, the pickers read from them and the institution
 * search fills mInstitutions. submit maps the shown texts back to ids and codes, sends them with
 * put, and a confirm dialog then closes the activity.
 */
package com.mitalin.activity.loginreg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseActivity;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.SearchInstitutionRequest;
import com.mitalin.activity.net.http.request.myInfo.FinishUserInfoRequest;
import com.mitalin.activity.net.http.request.myInfo.RegistOptionsRequest;
import com.mitalin.activity.net.http.response.DicItem;
import com.mitalin.activity.net.http.response.SearchInstitutionResponse;
import com.mitalin.activity.net.http.response.myInfo.FinishUserInfoResponse;
import com.mitalin.activity.net.http.response.myInfo.OptionItem;
import com.mitalin.activity.net.http.response.myInfo.Options;
import com.mitalin.activity.net.http.response.myInfo.OptionsUtil;
import com.mitalin.activity.net.http.response.myInfo.RegistOptionsResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.WebConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 完善信息: avatar, certificate photo, e-mail, hospital, department and titles of the logged-in
 * user. The static image helpers are shared with MyInfoMainFragment; their requests are started on
 * the given activity with the codes 0 (gallery), 1 (camera) and 2 (crop).
 */
public class FinishInfoActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

    /** What an uploaded image is; the name of its server path follows /User/{userSeq}/. */
    public enum UploadType {
        /**
         * avatar maps to "Photo" and cert to "Cert", so an avatar is cached as Photo.jpg and
         * posted to host/User/{seq}/Photo.
         */
        avatar("Photo"), cert("Cert");

        final String mPath;

        UploadType(String path) {
            mPath = path;
        }
    }

    static final int IMAGE_REQUEST_CODE = 0;
    static final int CAMERA_REQUEST_CODE = 1;
    static final int RESIZE_REQUEST_CODE = 2;
    /**
     * A fixed name in the external storage root, so each capture overwrites the last one and
     * getImageUri gives the same Uri when the camera result comes back.
     */
    static final String IMAGE_FILE_NAME = "header.jpg"; // 拍照后的图片名称

    ImageView mAvatarImage, mCertImage;
    EditText mMailEdit, mInstitutionEdit;
    TextView mDeptText, mAdminTitleText, mJobTitleAText, mJobTitleBText;
    View mSubmitBtn;
    /**
     * Set on image click and read back in onActivityResult, so it must keep its value until the
     * crop result returns.
     */
    UploadType mUploadType = UploadType.avatar;
    /**
     * Null until the options request succeeds; onViewClick ignores picker clicks while it is null.
     */
    Options mOptions;
    /**
     * The last non-empty search result; submit matches the institution text against it to find a
     * code.
     */
    List<DicItem> mInstitutions;

    /**
     * 选择头像来源. "本地选择" calls gotoGallery and "拍照" calls gotoCamera.
     */
    public static void uploadAvatar(final Activity activity) {
        UploadAvatarDialogUtil dialog = new UploadAvatarDialogUtil();
        dialog.setListener(new UploadAvatarDialogUtil.UploadAvatarListener() {
            @Override
            public void gotoGallery() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }

            @Override
            public void gotoCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size photo to the fixed file; the camera result then
                // crops that file rather than anything in the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        });
        dialog.showDialog(activity);
    }

    /** 获得拍照图片的 Uri */
    public static Uri getImageUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
    }

    /** 裁剪成 300x300 的 JPEG, returned in the "data" extra. */
    public static void resizeImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        // With return-data set, the crop activity puts the bitmap itself in the "data" extra,
        // which showResizeImage uses when the result Uri gives no decodable file.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * Shows the cropped image in imageView, saves it as a JPEG and uploads it for the logged-in
     * user. The listener is called off the UI thread.
     */
    public static void showResizeImage(Intent data, ImageView imageView, UploadType uploadType,
            UploadUtil.OnUploadProcessListener listener, Activity activity) {
        // Two sources are tried in order: the file path of the result's Uri decoded directly, then
        // the bitmap in the "data" extra. If both fail, a toast is shown and nothing is saved or
        // uploaded.
        Bitmap bmp = null;
        Uri uri = data.getData();
        if (uri != null)
            bmp = BitmapFactory.decodeFile(uri.getPath());
        if (bmp == null && data.getExtras() != null)
            bmp = data.getExtras().getParcelable("data");
        if (bmp == null) {
            ToastUtil.showToast(activity, "拍照失败");
            return;
        }
        imageView.setImageBitmap(bmp);
        // Named after the type, for example Cert.jpg, so a new pick of the same type overwrites
        // the previous cache file.
        File file = new File(activity.getCacheDir(), uploadType.mPath + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // Quality 100 is the least lossy JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the image stays shown but no upload starts.
            return;
        }
        // For a certificate of user seq 7 this posts to host + "/User/7/Cert"; the listener then
        // gets the upload callbacks from UploadUtil's worker thread.
        UploadUtil.uploadFile(file, WebConfig.getHost() + "/User/" + UserInfoModel.getInstance().mSeq
                + "/" + uploadType.mPath, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_info);

        TitleView titleView = (TitleView) findViewById(R.id.layout_title);
        titleView.setListener(this);
        titleView.initModel("完善信息", true, false);
        mAvatarImage = (ImageView) findViewById(R.id.imageview_finish_avatar);
        mCertImage = (ImageView) findViewById(R.id.imageview_finish_cert);
        mMailEdit = (EditText) findViewById(R.id.edit_finish_mail);
        mInstitutionEdit = (EditText) findViewById(R.id.edit_finish_institution);
        mDeptText = (TextView) findViewById(R.id.textview_finish_dept);
        mAdminTitleText = (TextView) findViewById(R.id.textview_finish_admintitle);
        mJobTitleAText = (TextView) findViewById(R.id.textview_finish_jobtitle_a);
        mJobTitleBText = (TextView) findViewById(R.id.textview_finish_jobtitle_b);
        mSubmitBtn = findViewById(R.id.button_finish_submit);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        // One listener serves all clickable views; onViewClick tells them apart by identity, and
        // the search button, which has no field, by its id.
        for (View v : new View[] { mAvatarImage, mCertImage, mDeptText, mAdminTitleText, mJobTitleAText,
                mJobTitleBText, mSubmitBtn, findViewById(R.id.button_finish_search) }) {
            v.setOnClickListener(listener);
        }

        // The pickers and the submit button need the option lists, so submit stays disabled until
        // they arrive.
        new RegistOptionsRequest(this).get(new IDataStatusChangedListener<RegistOptionsResponse>() {
            @Override
            public void onDataStatusChanged(BaseRequest<RegistOptionsResponse> request,
                    RegistOptionsResponse response, int dataStatus, Throwable error) {
                // A reply counts as successful only when it is present and its code equals
                // ErrorCode.OK, ignoring case; the other requests use the same check.
                if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    mOptions = response.data;
                    mSubmitBtn.setEnabled(true);
                } else {
                    ToastUtil.showToast(FinishInfoActivity.this, "获取选项失败");
                }
            }
        });
    }

    void onViewClick(View v) {
        if (v == mAvatarImage || v == mCertImage) {
            // Remembered now because the picked image comes back later through onActivityResult.
            mUploadType = v == mAvatarImage ? UploadType.avatar : UploadType.cert;
            uploadAvatar(this);
        } else if (v == mSubmitBtn) {
            submit();
        } else if (v.getId() == R.id.button_finish_search) {
            searchInstitution();
        } else if (mOptions != null) {
            // Any view that reaches this branch and is not one of the first three pickers gets
            // jobTitleBList.
            List<OptionItem> items = v == mDeptText ? mOptions.deptList
                    : v == mAdminTitleText ? mOptions.adminTitleList
                    : v == mJobTitleAText ? mOptions.jobTitleAList : mOptions.jobTitleBList;
            // The shown names are the items' value fields; submit later maps the chosen text back
            // to an id through OptionsUtil.
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = items.get(i).value;
            }
            // The picked name replaces the text of the clicked view itself.
            choose((TextView) v, names);
        }
    }

    /** Lets the user pick one of names; the pick is shown in target. */
    void choose(final TextView target, final String[] names) {
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into names in the order passed, so it lines up with the
                // option list.
                target.setText(names[which]);
            }
        }).show();
    }

    void searchInstitution() {
        // Searches with whatever text is typed, empty text included.
        new SearchInstitutionRequest(this, mInstitutionEdit.getText().toString()).get(
                new IDataStatusChangedListener<SearchInstitutionResponse>() {
                    @Override
                    public void onDataStatusChanged(BaseRequest<SearchInstitutionResponse> request,
                            SearchInstitutionResponse response, int dataStatus, Throwable error) {
                        // An empty list is treated as a failure, so mInstitutions keeps its
                        // earlier results.
                        if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)
                                && response.data != null && !response.data.isEmpty()) {
                            mInstitutions = response.data;
                            String[] names = new String[mInstitutions.size()];
                            for (int i = 0; i < names.length; i++) {
                                names[i] = mInstitutions.get(i).value;
                            }
                            // A picked result is written into the edit as its value, which submit
                            // later matches to a code.
                            choose(mInstitutionEdit, names);
                        } else {
                            ToastUtil.showToast(FinishInfoActivity.this, "未找到该医院");
                        }
                    }
                });
    }

    void submit() {
        // A hospital picked from the search results is sent with its code; a typed one by name only.
        String institutionValue = mInstitutionEdit.getText().toString();
        String institution = "";
        if (mInstitutions != null) {
            for (DicItem item : mInstitutions) {
                // No break, so if several items share the typed value, the code of the last one is
                // sent.
                if (institutionValue.equals(item.value)) {
                    institution = item.code;
                }
            }
        }
        // The OptionsUtil lookups resolve the shown picker texts back to ids through mOptions; the
        // institution is sent both as a code (empty for typed text) and as its text.
        FinishUserInfoRequest request = new FinishUserInfoRequest(this, UserInfoModel.getInstance().mSeq,
                orNull(mMailEdit.getText().toString()), orNull(institution), orNull(institutionValue),
                orNull(OptionsUtil.findAdminId(mOptions, mAdminTitleText.getText().toString())),
                orNull(OptionsUtil.findDeptId(mOptions, mDeptText.getText().toString())),
                orNull(OptionsUtil.findJobTitleAId(mOptions, mJobTitleAText.getText().toString())),
                orNull(OptionsUtil.findJobTitleBId(mOptions, mJobTitleBText.getText().toString())));
        // The spinner shown here is hidden in the callback on success and on failure alike.
        showLoading();
        request.put(new IDataStatusChangedListener<FinishUserInfoResponse>() {
            @Override
            public void onDataStatusChanged(BaseRequest<FinishUserInfoResponse> request,
                    FinishUserInfoResponse response, int dataStatus, Throwable error) {
                hideLoading();
                if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    // The activity closes only once the user confirms this dialog, through
                    // finishSuccess.
                    FinishConfirmDialog dialog = new FinishConfirmDialog(FinishInfoActivity.this);
                    dialog.mListener = new FinishConfirmDialog.FinishConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finishSuccess();
                        }
                    };
                    dialog.show();
                } else {
                    // The server's message is preferred, with a generic text when the response is
                    // missing or its message is empty.
                    ToastUtil.showToast(FinishInfoActivity.this, response != null
                            && !TextUtils.isEmpty(response.message) ? response.message : "提交失败");
                }
            }
        });
    }

    /** Empty fields are left out of the request, so they keep their stored values. */
    static String orNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    /** Called once the user confirmed the submitted information. */
    void finishSuccess() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop changes nothing, and mUploadType keeps its value for
        // the next try.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == IMAGE_REQUEST_CODE) {
            // The gallery result carries the chosen Uri, which is cropped next.
            resizeImage(this, data.getData());
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // The photo is in the fixed file, so that file's Uri is cropped instead of anything in
            // data.
            resizeImage(this, getImageUri());
        } else if (requestCode == RESIZE_REQUEST_CODE && data != null) {
            // mUploadType picks both the image view and the server path, and this activity is the
            // upload listener.
            showResizeImage(data, mUploadType == UploadType.avatar ? mAvatarImage : mCertImage,
                    mUploadType, this, this);
        }
    }

    @Override
    public void initUpload(int fileSize) {
        // UploadUtil calls this on its worker thread, so the spinner is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
    }

    /**
     * Left empty: UploadUtil calls it only once, with the full size, after the reply.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void onUploadDone(final int responseCode, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Success shows a fixed text; failure shows the server's message, or UploadUtil's
                // default failure text when the reply could not be read.
                ToastUtil.showToast(FinishInfoActivity.this,
                        responseCode == UploadUtil.UPLOAD_SUCCESS_CODE ? "上传成功" : message);
            }
        });
    }
}
