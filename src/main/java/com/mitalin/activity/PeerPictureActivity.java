/*
 * Full-screen swipeable viewer for the images attached to a circle post or to one of its comments.
 * onCreate reads the start page, attachment count, post and comment sequence numbers and source
 * from the intent. It builds one URL per attachment through WebConfig with the current user's
 * sequence and hands the array to an ImagePagerAdapter, with a CirclePageIndicator following the
 * pager. Tapping any image, or the layout around it, closes the viewer.
 */
package com.mitalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.WebConfig;
import com.ortiz.touch.TouchImageView;
import com.viewpagerindicator.CirclePageIndicator;

public class PeerPictureActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "PeerPictureActivity";
	private ViewPager viewFlipper;
	private View viewFlipperLayout;
	private CirclePageIndicator indicator;
	private int currentItem;
	private String articleSeq;
	private String commentSeq;
	private String source;
	private int attachCount;
	private String[] imageUrls;
	public static final String SOURCE_PEERCIRCLE = "peercircle";
	public static final String SOURCE_COMMENT = "comment";
	private String userSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.peer_picture);

		indicator = (CirclePageIndicator) findViewById(R.id.cpi_header);
		Intent intent = getIntent();
		currentItem = intent.getIntExtra("currentItem", 0);
		// With no count extra a single image is assumed; this count sets the size of the URL
		// array.
		attachCount = intent.getIntExtra("attachCount", 1);
		articleSeq = intent.getStringExtra("articleSeq");
		commentSeq = intent.getStringExtra("commentSeq");
		source = intent.getStringExtra("source");

		userSeq = UserInfoModel.getInstance().mSeq;

		// Attachments are numbered from 1: for attachCount 3 the URLs use "1", "2" and "3" and
		// land at indices 0 to 2.
		imageUrls = new String[attachCount];
		for (int i = 1; i <= attachCount; i++) {
			// Only the comment source uses the comment URL form; any other value, including null
			// or SOURCE_PEERCIRCLE, gets the post URL.
			if (SOURCE_COMMENT.equals(source)) {
				imageUrls[i - 1] = WebConfig.getPeercicleCommentImage(userSeq, articleSeq, commentSeq, "" + i);
			} else {
				imageUrls[i - 1] = WebConfig.getPeercicleImage(userSeq, articleSeq, "" + i);
			}
		}

		viewFlipper = (ViewPager) findViewById(R.id.view_flipper);
		viewFlipper.setAdapter(new ImagePagerAdapter(imageUrls));
		// Called after setAdapter, because the pager needs its pages before it can move to the
		// start index.
		viewFlipper.setCurrentItem(currentItem);

		viewFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d(TAG, "onPageSelected(int position)=" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.d(TAG, String.format("onPageScrolled(%d, %f, %d)", position, positionOffset, positionOffsetPixels));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d(TAG, "onPageScrollStateChanged(int state)=" + state);
			}
		});

		viewFlipperLayout = findViewById(R.id.layout_view_flipper);
		viewFlipperLayout.setOnClickListener(this);
		// Bound only after the pager has its adapter, because the indicator reads the page count
		// from that adapter.
		indicator.setViewPager(viewFlipper);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Every id falls to default, so any view registered with this listener closes the
		// activity.
		switch (v.getId()) {
		default:
			PeerPictureActivity.this.finish();
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Matches instantiateItem, which creates views only for positions inside the array, so
			// only those have a view to remove.
			if (position >= 0 && position < images.length) {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = null;
			if (position >= 0 && position < images.length) {
				imageLayout = inflater.inflate(R.layout.item_pager_images, view, false);
				TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.pager_image);
				imageView.setOnClickListener(PeerPictureActivity.this);
				// The TouchImageView shares the activity's click listener, so tapping an image
				// closes the viewer. The view is added at index 0, which is fine because the pager
				// matches pages by object, not by child order.
				ImageViewUtil.loadImageX(images[position], imageView);
				((ViewPager) view).addView(imageLayout, 0);
			}
			// Returns null for positions outside the array.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its inflated layout, so a view belongs to a page only when
			// it is that same layout.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Nothing is saved and restoreState ignores its input, so after recreation the pages are
		 * rebuilt from the intent.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
}
