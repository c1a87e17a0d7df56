/*
 * Lists the device's image folders from MediaStore, one row per parent-folder name with a
 * thumbnail and an image count. Tapping a row opens MultiImagePickActivity with that folder's file
 * paths, passes the selection limit on unchanged, and finishes this screen. getLocalGalleryFolders
 * builds the folder list once in onCreate, and the adapter reads that same list.
 */
package com.mitalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.model.FolderTraversal;
import com.mitalin.activity.util.ImageViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gallery directory selection interface
 */
public class GalleryListActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String TAG = "GalleryListActivity";
	ListView mListView;
	int mExtraImagesNum;
	
	GalleryListAdapter mGalleryListAdapter;
	List<FolderTraversal> mGallerylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery_list);

		// Defaults to a limit of 1 when the caller gives no limit.
		mExtraImagesNum = getIntent().getIntExtra("extra.selection.limit", 1);

		mListView = (ListView)findViewById(R.id.lv_gallery_folder);
		mGallerylist = getLocalGalleryFolders(GalleryListActivity.this);
		mGalleryListAdapter = new GalleryListAdapter(GalleryListActivity.this, mGallerylist);
		mListView.setAdapter(mGalleryListAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(GalleryListActivity.this, MultiImagePickActivity.class);
		Bundle bundle = new Bundle();
		// Sends the folder's absolute paths as a string ArrayList; the limit received in onCreate
		// is passed on with them.
		bundle.putStringArrayList("extra.gallery.imageList", mGallerylist.get(position).files);
		intent.putExtras(bundle);
		intent.putExtra("extra.selection.limit", mExtraImagesNum);
		GalleryListActivity.this.startActivity(intent);
		// Finishing here means back from the picker does not return to the folder list.
		GalleryListActivity.this.finish();
	}

	class GalleryListAdapter extends BaseAdapter {
		Context context;
		List<FolderTraversal> gallerylist;

		public GalleryListAdapter(Context context, List<FolderTraversal> gallerylist) {
			this.context = context;
			this.gallerylist = gallerylist;
		}

		public int getCount() {
			return gallerylist.size();
		}

		public Object getItem(int position) {
			return gallerylist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// get view holder
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_gallery_item, null);
				holder.galleryThumb = (ImageView)convertView.findViewById(R.id.iv_gallery_thumb);
				holder.fileName = (TextView)convertView.findViewById(R.id.tv_file_name);
				holder.fileCount = (TextView)convertView.findViewById(R.id.tv_file_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			// set value
			FolderTraversal ft = (FolderTraversal)getItem(position);
			if (ft.getThumbPath() != null) {
				ImageViewUtil.loadImage("file://" + ft.getThumbPath(), holder.galleryThumb);
			}
			holder.fileName.setText(ft.name);
			// Shows the count in parentheses, e.g. "(12)".
			holder.fileCount.setText("(" + ft.size() + ")");
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView galleryThumb;
		public TextView fileName;
		public TextView fileCount;
	}

	/**
	 * Folders are keyed by parent-folder name alone, so two folders named Pictures in different
	 * paths merge into one entry.
	 */
	static List<FolderTraversal> getLocalGalleryFolders(Context context) {
		List<FolderTraversal> folderList = new ArrayList<FolderTraversal>();
		Map<String, FolderTraversal> folderMap = new HashMap<String, FolderTraversal>();

		// The query URI is just EXTERNAL_CONTENT_URI, taken from the pick intent.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent.getData();

		Cursor imageCursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Sorting newest first makes each folder's first path its newest image and orders the
			// folders by their newest image.
			imageCursor = context.getContentResolver().query(uri, proj, null, null, "date_added DESC");
			FolderTraversal ft;
			while (imageCursor.moveToNext()) {
				File file = new File(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				String parentName = file.getParentFile().getName();
				if (folderMap.containsKey(parentName)) {
					folderMap.get(parentName).files.add(file.getAbsolutePath());
				} else {
					ft = new FolderTraversal(parentName);
					ft.files.add(file.getAbsolutePath());
					folderMap.put(parentName, ft);
					// A folder named Camera, matched without regard to case, is moved to the top;
					// all other folders keep the order in which they were first seen.
					if ("Camera".equalsIgnoreCase(parentName)) {
						folderList.add(0, ft);
					} else {
						folderList.add(ft);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a null cursor, is printed, and the folders gathered so far
			// are still returned.
			e.printStackTrace();
		} finally {
			if (imageCursor != null && !imageCursor.isClosed())
				imageCursor.close();
			// The map is only a lookup used during the scan; the returned list already holds every
			// folder.
			folderMap.clear();
		}
		return folderList;
	}
}
