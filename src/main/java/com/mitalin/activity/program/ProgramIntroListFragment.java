/*
 * Shows a fixed four-row menu and turns a tap on a row into one of four navigation callbacks. The
 * nested adapter builds each row from a switch that maps position to a title and icon. The
 * item-click listener in initListeners uses the same positions 0 to 3 to pick the callback, so the
 * two switches must stay aligned. The host supplies a ProgramIntroListListener through
 * setListener, and until it does, taps do nothing. onCreateView must run initViews before
 * initListeners, because the click listener is attached to the list view that initViews looks up.
 */
package com.mitalin.activity.program;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.TitleView;

public class ProgramIntroListFragment extends BaseFragment {

    /**
     * Callbacks the host implements to navigate; the methods correspond, in declaration order, to
     * rows 0 to 3.
     */
    interface ProgramIntroListListener {
        public void gotoProgramIntroHomePage();
        public void gotoProgramIntroExplain();
        public void gotoProgramIntroLeader();
        public void gotoProgramIntroTrainee();
    }

    /**
     * Adapter over a fixed set of rows with no backing data, so only the position decides what a
     * row shows.
     */
    static class ProgramIntroListAdapter extends BaseAdapter {

        static final String PROGRAM_INTRO_HOMEPAGE="项目首页";
        static final String PROGRAM_INTRO_EXPLAIN="项目说明";
        static final String PROGRAM_INTRO_LEADER="领导介绍";
        static final String PROGRAM_INTRO_TRANEE="学员管理";
        /**
         * getView has cases only for positions 0 to 3, so this count must stay in step with that
         * switch.
         */
        static final int PROGRAM_INTRO_LIST_SIZE=4;
        Context mContext;

        public ProgramIntroListAdapter(Context context) {
            mContext=context;
        }

        @Override
        public int getCount() {
            return PROGRAM_INTRO_LIST_SIZE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which is enough because the rows never change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView=null;
            // Each position maps to one title constant and one icon; for example, position 2 gets
            // PROGRAM_INTRO_LEADER and the leaders icon.
            switch (position) {
                case 0:
                    itemView=getListItemView(convertView,parent,PROGRAM_INTRO_HOMEPAGE,R.drawable.icon_program_intro_homepage);
                    break;
                case 1:
                    itemView=getListItemView(convertView,parent,PROGRAM_INTRO_EXPLAIN,R.drawable.icon_program_intro_explain);
                    break;
                case 2:
                    itemView=getListItemView(convertView,parent,PROGRAM_INTRO_LEADER,R.drawable.icon_program_intro_leaders);
                    break;
                case 3:
                    itemView=getListItemView(convertView,parent,PROGRAM_INTRO_TRANEE,R.drawable.icon_program_intro_trainee);
                    break;
                default:
                    break;
            }

            return itemView;
        }

        /**
         * Reuses the recycled row when the list passes one and inflates a new one only when it is
         * null. The title and icon are set every time, so a row recycled from another position is
         * fully overwritten.
         */
        View getListItemView(View convertView,ViewGroup parent,String title,int titleImg) {
            View listItemView=convertView;
            if(listItemView==null) {
                // Inflating with attachToRoot false lets the ListView add the row itself while
                // still using the parent's layout params.
                listItemView= LayoutInflater.from(mContext).inflate(R.layout.view_program_intro_list_item,parent,false);
            }

            TextView textTitle=(TextView)listItemView.findViewById(R.id.text_title);
            textTitle.setText(title);
            ImageView imageAvatar=(ImageView)listItemView.findViewById(R.id.image_avatar);
            imageAvatar.setBackgroundResource(titleImg);
            return listItemView;
        }
    }

    /**
     * Stays null until the host calls setListener; each goto method checks for null before calling
     * it.
     */
    ProgramIntroListListener mListener;
    ListView mProgramIntroListView;
    TitleView mTitleView;
    ProgramIntroListAdapter mProgramIntroListAdapter;
    public ProgramIntroListListener getListener() {
        return mListener;
    }

    public void setListener(ProgramIntroListListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_program_intro,container,false);

        // initListeners uses mProgramIntroListView, which initViews assigns, so this order is
        // required.
        initViews(rootView);
        initListeners();
        return rootView;
    }

    void initViews(View rootView) {
        mProgramIntroListView=(ListView)rootView.findViewById(R.id.listview_program_intro);
        mProgramIntroListAdapter=new ProgramIntroListAdapter(getActivity());
        mProgramIntroListView.setAdapter(mProgramIntroListAdapter);

        mTitleView=(TitleView)rootView.findViewById(R.id.layout_title);
        mTitleView.setListener(this);
        mTitleView.initModel("项目概况",true, false);
    }

    void initListeners() {
        mProgramIntroListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the adapter's rows, so row 0 opens the home page and row 3 the
                // trainee screen.
                switch (position) {
                    case 0:
                        gotoHomePage();
                        break;
                    case  1:
                        gotoExplain();
                        break;
                    case  2:
                        gotoLeader();
                        break;
                    case  3:
                        gotoTrainee();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void goBack() {
        // Back is handed to the activity, so the activity's own back handling decides what closes.
        getActivity().onBackPressed();
    }

    /**
     * Each goto method forwards to the matching listener callback and does nothing when no
     * listener is set.
     */
    void gotoHomePage() {
        if(mListener!=null) {
            mListener.gotoProgramIntroHomePage();
        }
    }

    void gotoExplain() {
        if(mListener!=null) {
            mListener.gotoProgramIntroExplain();
        }
    }

    void gotoLeader() {
        if(mListener!=null) {
            mListener.gotoProgramIntroLeader();
        }
    }

    void gotoTrainee() {
        if(mListener!=null) {
            mListener.gotoProgramIntroTrainee();
        }
    }
}
