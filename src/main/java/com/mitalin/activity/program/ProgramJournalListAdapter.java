/*
 * Binds a list of literature items to rows, each showing a cover image, title, visit count, like
 * count and creation time. The adapter holds the caller's list reference, so changes to that list
 * show up after notifyDataSetChanged.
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
import com.mitalin.activity.net.http.response.program.journal.LiteratureListItem;
import com.mitalin.activity.util.DateUtil;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.WebConfig;

import java.util.List;

public class ProgramJournalListAdapter extends BaseAdapter {
    List<LiteratureListItem> mJournalList;
    Context mContext;

    public ProgramJournalListAdapter(Context context,List<LiteratureListItem> journalList) {
        mContext=context;
        mJournalList=journalList;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list simply gives no rows.
        return mJournalList.size();
    }

    @Override
    public Object getItem(int position) {
        return mJournalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and loadData rewrites every field, so nothing from a previous
        // item remains.
        View itemView=convertView;
        if(itemView==null) {
            itemView= LayoutInflater.from(mContext).inflate(R.layout.view_program_journal_item,parent,false);
        }

        LiteratureListItem itemData=mJournalList.get(position);
        loadData(itemView,itemData);
        return itemView;
    }

    void loadData(View itemView, LiteratureListItem data) {
        ImageView coverImageView=(ImageView)itemView.findViewById(R.id.image_cover);
        // The cover URL is built from the item's seq and the current user's seq, then handed to
        // ImageViewUtil to load into the row's image.
        ImageViewUtil.loadImage(WebConfig.getJournalCover(data.seq, UserInfoModel.getInstance().mSeq),coverImageView);

        TextView titleTextView=(TextView)itemView.findViewById(R.id.text_title);
        titleTextView.setText(data.name);

        TextView browerTextView=(TextView)itemView.findViewById(R.id.text_browse);
        browerTextView.setText("浏览次数" + data.visitCount);

        TextView likeTextView=(TextView)itemView.findViewById(R.id.text_like);
        likeTextView.setText("赞" + data.likeCount);

        TextView timeTextView=(TextView)itemView.findViewById(R.id.text_time);
        // createTime is a string holding a number. Long.valueOf parses it and throws
        // NumberFormatException if it is not numeric. The resulting date is then passed to
        // DateUtil.getDateDur for display.
        timeTextView.setText(DateUtil.getDateDur(DateUtil.getDate(Long.valueOf(data.createTime))));
    }
}
