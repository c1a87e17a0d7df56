/*
 * One intro page: it shows one of four welcome images, chosen by its page number, and offers a
 * visitor button that opens the main screen without a login. setPage stores the number in both the
 * field and the arguments. onCreateView reads the number back from the arguments, then initViews
 * picks the image and finds the button, which initListeners wires.
 */
package com.mitalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.main.MainActivity;
import com.mitalin.activity.model.UserInfoModel;

public class IntroFragment extends BaseFragment{
	
	/* Common Static Final Objects begin */
	
	static final String PAGE = "page";
	
	/* Common Static Final Objects end */
	
	/* Common Objects begin */
	
	int mPage = 0;
	
	public void setPage(int page) {
		mPage = page;
		// Kept in the arguments too, so a fragment the system recreates shows its own page.
		Bundle args = new Bundle();
		args.putInt(PAGE, page);
		setArguments(args);
	}
	
	/* Common Objects end */
	
	/* Views begin */

	ImageView mTitleImage;
	
	Button mVisitorBtn;
	
	/* Views end */
	
	/* Activity Methods begin */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_intro, container, false);
		// Without arguments the field keeps its current value, which is 0 unless setPage ran, so
		// the first image is shown.
		if (getArguments() != null) {
			mPage = getArguments().getInt(PAGE);
		}
		initViews(view);
		initListeners();
		return view;
	}

	void initViews(View view) {
		mTitleImage = (ImageView) view.findViewById(R.id.image_title);
		// A page number outside 0 to 3 leaves the image as the layout defines it.
		switch (mPage) {
		case 0:
			mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.welcome_1));
			break;
		case 1:
			mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.welcome_2));
			break;
		case 2:
			mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.welcome_3));
			break;
		case 3:
			mTitleImage.setImageDrawable(getResources().getDrawable(R.drawable.welcome_4));
		default:
			break;
		}
		
		mVisitorBtn = (Button) view.findViewById(R.id.button_visit);
	}
	
	void initListeners() {
		mVisitorBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// visiting.
				UserInfoModel.getInstance().mSeq = "-1";
				
				Intent i = new Intent(getActivity(), MainActivity.class);
				// Starts MainActivity in a fresh task and clears the current one, so the intro and
				// launch screens are removed and back cannot return to them.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
			
		});
	}
	
	/* Activity Methods end */
	
}
