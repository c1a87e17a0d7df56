/*
 * Lists the leaders of one college as rows showing name, title, place and avatar picture. The
 * owner calls initValues with a college index before the view exists, which fills mLeaderList with
 * two fixed entries for that college. Once the view is created, the adapter reads that same list
 * for every row and binds each row from its item.
 */
package com.mitalin.activity.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProgramIntroEachCollegeLeaderFragment extends BaseFragment {

	/**
	 * Plain holder for one row. mImageId is a drawable resource id, and mRegion may be empty, as
	 * in the first entry of initKangNing.
	 */
	public class CollegeLeaderItem{
		public String mName;
		public String mTitle;
		public String mRegion;
		public int mImageId;
	}
	
	public class CollegeLeaderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mLeaderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLeaderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused without inflating. initViews rewrites all four views each
			// time, so nothing from the row's previous position stays on screen.
			View v = convertView;
			if(v == null){
				// getActivity supplies the inflater's context, so rows can only be built while the
				// fragment is attached.
				v = LayoutInflater.from(getActivity()).inflate(R.layout.view_college_leader_item, parent, false);
			}
			initViews(v, position);
			return v;
		}
		
		void initViews(View v, int position){
			CollegeLeaderItem item = mLeaderList.get(position);
			
			TextView nameTv = (TextView) v.findViewById(R.id.textview_name);
			nameTv.setText(item.mName);
			
			TextView titleTv = (TextView) v.findViewById(R.id.textview_title);
			titleTv.setText(item.mTitle);
			
			TextView regionTv = (TextView) v.findViewById(R.id.textview_hospital);
			regionTv.setText(item.mRegion);
			
			ImageView avatar = (ImageView) v.findViewById(R.id.imageview_avatar);
			// The drawable is looked up again from its resource id each time a row is bound.
			avatar.setImageDrawable(getResources().getDrawable(item.mImageId));
			
		}
		
	}
	
	CollegeLeaderAdapter mLeaderListAdapter;
	ListView mLeadersListView;
	/**
	 * Filled by initValues and read by the adapter. It is created along with the fragment, so
	 * initValues can run before onCreateView.
	 */
	List<CollegeLeaderItem> mLeaderList = new ArrayList<CollegeLeaderItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_program_intro_collegeleaderlist, container, false);
		initViews(v);
		return v;
	}
	
	void initViews(View v){
		mLeadersListView = (ListView) v.findViewById(R.id.listview_college_leader);
		mLeaderListAdapter = new CollegeLeaderAdapter();
		mLeadersListView.setAdapter(mLeaderListAdapter);
	}
	
	
	/**
	 * Ids 0 to 5 match the six entries of the pager's title array, in order. Any other id matches
	 * no case and leaves the list as it was, which is empty for a new fragment.
	 */
	public void initValues(int id){
		switch(id){
		case 0:
			initGuanMaiJieRu();
			break;
		case 1:
			initDongMaiYingHua();
			break;
		case 2:
			initGuanXinBing();
			break;
		case 3:
			initXueYa();
			break;
		case 4:
			initKangNing();
			break;
		case 5:
			initXinXueGuanYingXiang();
			break;
		}
	}
	
	void initGuanMaiJieRu(){
		// Each init method clears the list first, so a second initValues call replaces the entries
		// rather than appending. Every method then adds two items, shown in that order.
		mLeaderList.clear();
		
		CollegeLeaderItem item1 = new CollegeLeaderItem();
		item1.mName = "王明远教授";
		item1.mTitle = "心内科教授，主任";
		item1.mRegion = "中国解放军总医院，北京，中国";
		item1.mImageId = R.drawable.avatar_chenyundai;
		mLeaderList.add(item1);
		
		CollegeLeaderItem item2 = new CollegeLeaderItem();
		item2.mName = "Erik Hansen教授";
		item2.mTitle = "教授，心脏科顾问医师";
		item2.mRegion = "奥尔胡斯大学医院，Skejby，丹麦";
		item2.mImageId = R.drawable.avatar_steen_dalby_kristensen;
		mLeaderList.add(item2);
	}
	
	void initDongMaiYingHua(){
		mLeaderList.clear();
		
		CollegeLeaderItem item1 = new CollegeLeaderItem();
		item1.mName = "刘晓梅教授";
		item1.mTitle = "副院长";
		item1.mRegion = "北京大学人民医院，北京，中国";
		item1.mImageId = R.drawable.avatar_chenhong;
		mLeaderList.add(item1);
		
		CollegeLeaderItem item2 = new CollegeLeaderItem();
		item2.mName = "AyseYilmaz教授";
		item2.mTitle = "心脏科教授";
		item2.mRegion = "Hacettepe大学，安卡拉，土耳其";
		item2.mImageId = R.drawable.avatar_lale_tokgozoglu;
		mLeaderList.add(item2);
	}
	
	void initGuanXinBing(){
		mLeaderList.clear();
		
		CollegeLeaderItem item1 = new CollegeLeaderItem();
		item1.mName = "赵文华教授";
		item1.mTitle = "副院长";
		item1.mRegion = "北京安贞医院，北京，中国";
		item1.mImageId = R.drawable.avatar_zhouyuning;
		mLeaderList.add(item1);
		
		CollegeLeaderItem item2 = new CollegeLeaderItem();
		item2.mName = "Pierre Martin教授";
		item2.mTitle = "心脏科主任";
		item2.mRegion = "PitiéSalpêtrière医院，巴黎第六大学，法国";
		item2.mImageId = R.drawable.avatar_michel_komajda;
		mLeaderList.add(item2);
	}
	
	void initXueYa(){
		mLeaderList.clear();
		
		CollegeLeaderItem item1 = new CollegeLeaderItem();
		item1.mName = "李静怡教授";
		item1.mTitle = "心脏中心副主任";
		item1.mRegion = "北京大学人民医院，北京，中国";
		item1.mImageId = R.drawable.avatar_sunningling;
		mLeaderList.add(item1);
		
		CollegeLeaderItem item2 = new CollegeLeaderItem();
		item2.mName = "Marco Rossi教授";
		item2.mTitle = "心脏病学教授";
		item2.mRegion = "费拉拉大学，意大利";
		item2.mImageId = R.drawable.avatar_roberto_ferrari;
		mLeaderList.add(item2);
	}
	
	void initKangNing(){
		mLeaderList.clear();
		
		CollegeLeaderItem item1 = new CollegeLeaderItem();
		item1.mName = "吴国强教授";
		item1.mTitle = "阜外心血管病医院，北京，中国";
		item1.mRegion = "";
		item1.mImageId = R.drawable.avatar_zhujun; 
		mLeaderList.add(item1);
		
		CollegeLeaderItem item2 = new CollegeLeaderItem();
		item2.mName = "NikosPapadopoulos教授";
		item2.mTitle = "心脏病学教授，心脏科主任急重症中心主任";
		item2.mRegion = "伊拉克里翁大学医院，伊拉克里翁，克里特岛（希腊）";
		item2.mImageId = R.drawable.avatar_panos_e_vardas;
		mLeaderList.add(item2);
	}
	
	void initXinXueGuanYingXiang(){
		mLeaderList.clear();
		
		CollegeLeaderItem item1 = new CollegeLeaderItem();
		item1.mName = "黄立新教授";
		item1.mTitle = "副院长";
		item1.mRegion = "北京协和医院，北京，中国";
		item1.mImageId = R.drawable.avatar_zhangshuyang; 
		mLeaderList.add(item1);
		
		CollegeLeaderItem item2 = new CollegeLeaderItem();
		item2.mName = "Joao Silva教授";
		item2.mTitle = "里斯本心血管协会主任，心脏科教授";
		item2.mRegion = "里斯本大学医学院，里斯本，葡萄牙";
		item2.mImageId = R.drawable.avatar_fausto_pinto;
		mLeaderList.add(item2);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
