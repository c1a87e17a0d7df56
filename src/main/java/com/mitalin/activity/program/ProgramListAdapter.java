/*
 * Builds the rows of the program menu from a list of ProgramItem colleges. With no colleges it
 * shows only two fixed basic rows. Otherwise the rows are the two basic rows, one row per college,
 * a class header row and then two selection rows. For example, with 3 colleges getCount is 8:
 * positions 0–1 are basic, 2–4 are colleges, 5 is the header, 6 is Journal Club and 7 is the
 * viewpoint row. Only college rows have a working intro button, and a tap on it reports the
 * college's index in the list through ProgramListAdapterListener.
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
import com.mitalin.activity.http.entity.ProgramItem;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter {
    Context mContext;
    List<ProgramItem> mProgramList;

    /**
     * Number of fixed rows placed before the first college row.
     */
    public static final int PROGRAM_BASIC_COUNT = 2;
    /**
     * Covers the class header row plus the two selection rows after the colleges.
     */
    public static final int PROGRAM_SELECT_COUNT = 3;

    /**
     * Implemented by the owner to react to an intro tap, where the argument is the college's index
     * in mProgramList.
     */
    interface ProgramListAdapterListener {
        public void gotoIntro(int index);
    }

    ProgramListAdapterListener mListener;

    public ProgramListAdapterListener getListener() {
        return mListener;
    }

    public void setListener(ProgramListAdapterListener listener) {
        mListener = listener;
    }

    public ProgramListAdapter(Context context, List<ProgramItem> programList) {
        mContext = context;
        mProgramList = programList;
    }

    @Override
    public int getCount() {
        // Example: 4 colleges gives 4 + 2 + 3 = 9 rows, and an empty list gives 2.
        return (mProgramList.size() > 0 ? (mProgramList.size() + PROGRAM_BASIC_COUNT + PROGRAM_SELECT_COUNT)
                : PROGRAM_BASIC_COUNT);
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object, so callers map a position to its row type themselves using the
        // same ranges as getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if ((mProgramList == null) || (mProgramList.size() == 0)) {
            view = initViewWithoutCollege(view, position, parent);
        } else {
            // College rows take positions from PROGRAM_BASIC_COUNT up to, but not including,
            // PROGRAM_BASIC_COUNT plus the college count.
            if ((position >= PROGRAM_BASIC_COUNT) && (position < PROGRAM_BASIC_COUNT + mProgramList.size())) {
                view = initCollege(view, position, parent);
            } else if (position < PROGRAM_BASIC_COUNT) {
                view = initBasic(view, position, parent);
            } else if (position == PROGRAM_BASIC_COUNT + mProgramList.size()) {
                // The header row is inflated fresh each time, so a recycled view of another layout
                // is never reused for it.
                view = LayoutInflater.from(mContext).inflate(R.layout.view_program_class, parent, false);
            } else if (position > PROGRAM_BASIC_COUNT + mProgramList.size()) {
                view = initSelect(view, position, parent);
            }
        }
        return view;
    }

    /**
     * Only positions 0 and 1 occur here because getCount is 2 when there are no colleges, and only
     * this path reuses convertView.
     */
    View initViewWithoutCollege(View view, int position, ViewGroup parent) {
        if (position < PROGRAM_BASIC_COUNT) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_program_item, parent, false);
            }
            TextView nameTxt = (TextView) view.findViewById(R.id.text_college_name);
            if (position == 0) {
                nameTxt.setText("项目概况");
            } else {
                nameTxt.setText("基本功");
            }
        }
        return view;
    }

    View initBasic(View view, int position, ViewGroup parent) {
        // A new view is inflated instead of reusing convertView, so a recycled header row can
        // never be filled as an item row.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_program_item, parent, false);

        TextView nameTxt = (TextView) itemView.findViewById(R.id.text_college_name);
        ImageView titleImg = (ImageView) itemView.findViewById(R.id.image_title);
        if (position == 0) {
            nameTxt.setText("项目概况");
            titleImg.setBackgroundResource(R.drawable.icon_program_intro);
        } else {
            nameTxt.setText("基本功");
            titleImg.setBackgroundResource(R.drawable.icon_program_basic);
        }

        TextView introTxt = (TextView) itemView.findViewById(R.id.button_intro);
        // INVISIBLE hides the intro button but keeps its space, so these rows stay aligned with
        // the college rows.
        introTxt.setVisibility(View.INVISIBLE);

        return itemView;
    }

    View initCollege(View view, int position, ViewGroup parent) {
        // Position minus the basic rows gives the college index, for example position 3 gives
        // index 1; it is final so the click listener can capture it.
        final int index = position - PROGRAM_BASIC_COUNT;
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_program_item, parent, false);

        TextView collegaNameTxt = (TextView) itemView.findViewById(R.id.text_college_name);
        String collegeName = mProgramList.get(position - PROGRAM_BASIC_COUNT).name;
        collegaNameTxt.setText(mProgramList.get(position - PROGRAM_BASIC_COUNT).name);

        ImageView titleImg = (ImageView) itemView.findViewById(R.id.image_title);
        // The icon is picked by an exact name match that ignores case, and a name that matches
        // none keeps the layout's default background.
        if (collegeName.equalsIgnoreCase("中欧冠脉介入学院")) {
            titleImg.setBackgroundResource(R.drawable.icon_college_guanmai);
        } else if (collegeName.equalsIgnoreCase("中欧动脉硬化学院")) {
            titleImg.setBackgroundResource(R.drawable.icon_college_dongmaiyinghua);
        } else if (collegeName.equalsIgnoreCase("中欧冠心病学院")) {
            titleImg.setBackgroundResource(R.drawable.icon_college_guanxinbing);
        } else if (collegeName.equalsIgnoreCase("中欧血压学院")) {
            titleImg.setBackgroundResource(R.drawable.icon_college_xueya);
        } else if (collegeName.equalsIgnoreCase("中欧抗凝学院")) {
            titleImg.setBackgroundResource(R.drawable.icon_college_kangning);
        } else if (collegeName.equalsIgnoreCase("中欧心血管影像学院")) {
            titleImg.setBackgroundResource(R.drawable.icon_college_xinxueguanyingxiang);
        }

        TextView introTxt = (TextView) itemView.findViewById(R.id.button_intro);
        introTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is read when the button is clicked, so a listener set after the rows
                // were built still receives the tap.
                if (mListener != null) {
                    mListener.gotoIntro(index);
                }
            }
        });

        return itemView;
    }

    View initSelect(View view, int position, ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_program_item, parent, false);

        TextView textView = (TextView) itemView.findViewById(R.id.text_college_name);
        ImageView titleImg = (ImageView) itemView.findViewById(R.id.image_title);
        // The first row after the header is Journal Club and any later one is the viewpoint row;
        // with 3 colleges, position 6 is Journal Club and 7 is the viewpoint row.
        if (position == PROGRAM_BASIC_COUNT + mProgramList.size() + 1) {
            textView.setText("Journal Club");
            titleImg.setBackgroundResource(R.drawable.icon_program_journal);
        } else {
            textView.setText("大师观点");
            titleImg.setBackgroundResource(R.drawable.icon_program_viewpoint);
        }

        TextView introTxt = (TextView) itemView.findViewById(R.id.button_intro);
        introTxt.setVisibility(View.INVISIBLE);

        return itemView;
    }
}
