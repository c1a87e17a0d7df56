/*
 * Shows the first answer to a question: the author's avatar, name, institution and answer text.
 * The child views are looked up once in onFinishInflate, so the layout must come from XML
 * containing those ids before either fill method is called. initValues and
 * initCourseQuestionValues fill the same views, one from a viewpoint question and one from a
 * course question.
 */
package com.mitalin.activity.program;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.program.college.CourseQuestion;
import com.mitalin.activity.net.http.response.program.college.CourseQuestionAnswer;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointQuestionAnswer;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointQuestionItem;
import com.mitalin.activity.util.WebConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("NewApi") public class ViewPointQuestionAnswerLayout extends LinearLayout {

    public ViewPointQuestionAnswerLayout(Context context) {
        super(context);
    }

    public ViewPointQuestionAnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPointQuestionAnswerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPointQuestionAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // This four-argument super constructor needs API 21; the class-level NewApi suppression
        // keeps lint quiet about it.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // The child lookups run before super.onFinishInflate, so the views are set by the time any
        // inflate callback completes.
        initViews();
        super.onFinishInflate();
    }
    ImageView mAvatarImage;
    TextView mUserNameText;
    TextView mCompanyText;
    TextView mAnswerText;
    void initViews() {
        mAvatarImage = (ImageView) findViewById(R.id.image_avatar);
        mUserNameText = (TextView) findViewById(R.id.textview_username);
        mCompanyText = (TextView)findViewById(R.id.textview_company);
        mAnswerText = (TextView) findViewById(R.id.textview_answer);
    }
    
    public void initValues(ViewPointQuestionItem detail) {
        try {
            // Only the first answer is shown. A null or empty answer list, or any other exception,
            // leaves the views as they were because the catch block is empty.
            ViewPointQuestionAnswer answer = detail.answerList.get(0);
            // The avatar URL comes from the author's seq and is loaded asynchronously by the
            // shared ImageLoader.
            ImageLoader.getInstance().displayImage(WebConfig.getUserPhoto(answer.authorSeq), mAvatarImage);
            mUserNameText.setText(answer.authorName);
            // When institution is null, the company text keeps whatever it already showed.
            if(answer.institution != null) {
                mCompanyText.setText(answer.institution);
            }
            mAnswerText.setText(answer.content);
        } catch(Exception e) {
            
        }
    }

    public void initCourseQuestionValues(CourseQuestion detail) {
        try {
            // Same steps as initValues, reading the course question's first answer.
            CourseQuestionAnswer answer = detail.answerList.get(0);
            ImageLoader.getInstance().displayImage(WebConfig.getUserPhoto(answer.authorSeq), mAvatarImage);
            mUserNameText.setText(answer.authorName);
            if(answer.institution != null) {
                mCompanyText.setText(answer.institution);
            }
            mAnswerText.setText(answer.content);
        } catch(Exception e) {
            
        }
    }
}
