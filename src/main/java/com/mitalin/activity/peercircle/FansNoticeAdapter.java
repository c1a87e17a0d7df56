/*
 * Fills a ListView with user rows built from WatchUser records and lets the viewer follow or
 * unfollow each user. getView inflates a row or reuses one, then hands it to expandView, which
 * binds the avatar, badges, name, institution, job title and follow icon. A click on the icon runs
 * toggleWatchFor. That method sends a follow post directly, or sends an unfollow delete after a
 * confirmation dialog. On success it flips watchTa, and updateItemAtPosition rebinds only the
 * on-screen row that holds that same record. The view fields act as shared slots that every
 * expandView call rebinds.
 */
package com.mitalin.activity.peercircle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.activity.R;
import com.mitalin.activity.http.entity.WatchUser;
import com.mitalin.activity.model.UserInfoModel;
import com.mitalin.activity.net.http.model.BaseRequest;
import com.mitalin.activity.net.http.model.IDataStatusChangedListener;
import com.mitalin.activity.net.http.request.WatchForUserRequest;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.ErrorCode;
import com.mitalin.activity.util.ImageViewUtil;
import com.mitalin.activity.util.ToastUtil;
import com.mitalin.activity.util.ViewHolder;

import java.util.List;

public class FansNoticeAdapter extends BaseAdapter {

	protected Context mContext;
	protected ListView mListView;
	protected List<WatchUser> mListFans;
	/**
	 * Only the five-argument constructor sets this flag; otherwise it stays false, so avatars and
	 * follow targets use userSeq.
	 */
	protected boolean mIsMyWatch; // 列表为我关注的人，头像取watchFor
	/**
	 * When true, each row shows a clickable follow icon; when false, the icon is GONE and takes no
	 * space.
	 */
	protected boolean mIsMyself; // 是否显示关注按钮
	/**
	 * These fields point at the views of whichever row expandView bound last, so updateWatchIcon
	 * relies on mImgWatch having just been set by that call.
	 */
	protected ImageView mAvatar; // 头像
	protected ImageView mImgV;
	protected ImageView mImgExpert;
	protected ImageView mImgWatch;
	protected TextView mAuthorTxt;
	protected TextView mHospitalTxt;
	protected TextView mJobTitleTxt;
	
	public FansNoticeAdapter(Context context, ListView listView, List<WatchUser> listFans, boolean isMyself) {
		mContext = context;		
		mListView = listView;
		mListFans = listFans;
		mIsMyself = isMyself;		
	}
	
	public FansNoticeAdapter(Context context, ListView listView, List<WatchUser> listFans, boolean isMyself, boolean isMyWatch) {
		this(context, listView, listFans, isMyself);
		mIsMyWatch = isMyWatch;
	}

	@Override
	public int getCount() {
		// The list is stored as passed, not copied, so each call reports its current size.
		return mListFans.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mListFans.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Row ids are plain positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			
	        // The row is inflated with a null parent, so the layout params on the row's root
	        // element are not applied.
	        convertView = LayoutInflater.from(mContext).inflate(R.layout.view_fans_item, null);
	        
		}
		
