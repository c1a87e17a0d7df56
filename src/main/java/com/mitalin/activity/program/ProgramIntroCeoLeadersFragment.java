package com.mitalin.activity.program;

/**
 * 项目领导: the leader list of ProgramIntroEachCollegeLeaderFragment for the program's own leaders.
 * The app holds no entries for them yet, so mLeaderList stays empty until they are added here.
 */
public class ProgramIntroCeoLeadersFragment extends ProgramIntroEachCollegeLeaderFragment {
}
