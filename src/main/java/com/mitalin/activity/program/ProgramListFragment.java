/*
 * Shows a list of programs fetched from the server and sends taps on its rows to other screens. On
 * resume it fetches the program list only while the local list is empty, and it cancels that fetch
 * on pause. A tap on a college row starts a chain of requests. A profile request checks for a
 * username, then a course list request either opens the course screen or shows a sign-up dialog. A
 * confirmed sign-up key is posted and, on success, the course request runs again. mCurrentCollege
 * is the state those callbacks share, and the host listener handles the fixed and select rows.
 */
package com.mitalin.activity.program;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.TitleView;
import com.mitalin.activity.http.entity.ProgramItem;
import com.mitalin.activity.loginreg.FinishInfoActivity;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.myInfo.MyProfileRequest;
import com.mitalin.activity.net.http.request.program.ProgramListRequest;
import com.mitalin.activity.net.http.request.program.college.CollegeCourseListRequest;
import com.mitalin.activity.net.http.request.program.college.CollegeIntroRequest;
import com.mitalin.activity.net.http.request.program.college.ConfirmCollegeSignRequest;
import com.mitalin.activity.net.http.response.myInfo.MyProfileResponse;
import com.mitalin.activity.net.http.response.program.ProgramListResponse;
import com.mitalin.activity.net.http.response.program.college.CollegeCourseListResponse;
import com.mitalin.activity.net.http.response.program.college.CollegeIntroResponse;
import com.mitalin.activity.net.http.response.program.college.ConfirmCollegeSignResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.LogUtil;
import com.mitalin.activity.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's listener, so the adapter can call gotoIntro with an index into
 * mProgramList.
 */
public class ProgramListFragment extends BaseFragment implements ProgramListAdapter.ProgramListAdapterListener{

    TitleView mTitleView;

    ListView mProgramListView; //program list;
    /**
     * Created once in initViews and afterwards only cleared and refilled in place, so it stays the
     * same instance that was handed to the adapter.
     */
    List<ProgramItem> mProgramList;

    ProgramListAdapter mProgramListAdapter;

    /**
     * Non-null only while a program list fetch is in flight; onPause uses it to cancel that fetch.
     */
    ProgramListRequest mProgramListRequest;
    MyProfileRequest mProfileRequest;
    CollegeCourseListRequest mCourseListRequest;
    ConfirmCollegeSignRequest mConfirmSignRequest;
    CollegeIntroRequest mIntroRequest;

    /**
     * Host callbacks for the fixed and select rows; every call site checks it for null, so with no
     * listener set those taps do nothing.
     */
    ProgramListFragment.ProgramListListerner mListener;

    /**
     * College picked by the last college-row tap or by the adapter's intro callback; the course,
     * sign-up and intro paths read it.
     */
    ProgramItem mCurrentCollege;


    public ProgramListListerner getListener() {
        return mListener;
    }

    public void setListener(ProgramListListerner listener) {
        this.mListener = listener;
    }

    IDataStatusChangedListener<ProgramListResponse> mProgramListResponse = new IDataStatusChangedListener<ProgramListResponse>() {
        @Override
        public void onDataStatusChanged(BaseRequest<ProgramListResponse> data,
                                        ProgramListResponse response, int dataStatus, Throwable e) {
            // Both OK and OK_COMPLETE count as success; any other code, a null response or an
            // exception goes to programListFailed.
            if (response != null
                    && (ErrorCode.OK.equalsIgnoreCase(response.code)
                    || ErrorCode.OK_COMPLETE.equalsIgnoreCase(response.code))) {
                programListSuccess(response);
            }else {
                programListFailed(response,e);
            }
            // Cleared after every outcome, so a later onPause finds nothing to cancel.
            mProgramListRequest = null;
        }
    };

    void programListSuccess(ProgramListResponse response){
        // Replaces the list instead of appending to it, so a second successful fetch does not
        // duplicate rows.
        mProgramList.clear();
        mProgramList.addAll(response.data);
        mProgramListAdapter.notifyDataSetChanged();
    }

    void programListFailed(ProgramListResponse response,Throwable e){
        ToastUtil.showToast(getActivity(), "获取项目列表失败");
    }

    IDataStatusChangedListener<MyProfileResponse> mProfileResponse = new IDataStatusChangedListener<MyProfileResponse>() {
        @Override
        public void onDataStatusChanged(
                BaseRequest<MyProfileResponse> data, MyProfileResponse response,
                int dataStatus, Throwable e) {
            // gotoCollege showed the loading indicator, so it is hidden before either branch runs.
            hideLoading();
            if (response != null
                    && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                profileSuccess(response);
            }else {
                profileFailed();
            }
        }
    };


    void profileSuccess(MyProfileResponse response){
        // A non-empty username lets the course fetch go ahead; an empty or null username opens
        // FinishInfoActivity instead, and the college flow stops there.
        if(!TextUtils.isEmpty(response.data.accountInfo.username)){
            getCollegeInfo();
        }else {
            gotoFinishInfo();
        }
    }

