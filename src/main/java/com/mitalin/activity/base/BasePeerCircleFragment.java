/*
 * Base fragment that reacts to taps on peer-circle detail items by loading the tapped content from
 * the server and then opening the matching screen. Each handler sends anonymous users to the
 * visitor dialog. Otherwise it builds a request from the signed-in user's seq and hands it one of
 * the listener fields below. Those listeners hide the loading indicator and check the response
 * code against ErrorCode.OK, then either move on or show a failure toast. Training, literature and
 * viewpoint each take two requests in turn: a list request whose first item is kept in a field,
 * then a detail request whose result is opened together with that stored item.
 */
package com.mitalin.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myfollow.PeerCircleDetailRequest;
import com.mitalin.activity.net.http.request.program.basic.TrainingDetailRequest;
import com.mitalin.activity.net.http.request.program.basic.TrainingListRequest;
import com.mitalin.activity.net.http.request.program.college.CourseDetailRequest;
import com.mitalin.activity.net.http.request.program.college.SignCollegeRequest;
import com.mitalin.activity.net.http.request.program.journal.LiteratureDetailRequest;
import com.mitalin.activity.net.http.request.program.journal.LiteratureListRequest;
import com.mitalin.activity.net.http.request.program.viewpoint.ViewPointDetailRequest;
import com.mitalin.activity.net.http.request.program.viewpoint.ViewPointListRequest;
import com.mitalin.activity.net.http.response.myfollow.PeerCircleDetailResponse;
import com.mitalin.activity.net.http.response.program.basic.TrainingDetailResponse;
import com.mitalin.activity.net.http.response.program.basic.TrainingItem;
import com.mitalin.activity.net.http.response.program.basic.TrainingListResponse;
import com.mitalin.activity.net.http.response.program.college.CourseDetailResponse;
import com.mitalin.activity.net.http.response.program.college.SignCollegeResponse;
import com.mitalin.activity.net.http.response.program.journal.LiteratureDetail;
import com.mitalin.activity.net.http.response.program.journal.LiteratureDetailResponse;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListItem;
import com.mitalin.activity.net.http.response.program.journal.LiteratureListResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetail;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointDetailResponse;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointItem;
import com.mitalin.activity.net.http.response.program.viewpoint.ViewPointListResponse;
import com.mitalin.activity.peercircle.PeerCircleDetailItemAdapter;
import com.mitalin.activity.peercircle.PeerCircleListFragment;
import com.mitalin.activity.program.CollegeSignUpActivity;
import com.mitalin.activity.program.CollegeSignUpDialog;
import com.mitalin.activity.program.CourseDetailActivity;
import com.mitalin.activity.program.ProgramBasicDetailActivity;
import com.mitalin.activity.program.ProgramJournalDetailActivity;
import com.mitalin.activity.program.ProgramViewPointDetailActivity;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ToastUtil;

/**
 * Acts as its own PeerCircleDetailItemListener. Navigation to fans, notices and peer-circle
 * details goes through mFragmentListener, and those calls are skipped while it is null.
 */
public class BasePeerCircleFragment extends BaseFragment implements PeerCircleDetailItemAdapter.PeerCircleDetailItemListener {

    /**
     * Each request field holds the latest request sent; several callbacks set theirs back to null
     * once the reply arrives.
     */
    protected PeerCircleDetailRequest mPeerCircleDetailRequest;
    protected CourseDetailRequest mCourseDetailRequest;
    protected SignCollegeRequest mSignRequest;
    protected TrainingDetailRequest mTrainingDetailRequest;
    protected LiteratureDetailRequest mLiteratureDetailRequest;
    protected ViewPointDetailRequest mViewPointDetailRequest;
    protected LiteratureListRequest mJournalClubListRequest;
    TrainingListRequest mTrainingListRequest;
    protected ViewPointListRequest mViewPointListRequest;

