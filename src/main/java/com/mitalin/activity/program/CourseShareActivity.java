package com.mitalin.activity.program;

import com.mitalin.activity.main.PeerCircleShareActivity;

/* 分享到同学圈 */
public class CourseShareActivity extends PeerCircleShareActivity
{
}