		WatchUser watchUser = (WatchUser)getItem(position);
		// A null entry is skipped without binding, so the row keeps whatever it showed last.
		if (null != watchUser) {
			expandView(position, convertView, watchUser, false);
		}
		return convertView;
	}

	/**
	 * Binds one row. getView calls it, and updateItemAtPosition calls it again after a follow
	 * change; the row's views are looked up through ViewHolder on every call.
	 */
	void expandView(final int position, View convertView, final WatchUser watchUser, boolean isUpdate) {
		
		mAuthorTxt = (TextView) ViewHolder.get(convertView, R.id.text_author);
        mHospitalTxt = (TextView) ViewHolder.get(convertView, R.id.text_hospital);
        mJobTitleTxt = (TextView) ViewHolder.get(convertView, R.id.text_jobtitle);
        mAvatar = (ImageView)ViewHolder.get(convertView, R.id.image_avatar);
        mImgV = (ImageView)ViewHolder.get(convertView, R.id.image_v);
        mImgExpert = (ImageView)ViewHolder.get(convertView, R.id.image_expert);
        mImgWatch = (ImageView)ViewHolder.get(convertView, R.id.image_watch);
        
        // 头像
        if (mIsMyWatch) {
            // Concatenating with an empty string turns the sequence into text for the photo
            // loader, and the choice of watchFor here matches the follow target in toggleWatchFor.
            ImageViewUtil.loadPhotoImage(mAvatar, ""+watchUser.watchFor);
        } else {
        	ImageViewUtil.loadPhotoImage(mAvatar, ""+watchUser.userSeq);
        }
        
        // V用户标识
        if ("Y".equals(watchUser.isV)) {
        	mImgV.setVisibility(View.VISIBLE);
        } else {
        	mImgV.setVisibility(View.INVISIBLE);
        }
                
        // 姓名
        mAuthorTxt.setText(watchUser.name);
        
        // Expert用户
        if ("Y".equals(watchUser.isExpert)) {
        	mImgExpert.setVisibility(View.VISIBLE);
        } else {
        	mImgExpert.setVisibility(View.INVISIBLE);
        }
        
        // 医院
        mHospitalTxt.setText(watchUser.institutionValue);
        
        // 职称
        mJobTitleTxt.setText(watchUser.jobTitleValue);
                
        // 关注
        if (mIsMyself) {
        	mImgWatch.setVisibility(View.VISIBLE);
        	updateWatchIcon(watchUser);
	        // Each bind installs a new listener in place of the old one, so a recycled icon acts
	        // on the current position and user.
	        mImgWatch.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					toggleWatchFor(position, watchUser);
				}
				
			});
        } else {
        	mImgWatch.setVisibility(View.GONE);
        }
	}

	/**
	 * Picks watchFor as the target on a my-watch list and userSeq otherwise. A follow is posted at
	 * once, but an unfollow asks for confirmation first and only then sends the delete.
	 */
	void toggleWatchFor(final int position, final WatchUser watchUser) {
		String watchForSeq;
		if (mIsMyWatch) {
			watchForSeq = String.valueOf(watchUser.watchFor);
		} else {
			watchForSeq = String.valueOf(watchUser.userSeq);
		}
		
		// The request is built before the branch, so the dialog callback and the post path share
		// one instance.
		final WatchForUserRequest httpRequest = new WatchForUserRequest(mContext, UserInfoModel.getInstance().mSeq, watchForSeq);
		if (watchUser.watchTa) {
			new AlertDialog.Builder(mContext)		   	
			    .setTitle("您确定不再关注此人？")
			    .setPositiveButton("确定", new DialogInterface.OnClickListener() { // 确定
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	httpRequest.delete(new IDataStatusChangedListener<SuccessResponse>() {

							@Override
							public void onDataStatusChanged(BaseRequest<SuccessResponse> data, SuccessResponse response,
									int dataStatus, Throwable e) {
								// The call counts as failed when there is no response or its code
								// is not OK, ignoring case; the toast then shows the server
								// message, or nothing when there is no response.
								if (null == response || !(ErrorCode.OK.equalsIgnoreCase(response.code))) {					    				
				    				ToastUtil.showToast(mContext, String.format("取消关注[%s]失败: %s", watchUser.name,
				    						null == response ? "" : response.message));
				    			} else {				    				
				    				// The flag changes only after a successful reply, and it
				    				// mutates the same object held in mListFans, so the rebind
				    				// reads the new value.
				    				watchUser.watchTa = false;
				    				updateItemAtPosition(position, watchUser);
				    			}
							}	        		
				        });
			            // The dialog closes right after the delete is sent, without waiting for
			            // the reply.
			            dialog.dismiss();
			        }
			    })
			    .setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    })
			    .show();
		} else {			
			
			httpRequest.post(new IDataStatusChangedListener<SuccessResponse>() {

    			@Override
				public void onDataStatusChanged(BaseRequest<SuccessResponse> data, SuccessResponse response, int dataStatus, Throwable e) {
					// Besides OK, code 0x99 together with the exact already-followed message also
					// counts as success, so a repeated follow still sets watchTa to true; a null
					// response counts as failure.
					if (null == response ||
							!(ErrorCode.OK.equalsIgnoreCase(response.code)) && !("0x99".equals(response.code) && "您已关注过".equals(response.message))) {
	    				ToastUtil.showToast(mContext, String.format("关注[%s]失败", watchUser.name));
	    			} else {				    				
	    				watchUser.watchTa = true;
	    				updateItemAtPosition(position, watchUser);
	    			}
				}	        		
	        });
		}
	}
		
	/**
	 * 设置关注图标
	 */
	void updateWatchIcon(final WatchUser watchUser) {
		// On a my-watch list, a mutual follow shows the each-other icon, a one-way follow shows
		// the watched icon, and no follow shows the add icon. On other lists, watchTa alone
		// chooses between each-other and add.
		if (mIsMyWatch) {
			if (watchUser.watchMe && watchUser.watchTa) {
				mImgWatch.setImageResource(R.drawable.icon_watch_eachother);
			} else {	        		
				mImgWatch.setImageResource(watchUser.watchTa?R.drawable.icon_watched:R.drawable.icon_watch_add);
			}
		} else {
			if (watchUser.watchTa) {
				mImgWatch.setImageResource(R.drawable.icon_watch_eachother);
			} else {
				mImgWatch.setImageResource(R.drawable.icon_watch_add);
			}
		}
	}
	
	void updateItemAtPosition(int position, WatchUser watchUser) {
		// Scans only the visible slots and matches the record by identity. getChildAt is offset by
		// the first visible position: slot 12 with first visible 10 is child 2. When the row is
		// off screen nothing is redrawn, and getView picks up the new flag later.
		int visFirstSlot = mListView.getFirstVisiblePosition();
		int visLastSlot = mListView.getLastVisiblePosition();
		for (int i = visFirstSlot; i <= visLastSlot; i++) {
			if (watchUser == mListView.getItemAtPosition(i)) {
				View convertView = mListView.getChildAt(i - visFirstSlot);
				//update this view
				expandView(i, convertView, watchUser, true);
				break;
			}
		}	    
	}
}
