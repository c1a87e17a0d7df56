/*
 * Turns a list of viewpoint items into rows that show a cover image, the topic, the visit count
 * and the like count. getView reuses the recycled row when one is given and inflates the item
 * layout otherwise. The cover URL is built from the item seq and the current user's seq.
 */
package com.mitalin.activity.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointItem;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.WebConfig;

import java.util.List;

public class ProgramViewPointListAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * The caller's list is stored as is, not copied, so later changes to it appear once the
	 * adapter is notified.
	 */
	List<ViewPointItem> mViewPointList;

	public ProgramViewPointListAdapter(Context context, List<ViewPointItem> viewPointList) {
		mContext = context;
		mViewPointList = viewPointList;
	}

	@Override
	public int getCount() {
		return mViewPointList.size();
	}

	@Override
	public Object getItem(int position) {
		return mViewPointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_program_viewpoint_item, parent, false);
		}

		ViewPointItem data = mViewPointList.get(position);

		ImageView titleImageView = (ImageView) view.findViewById(R.id.image_title);
		ImageViewUtil.loadImage(WebConfig.getViewPointCover(data.seq, UserInfoModel.getInstance().mSeq), titleImageView);

		TextView titleText = (TextView) view.findViewById(R.id.text_title);
		titleText.setText(data.topic);

		TextView browerText = (TextView) view.findViewById(R.id.text_brower);
		browerText.setText("浏览" + String.valueOf(data.visitCount));

		TextView likeText = (TextView) view.findViewById(R.id.text_like);
		likeText.setText("赞" + String.valueOf(data.likeCount));
		return view;
	}

}
