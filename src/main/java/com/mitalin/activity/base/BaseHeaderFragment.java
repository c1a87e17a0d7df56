/*
 * Inflates the header layout and forwards taps on its left button to an optional
 * BaseHeaderFragmentListener. initViews must run before initListeners, because the click handler
 * is attached to the button that initViews looks up.
 */
package com.mitalin.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitalin.activity.R;

public class BaseHeaderFragment extends BaseFragment {

	Button mButtonLeft;
	TextView mTextViewTitle;
	
	BaseHeaderFragmentListener mListener;
	
	public void setListener(BaseHeaderFragmentListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_header, container, false);
	}
	
	void initViews(View view) {
		mButtonLeft = (Button) view.findViewById(R.id.button_left);
		mTextViewTitle = (TextView) view.findViewById(R.id.text_title);
	}
	
	void initListeners() {
		mButtonLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With no listener set, a tap does nothing.
				if (mListener != null) {
					mListener.onLeftBtnClick();
				}
			}
		});
	}
	
	public interface BaseHeaderFragmentListener {
		void onLeftBtnClick();
	}

}
