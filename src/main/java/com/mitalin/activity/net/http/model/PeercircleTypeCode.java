package com.mitalin.activity.net.http.model;

/**
 * 圈子文章类型编码
 */
public class PeercircleTypeCode {
	/** 纯文本 */
	public static final String TEXT = "000001";
	/** 文本+图片 */
	public static final String TEXT_IMAGE = "000002";
	/** 文本+语音 */
	public static final String TEXT_AUDIO = "000003";
	/** 文本+视频 */
	public static final String TEXT_VIDEO = "000004";
	/** 文本+分享 */
	public static final String TEXT_SHARE = "000005";
}
