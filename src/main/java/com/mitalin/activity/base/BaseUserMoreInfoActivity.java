/*
 * Empty activity subclass that adds nothing to BaseActivity.
 */
package com.mitalin.activity.base;

public class BaseUserMoreInfoActivity extends BaseActivity {
}
