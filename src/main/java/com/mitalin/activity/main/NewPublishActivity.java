/*
 * Builds and sends a peer-circle post made of text with @-mentions, a topic or question type,
 * pasted links and up to nine attached images. Posting goes through selectTags, which opens a tag
 * dialog; its onOkayClick calls postPeercicle. postPeercicle collects the seqs of mentions still
 * in the text and sends a CreatePeerCircleRequest. Images come in two ways: as paths through
 * onNewIntent, or as a camera shot that goes to crop and then to showResizeImage, which saves a
 * JPEG and appends its path. mAttachUriList and mAttachImage share positions, and showAttachImages
 * redraws every slot from the list after each change. Leaving with non-empty text needs
 * confirmation.
 */
package com.mitalin.activity.main;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalin.activity.GalleryListActivity;
import com.mitalin.activity.R;
import com.mitalin.activity.SelectWatchUserActivity;
import com.mitalin.activity.base.BaseFragmentActivity;
import com.mitalin.activity.base.PeerCircleFilterDialogFragment;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myfollow.CreatePeerCircleRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class NewPublishActivity extends BaseFragmentActivity implements View.OnClickListener,
        PeerCircleFilterDialogFragment.PeerCircleFilterListener {

    private static final String TAG = NewPublishActivity.class.getSimpleName();

    /**
     * Caps the attachment count; it also sizes mAttachImage and sets how many more images the
     * gallery may pick, IMAGES_NUM minus those already attached.
     */
    public static final int IMAGES_NUM = 9;

    /**
     * mPostType always holds one of these two values, and it is sent as the post type.
     */
    public static final String PEERCIRCLE_POST_TYPE_TOPIC    = "topic";
    public static final String PEERCIRCLE_POST_TYPE_QUESTION = "question";

    /**
     * Keys read from the mention picker's result (name, seq) and from the intent passed to
     * onNewIntent (image paths).
     */
    public static final String EXTRA_USER_NAME       = "com.mitalin.activity.userName";
    public static final String EXTRA_USER_SEQ        = "com.mitalin.activity.userSeq";
    public static final String EXTRA_MULTI_IMAGES    = "com.mitalin.activity.multiImages";

    private static final int INTENT_REQUEST_GET_N_IMAGES = 1004;
    private static final int INTENT_REQUEST_MULTI_IMAGES = 1005;
    /**
     * A result under IMAGE_REQUEST_CODE or CAMERA_REQUEST_CODE goes to resizeImage, whose crop
     * result comes back under RESIZE_REQUEST_CODE.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;
    private static final int REQUEST_CODE = 1002; // 选择在看人请求代码
    /**
     * Every camera shot is written to this same file in the external storage root, so each new
     * shot replaces the last.
     */
    private static final String IMAGE_FILE_NAME = "header.jpg"; // 拍照后的图片名称

    ImageView    mButtonBack;
    TextView     mButtonPost;
    TextView     mPostTypeTopic;
    TextView     mPostTypeQuestion;
    EditText     mPublishContent;
    LinearLayout mAttachLayout;
    LinearLayout mPublishImage;
    LinearLayout mPublishLink;
    LinearLayout mPublishAt;

    ClipboardManager mClipboardManager;

    /**
     * Background colors for the two post-type buttons; the active type gets mSelectedColor.
     */
    int    mSelectedColor;
    int    mUnSelectedColor;
    String mPostType = PEERCIRCLE_POST_TYPE_TOPIC;


    /**
     * Maps "@" plus the user name to the user's seq. Entries are never removed, so postPeercicle
     * keeps only names the text still contains.
     */
    Map<String, String> mAtSomeoneMap = new HashMap<String, String>();

    /**
     * 添加附件的容器
     */
    ImageView[] mAttachImage;

    /**
     * Paths of attached image files in display order; the path at index i is shown in
     * mAttachImage[i].
     */
    List<String> mAttachUriList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpublish);
        // The colors must be loaded before initViews, which paints the type buttons with them.
        mSelectedColor      = getResources().getColor(R.color.bg_post_type);
        mUnSelectedColor    = getResources().getColor(R.color.bg_post_type_unselected);
        mClipboardManager   = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initViews();
        initListeners();
    }

    /**
     * @description 初始化控件
     */
    void initViews() {
        mButtonBack       = (ImageView) findViewById(R.id.button_back);
        mButtonPost       = (TextView) findViewById(R.id.button_post);
        mPostTypeTopic    = (TextView) findViewById(R.id.button_topic);
        mPostTypeQuestion = (TextView) findViewById(R.id.button_question);

        mPublishContent   = (EditText) findViewById(R.id.edit_publish_content);
        mAttachLayout     = (LinearLayout) findViewById(R.id.layout_peercircle_attach);
        mPublishImage     = (LinearLayout)findViewById(R.id.ll_publish_image);
        mPublishLink      = (LinearLayout)findViewById(R.id.ll_publish_link);
        mPublishAt        = (LinearLayout)findViewById(R.id.ll_publish_at);

        // initialize the display of postType.
        mPostTypeTopic.setBackgroundColor(mSelectedColor);
        mPostTypeQuestion.setBackgroundColor(mUnSelectedColor);
        mPostType = PEERCIRCLE_POST_TYPE_TOPIC;

        // initialize the attached images.
        mAttachImage = new ImageView[IMAGES_NUM];
        // Counts from 1 because the layout ids are named iv_attach_image1 to iv_attach_image9,
        // looked up by name at runtime; slot i-1 holds the view.
        for (int i = 1; i <= mAttachImage.length; ++i) {
            int resId = getResources().getIdentifier("iv_attach_image" + i, "id", getPackageName());
            mAttachImage[i - 1] = (ImageView) findViewById(resId);
            // Slot index captured as a final copy so the listener can use it; tapping a shown
            // image asks whether to delete the path at that index.
            final int currentItem = i - 1;
            mAttachImage[i - 1].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteAttachImage(currentItem);
                }
            });
        }
    }

    /**
     * @description 初始化监听事件
     */
    void initListeners() {
        mButtonBack.setOnClickListener(this);
        mButtonPost.setOnClickListener(this);
        mPostTypeTopic.setOnClickListener(this);
        mPostTypeQuestion.setOnClickListener(this);
        mPublishImage.setOnClickListener(this);
        mPublishLink.setOnClickListener(this);
        mPublishAt.setOnClickListener(this);
        
        mPublishContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Consuming the key opens the user picker, so the "@" is inserted later together
                // with the name.
                if (keyCode == KeyEvent.KEYCODE_AT) { // 输入@时选择在看人
                    // Key down and key up both come here; the picker opens once, on key down.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Intent intent = new Intent(NewPublishActivity.this, SelectWatchUserActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    result = true;
                }
                return result;
            }
        });

        mPublishContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * @description 选择标签
     */
    void selectTags() {
        // Empty text blocks posting. Otherwise the tag dialog opens, and the chosen tags come back
        // through onOkayClick.
        String content = mPublishContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "亲，发表的内容不能为空");
        } else {
            DialogFragment dialogFragment = PeerCircleFilterDialogFragment.newInstance();
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * @description 发表内容
     * @param tags    标签
     */
    void postPeercicle(ArrayList<String> tags) {
        // Example: the content is "hi @Li" and the map is {"@Li":"12", "@Wang":"7"}. Only "12" is
        // sent, because "@Wang" was deleted from the text. Seqs follow the mentions' order in the text.
        String content = mPublishContent.getText().toString();
        ArrayList<String> atSeqList = new ArrayList<String>();
        // Each match is trimmed before lookup, so a match carrying surrounding whitespace equals
        // the stored key, which has none.
        Matcher matcher = ViewUtil.AT_SOMEONE.matcher(content);
        while (matcher.find()) {
            // A name typed twice is added twice; "@Li ... @Li" with "@Li" mapped to "12" yields
            // ["12","12"].
            if (mAtSomeoneMap.containsKey(matcher.group().trim())) {
                atSeqList.add(mAtSomeoneMap.get(matcher.group().trim()));
            }
        }
        // The author seq comes from the UserInfoModel singleton; the tags, mention seqs and
        // attachment paths go in with the content and type.
        CreatePeerCircleRequest request = new CreatePeerCircleRequest(this,
                                                                      UserInfoModel.getInstance().mSeq, 
                                                                      content, mPostType, tags, atSeqList, mAttachUriList);
        // The loading indicator is shown before the request starts, and the callback hides it
        // first on every outcome.
        showLoading();
        request.post(new IDataStatusChangedListener<SuccessResponse>() {
            @Override
            public void onDataStatusChanged(BaseRequest<SuccessResponse> data, SuccessResponse response, int dataStatus,
                    Throwable e) {
                hideLoading();
                // Success needs a non-null response whose code equals ErrorCode.OK, ignoring case.
                // On success the screen closes; otherwise it stays open with its text and images
                // so the user can post again.
                if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                    ToastUtil.showToast(NewPublishActivity.this, "发表成功");
                    finish();
                } else {
                    ToastUtil.showToast(NewPublishActivity.this, "发表失败");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Paths in EXTRA_MULTI_IMAGES are added after the ones already attached, then all
            // slots are redrawn; an intent without that extra changes nothing.
            ArrayList<String> uriList = bundle.getStringArrayList(EXTRA_MULTI_IMAGES);
            if (uriList != null) {
                for (String uri : uriList) {
                    mAttachUriList.add(uri);
                }
                showAttachImages();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Switching type recolors both buttons, swaps the input hint and sets mPostType; the topic
        // case below does the reverse.
        case R.id.button_question:
            mPostTypeTopic.setBackgroundColor(mUnSelectedColor);
            mPostTypeQuestion.setBackgroundColor(mSelectedColor);
            mPublishContent.setHint(R.string.string_hint_question);
            mPostType = PEERCIRCLE_POST_TYPE_QUESTION;
            break;
        case R.id.button_back:
            goBack();
            break;
        case R.id.button_post:
            selectTags();
            break;
        case R.id.button_topic:
            mPostTypeTopic.setBackgroundColor(mSelectedColor);
            mPostTypeQuestion.setBackgroundColor(mUnSelectedColor);
            mPublishContent.setHint(R.string.string_hint_topic);
            mPostType = PEERCIRCLE_POST_TYPE_TOPIC;
            break;
        case R.id.ll_publish_image:  // 发送图片
            // With 9 attached only a toast appears. With 7 attached the dialog opens and the
            // gallery limit becomes 2.
            if (mAttachUriList.size() < IMAGES_NUM) {
                showSelectImageDialog(this);
            } else {
                ToastUtil.showToast(this, String.format("您已选择%1$d张图像", IMAGES_NUM));
            }
            break;
        case R.id.ll_publish_link:  // 发送链接
        	String clipText = null;
        	boolean hasLink = false;
        	if(mClipboardManager.hasPrimaryClip()) {
        		ClipData clipData = mClipboardManager.getPrimaryClip();
        		CharSequence itemText = clipData.getItemAt(0).getText();
        		
        		// judge clipText
        		if(itemText != null) {
        			clipText = itemText.toString();
        			if(clipText.toLowerCase().matches("^https?://.+")) {
        				hasLink = true;
        			}
        		}
        		
        	}
        	if(hasLink) {
        		// The link is inserted at the start of the current selection, or at the cursor
        		// when nothing is selected.
        		mPublishContent.getText().insert(mPublishContent.getSelectionStart(), clipText);
        	}else {
        		ToastUtil.showToast(this, "剪贴板中未检测到链接");
        	}
            break;
        case R.id.ll_publish_at:  // 选择在看人
        	// Opens the same picker as typing "@"; its result is handled in onActivityResult under
        	// REQUEST_CODE.
        	Intent intent = new Intent(this, SelectWatchUserActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        	break;
        	
        }
    }
    
    
    /** 
     * 检查SD卡是否存在 
     * @return 
     */  
    public static boolean isSdcardExisting(){  
        final String state = Environment.getExternalStorageState();  
        // Only MEDIA_MOUNTED counts; a read-only mount or removed card returns false.
        if(Environment.MEDIA_MOUNTED.equals(state)) {  
            return true;  
        }  
        return false;  
    } 
    
    /** 
     * 获得 image Uri
     */ 
    public static Uri getImageUri(){
    	// The camera branch writes to this URI, and the CAMERA_REQUEST_CODE result reads the same
    	// URI back.
    	return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
    }
    
    /** 
    * 选择获取图片方式
    */
    void showSelectImageDialog(final Context context) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setMessage("请选择获取图片的方式？");
    	builder.setTitle("提示");
    	builder.setPositiveButton("本地选择", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			Intent localIntent = new Intent(NewPublishActivity.this, GalleryListActivity.class);
    			// Limit example: with 4 images attached, the gallery may return at most 5.
    			localIntent.putExtra("extra.selection.limit", IMAGES_NUM - mAttachUriList.size());
    			// Started without a request code, so no result comes back to onActivityResult;
    			// paths reach this screen only through onNewIntent.
    			startActivity(localIntent);
    			dialog.dismiss();
    		}
    	});
    	builder.setNegativeButton("拍照", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// 如果有SD卡，启动相机
    			if (isSdcardExisting()) {
    				// 指定调用相机拍照后照片存储的路径
    				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    				// EXTRA_OUTPUT makes the camera save the full image to the fixed file rather
    				// than return a thumbnail.
    				intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
    				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
    				startActivityForResult(intent, CAMERA_REQUEST_CODE);
    			} else {
    				Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
    			}
    			dialog.dismiss();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, camera or crop returns another result code and is ignored.
        if (RESULT_OK == resultCode) {
        	if(requestCode == REQUEST_CODE) { // 选择在看人
        		// For a picked name "Li" the mention text is "@Li".
        		String atSomeone = "@" + data.getStringExtra(EXTRA_USER_NAME);        		
        		// 是否@过该人
        		String content = mPublishContent.getText().toString();
        		// This is a substring test: if "@Lina" is already in the text, picking "Li" is
        		// reported as already mentioned.
        		if(content.indexOf(atSomeone) > -1) { // @过该人
        			ToastUtil.showToast(this, "您已经 " + "@" + data.getStringExtra(EXTRA_USER_NAME));
        		}else { // 未@过该人
        			// The seq is recorded before the text is inserted. The inserted text ends with
        			// a space so the next word stays apart from the name.
        			mAtSomeoneMap.put(atSomeone, data.getStringExtra(EXTRA_USER_SEQ));
        			mPublishContent.getText().insert(mPublishContent.getSelectionStart(), atSomeone + " ");
        			// The cursor is read after the insert and put back after highlighting, because
        			// highlightSomeone is given the whole text and the view.
        			int cursorPos = mPublishContent.getSelectionStart(); // 记录光标位置
        			ViewUtil.highlightSomeone(mPublishContent, mPublishContent.getText().toString(), Color.rgb(255, 0, 0));
        			mPublishContent.setSelection(cursorPos); // 设置光标位置
        		}
        		
        	}else if (requestCode == INTENT_REQUEST_GET_N_IMAGES || // 本地选择图片
        	requestCode == INTENT_REQUEST_MULTI_IMAGES) {
            	
            } else if (requestCode == IMAGE_REQUEST_CODE) { // 本地选择得到的URI
            	// A picked image is cropped before it is attached; a result without a data URI is
            	// ignored.
            	if (data.getData() != null) {
        			// 对图片进行裁剪
        			resizeImage(data.getData());
        		}
           } else if (requestCode == CAMERA_REQUEST_CODE) { // 拍照得到的URI
        	   
        	    // The card is checked again because the cropped source is read from external
        	    // storage.
        	    if (isSdcardExisting()) { // sd卡是否存在
        	        Uri uri = getImageUri();
 				    resizeImage(uri);
        	    } else {
        		    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
        	    }
           } else if (requestCode == RESIZE_REQUEST_CODE) { // 图片裁剪返回
        	   // 把裁剪后的图片展示到界面上
        	   if(data != null) {
        		   // The crop result is saved and attached only when an intent came back.
        		   showResizeImage(data);
        	   }
           }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With empty text the back key behaves as usual. Otherwise the confirm dialog opens and
        // the key is not passed on. Any other key returns false without reaching the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(TextUtils.isEmpty(mPublishContent.getText())) {
        		return super.onKeyDown(keyCode, event);
        	}else {
        		cancelPostPeercicle();
        	}
        	
            return false;
        }
        return false;
    }
     
    @Override
    public void goBack() {
    	// Same rule for the on-screen back button: leave at once when empty, otherwise ask first.
    	if(TextUtils.isEmpty(mPublishContent.getText())) {
    		onBackPressed();
    	}else {
    		cancelPostPeercicle();
    	}
    }
    
    void showAttachImages() {
        int i;
        // Example: with 3 paths, slots 0 to 2 load and show their images and slots 3 to 8 are
        // hidden. A slot whose load throws is logged and left as it was.
        for (i = 0; i < mAttachUriList.size(); ++i) {
            try {
                // The path becomes a file URI string, and Uri.decode turns percent escapes back
                // into characters, such as %20 into a space.
                String uri = Uri.decode(Uri.fromFile(new File(mAttachUriList.get(i))).toString());
                ImageViewUtil.loadImage(uri, mAttachImage[i]);
                mAttachImage[i].setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (; i < mAttachImage.length; ++i) {
            mAttachImage[i].setVisibility(View.GONE);
        }
    }
    
    void cancelPostPeercicle() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("是否取消发表？");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
                // The transition override follows finish, so closing uses these animations.
                finish();
                overridePendingTransition(R.anim.enter_from_up, R.anim.exit_hold);
    		}
    	});
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    void deleteAttachImage(final int position) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("确认删除该图片吗？");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Removing shifts later paths down one, and the redraw lines the slots up again:
    			// deleting index 1 of [a,b,c] leaves [a,c], so slot 1 shows c and slot 2 is
    			// hidden.
    			mAttachUriList.remove(position);
	    		mAttachImage[position].setVisibility(View.GONE);
	    		showAttachImages();
    			dialog.dismiss();
    		}
    	});
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }

    @Override
    public void onOkayClick(ArrayList<String> tags) {
        // Called by the tag dialog with the chosen tags; this is the only place postPeercicle is
        // called.
        postPeercicle(tags);
    }

    @Override
    public void onClearClick() {
    }
    
    public void resizeImage(Uri uri) {
        // Asks a crop activity for a 1:1 square scaled to 300×300 JPEG. return-data asks for the
        // bitmap in the result's "data" extra, which showResizeImage reads when the data URI gives
        // no file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true); 
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }
    
    private void showResizeImage(Intent data) {
        // The file at the result URI's path is tried first; if it can't be decoded, the "data"
        // extra is used. If there are no extras at all, a toast is shown and nothing is attached.
        Bitmap bmp = null;
        Uri uri = data.getData();
        if(uri != null)
            bmp = BitmapFactory.decodeFile(uri.getPath());
        if(bmp == null){
            Bundle extras = data.getExtras();
            if(extras == null) {
            	Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
            	return;
            }
            // If the extras lack a "data" bitmap, bmp stays null and compress below throws inside
            // the try, so nothing is added.
            bmp = extras.getParcelable("data");
        }
        
        // 保存裁剪后的图片并加入附件
        FileOutputStream outputStream = null;
        try {
            // 获取系统储存路径
            String rootDir =  Environment.getExternalStorageDirectory() + "/peernet_photos";
            File rootFile = new File(rootDir);
            if(!rootFile.exists()) {
            	rootFile.mkdir();
            }
            
        	// File names follow "MT" + yyyyMMdd_HHmmssSSS + ".jpg", which separates saves down to
        	// the millisecond.
        	SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            String timestamp = df.format(new Date());
            String fileName = "MT" + timestamp + ".jpg";
            File file = new File(rootDir, fileName);
            outputStream = new FileOutputStream(file);
            // Written as JPEG at full quality, 100, and flushed before the path is recorded.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            String imagePath = file.getPath();
            Log.i(TAG, "path: " + imagePath);
            // The path is added only after a successful write, then the slots are redrawn to show
            // it.
            mAttachUriList.add(imagePath);
            showAttachImages();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, and a failing close is only logged.
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
