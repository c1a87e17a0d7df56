/*
 * Grid picker for choosing images from local file paths passed in the intent, up to an optional
 * limit. onCreate reads the path list and the limit, binds a MultiImageAdapter whose cells toggle
 * paths in and out of mSelectedImageList, and wires the cancel and finish buttons. Finish notifies
 * an optional MultiImageSelectedListener, then starts NewPublishActivity with the selected paths
 * and finishes. The selection list is shared by the cell click handlers and the finish button; it
 * keeps click order, and a path is added only while its cell is unchecked.
 */
package com.mitalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitalin.activity.main.NewPublishActivity;
import com.mitalin.activity.util.ImageViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiImagePickActivity extends Activity {
	public static final String TAG = "MultiImagePickActivity";

	public static final String EXTRA_SELECTION_LIMIT = "extra.selection.limit";
	public static final String EXTRA_GALLERY_IMAGE_LIST = "extra.gallery.imageList";

	GridView mGridView;
	Button mCancelButton;
	Button mFinishButton;

	MultiImageAdapter mMultiImageAdapter;

	/**
	 * Defaults to no limit when the intent has no limit extra.
	 */
	private int mMaxSelectionsAllowed = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multi_image_pick);

		// Must exist before the adapter is bound, because getView checks every cell against this
		// list.
		mSelectedImageList = new ArrayList<String>();
		mGalleryImageList = getIntent().getStringArrayListExtra(EXTRA_GALLERY_IMAGE_LIST);
		mMaxSelectionsAllowed = getIntent().getIntExtra(EXTRA_SELECTION_LIMIT, Integer.MAX_VALUE);

		mGridView = (GridView) findViewById(R.id.gridView1);
		mMultiImageAdapter = new MultiImageAdapter(this, mGalleryImageList);
		mGridView.setAdapter(mMultiImageAdapter);

		mCancelButton = (Button) findViewById(R.id.button1);
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mFinishButton = (Button) findViewById(R.id.button2);

		mFinishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Made unclickable at once, so a second tap cannot start NewPublishActivity twice.
				mFinishButton.setClickable(false);
				Toast.makeText(MultiImagePickActivity.this, "正在处理，请等待......", Toast.LENGTH_SHORT).show();
				if (mMultiImageSelectedListener != null) {
					mMultiImageSelectedListener.onMultiImageSelected(mSelectedImageList);

				}

				Intent intent = new Intent();
				intent.setClass(MultiImagePickActivity.this, NewPublishActivity.class);
				Bundle b = new Bundle();
				// Sent in selection order under this key; if nothing was picked, an empty list is
				// sent.
				b.putStringArrayList("com.mitalin.activity.multiImages", mSelectedImageList);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});
	}

	public interface MultiImageSelectedListener {

		public void onMultiImageSelected(ArrayList<String> imageList);
	}

	/**
	 * Assigned only through setMultiImageSelectedListener; while it is null, the finish button
	 * skips the callback.
	 */
	MultiImageSelectedListener mMultiImageSelectedListener;
	ArrayList<String> mSelectedImageList;
	ArrayList<String> mGalleryImageList;

	public void setMultiImageSelectedListener(MultiImageSelectedListener mMultiImageSelectedListener) {
		this.mMultiImageSelectedListener = mMultiImageSelectedListener;
	}

	class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
	}

	class MultiImageAdapter extends BaseAdapter {
		Context context;
		List<String> imageList;

		public MultiImageAdapter(Context context, List<String> imageList) {
			this.context = context;
			this.imageList = imageList;
		}

		@Override
		public int getCount() {
			// imageList is the list from the intent extra; its size sets how many cells the grid
			// shows.
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// A cell is inflated only when no recycled view is offered; the holder kept in the
				// tag saves repeated findViewById calls on reuse.
				convertView = LayoutInflater.from(context).inflate(R.layout.view_multi_image_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String path = (String) getItem(position);
			if (path != null) {
				ImageViewUtil.loadImage("file://" + path, holder.imageView);
			}
			final CheckBox checkBox = holder.checkBox;
			// A recycled cell shows whether this image is picked, not the image it showed before.
			checkBox.setChecked(mSelectedImageList.contains(path));
			// A new listener is set on every bind, so a click acts on the path the cell shows now.
			// With a limit of 3 and three paths picked, tapping a fourth unchecked cell only shows
			// a toast and leaves it unchecked, while checked cells can always be cleared.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						mSelectedImageList.remove(path);
					} else if (mSelectedImageList.size() >= mMaxSelectionsAllowed) {
						Toast.makeText(context,
								getString(R.string.images_selected_already, mMaxSelectionsAllowed),
								Toast.LENGTH_SHORT).show();
					} else {
						checkBox.setChecked(true);
						mSelectedImageList.add(path);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
