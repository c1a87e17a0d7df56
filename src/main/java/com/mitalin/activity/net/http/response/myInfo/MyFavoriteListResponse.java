/*
 * Favorites reply whose data holds a list of FavoriteItem entries on top of the inherited code,
 * message and extraData.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.http.entity.FavoriteItem;
import com.mitalin.activity.net.http.response.BaseResponse;

import java.util.List;

public class MyFavoriteListResponse extends BaseResponse{

	private static final long serialVersionUID = -2936233575211473434L;
	
	/**
	 * 收藏项列表
	 */
	public List<FavoriteItem> data;
	

}