    void profileFailed(){
        ToastUtil.showToast(getActivity(), "网络连接失败");
    }

    void gotoFinishInfo(){
        Intent intent = new Intent(getActivity(), FinishInfoActivity.class);
        startActivity(intent);
    }

    void getCollegeInfo(){
        // This uses mCurrentCollege, so gotoCollege must have set it first.
        mCourseListRequest = new CollegeCourseListRequest(getActivity(), UserInfoModel.getInstance().mSeq, mCurrentCollege.seq);
        mCourseListRequest.get(mCourseListResponse);
        showLoading();
    }

    IDataStatusChangedListener<CollegeCourseListResponse> mCourseListResponse = new IDataStatusChangedListener<CollegeCourseListResponse>() {
        @Override
        public void onDataStatusChanged(
                BaseRequest<CollegeCourseListResponse> data,
                CollegeCourseListResponse response, int dataStatus,
                Throwable e) {
            hideLoading();
            // OK opens the course screen, OK_COURSE_NO_SIGN shows the sign-up dialog for the
            // current college, and anything else, including a null response, shows a failure
            // toast.
            if (response != null
                    && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                gotoCourse(response);
            }else if(response != null && ErrorCode.OK_COURSE_NO_SIGN.equalsIgnoreCase(response.code)){
                showSignUpDialog();
            }else{
                ToastUtil.showToast(getActivity(), "请求课程失败");
            }
        }
    };

    void showSignUpDialog(){
        CollegeSignUpDialog signUpDialog = new CollegeSignUpDialog(getActivity(), mCurrentCollege.name);
        // The dialog either leaves for the sign-up screen or passes back a key, which
        // signUpCollege posts for the current college.
        signUpDialog.mListener = new CollegeSignUpDialog.CollegeSignUpListener() {
            @Override
            public void gotoCollegeSignUp() {
                Intent intent = new Intent(getActivity(), CollegeSignUpActivity.class);
                startActivity(intent);
            }

            @Override
            public void confirmCollege(String key) {
                signUpCollege(key);
            }
        };
        signUpDialog.show();
    }

    void signUpCollege(String key){

        // Sends the user seq, the college seq and the key; the result arrives in
        // mConfirmSignResponse.
        mConfirmSignRequest = new ConfirmCollegeSignRequest(getActivity(), UserInfoModel.getInstance().mSeq, mCurrentCollege.seq, key);
        mConfirmSignRequest.post(mConfirmSignResponse);
    }

