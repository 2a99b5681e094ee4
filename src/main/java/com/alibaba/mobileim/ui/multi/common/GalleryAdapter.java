/*
 * Backs a grid of local images and videos for multi-picking. Each cell is a square a quarter of
 * the screen wide, shows its place in the selection order and, for videos, a duration badge.
 * Tapping a cell's hot region reaches onClick, which reads the position from the view tag, runs
 * changeSelection and then notifies the OnCheckChangedListener. The selection is a list of path
 * strings taken from PhotoChooseHelper at construction, keyed by getItemPath, and its order gives
 * the numbers drawn on the cells. Before adding an item, changeSelection runs video, size and mode
 * checks that can refuse it with a toast, and it enforces mMaxCount.
 */
package com.alibaba.mobileim.ui.multi.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.wxlib.util.TimeUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GalleryAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = "GalleryAdapter";
	private List<ImageItem> mImageItemList;
	/**
	 * Holds getItemPath keys in pick order; an item's index plus one is the number drawn on its
	 * cell.
	 */
	private List<String> mSelectedList; // 当前选择的图片显示
	private int mItemWidth;
	/**
	 * Zero or below means there is no limit on how many items may be selected.
	 */
	private int mMaxCount;
	private LayoutInflater infalter;
	private Context mContext;
	private OnCheckChangedListener mOnCheckChangedListener;
	/**
	 * Formatted with the max count passed as a string argument; if it is left empty, reaching the
	 * limit gives no message.
	 */
	private String mMaxToast;
	/**
	 * When set, the pick is for a custom expression: videos are refused, and so are files over 2
	 * MB.
	 */
	private boolean mIsAddCustomExpressionAction = false;
	/**
	 * When false, any VideoItem is refused with the AMP video toast.
	 */
	private boolean canChooseVideo = true; //true表示支持视频，false反之

	public GalleryAdapter(Context pContext, List<ImageItem> pImageItemList) {
		infalter = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mImageItemList = pImageItemList;
		mSelectedList = PhotoChooseHelper.getHelper().getSelectedList();
		DisplayMetrics dm = pContext.getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide screen gives 270-pixel cells, four to a row.
		mItemWidth = dm.widthPixels / 4;
		mContext = pContext;
	}

	public void setIsAddCustomExpressionAction(boolean isAddCustomExpressionAction) {
		this.mIsAddCustomExpressionAction = isAddCustomExpressionAction;
	}
	
	public void setCanChooseVideo(boolean be){
		canChooseVideo = be;
	}

	/**
	 * Replaces the item list but leaves the selection list as it is, so paths selected earlier
	 * stay selected if they appear again.
	 */
	public void updateDataAndNotify(List<ImageItem> pImageItemList) {
		mImageItemList = pImageItemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImageItemList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return mImageItemList.get(position);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	/**
	 * Removal is checked first, so a selected item can always be deselected even if a later check
	 * would refuse it. Otherwise the checks run in order, and the first one that matches shows its
	 * toast and leaves the selection unchanged, though the grid is still refreshed. Only reaching
	 * the limit returns without a refresh: with mMaxCount 9 and nine paths selected, a tenth tap
	 * shows mMaxToast formatted with "9".
	 */
	public void changeSelection(View pVw, int pPosition) {
		ImageItem imageItem = mImageItemList.get(pPosition);
		if (mSelectedList.contains(getItemPath(imageItem))) { // 取消图片选择
			mSelectedList.remove(getItemPath(imageItem));
		}//本地检查视频是否存在
		else if (checkIfVideoExist(imageItem)){
			IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.video_not_exist),mContext);
		}//检查视频大小
		else if (checkMaxSizeIfVideo(imageItem)){
			IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.video_size_limit),mContext);
		}
		//去除如果新加入表情图片大于2M，提示放弃选取
		else if (checkMaxSizeIfExpression(imageItem)){
			IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.aliwx_expression_size_info),mContext);
		}
		//去除如果新加入表情不能为视频
		else if (checkVideoIfExpression(imageItem)){
			IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.face_video_limit),mContext);
		}
		//远程端AMP功能不支持视频
		else if(checkVideoIfAmp(imageItem)){
			IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.amp_video_limit),mContext);
		}else if (mMaxCount <= 0 || mSelectedList.size() < mMaxCount) { // 选择图片
			mSelectedList.add(getItemPath(imageItem));
		} else {
			if (!TextUtils.isEmpty(mMaxToast)) {
				String message = String.format(mMaxToast, String.valueOf(mMaxCount));
				IMNotificationUtils.getInstance().showToast(message,mContext);
			}
			return;
		}
		notifyDataSetChanged();
	}

	/**
	 * True only for a VideoItem in the helper's video list whose video file is missing on disk;
	 * any other item passes.
	 */
	private boolean checkIfVideoExist(ImageItem item){
		if(PhotoChooseHelper.getHelper().getVideoItemList().contains(item)){
			if(item instanceof VideoItem){
				VideoItem videoItem = (VideoItem)item;
				File f = new File(videoItem.getVideoPath());
				if(!f.exists()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Refuses a listed VideoItem whose file is missing or larger than 25*1024*1024 = 26,214,400
	 * bytes; checkIfVideoExist runs first, so a missing file is reported by that toast instead.
	 */
	private boolean checkMaxSizeIfVideo(ImageItem item){
		if(PhotoChooseHelper.getHelper().getVideoItemList().contains(item)){

			if(item instanceof VideoItem){
				VideoItem videoItem = (VideoItem)item;
				File f = new File(videoItem.getVideoPath());
				if(!f.exists()){
					return true;
				}
				long size = f.length();
				if(size > 25*1024*1024){
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean checkMaxSizeIfExpression(ImageItem item){
		if(mIsAddCustomExpressionAction){
			// Compares the file length at the item's selection path with 2*1024*1024 = 2,097,152
			// bytes; File.length() returns 0 for a missing file, so a missing file passes this
			// check.
			return new File(getItemPath(item)).length() > 2 * 1024 *
					1024;
		}else{
			return false;
		}
	}

	private boolean checkVideoIfExpression(ImageItem item){
		if(mIsAddCustomExpressionAction){
			return VideoItem.class.isInstance(item);
		}else{
			return false;
		}
	}
	
	private boolean checkVideoIfAmp(ImageItem item){
		// The logic is inverted on canChooseVideo: videos are refused only when video choice is
		// turned off.
		if(canChooseVideo){
			return false;
		}else{
			return VideoItem.class.isInstance(item);
		}
	}

	private boolean isContainVideo(){
		if(mSelectedList != null && !mSelectedList.isEmpty()){
			List<VideoItem> videoItems = PhotoChooseHelper.getHelper().getVideoItemList();
			for(VideoItem videoItem : videoItems){
				if(!TextUtils.isEmpty(mSelectedList.get(0))){
					if((mSelectedList.get(0)).equals(videoItem.getImagePath())){
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean containPhotoAndVideoBoth(ImageItem item){
		if(mSelectedList != null && !mSelectedList.isEmpty()){
			List<VideoItem> videoItems = PhotoChooseHelper.getHelper().getVideoItemList();
			boolean isCurrentVideo = videoItems.contains(item);
			boolean isContainVideo = false;
			for(VideoItem videoItem : videoItems){
				if(!TextUtils.isEmpty(mSelectedList.get(0))){
					if((mSelectedList.get(0)).equals(videoItem.getImagePath())){
						isContainVideo = true;
						break;
					}
				}
			}
			return isCurrentVideo ^ isContainVideo;
		}
		return false;
	}

	@Override
	public View getView(final int pPosition, View pConvertView,
			ViewGroup pParent) {
		ViewHolder holder;
		// A cell is inflated once and sized to the square width; recycled cells keep that size and
		// only have their content bound again below.
		if (pConvertView == null) {
			pConvertView = infalter.inflate(
					R.layout.aliwx_multi_pick_gallery_item, null);
			holder = new ViewHolder();
			holder.imageItem = (WXNetworkImageView) pConvertView
					.findViewById(R.id.image_item);
			ViewGroup.LayoutParams lp = holder.imageItem.getLayoutParams();
			lp.height = mItemWidth;
			lp.width = mItemWidth;
			holder.imageCheck = (TextView) pConvertView
					.findViewById(R.id.image_check);
			holder.hotRegionRelativeLayout = (RelativeLayout) pConvertView
					.findViewById(R.id.hot_region);
			holder.videoTipLayout = (RelativeLayout) pConvertView.findViewById(R.id.video_tip_layout);
			holder.videoDurationTextView = (TextView) pConvertView.findViewById(R.id.video_duration);
			pConvertView.setTag(holder);
		} else {
			holder = (ViewHolder) pConvertView.getTag();
		}
		final ImageItem data = mImageItemList.get(pPosition);
		String path = data.getImagePath();
		holder.imageItem.setEnable(true);
		holder.imageItem.setDefaultWidth(mItemWidth);
		holder.imageItem.setDefaultImageResId(R.drawable.aliwx_default_image);
		holder.imageItem.setIMErrorImageResId(R.drawable.aliwx_default_image);
		if(!StringUtil.isEmptyOrNull(path)){
			holder.imageItem.setImageUrl(new IMImageViewConfig(path).setAnimated(true));
		}
		holder.imageItem.setImageUrl(new IMImageViewConfig(path).setAnimated(true));
		// The check view carries its position as well, though in this adapter only the hot region
		// gets this adapter as its click listener.
		holder.imageCheck.setTag(Integer.valueOf(pPosition));
		// Selected cells show their 1-based order, so the third path picked shows "3"; other cells
		// get an empty normal checkbox.
		if (mSelectedList.contains(getItemPath(data))) {
			holder.imageCheck.setText(""+ (mSelectedList.indexOf(getItemPath(data)) + 1));
			holder.imageCheck.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
		}else{
			holder.imageCheck.setText("");
			holder.imageCheck.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
		}
		holder.hotRegionRelativeLayout.setOnClickListener(this);
		// onClick reads this Integer back to find which item to toggle.
		holder.hotRegionRelativeLayout.setTag(Integer.valueOf(pPosition));
		//如果是视频文件
		if(data instanceof VideoItem){
			VideoItem videoItem = (VideoItem)data;
			if(videoItem.bitmap != null){
				// A preloaded video thumbnail, when present, is set after the URL load so that it
				// is the image shown.
				holder.imageItem.setImageBitmap(videoItem.bitmap);
			}
			holder.videoTipLayout.setVisibility(View.VISIBLE);
			// The duration is formatted as a value in milliseconds.
			holder.videoDurationTextView.setText(TimeUtils.strToFormatTime(videoItem.getDuration(), TimeUnit.MILLISECONDS));
		}else{
			holder.videoTipLayout.setVisibility(View.GONE);
		}
		return pConvertView;
	}
	
	public void clearCache() {
	}

	public class ViewHolder {
	    WXNetworkImageView imageItem;
	    TextView imageCheck;
	    RelativeLayout hotRegionRelativeLayout;
	    RelativeLayout videoTipLayout;
	    TextView videoDurationTextView;
	}

	public void clear() {
		// Empties the list object the adapter was given and leaves the selection list unchanged.
		mImageItemList.clear();
		notifyDataSetChanged();
	}

	public void recycle() {
	}

	public void setMaxCount(int pMaxCount) {
		mMaxCount = pMaxCount;
	}

	public List<String> getSelectedSet() {
		// Returns the selection list itself, so callers see later changes and any edits they make
		// affect this adapter.
		return mSelectedList;
	}

	@Override
	public void onClick(View pVw) {
		// Both the check button and the hot region toggle the selection; the id and type test
		// keeps other views from being treated as cells.
		if (pVw.getId() == R.id.image_check && pVw instanceof Button) {
			checkBtnClick(pVw);
		} 
		//点击热点区
		else if(pVw.getId() == R.id.hot_region && pVw instanceof RelativeLayout) {
			checkBtnClick(pVw);
		}
		
	}
	
	//检查按钮点击
	private void checkBtnClick(View pVw) {
		Object tag = pVw.getTag(); // 获取编号
		// A view without an Integer tag is ignored, and the listener is not called.
		if (null != tag && tag instanceof Integer) {
			changeSelection(pVw, ((Integer) tag).intValue());
			if (null != mOnCheckChangedListener) {
				// Fires after every tagged click, even when changeSelection refused the item or
				// the limit was reached.
				mOnCheckChangedListener.OnCheckChanged();
			}
		}
	}

	public void setOnCheckChangedListener(OnCheckChangedListener pOnCheckChangedListener) {
		mOnCheckChangedListener = pOnCheckChangedListener;
	}

	public void setMaxToast(String pMaxToast) {
		mMaxToast = pMaxToast;
	}

	//用来标识视频或者图片选中与否的路径
	private String getItemPath(ImageItem item){
		// Videos are keyed by their video file path rather than their thumbnail path, so the
		// selection and the size checks refer to the video file itself.
		String path = "";
		if(item instanceof VideoItem){
			path = ((VideoItem)item).getVideoPath();
		}else{
			path = item.getImagePath();
		}
		return path;
	}

}
