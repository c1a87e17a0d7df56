/*
 * Adapter that shows a list of training items, one row per item, reusing the row view Android
 * passes back as convertView. getView inflates a row only when there is none to reuse. initViews
 * then fills in the title, a cover image, an answered or not-answered label and the update date.
 * The adapter holds the caller's list itself, so changes to that list show after
 * notifyDataSetChanged.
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
import com.mitalin.activity.net.http.response.program.basic.TrainingItem;
import com.mitalin.activity.util.DateUtil;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.WebConfig;

import java.util.Date;
import java.util.List;

public class ProgramBaiscListAdapter extends BaseAdapter {

	Context mContext;

	List<TrainingItem> mBasicList;

	/**
	 * Keeps a reference to the given list, not a copy; the owning fragment edits that same list.
	 */
	public ProgramBaiscListAdapter(Context context, List<TrainingItem> list) {
		mContext = context;
		mBasicList = list;
	}

	@Override
	public int getCount() {
		return mBasicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBasicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.view_program_basic_item, parent,
					false);
		}
		initViews(position, view);
		return view;
	}

	/**
	 * Every field is set on each call, since a reused row still shows the values of the item it
	 * last held.
	 */
	void initViews(int position, View view) {
		TrainingItem item = mBasicList.get(position);
		TextView titleTxt = (TextView) view.findViewById(R.id.text_basic);
		ImageView imageTitle = (ImageView) view
				.findViewById(R.id.image_basickill_title);
		TextView progressTxt = (TextView) view
				.findViewById(R.id.text_basickill_hasdo);
		TextView dateTxt = (TextView) view.findViewById(R.id.text_basickill_date);
		titleTxt.setText(mBasicList.get(position).title);
		// The cover URL is built from the item's seq and the signed-in user's seq.
		String url = WebConfig.getBasicCover(mBasicList.get(position).seq,
				UserInfoModel.getInstance().mSeq);
		ImageViewUtil.loadImage(url, imageTitle);
		// Only "Y", in any case, counts as answered; any other value shows the second label.
		if (item.beenAnswer.equalsIgnoreCase("Y")) {
			progressTxt.setText("已做");
		} else {
			progressTxt.setText("未做");
		}
		// updateTime is a numeric string turned into a Date; Long.valueOf throws
		// NumberFormatException if it is not a number.
		Date date = DateUtil.getDate(Long.valueOf(item.updateTime));
		dateTxt.setText(DateUtil.getTrainingDate(date));
	}

}