    void gotoCourse(CollegeCourseListResponse response){
        Intent intent = new Intent(getActivity(), CourseActivity.class);
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException if the runtime type of response.data is not
        // Serializable.
        bundle.putSerializable("com.mitalin.activity.program.CourseActivity.CourseList", (Serializable) response.data);
        bundle.putString("com.mitalin.activity.program.CourseActivity.CollegeName",mCurrentCollege.name);
        bundle.putString("com.feifnayouchuang.activity.program.CourseActivity.CollegeSeq",mCurrentCollege.seq);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    IDataStatusChangedListener<ConfirmCollegeSignResponse> mConfirmSignResponse = new IDataStatusChangedListener<ConfirmCollegeSignResponse>() {
        @Override
        public void onDataStatusChanged(
                BaseRequest<ConfirmCollegeSignResponse> data,
                ConfirmCollegeSignResponse response, int dataStatus, Throwable e){
            hideLoading();
            if (response != null
                    && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                // A successful sign-up reruns getCollegeInfo for the same mCurrentCollege, so the
                // user reaches the course screen once the course request returns OK.
                getCollegeInfo();
            }else if(response != null && !TextUtils.isEmpty(response.message)){
                // 验证失败
                ToastUtil.showToast(getActivity(), response.message);
            }else{
                // 验证失败
                ToastUtil.showToast(getActivity(), "报名失败，请重试");
            }
        }
    };

    IDataStatusChangedListener<CollegeIntroResponse> mIntroResponse = new IDataStatusChangedListener<CollegeIntroResponse>() {
        @Override
        public void onDataStatusChanged(
                BaseRequest<CollegeIntroResponse> data,
                CollegeIntroResponse response, int dataStatus,
                Throwable e){
            hideLoading();
            if (response != null
                    && ErrorCode.OK.equalsIgnoreCase(response.code)) {
                // Uses the name of mCurrentCollege, which gotoIntro set before it started this
                // request.
                introSuccess(response.data,mCurrentCollege.name);
            }else{
                ToastUtil.showToast(getActivity(), "获取学院介绍失败");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i(getClass().toString(),"onCreateView");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_program_list, container, false);
        initViews(view);
        initListeners();
        return view;
    }

    void initViews(View view){
        mProgramListView = (ListView)view.findViewById(R.id.listview_program_college);
        
        // An existing list is kept, so when the view is rebuilt it reuses the loaded programs and
        // getProgramList skips the refetch.
        if(mProgramList == null){
            mProgramList = new ArrayList<ProgramItem>();
        }

        mProgramListAdapter = new ProgramListAdapter(getActivity(), mProgramList);
        mProgramListAdapter.setListener(this);
        mProgramListView.setAdapter(mProgramListAdapter);

        mTitleView = (TitleView) view.findViewById(R.id.layout_title);
        mTitleView.setListener(this);
        mTitleView.initModel("同行网项目", false, false);
    }

    void initListeners(){
        mProgramListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // rows: two fixed entries, the programs, one divider row, then the selected entries
                if(position < mProgramList.size() + ProgramListAdapter.PROGRAM_BASIC_COUNT){
                    gotoProgramDetail(position);
                }else {
                    // The row at size plus the fixed count is the divider, and taps on it are
                    // ignored; the rows after it shift down by one more. With three programs, rows
                    // 0 to 4 go to gotoProgramDetail, row 5 is the divider, and rows 6 and 7
                    // become select indexes 0 and 1.
                    if(position != mProgramList.size() + ProgramListAdapter.PROGRAM_BASIC_COUNT){
                        gotoSelectDetail(position - mProgramList.size() - ProgramListAdapter.PROGRAM_BASIC_COUNT - 1);
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but getProgramList sends a request only while the list is still
        // empty.
        getProgramList();
    }

    @Override
    public void onPause() {
        // Cancels a fetch still in flight and drops the reference, so the next resume can start a
        // fresh one.
        if(mProgramListRequest != null){
            mProgramListRequest.cancel(true);
            mProgramListRequest = null;
        }
        super.onPause();
    }

    void getProgramList(){
        // An empty list left by a failed fetch also qualifies, so the next resume retries.
        if(mProgramList == null || mProgramList.size() == 0){
            mProgramListRequest = new ProgramListRequest(getActivity(), UserInfoModel.getInstance().mSeq);
            mProgramListRequest.get(mProgramListResponse);
        }
    }

    void gotoProgramDetail(int position){
        // Row 0 is open to anonymous users too; row 1 and the college rows need a non-anonymous
        // user, and anonymous users get the visitor dialog instead.
        if(position == 0){
            if(mListener != null){
                mListener.gotoProgramIntro();
            }

        }else {
            if(UserInfoModel.getInstance().isAnonymous()){
                showVisitorDialog(getActivity());
            }else {
                if(position == 1){
                    if(mListener != null){
                        mListener.gotoProgramBasicList();
                    }
                }else if(position > 1){
                    gotoCollege(position);
                }
            }
        }
    }

    void gotoSelectDetail(int position){
        // Both select entries need a non-anonymous user; indexes other than 0 and 1 do nothing.
        if(UserInfoModel.getInstance().isAnonymous()){
            showVisitorDialog(getActivity());
        }else {
            if(position == 0){
                if(mListener != null){
                    mListener.gotoJournal();
                }
            }else if(position == 1){
                if(mListener != null){
                    mListener.gotoViewPoint();
                }
            }
        }

    }

    void gotoCollege(int position){
        // List rows 0 and 1 are the fixed entries, so row 2 maps to program 0. mCurrentCollege is
        // read later by the profile, course, sign-up and intro callbacks, so it must be set before
        // any of those requests start.
        mCurrentCollege = mProgramList.get(position - ProgramListAdapter.PROGRAM_BASIC_COUNT);
        // Each college tap starts with a fresh profile fetch, so the username check is never based
        // on a cached profile.
        mProfileRequest = new MyProfileRequest(getActivity(), UserInfoModel.getInstance().mSeq);
        mProfileRequest.get(mProfileResponse);
        showLoading();
    }

    void introSuccess(String intro,String name){
        Intent intent = new Intent(getActivity(), CollegeIntroActivity.class);
        intent.putExtra("com.mitalin.activity.program.CollegeIntroActivity.INTRO", intro);
        intent.putExtra("com.mitalin.activity.program.CollegeIntroActivity.NAME", name);
        startActivity(intent);
    }

    @Override
    public void gotoIntro(int position) {
        // Here position indexes mProgramList directly, unlike gotoCollege, which first subtracts
        // the fixed rows from a list row position.
        mCurrentCollege = mProgramList.get(position);
        mIntroRequest = new CollegeIntroRequest(getActivity(), mCurrentCollege.seq);
        mIntroRequest.get(mIntroResponse);
    }

    /**
     * The host implements these methods to open the two fixed entries and the two select entries
     * that the row handlers route to.
     */
    interface ProgramListListerner{
        void gotoProgramIntro();
        void gotoProgramBasicList();
        void gotoJournal();
        void gotoViewPoint();
    }
}
