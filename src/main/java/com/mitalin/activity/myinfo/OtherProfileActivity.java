/*
 * Declares a fragment-hosting activity that adds nothing to BaseFragmentActivity.
 */
package com.mitalin.activity.myinfo;

import com.mitalin.activity.base.BaseFragmentActivity;

public class OtherProfileActivity extends BaseFragmentActivity {
}
