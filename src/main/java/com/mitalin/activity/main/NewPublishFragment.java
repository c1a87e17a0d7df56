/*
 * Declares an empty fragment that adds nothing to BaseFragment.
 */
package com.mitalin.activity.main;

import com.mitalin.activity.base.BaseFragment;

public class NewPublishFragment extends BaseFragment {}
