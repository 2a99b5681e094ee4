/*
 * Backs a list of photo albums (ImageBucket) on a multi-pick screen. Each row shows the album's
 * name, its image count followed by a localized suffix, the first image as its cover, and a check
 * mark on the album at currentIndex. Rows reuse inflated views through a ViewHolder kept in the
 * view's default tag. When a click listener is given, each row also carries its position in a
 * second tag keyed by R.id.album_pic, so one shared listener can tell the rows apart.
 */
package com.alibaba.mobileim.ui.multi.common;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Handler mHandler = new Handler();
	private List<ImageBucket> mImageBucketList;
	/**
	 * Only decides which row shows the check mark; it starts on the first album.
	 */
	private int currentIndex = 0; // 当前被选中的“相册”

	private LayoutInflater infalter;
	private Context mContext;
	private View.OnClickListener itemClickListener;

	public AlbumAdapter(Context pContext, List<ImageBucket> pImageBucketList, View.OnClickListener pItemClickListener) {
		mImageBucketList = pImageBucketList;
		infalter = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = pContext;
		itemClickListener = pItemClickListener;
	}

	/**
	 * Only stores the index; the check mark moves the next time the rows are bound, for example
	 * after notifyDataSetChanged.
	 */
	public void setIndex(int index) {
		currentIndex = index;
	}

	@Override
	public int getCount() {
		return mImageBucketList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return mImageBucketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.aliwx_multi_pick_album_item,
					parent, false);
			holder = new ViewHolder();
			holder.albumPic = (WXNetworkImageView) convertView
					.findViewById(R.id.album_pic);

			holder.albumNum = (TextView) convertView.findViewById(R.id.album_num);
			holder.albumName = (TextView) convertView.findViewById(R.id.album_name);
			holder.albumChecked = (ImageView) convertView
					.findViewById(R.id.album_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (itemClickListener != null) {
			// A keyed tag keeps the ViewHolder in the default tag intact; it is set again on every
			// bind because a recycled row can move to another position.
			convertView.setTag(R.id.album_pic, Integer.valueOf(position));
			convertView.setOnClickListener(itemClickListener);
		}

		ImageBucket bucket = mImageBucketList.get(position);
		if (bucket != null) {
			final String bucketName = bucket.getBucketName();
			holder.albumName.setText(bucketName);
			int ncount = bucket.getCount();
			holder.albumNum.setText(ncount + mContext.getString(R.string.aliwx_zhang));
			if (currentIndex == position) {
				holder.albumChecked.setVisibility(ImageView.VISIBLE);
			} else {
				holder.albumChecked.setVisibility(ImageView.GONE);
			}

			List<ImageItem> imageList = bucket.getImageList();
			// The cover is the bucket's first image; a null or empty list passes an empty URL,
			// with the default photo set as both placeholder and error image.
			if (imageList != null && imageList.size() > 0) {
				ImageItem item = imageList.get(0);
				holder.albumPic.setDefaultImageResId(R.drawable.aliwx_default_photo);
				holder.albumPic.setIMErrorImageResId(R.drawable.aliwx_default_photo);
				holder.albumPic.setImageViewUrl(item.getImagePath());
			} else {
				holder.albumPic.setDefaultImageResId(R.drawable.aliwx_default_photo);
				holder.albumPic.setIMErrorImageResId(R.drawable.aliwx_default_photo);
				holder.albumPic.setImageViewUrl("");
			}
		}

		return convertView;
	}

	public class ViewHolder {
	    WXNetworkImageView albumPic;
	    TextView albumNum;
	    TextView albumName;
	    ImageView albumChecked; // 点击相册时被点击的选择框
	}
}
