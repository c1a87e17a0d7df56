/*
 * Row view for one recommended courseware item. After inflation it binds its title and cover
 * children, and initValues fills them from a RecommendPpt, loading a cover image only for four
 * module codes.
 */
package com.mitalin.activity.myfollow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.model.ModuleCode;
import com.mitalin.activity.http.entity.RecommendPpt;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.util.ImageViewUtil;

@SuppressLint("NewApi")
public class RecommendPptLinearLayout extends LinearLayout {

	protected ImageView mArticleCoverImage;
	protected TextView mArticleTitle;

	public RecommendPptLinearLayout(Context context) {
		super(context);
	}

	public RecommendPptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendPptLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecommendPptLinearLayout(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		initListeners();
		super.onFinishInflate();
	}

	void initViews() {
		mArticleCoverImage = (ImageView) findViewById(R.id.image_article_cover);
		mArticleTitle = (TextView)findViewById(R.id.text_article_title);
	}

	void initListeners() {
	}

	public void initValues(RecommendPpt recommendPpt) {
		mArticleTitle.setText(recommendPpt.extra1);
		// The cover view is tagged with the article seq before any image load.
		mArticleCoverImage.setTag(recommendPpt.articleSeq);
		// Other modules, including the peer-circle code the fragment also accepts, load no cover
		// here, so the image keeps whatever drawable it already shows.
		if(ModuleCode.COURSE.equals(recommendPpt.module)
			|| ModuleCode.TRAINING.equals(recommendPpt.module)
			|| ModuleCode.LITERATURE.equals(recommendPpt.module)
			|| ModuleCode.VIEWPOINT.equals(recommendPpt.module)) {
			ImageViewUtil.loadCoverImage(mArticleCoverImage, UserInfoModel.getInstance().mSeq, recommendPpt.articleSeq, recommendPpt.module);
		} 
	}
}
