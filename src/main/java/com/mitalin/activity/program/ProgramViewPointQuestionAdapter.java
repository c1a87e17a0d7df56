/*
 * Turns the question list of a ViewPointDetail into rows. Each row has a question layout and an
 * answer layout, and the answer layout is shown only when that question has answers. The adapter
 * sets itself as each question layout's listener and passes reply taps up to its own mListener
 * together with the question's seq.
 */
package com.mitalin.activity.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitalin.activity.R;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetail;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointItem;

public class ProgramViewPointQuestionAdapter extends BaseAdapter implements ViewPointQuestionLayout.ViewPointQuestionListener{
    public ProgramViewPointQuestionListener mListener;
    /**
     * Set by the host through the public mListener field; onReplyBtnClick receives the seq of the
     * question whose reply button was tapped.
     */
    interface ProgramViewPointQuestionListener {
        void onLikeBtnClick(final Boolean like);
        void onReplyBtnClick(final String questionSeq);
    }

    ViewPointItem mOverview;
    ViewPointDetail mDetail;
    Context mContext;
    
    public ProgramViewPointQuestionAdapter(
            Context context,
            ViewPointItem overView,
            ViewPointDetail detail) {
        this.mContext = context;
        this.mOverview = overView;
        this.mDetail = detail;
    }

    /**
     * Requires mDetail and its questionList to be non-null, because both are read here without a
     * check.
     */
    @Override
    public int getCount() {
        return mDetail.questionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDetail.questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is ignored. Because of this, each answer
     * layout starts from the visibility given in the layout file and is never left visible from an
     * earlier question.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_viewpoint_question_item, parent, false);
        initViews(view, position);
        return view;
    }
    
    void initViews(View view, int position) {
        ViewPointQuestionLayout questionLayout = (ViewPointQuestionLayout) view.findViewById(R.id.layout_question);
        ViewPointQuestionAnswerLayout answerLayout = (ViewPointQuestionAnswerLayout) view.findViewById(R.id.layout_answer);
        if(mDetail != null && mDetail.questionList != null && mDetail.questionList.size() > 0) {
            // Passes the question, the overview item's seq and the detail's userSeq to the
            // question layout.
            questionLayout.initViewPointQuestionValues(mDetail.questionList.get(position), mOverview.seq, mDetail.userSeq);
            questionLayout.mListener = this;
            // Only a non-empty answer list makes the answer layout visible; otherwise it keeps its
            // inflated visibility.
            if(mDetail.questionList.get(position).answerList != null && mDetail.questionList.get(position).answerList.size() > 0) {
                answerLayout.setVisibility(View.VISIBLE);
                answerLayout.initValues(mDetail.questionList.get(position));
            }
        } 
    }

    @Override
    public void onLikeBtnClick(Boolean like, ViewPointQuestionLayout layout, String seq) {
        
    }

    @Override
    public void onReplyClick(String questionSeq) {
        if(mListener != null) {
            mListener.onReplyBtnClick(questionSeq);
        }
    }
}
