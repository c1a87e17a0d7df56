/*
 * Translates between option codes and display text using the lists in an Options object. Four
 * methods map a code to its text and four map text back to a code, with one of each per list. Each
 * method scans its list from the front, compares without regard to case and stops at the first
 * match. A null input or no match yields the empty string. The opt argument and the list being
 * searched must be non-null, because the loop calls size() on the list directly.
 */
package com.mitalin.activity.net.http.response.myInfo;

/**
 * 从options对象里匹配要显示的文字
 */
public class OptionsUtil {
	
	/**
	 * Example: if deptList holds an item with code "a1" and value "Cardiology", passing "A1"
	 * returns "Cardiology", while passing "b2" returns "".
	 */
	public static String findDeptValue(Options opt, String code) {
		String value = "";
		if (code != null)
			for (int i = 0; i < opt.deptList.size(); i++) {
				// equalsIgnoreCase returns false when the item's code is null, so such entries are
				// skipped without throwing.
				if (code.equalsIgnoreCase(opt.deptList.get(i).code)) {
					value = opt.deptList.get(i).value;
					break;
				}
			}
			// This return sits outside the if despite its indentation, so a null code skips the
			// loop and returns the initial empty string.
			return value;
	}

	public static String findAdminValue(Options opt, String code) {
		String value = "";
		if (code != null)
			for (int i = 0; i < opt.adminTitleList.size(); i++) {
				if (code.equalsIgnoreCase(opt.adminTitleList.get(i).code)) {
					value = opt.adminTitleList.get(i).value;
					break;
				}
			}
			return value;
	}

	public static String findJobTitleAValue(Options opt, String code) {
		String value = "";
		if (code != null)
			for (int i = 0; i < opt.jobTitleAList.size(); i++) {
				if (code.equalsIgnoreCase(opt.jobTitleAList.get(i).code)) {
					value = opt.jobTitleAList.get(i).value;
					break;
				}
			}
			return value;
	}

	/**
	 * Same code-to-text lookup as the others, run against jobTitleBList.
	 */
	public static String findJobTitleBAValue(Options opt, String code) {
		String value = "";
		if (code != null)
			for (int i = 0; i < opt.jobTitleBList.size(); i++) {
				if (code.equalsIgnoreCase(opt.jobTitleBList.get(i).code)) {
					value = opt.jobTitleBList.get(i).value;
					break;
				}
			}
			return value;
	}

	/**
	 * Reverse lookup: name is compared against each item's value and that item's code is returned,
	 * so duplicate display texts resolve to the earliest entry.
	 */
	public static String findDeptId(Options opt, String name) {
		String value = "";
		if (name != null)
			for (int i = 0; i < opt.deptList.size(); i++) {
				if (name.equalsIgnoreCase(opt.deptList.get(i).value)) {
					value = opt.deptList.get(i).code;
					break;
				}
			}
			return value;
	}

	public static String findAdminId(Options opt, String name) {
		String value = "";
		if (name != null)
			for (int i = 0; i < opt.adminTitleList.size(); i++) {
				if (name.equalsIgnoreCase(opt.adminTitleList.get(i).value)) {
					value = opt.adminTitleList.get(i).code;
					break;
				}
			}
			return value;
	}

	public static String findJobTitleAId(Options opt, String name) {
		String value = "";
		if (name != null)
			for (int i = 0; i < opt.jobTitleAList.size(); i++) {
				if (name.equalsIgnoreCase(opt.jobTitleAList.get(i).value)) {
					value = opt.jobTitleAList.get(i).code;
					break;
				}
			}
			return value;
	}

	public static String findJobTitleBId(Options opt, String name) {
		String value = "";
		if (name != null)
			for (int i = 0; i < opt.jobTitleBList.size(); i++) {
				if (name.equalsIgnoreCase(opt.jobTitleBList.get(i).value)) {
					value = opt.jobTitleBList.get(i).code;
					break;
				}
			}
			return value;
	}
}
