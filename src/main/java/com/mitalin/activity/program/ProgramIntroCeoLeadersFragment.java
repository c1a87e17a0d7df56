/*
 * Builds the program leaders' list from the parent's per-college lists. It calls the parent's
 * initValues once for each college id and keeps the first entry that each call leaves in
 * mLeaderList, giving six leaders in id order.
 */
package com.mitalin.activity.program;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目领导: the leader list of ProgramIntroEachCollegeLeaderFragment for the program's own leaders,
 * who are the first-listed leader of each of the six colleges that initValues knows (0 to 5).
 */
public class ProgramIntroCeoLeadersFragment extends ProgramIntroEachCollegeLeaderFragment {

	public ProgramIntroCeoLeadersFragment() {
		List<CollegeLeaderItem> leaders = new ArrayList<CollegeLeaderItem>();
		for (int id = 0; id < 6; id++) {
			initValues(id);
			// The entry is read right after each initValues call, so it is that id's first leader;
			// the collected list replaces mLeaderList only after all six are read.
			leaders.add(mLeaderList.get(0));
		}
		mLeaderList = leaders;
	}
}