    /**
     * Set by getCourse and read later by gotoCourse and signUpCollege, so they always describe the
     * most recently requested course.
     */
    protected String mCourseSeq;
    protected String mCollegeSeq;
    /**
     * Each item is the first entry of a list response; the matching detail callback reads it to
     * pair the overview with the detail, so it must be set before the detail request is sent.
     */
    protected TrainingItem mTrainingItem;
    protected LiteratureListItem mLiteratureListItem;
    protected ViewPointItem mViewPointItem;

    protected PeerCircleListFragment.PeerCircleListFragmentListener mFragmentListener;
    /**
     * Defaults to this fragment, whose handlers below fetch and navigate; being protected, a
     * subclass can point it elsewhere.
     */
    protected PeerCircleDetailItemAdapter.PeerCircleDetailItemListener mListener = this;

    /**
     * Callback for onRefreshDetail. A response whose code equals ErrorCode.OK, ignoring case, goes
     * to peerCircleDetailSuccess; a null response or any other code goes to peerCircleDetailFailed
     * along with the error, which may be null.
     */
    protected IDataStatusChangedListener<PeerCircleDetailResponse> mPeerCircleDetailResponse = new IDataStatusChangedListener<PeerCircleDetailResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<PeerCircleDetailResponse> data, PeerCircleDetailResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                peerCircleDetailSuccess(response);
            } else {
                peerCircleDetailFailed(response, error);
            }
            // Cleared after either branch, so the field only refers to a request that is still
            // pending.
            mPeerCircleDetailRequest = null;
        }
    };

    /**
     * Hands the loaded detail to the host listener, or does nothing if no listener was set.
     */
    protected void peerCircleDetailSuccess(PeerCircleDetailResponse response) {
        if (mFragmentListener != null) {
            mFragmentListener.gotoPeerCircleDetail(response);
        }
    }

    /**
     * Shows a fixed failure toast; the response and error are not used here, but an override
     * receives them.
     */
    protected void peerCircleDetailFailed(PeerCircleDetailResponse response, Throwable error) {
        ToastUtil.showToast(getActivity(), "获取同行圈详细失败");
    }

    /**
     * Callback for gotoPeerCircleDetail. It runs the same success and failure hooks as
     * mPeerCircleDetailResponse, so overriding those hooks changes both paths.
     */
    protected IDataStatusChangedListener<PeerCircleDetailResponse> mSharePeerCircleDetailResponse = new IDataStatusChangedListener<PeerCircleDetailResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<PeerCircleDetailResponse> data, PeerCircleDetailResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                peerCircleDetailSuccess(response);
            } else {
                peerCircleDetailFailed(response, error);
            }
            mPeerCircleDetailRequest = null;
        }
    };

    /**
     * There are three outcomes. OK opens the course. ErrorCode.OK_COURSE_NO_SIGN shows a toast
     * naming the collegeName from extraData, or nothing if extraData is null. Anything else,
     * including a null response, shows a generic failure toast.
     */
    protected IDataStatusChangedListener<CourseDetailResponse> mCourseDetailResponse = new IDataStatusChangedListener<CourseDetailResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<CourseDetailResponse> data, CourseDetailResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoCourse(response);
            } else if (response != null && ErrorCode.OK_COURSE_NO_SIGN.equalsIgnoreCase(response.code)) {
                if (response.extraData != null) {
                    String collegeNotOpen = String.format("您的课程未激活或已到期，请到项目中开通%s", response.extraData.get("collegeName").toString());
                    ToastUtil.showToast(getActivity(), collegeNotOpen);
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求课程详情失败");
            }
        }
    };

    /**
     * Only failure is reported; on success the loading indicator is hidden and nothing else
     * happens.
     */
    protected IDataStatusChangedListener<SignCollegeResponse> mSignResponse = new IDataStatusChangedListener<SignCollegeResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<SignCollegeResponse> data, SignCollegeResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response == null || !ErrorCode.OK.equalsIgnoreCase(response.code)) {
                ToastUtil.showToast(getActivity(), "报名失败，请重试");
            }
        }
    };

    /**
     * Anonymous users get the visitor dialog; signed-in users are forwarded only when a host
     * listener exists.
     */
    protected void gotoNewFansList() {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            if (mFragmentListener != null) {
                mFragmentListener.gotoNewFansList();
            }
        }
    }

    /**
     * Same guard as gotoNewFansList, but it forwards to the notice screen.
     */
    protected void gotoPeerCircleNotice() {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            if (mFragmentListener != null) {
                mFragmentListener.gotoPeerCircleNotice();
            }
        }
    }

    /**
     * The dialog's listener either opens CollegeSignUpActivity or, on confirm, sends the sign-up
     * request through signUpCollege.
     */
    protected void showSignUpDialog(String collegeName) {
        CollegeSignUpDialog signUpDialog = new CollegeSignUpDialog(getActivity(), collegeName);
        signUpDialog.mListener = new CollegeSignUpDialog.CollegeSignUpListener() {

            @Override
            public void gotoCollegeSignUp() {
                Intent intent = new Intent(getActivity(), CollegeSignUpActivity.class);
                startActivity(intent);
            }

            @Override
            public void confirmCollege(String collegeSeq) {
                signUpCollege(collegeSeq);
            }
        };

        signUpDialog.show();
    }

    /**
     * Builds the sign-up request from the user seq and mCourseSeq, as last set by getCourse, and
     * sends it with put; mSignResponse handles the reply.
     */
    protected void signUpCollege(String collegeSeq) {
        mSignRequest = new SignCollegeRequest(getActivity(), UserInfoModel.getInstance().mSeq, mCourseSeq);
        mSignRequest.put(mSignResponse);
    }

    /**
     * Extras are looked up by plain string keys, so renaming one here breaks the lookup on the
     * receiving side unless it changes there too. The college and course seqs come from the last
     * getCourse call.
     */
    protected void gotoCourse(CourseDetailResponse response) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("com.mitalin.activity.program.CourseDetailActivity.details", response.data);
        intent.putExtras(extras);
        intent.putExtra("collegeSeq", mCollegeSeq);
        intent.putExtra("courseSeq", mCourseSeq);
        startActivity(intent);
    }

    /**
     * Second step of the training flow. On OK it opens the detail screen with the stored
     * mTrainingItem.
     */
    protected IDataStatusChangedListener<TrainingDetailResponse> mTrainingDetailResponse = new IDataStatusChangedListener<TrainingDetailResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<TrainingDetailResponse> data, TrainingDetailResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoTrainingDetail(response);
            } else {
                ToastUtil.showToast(getActivity(), "获取基本功详细信息失败");
            }
            mTrainingDetailRequest = null;
        }
    };
    /**
     * First step of the training flow, answering getBasicTraining. On OK it hands the list to
     * gotoTraining.
     */
    IDataStatusChangedListener<TrainingListResponse> mTrainingListResponse = new IDataStatusChangedListener<TrainingListResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<TrainingListResponse> data, TrainingListResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoTraining(response);
            } else {
                ToastUtil.showToast(getActivity(), "获取基本功详细信息失败");
            }
            mTrainingListRequest = null;
        }
    };

    /**
     * Keeps the first list entry. If the list is null or empty, mTrainingItem keeps whatever it
     * held before; when that is null, no detail request is sent and the flow ends. Loading is
     * shown again here because the list callback has already hidden it.
     */
    protected void gotoTraining(TrainingListResponse response) {
        if (response.data != null && !response.data.isEmpty()) {
            mTrainingItem = response.data.get(0);
        }
        if (mTrainingItem != null) {
            mTrainingDetailRequest = new TrainingDetailRequest(getActivity(), mTrainingItem.seq, UserInfoModel.getInstance().mSeq);
            mTrainingDetailRequest.get(mTrainingDetailResponse);
            showLoading();
        }
    }

    /**
     * Sends the list item and the detail data as separate extras, under overview and detail.
     */
    protected void gotoTrainingDetail(TrainingDetailResponse response) {
        Intent intent = new Intent(getActivity(), ProgramBasicDetailActivity.class);
        intent.putExtra("overview", mTrainingItem);
        intent.putExtra("detail", response.data);
        startActivity(intent);
    }

    /**
     * First step of the literature flow, answering getLiteratureList. On OK, gotoLiterature picks
     * an item and requests its detail.
     */
    protected IDataStatusChangedListener<LiteratureListResponse> mJournalClubListResponse = new IDataStatusChangedListener<LiteratureListResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<LiteratureListResponse> data, LiteratureListResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoLiterature(response);
            } else {
                ToastUtil.showToast(getActivity(), "获取Journal Club详细信息失败");
            }
            mJournalClubListRequest = null;
        }
    };
    /**
     * Second step of the literature flow. It pairs mLiteratureListItem, stored by gotoLiterature,
     * with the returned detail.
     */
    protected IDataStatusChangedListener<LiteratureDetailResponse> mLiteratureDetailResponse = new IDataStatusChangedListener<LiteratureDetailResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<LiteratureDetailResponse> data, LiteratureDetailResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoLiteratureDetail(mLiteratureListItem, response.data);
            } else {
                ToastUtil.showToast(getActivity(), "获取Journal Club详细信息失败");
            }
        }
    };

    /**
     * Same selection rule as gotoTraining: the first entry wins, a null or empty list leaves the
     * earlier item in place, and a null item stops the flow. The request takes the user seq before
     * the item seq, the reverse of TrainingDetailRequest.
     */
    protected void gotoLiterature(LiteratureListResponse response) {
        if (response.data != null && !response.data.isEmpty()) {
            mLiteratureListItem = response.data.get(0);
        }
        if (mLiteratureListItem != null) {
            mLiteratureDetailRequest = new LiteratureDetailRequest(getActivity(), UserInfoModel.getInstance().mSeq,
                    mLiteratureListItem.seq);
            mLiteratureDetailRequest.get(mLiteratureDetailResponse);
            showLoading();
        }
    }

    protected void gotoLiteratureDetail(LiteratureListItem item, LiteratureDetail detailInfo) {
        Intent intent = new Intent(getActivity(), ProgramJournalDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("overview", item);
        extras.putSerializable("detail", detailInfo);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * First step of the viewpoint flow. A successful list goes to gotoViewPoint.
     */
    protected IDataStatusChangedListener<ViewPointListResponse> mViewPointListResponse = new IDataStatusChangedListener<ViewPointListResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<ViewPointListResponse> data, ViewPointListResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoViewPoint(response);
            } else {
                ToastUtil.showToast(getActivity(), "获取大师观点详细信息失败");
            }
            mViewPointListRequest = null;
        }
    };
    /**
     * Second step of the viewpoint flow. It opens the stored mViewPointItem with the returned
     * detail.
     */
    protected IDataStatusChangedListener<ViewPointDetailResponse> mViewPointDetailResponse = new IDataStatusChangedListener<ViewPointDetailResponse>() {

        @Override
        public void onDataStatusChanged(BaseRequest<ViewPointDetailResponse> data, ViewPointDetailResponse response, int dataStatus,
                Throwable error) {
            hideLoading();
            if (response != null && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoViewPointDetail(mViewPointItem, response.data);
            } else {
                ToastUtil.showToast(getActivity(), "获取大师观点详细信息失败");
            }
        }
    };

    /**
     * Same selection rule as gotoTraining, passing the item seq first and then the user seq.
     */
    protected void gotoViewPoint(ViewPointListResponse response) {
        if (response.data != null && !response.data.isEmpty()) {
            mViewPointItem = response.data.get(0);
        }
        if (mViewPointItem != null) {
            mViewPointDetailRequest = new ViewPointDetailRequest(getActivity(), mViewPointItem.seq,
                    UserInfoModel.getInstance().mSeq);
            mViewPointDetailRequest.get(mViewPointDetailResponse);
            showLoading();
        }
    }

    /**
     * These extra keys carry a prefix, unlike the plain keys used for the basic and journal detail
     * screens.
     */
    protected void gotoViewPointDetail(ViewPointItem item, ViewPointDetail detailInfo) {
        Intent intent = new Intent(getActivity(), ProgramViewPointDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("programviewpointdetail.overview", item);
        extras.putSerializable("programviewpointdetail.detail", detailInfo);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Host listener used for fans, notices and peer-circle detail navigation; it is null until
     * setListener is called.
     */
    public PeerCircleListFragment.PeerCircleListFragmentListener getListener() {
        return mFragmentListener;
    }

    public void setListener(PeerCircleListFragment.PeerCircleListFragmentListener listener) {
        this.mFragmentListener = listener;
    }

    /**
     * Loads a peer-circle entry by seq for the signed-in user. Unlike the program handlers, it
     * shows no loading indicator before the request.
     */
    @Override
    public void onRefreshDetail(String peerCircleSeq) {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            String authSeq = UserInfoModel.getInstance().mSeq;
            mPeerCircleDetailRequest = new PeerCircleDetailRequest(getActivity(), authSeq, peerCircleSeq);
            mPeerCircleDetailRequest.get(mPeerCircleDetailResponse);
        }
    }

    /**
     * Sends the same request as onRefreshDetail, but the reply goes to
     * mSharePeerCircleDetailResponse. Both write mPeerCircleDetailRequest, so a second call
     * replaces the stored reference to the first.
     */
    @Override
    public void gotoPeerCircleDetail(String noticeSeq) {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            String authSeq = UserInfoModel.getInstance().mSeq;
            mPeerCircleDetailRequest = new PeerCircleDetailRequest(getActivity(), authSeq, noticeSeq);
            mPeerCircleDetailRequest.get(mSharePeerCircleDetailResponse);
        }
    }

    /**
     * Starts the two-step training flow; the loading shown here is hidden by
     * mTrainingListResponse.
     */
    @Override
    public void getBasicTraining(String trainingSeq) {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            mTrainingListRequest = new TrainingListRequest(getActivity(), UserInfoModel.getInstance().mSeq, trainingSeq);
            mTrainingListRequest.get(mTrainingListResponse);
            showLoading();
        }
    }

    /**
     * Stores both seqs before sending, because gotoCourse and signUpCollege read them later. The
     * college seq is fixed to the string 1 for every course.
     */
    @Override
    public void getCourse(String courseSeq) {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            mCollegeSeq = "1";
            mCourseSeq = courseSeq;

            mCourseDetailRequest = new CourseDetailRequest(getActivity(), mCollegeSeq, courseSeq, UserInfoModel.getInstance().mSeq);
            mCourseDetailRequest.get(mCourseDetailResponse);

            showLoading();
        }
    }

    /**
     * Starts the two-step literature flow, passing the given seq to the list request.
     */
    @Override
    public void getLiteratureList(String literatureSeq) {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            mJournalClubListRequest = new LiteratureListRequest(getActivity(), UserInfoModel.getInstance().mSeq, literatureSeq);
            mJournalClubListRequest.get(mJournalClubListResponse);

            showLoading();
        }
    }

    /**
     * Starts the two-step viewpoint flow, passing the given seq to the list request.
     */
    @Override
    public void getViewpointList(String viewPointSeq) {
        if (UserInfoModel.getInstance().isAnonymous()) {
            showVisitorDialog(getActivity());
        } else {
            mViewPointListRequest = new ViewPointListRequest(getActivity(), UserInfoModel.getInstance().mSeq, viewPointSeq);
            mViewPointListRequest.get(mViewPointListResponse);

            showLoading();
        }
    }

    /**
     * Hands the seq to replaceUserProfileFragment; unlike the other handlers, it has no anonymous
     * check.
     */
    @Override
    public void gotoUserInfo(String followSeq) {
        replaceUserProfileFragment(followSeq);
    }
}
