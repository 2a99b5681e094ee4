/*
 * Loads photos and videos from the Android MediaStore into an in-memory cache held by one
 * process-wide instance. It serves that cache to a picker as pages, folders (buckets) and merged
 * time-ordered lists. Page loaders query through DAOs from MediaDAOManager and wrap each row as an
 * ImageItem or VideoItem. Each new item is registered at once in id maps, flat lists and its
 * bucket, so a row seen again is reused rather than rebuilt. Videos without a usable thumbnail
 * file fall back to a MediaStore mini bitmap, which the Q-and-later path also writes to a cache
 * directory as <id>.png for later lookups. Most loaders are synchronized on the instance because
 * they mutate the shared maps and lists, and reset or recycle empties the cache before a fresh
 * scan.
 */
package com.alibaba.mobileim.ui.multi.common;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.ui.multi.media.ImageBucketDAO;
import com.alibaba.mobileim.ui.multi.media.ImageDAO;
import com.alibaba.mobileim.ui.multi.media.MediaDAOManager;
import com.alibaba.mobileim.ui.multi.media.MediaDAOType;
import com.alibaba.mobileim.ui.multi.media.VideoBucketDAO;
import com.alibaba.mobileim.ui.multi.media.VideoDAO;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "InlinedApi" })
@SuppressWarnings("deprecation")
public class PhotoChooseHelper  {

	static final String TAG = PhotoChooseHelper.class.getSimpleName();

	// Fixed id for the synthetic folder that gathers every video, rather than an id taken from
	// MediaStore; getVideoListPage and the Q branch of getImageAndVideoBucketList find that folder
	// by this key.
	public static final String VIDEO_BUCKET_ID = "wx_video_bucket";
    // Read from the application's resources once, when the class is loaded, so the application
    // object must already be reachable through SysUtil at that point.
    public static final String VIDEO_BUCKET_NAME = SysUtil.getApplication().getString(R.string.aliwx_video);

	// Cached thumbnail column expression built by createImageThumbnailSql; empty means not yet
	// built. Being static, the outcome of the first probe holds for the rest of the process.
	private static String ImageThumbnailSql = "";

    // Table name used to qualify the image _id column, both in the probe in isTableNameImagesValid
    // and in the correlated thumbnail subquery.
    public static String IMAGE_TABLE_NAME = "images";

	// Single shared instance created at class load; instance fields, including applicationContext
	// declared further down, are set during this construction.
	private static PhotoChooseHelper instance=new PhotoChooseHelper();
	private PhotoChooseHelper(){
		
	}
	
	// Every caller gets this one instance and therefore shares one cache.
	public static PhotoChooseHelper getHelper(){
		return instance;
	}
	
	//key:图片原始地址   value:原图地址
	private HashMap<String , String> originPicMap = new HashMap<String, String>();
	
	// Buckets in the order they were discovered; kept in step with bucketMap, which indexes the
	// same objects by bucket id.
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	// Every image item created by the loaders, in creation order, whatever page or bucket produced
	// it.
	private List<ImageItem> imageItemList=new ArrayList<ImageItem>();
	// Every video item created by the loaders; clearVideoItems recycles their bitmaps before
	// emptying it.
	private List<VideoItem> videoItemList=new ArrayList<VideoItem>();
	// Insertion-ordered index from bucket id to bucket; loaders check it before creating a bucket,
	// so each id maps to a single object.
	private Map<String , ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
	// Lookup used by isVideoItem. Keys are mixed: getVideoListPage and testGetAllVideos key by
	// thumbnail path, or by the id as text when there is none, while getImagesAndVideoListPage
	// keys by video path.
	private HashMap<String,VideoItem> videoItemPicList=new HashMap<String, VideoItem>();
	// MediaStore image id to item; a hit means the row was already wrapped, so loaders add the
	// existing item to results instead of making a new one.
	private HashMap<Long , ImageItem> imageItemMap = new HashMap<Long, ImageItem>();
	// Video id to item, same role as imageItemMap; values are VideoItem objects and are cast back
	// when read.
	private HashMap<Long , ImageItem> videoItemMap = new HashMap<Long, ImageItem>();
	// Selection held for the picker; only recycle clears it, reset leaves it.
	private List<String>mSelectedList=new ArrayList<String>();
	
	// Sorts newest first: dateAdded descending, then on equal dates videos before images, then
	// higher image id first. Example: for items dated 100 and 200, compare(100-item, 200-item) is
	// Long(200).compareTo(100) = 1, so the 200 item comes first; items stamped Long.MAX_VALUE
	// lead.
	public static final Comparator<ImageItem> orderComparator=new Comparator<ImageItem>( ) {

		@Override
		public int compare(ImageItem lhs, ImageItem rhs) {
			long dateAdded1 = lhs.getDateAdded();
			long dateAdded2 = rhs.getDateAdded();
			// Operands are swapped, right-hand date first, to get descending order.
			Long ll1 = Long.valueOf(dateAdded2);
			Long ll2 = Long.valueOf(dateAdded1);
			int compare = ll1.compareTo(ll2);
			if(compare != 0){
				return compare;
			}
			
			// Tie break on type puts a VideoItem ahead of a plain ImageItem with the same date.
			if (lhs instanceof VideoItem && !(rhs instanceof VideoItem)){
				return -1;
			}
			if (rhs instanceof VideoItem && !(lhs instanceof VideoItem)){
				return 1;
			}
			
			long lhsId = lhs.getImageId();
			long rhsId = rhs.getImageId();
			// Same swap as for dates, so equal-date items of the same kind sort by id, largest
			// first.
			Long ll3 = Long.valueOf(rhsId);
			Long ll4 = Long.valueOf(lhsId);
			return ll3.compareTo(ll4);
		}
	};
	
	// Empties the caches and recycles video bitmaps so the next load rebuilds everything. The
	// selection in mSelectedList survives, and originPicMap and videoItemPicList are left as they
	// are.
	public synchronized void reset(){
		bucketList.clear();
		clearVideoItems();
		imageItemList.clear();
		bucketMap.clear();
		imageItemMap.clear();
		videoItemMap.clear();
	}
	
	// Same clearing as reset, plus it drops the selection in mSelectedList.
	public synchronized void recycle(){
		mSelectedList.clear();
		bucketList.clear();
		bucketMap.clear();
		imageItemList.clear();
		clearVideoItems();
		imageItemMap.clear();
		videoItemMap.clear();
	}
	
	// Recycles every cached video bitmap and nulls the reference before clearing the list, so
	// items still held elsewhere do not point at a recycled bitmap.
	private void clearVideoItems(){
		if(videoItemList != null){
			for(VideoItem videoItem : videoItemList){
				if(videoItem.bitmap != null){
					videoItem.bitmap.recycle();
					videoItem.bitmap = null;
				}
			}
		}
		videoItemList.clear();
	}
	
	// Removes the bucket from both the map and the list so the two stay in step; an unknown id
	// does nothing. Unlike the loaders, this method is not synchronized.
	public void removeBucketbyId(String bucketId){
		ImageBucket bucket = bucketMap.remove(bucketId);
		if(bucket != null){
			bucketList.remove(bucket);
		}
	}
	
	// Inserts at a caller-chosen position in bucketList; index must be between 0 and the list
	// size, or List.add throws.
	public void addBucketbyId(int index , String bucketId , ImageBucket bucket){
		bucketList.add(index, bucket);
		bucketMap.put(bucketId, bucket);
	}
	
	// Returns null for an id that has not been discovered yet.
	public ImageBucket getImageBucket(String bucketId){
        if(bucketMap != null){
            return bucketMap.get(bucketId);
        }
		return null ;
	}
	
	// Returns the live list, not a copy, so callers see later loads and clears.
	public List<VideoItem> getVideoItemList() {
		return videoItemList;
	}
	
	// Live list as well; callers edit the selection in place.
	public List<String> getSelectedList() {
		return mSelectedList;
	}
	
	// Returns the cached VideoItem stored under path in videoItemPicList. It returns null when
	// either cache is empty or the key is absent. Depending on which loader registered the item,
	// the key may be a thumbnail path, a video path or a video id as text.
	public VideoItem isVideoItem(String path){
		if(videoItemList != null && !videoItemList.isEmpty() && videoItemPicList != null && !videoItemPicList.isEmpty()){
			if(!videoItemPicList.containsKey(path)){
				return null;
			}
			return videoItemPicList.get(path);
		}
		return null;
	}
	
	// Builds a correlated subquery column that picks one thumbnail path from the videothumbnails
	// table for the current video row's _id, aliased as thumbnailpath. It is placed in the video
	// projections so each row carries its thumbnail path in the same query.
	private String createVideoThumbnailSql() {
		String tb = "th";
		final String VIDEO_TABLE_NAME = "video";

		StringBuilder sb = new StringBuilder();
		sb.append("(").append("SELECT ")
				.append(tb).append(".").append(MediaStore.Video.Thumbnails.DATA)
				.append(" FROM ").append("videothumbnails").append(" as ")
				.append(tb)
				.append(" where ").append(tb).append(".").append(MediaStore.Video.Thumbnails.VIDEO_ID)
				.append("=").append(VIDEO_TABLE_NAME).append(".").append(MediaStore.Video.Media._ID)
				.append(" limit 1")
				.append(")").append(" as ").append("thumbnailpath");
		return sb.toString();
	}

	// Looks up an existing MediaStore thumbnail file for videoVO.id and returns its path only when
	// that file exists on disk. Every other outcome yields an empty string: the skipped formats, a
	// query with no rows, and any Exception or Error.
	public String createThumbnailForVideo(VideoVO videoVO) {
		// 查询指定视频文件的缩略图路径
		WxLog.i(TAG, "开始缩略图创建,path=" + videoVO.path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Cursor cursor = null;
		try {
			ContentResolver cr = applicationContext.getContentResolver();
			// Only these four exact suffixes are matched; other casings such as .Vob still go on
			// to the query.
			if(!TextUtils.isEmpty(videoVO.path) && (videoVO.path.endsWith(".m4v") || videoVO.path.endsWith(".VOB") || videoVO.path.endsWith(".vob") || videoVO.path.endsWith(".M4V"))){ //这些格式不查询缩略图
				return "";
			}
			// The sort string carries a trailing limit 1, so at most one thumbnail row comes back
			// for the id.
			cursor = cr.query(
					MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Thumbnails.DATA },
					MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoVO.id,
					null, MediaStore.Video.Thumbnails.VIDEO_ID + " desc limit 1");
			// 判断cursor是否为空。
			if (cursor.moveToFirst()) {
				// 得到缩略图路径 
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
				if(!TextUtils.isEmpty(path) )  {
					File thumbnailPath = new File(path);
					if(thumbnailPath.exists()){ //缩略图存在才使用
						Log.i(TAG , Thread.currentThread().getName() +"缩略图创建成功 " + path);
				        return path;
					}
				}
			}
			WxLog.i(TAG, "缩略图创建失败,path=" + videoVO.path);
		} catch (Exception e) {
			WxLog.i(TAG, "缩略图创建失败,e=" + e.toString() + ",path=" + videoVO.path);
		} catch (Error e){
			WxLog.i(TAG, "缩略图创建失败,e=" + e.toString() + ",path=" + videoVO.path);
		}finally{
			// Runs on every path; on the early return for skipped formats the cursor is still
			// null.
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
	
	// Asks MediaStore for a MINI_KIND bitmap, which may be null; callers catch any Throwable.
	private Bitmap getThumbnailBitmap(ContentResolver cr , long videoId) throws Throwable{
		return MediaStore.Video.Thumbnails.getThumbnail(cr, videoId,MediaStore.Video.Thumbnails.MINI_KIND, null);
	}

	// Returns the cached expression when there is one. Otherwise it probes once and picks one of
	// two forms. If the probe passes, it uses a correlated subquery that fetches the image's path
	// from the thumbnails table. If it fails, it uses a plain _id aliased as thumbnailpath, so the
	// projection still has that column.
	private String createImageThumbnailSql() {
		if (!TextUtils.isEmpty(ImageThumbnailSql)){
			return ImageThumbnailSql;
		}

        if (isTableNameImagesValid()) {
            ImageThumbnailSql = "(SELECT th." + MediaStore.Images.Thumbnails.DATA
                    + " FROM " + "thumbnails" + " as th" +
                    " where th." + MediaStore.Images.Thumbnails.IMAGE_ID + "=" +
					IMAGE_TABLE_NAME + "." + MediaStore.Images.Media._ID +
                    " limit 1)" + " as " + "thumbnailpath";
        } else {//表名无效时以 _id 占位 thumbnailpath 列
            ImageThumbnailSql = MediaStore.Images.Media._ID + " as " + "thumbnailpath";
        }

		WxLog.i(TAG, "createImageThumbnailSql ImageThumbnailSql="+ImageThumbnailSql);
		return ImageThumbnailSql;
	}

	// Probes whether the provider accepts the images-qualified _id column by running a one-row
	// query with it. The result is true only when the query succeeds and returns at least one row;
	// an empty library, or any Exception or Error, reads as false. With no context it assumes
	// true.
	private boolean isTableNameImagesValid() {
		if(applicationContext == null){
			return true;
		}

		Cursor cursor = null;
		try {
			String tableName = IMAGE_TABLE_NAME;

			cursor = applicationContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { tableName + "." + MediaStore.Images.ImageColumns._ID },
					null,
					null, MediaStore.Images.ImageColumns._ID + " limit 1");
			// 判断cursor是否为空。
			if (cursor != null && cursor.getCount() > 0) {
				WxLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=true");
				return true;
			}
			WxLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=false");
		} catch (Exception e) {
			WxLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=false");
			return false;
		} catch (Error e){
			WxLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=false");
			return false;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	// With refreshMultiQuery false, returns the cached bucketList as is, without locking or
	// querying. Otherwise it merges fresh folder counts into the cache. New image buckets are
	// registered and given their newest image; known ones only get their count updated. With
	// showVideos, the video bucket gets the same treatment.
	public List<ImageBucket> getImageAndVideoBucketList(boolean refreshMultiQuery , boolean showVideos) {
		if(!refreshMultiQuery){
			return bucketList;
		}
		synchronized (this) {
			ImageBucketDAO imageBucketDAO=(ImageBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.IMAGEBUCKET);
			List<ImageBucket>imageBuckets;


			// From Android Q the DAO's folder loader is used; older systems use the grouped query
			// below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				imageBuckets=imageBucketDAO.loadListOfFolders();
			} else{
				// The selection closes and reopens parentheses around GROUP BY, relying on the
				// provider wrapping the selection in parentheses. The query therefore yields one
				// row per bucket id, with its display name and image count.
				imageBuckets=imageBucketDAO.queryList(new String[] { MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,"count(" + MediaStore.Images.ImageColumns._ID+") as count" },MediaStore.Images.ImageColumns.BUCKET_ID+" IS NOT NULL"+ ") GROUP BY "+"("+ MediaStore.Images.ImageColumns.BUCKET_ID,null);			
			}
			if(imageBuckets != null){
				for(ImageBucket imageBucket:imageBuckets){
					if (bucketMap.get(imageBucket.getBucketId()) == null) {
						bucketMap.put(imageBucket.getBucketId(), imageBucket);
						bucketList.add(imageBucket);
						// A one-row page starting from Long.MAX_VALUE puts this bucket's newest
						// image into its image list through getImageListPage.
						PhotoSelector photoSelector=new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE, imageBucket.getBucketId());
						getImageListPage(photoSelector, null);
					} else {
						// Existing bucket objects are kept so their image lists survive; only the
						// count is refreshed.
						bucketMap.get(imageBucket.getBucketId()).setCount(imageBucket.getCount());
					}
				}
			}
		
			if(showVideos){
				VideoBucketDAO  vdb =  (VideoBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEOBUCKET);

				ImageBucket videoBucket ;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					videoBucket = vdb.loadVideoFolders();
				} else{
					// Before Q, a single count(*) row over all videos supplies the video bucket's
					// count.
					videoBucket = vdb.queryOne(new String[] { "count(*) as count" }, null, null);
				}
				// Keyed by the id the DAO returns; getVideoListPage files items under
				// VIDEO_BUCKET_ID, so if the two ids differ a second video bucket appears.
				if(bucketMap.get(videoBucket.getBucketId()) == null) {
					bucketMap.put(videoBucket.getBucketId(), videoBucket);
					bucketList.add(videoBucket);
					// Same one-row page over all buckets, so the newest video lands in the
					// VIDEO_BUCKET_ID bucket.
					PhotoSelector photoSelector=new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
					getVideoListPage(photoSelector, null);//查询视频文件夹封面
				} else {
					bucketMap.get(videoBucket.getBucketId()).setCount(videoBucket.getCount());
				}


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// On Q, if the video bucket reports videos but holds no items, it is filled
					// from videoItemList and its count is reset to that list's size. This reads
					// the bucket under VIDEO_BUCKET_ID, so one must already be registered there.
					if (bucketMap.get(VIDEO_BUCKET_ID).getImageList().size()<=0 && bucketMap.get(VIDEO_BUCKET_ID).getCount()>0) {
						bucketMap.get(VIDEO_BUCKET_ID).getImageList().addAll(videoItemList);
						bucketMap.get(videoBucket.getBucketId()).setCount(videoItemList.size());
					}
				}
			}
			return bucketList;
		}
	}

	/**
	 * 获取最近的n张图
	 * @param n
	 * @param resultList
	 */
	public synchronized void getNewestNImages(int n , List<ImageItem>resultList){
		// Long.MAX_VALUE for both bounds lets the paging filter accept every row with a real date,
		// so the query returns the n newest images across all buckets.
		long startTime = Long.MAX_VALUE;
		long startId = Long.MAX_VALUE;
		PhotoSelector photoSelector=new PhotoSelector(n, startTime, 0, startId, "photochoose_all_bucket");
		getImageListPage(photoSelector, resultList);
		WxLog.i(TAG, "getNewestNImages n="+n+",result count="+resultList.size());
	}

	/**
	 * 获取部分图片
	 * 分页查询条件：(date_added=startTime and _id<srartId) or (date_added<startTime)
	 */
	public synchronized void getImageListPage(PhotoSelector photoSelector, List<ImageItem> resultList) {
		long startTime = System.currentTimeMillis();
		final String[] selectColums = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA };

		ImageDAO allDAO = (ImageDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.MEDIA_ALL);
		List<MediaVO> mediaVOList;
		// The pseudo bucket id photochoose_all_bucket drops the bucket filter; any other id adds
		// bucket_id=? as the first argument.
		if (TextUtils.equals("photochoose_all_bucket", photoSelector.getBucketId())) {

			mediaVOList = allDAO.queryList(selectColums,
										   "(" + MediaStore.Images.ImageColumns.DATE_ADDED + "=? and " + MediaStore.Images.Media._ID + "<?) or " + MediaStore.Images.ImageColumns.DATE_ADDED + "<?",
										   new String[] { photoSelector.getStartTime() + "", photoSelector.getStartId() + "", photoSelector.getStartTime() + "" }, MediaStore.Images.ImageColumns.DATE_ADDED + " desc,"
											+ MediaStore.Images.Media._ID + " desc limit " + photoSelector.getPageCount());
		} else {
			mediaVOList = allDAO.queryList(selectColums,
										   MediaStore.Images.Media.BUCKET_ID + "=? and ((" + MediaStore.Images.ImageColumns.DATE_ADDED + "=? " + "and " + MediaStore.Images.Media._ID + "<?) or " + MediaStore.Images.ImageColumns.DATE_ADDED + "<?)",
										   new String[] { photoSelector.getBucketId(), photoSelector.getStartTime() + "", photoSelector.getStartId() + "", photoSelector.getStartTime() + "" }, MediaStore.Images.ImageColumns.DATE_ADDED + " desc,"
											+ MediaStore.Images.Media._ID + " desc limit " + photoSelector.getPageCount());
		}
		
		if (mediaVOList != null && !mediaVOList.isEmpty()) {
			for (MediaVO mediaVO : mediaVOList) {
				// Already-wrapped rows are reused so the same object appears in every list, and
				// they are not filed into buckets a second time.
				if (imageItemMap.get(mediaVO.id) != null) {
					if(resultList != null){
						resultList.add(imageItemMap.get(mediaVO.id));
					}
				} else {
					final ImageItem imageItem = new ImageItem();
					imageItem.setImageId(mediaVO.id);
					imageItem.setImagePath(mediaVO.path);
					imageItem.setOrientation(mediaVO.orientation);
					// date_added is in seconds, so the file-time fallback divides milliseconds by
					// 1000; a row with neither gets Long.MAX_VALUE.
					if (mediaVO.dateAdded != 0) {
						imageItem.setDateAdded(mediaVO.dateAdded);
					} else if (!TextUtils.isEmpty(mediaVO.path) && new File(mediaVO.path).exists()) {
						imageItem.setDateAdded(new File(mediaVO.path).lastModified() / 1000);
					} else {
						imageItem.setDateAdded(Long.MAX_VALUE);//MAX，排在第一个
					}
					// Falls back to the full image path when no thumbnail path came back.
					if (!TextUtils.isEmpty(mediaVO.thumbnailPath)) {
						imageItem.setThumbnailPath(mediaVO.thumbnailPath);
					} else {
						imageItem.setThumbnailPath(mediaVO.path);
					}
					// Maps the path to itself, since the item's image path was just set from the
					// same value.
					originPicMap.put(mediaVO.path, imageItem.getImagePath());
					// Rows without a bucket id are still cached and returned, but they belong to
					// no bucket.
					if (!TextUtils.isEmpty(mediaVO.bucketId)) {
						if (bucketMap.get(mediaVO.bucketId) == null) {
							ImageBucket imageBucket=new ImageBucket();
							imageBucket.setBucketId(mediaVO.bucketId);
							imageBucket.setImageList(new ArrayList<ImageItem>());
							imageBucket.setBucketName(mediaVO.bucketName);
							bucketMap.put(mediaVO.bucketId,imageBucket);
							bucketList.add(imageBucket);
						}
						bucketMap.get(mediaVO.bucketId).getImageList().add(imageItem);
					}
					if(resultList != null){
						resultList.add(imageItem);
					}
					imageItemMap.put(imageItem.getImageId(), imageItem);
					imageItemList.add(imageItem);
				}
			}
		}
		long endTime = System.currentTimeMillis();
		WxLog.i(TAG, "getImageListPage spend="+(endTime-startTime)+",selectot="+photoSelector+",result size="+(resultList != null ? resultList.size() : 0));
	}

	// Loads one page of videos with the same keyset paging as images, plus two more limits:
	// date_added must be at least the selector's end time, and size must be under its max size. A
	// named bucket adds bucket_id as the last argument. Each new row gets a thumbnail path, or
	// failing that a mini bitmap. It is filed under the single VIDEO_BUCKET_ID bucket, whatever
	// its own folder.
	public synchronized void getVideoListPage(PhotoSelector photoSelector, List<VideoItem> resultList) {
		final long startTime = System.currentTimeMillis();
		// The last column is the thumbnail subquery from createVideoThumbnailSql.
		final String[] VIDEO_PROJECTION = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM,
				MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, createVideoThumbnailSql() };

		final VideoDAO videoDAO = (VideoDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEO);
		List<VideoVO> videoVOList;
		if (TextUtils.equals("photochoose_all_bucket", photoSelector.getBucketId())) {
			// 分页查询条件：((time=? and id<?) or (time<? and time>=endTime)) and size<maxSize
			videoVOList = videoDAO.queryList(VIDEO_PROJECTION,
											   "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?) or (" + MediaStore.Video.Media.DATE_ADDED + "<?" + " and "
											+ MediaStore.Video.Media.DATE_ADDED + ">=?)) and " + MediaStore.Video.Media.SIZE + "<?", new String[] { photoSelector.getStartTime() + "",
											photoSelector.getStartId() + "", photoSelector.getStartTime() + "", photoSelector.getEndTime() + "", photoSelector.getMaxSize() + "" },
											   MediaStore.Video.Media.DATE_ADDED + " desc," + MediaStore.Video.Media._ID + " desc limit " + photoSelector.getPageCount());
		} else {
			videoVOList = videoDAO.queryList(VIDEO_PROJECTION,
											   "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?) or (" + MediaStore.Video.Media.DATE_ADDED + "<?" + " and "
											+ MediaStore.Video.Media.DATE_ADDED + ">=?)) and " + MediaStore.Video.Media.SIZE + "<?"  + " and " + MediaStore.Video.Media.BUCKET_ID + "=?", new String[] { photoSelector.getStartTime() + "",
											photoSelector.getStartId() + "", photoSelector.getStartTime() + "", photoSelector.getEndTime() + "", photoSelector.getMaxSize() + "" , photoSelector.getBucketId()},
											   MediaStore.Video.Media.DATE_ADDED + " desc," + MediaStore.Video.Media._ID + " desc limit " + photoSelector.getPageCount());
		}
		if (videoVOList != null && !videoVOList.isEmpty()) {
			for (VideoVO videoVO : videoVOList) {
				if (videoItemMap.get(videoVO.id) != null) {
					if(resultList != null){
						resultList.add((VideoItem) videoItemMap.get(videoVO.id));
					}
				} else {
					// A thumbnail path that is empty or points at a missing file triggers a direct
					// MediaStore lookup, which itself returns empty when it fails.
					if(TextUtils.isEmpty(videoVO.thumbnailPath) || !new File(videoVO.thumbnailPath).exists()){
						videoVO.thumbnailPath = createThumbnailForVideo(videoVO);
					}
					final VideoItem videoItem = new VideoItem();
					// Registered for isVideoItem under the thumbnail path, or under the video id
					// as text when there is none.
					if(TextUtils.isEmpty(videoVO.thumbnailPath)){
						videoItemPicList.put(""+videoVO.id, videoItem);						
					}else{
						videoItemPicList.put(videoVO.thumbnailPath, videoItem);						
					}
					videoItem.setImageId(videoVO.id);
					videoItem.setImagePath(videoVO.thumbnailPath);
					videoItem.setThumbnailPath(videoVO.thumbnailPath);
					if (TextUtils.isEmpty(videoVO.thumbnailPath) || !new File(videoVO.thumbnailPath).exists()) {
						//没有缩略图文件时直接取缩略图bitmap，失败则忽略
						try {
							videoItem.bitmap = getThumbnailBitmap(applicationContext.getContentResolver() , videoVO.id);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
					videoItem.setVideoPath(videoVO.path);
					videoItem.setDuration(videoVO.duration);
					videoItem.setSize(videoVO.size);
					// Same date fallback as for images: MediaStore seconds, then file time in
					// seconds, then Long.MAX_VALUE.
					if (videoVO.dateAdd != 0) {
						videoItem.setDateAdded(videoVO.dateAdd);
					} else if (!TextUtils.isEmpty(videoVO.path) && new File(videoVO.path).exists()) {
						videoItem.setDateAdded(new File(videoVO.path).lastModified() / 1000);
					} else {
						videoItem.setDateAdded(Long.MAX_VALUE);//MAX，排在第一个
					}
					if(resultList != null){
						resultList.add(videoItem);
					}
					// The video bucket is created on first use, with the localized name.
					if(bucketMap.get(VIDEO_BUCKET_ID) == null) {
						ImageBucket ib = new ImageBucket();
						ib.setBucketId(VIDEO_BUCKET_ID);
						ib.setImageList(new ArrayList<ImageItem>());
						ib.setBucketName(VIDEO_BUCKET_NAME);
						bucketMap.put(VIDEO_BUCKET_ID,ib);
						bucketList.add(ib);
					} 
				    bucketMap.get(VIDEO_BUCKET_ID).getImageList().add(videoItem);
					videoItemList.add(videoItem);
					videoItemMap.put(videoItem.getImageId(), videoItem);
				}
			}
		}
		final long endTime = System.currentTimeMillis();
		WxLog.i(TAG, "getVideoListPage spend="+(endTime-startTime)+",selectot="+photoSelector+",result size="+(resultList != null ? resultList.size() : 0));
	}
	
	// Builds one mixed page: the image page first, then the videos that fall in the same span,
	// then everything sorted with orderComparator. Exceptions from the video part are caught and
	// sent to tracking, so the image part is still returned.
	public synchronized void getImagesAndVideoListPage(PhotoSelector photoSelector,
			List<ImageItem> resultList) {
		long startTime = System.currentTimeMillis();
		List<ImageItem> imageItems = new ArrayList<ImageItem>();
		getImageListPage(photoSelector, imageItems);
		if(resultList != null){
			resultList.addAll(imageItems);
		}
		try {
			List<VideoItem> videoItems = new ArrayList<VideoItem>();
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
				long videoTime = photoSelector.getStartTime();
				// Image pages come back newest first, so the last item holds the oldest date in
				// the page; an empty page gives 0.
				long imageMinTime = imageItems.isEmpty() ? 0 : imageItems.get(imageItems.size() - 1).getDateAdded();
				// Passes the page's start time and imageMinTime to the video query with a count of
				// Integer.MAX_VALUE, so the number of videos is not capped by the page size.
				PhotoSelector videoSelector = new PhotoSelector(Integer.MAX_VALUE, videoTime, imageMinTime, 0, "photochoose_all_bucket");
				getVideoListPage(videoSelector, videoItems);

				TrackMap trackMap = new TrackMap();
				trackMap.addMap("oldLoadWay", "videoItems count:"+ videoItems.size());
				IcbuTrack.icbuMonitorTrack("getImagesAndVideoListPage",trackMap);
			}else {
				// From Q, videos come from a direct cursor scan through loadVideoCursor, with the
				// selector's start time passed as the cut-off.
				videoItems = loadVideoCursor(photoSelector.startTime);
				TrackMap trackMap = new TrackMap();
				trackMap.addMap("newLoadWay", "videoItems count:" + videoItems.size());
				IcbuTrack.icbuMonitorTrack("getImagesAndVideoListPage", trackMap);
			}

			if(resultList != null) {
				if (videoItems != null && videoItems.size() > 0) {
					// Only the Q path adds to videoItemList here, since getVideoListPage already
					// registers its own items.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						videoItemList.addAll(videoItems);
					}
					// Re-keys every cached video, not just this page's, by its video path so
					// isVideoItem can find it by that path.
					for(VideoItem videoItem : videoItemList){
						videoItemPicList.put(videoItem.getVideoPath(), videoItem);
					}
					resultList.addAll(videoItems);
				}
			}
		} catch (Exception e){
			TrackMap trackMap = new TrackMap();
			trackMap.addMap("method", "getImagesAndVideoListPage");
			trackMap.addMap("exception", e.toString());
			IcbuTrack.icbuMonitorTrack("getImagesAndVideoListPage",trackMap);
		}

		if(resultList != null){
			// Images and videos are interleaved only here, by date.
			Collections.sort(resultList, orderComparator);
		}
		long endTime = System.currentTimeMillis();
		WxLog.i(TAG, "getImagesAndVideoListPage spend="+(endTime-startTime)+",selectot="+photoSelector+",result size="+(resultList == null ? 0 : resultList.size()));
	}
	
	// Loads every image and video without paging into the given list and sorts it; the list must
	// not be null because it is sorted directly.
	public synchronized void testGetAllImagesAndVideo(List<ImageItem> mSelectedPicList){
		testGetAllImages(mSelectedPicList);
		testGetAllVideos(mSelectedPicList);
		Collections.sort(mSelectedPicList, orderComparator);
	}

	// Unpaged form of getImageListPage: queries every image with the thumbnail column from
	// createImageThumbnailSql, then builds and files items the same way.
	public synchronized void testGetAllImages(List<ImageItem> resultList) {
		final String[] selectColums = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.DATE_ADDED, createImageThumbnailSql() };

		ImageDAO allDAO = (ImageDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.MEDIA_ALL);
		List<MediaVO> mediaVOList;
		mediaVOList = allDAO.queryList(selectColums, null, null, null);

		if (mediaVOList != null && !mediaVOList.isEmpty()) {
			for (MediaVO mediaVO : mediaVOList) {
				if (imageItemMap.get(mediaVO.id) != null) {
					if(resultList != null){
						resultList.add(imageItemMap.get(mediaVO.id));
					}
				} else {
					final ImageItem imageItem = new ImageItem();
					imageItem.setImageId(mediaVO.id);
					imageItem.setImagePath(mediaVO.path);
					imageItem.setOrientation(mediaVO.orientation);
					if (mediaVO.dateAdded != 0) {
						imageItem.setDateAdded(mediaVO.dateAdded);
					} else if (!TextUtils.isEmpty(mediaVO.path) && new File(mediaVO.path).exists()) {
						imageItem.setDateAdded(new File(mediaVO.path).lastModified() / 1000);
					} else {
						imageItem.setDateAdded(Long.MAX_VALUE);//MAX，排在第一个
					}
					if (!TextUtils.isEmpty(mediaVO.thumbnailPath)) {
						imageItem.setThumbnailPath(mediaVO.thumbnailPath);
					} else {
						imageItem.setThumbnailPath(mediaVO.path);
					}
					originPicMap.put(mediaVO.path, imageItem.getImagePath());
					if (!TextUtils.isEmpty(mediaVO.bucketId)) {
						if (bucketMap.get(mediaVO.bucketId) == null) {
							ImageBucket imageBucket=new ImageBucket();
							imageBucket.setBucketId(mediaVO.bucketId);
							imageBucket.setImageList(new ArrayList<ImageItem>());
							imageBucket.setBucketName(mediaVO.bucketName);
							bucketMap.put(mediaVO.bucketId,imageBucket);
							bucketList.add(imageBucket);
						}
						bucketMap.get(mediaVO.bucketId).getImageList().add(imageItem);
					}
					if(resultList != null){
						resultList.add(imageItem);
					}
					imageItemMap.put(imageItem.getImageId(), imageItem);
					imageItemList.add(imageItem);
				}
			}
		}
		Collections.sort(resultList, orderComparator);
	}

	// Unpaged video load over all rows. Thumbnails are looked up as in getVideoListPage, but with
	// no bitmap fallback, and items are filed under VIDEO_BUCKET_ID.
	public synchronized void testGetAllVideos(List<ImageItem> resultList) {
		final String[] VIDEO_PROJECTION = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM,
				MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, createVideoThumbnailSql() };

		final VideoDAO videoDAO = (VideoDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEO);
		List<VideoVO> videoVOList;

		videoVOList = videoDAO.queryList(VIDEO_PROJECTION, null, null);

		if (videoVOList != null && !videoVOList.isEmpty()) {
			for (VideoVO videoVO : videoVOList) {
				if (videoItemMap.get(videoVO.id) != null) {
					if(resultList != null){
						resultList.add((VideoItem) videoItemMap.get(videoVO.id));
					}
				} else {
					if(TextUtils.isEmpty(videoVO.thumbnailPath) || !new File(videoVO.thumbnailPath).exists()){
						videoVO.thumbnailPath = createThumbnailForVideo(videoVO);
					}
					final VideoItem videoItem = new VideoItem();
					if(TextUtils.isEmpty(videoVO.thumbnailPath)){
						videoItemPicList.put(""+videoVO.id, videoItem);
					}else{
						videoItemPicList.put(videoVO.thumbnailPath, videoItem);
					}
					videoItem.setImageId(videoVO.id);
					videoItem.setImagePath(videoVO.thumbnailPath);
					videoItem.setThumbnailPath(videoVO.thumbnailPath);
					videoItem.setVideoPath(videoVO.path);
					videoItem.setDuration(videoVO.duration);
					videoItem.setSize(videoVO.size);
					if (videoVO.dateAdd != 0) {
						videoItem.setDateAdded(videoVO.dateAdd);
					} else if (!TextUtils.isEmpty(videoVO.path) && new File(videoVO.path).exists()) {
						videoItem.setDateAdded(new File(videoVO.path).lastModified() / 1000);
					} else {
						videoItem.setDateAdded(Long.MAX_VALUE);//MAX，排在第一个
					}
					if(resultList != null){
						resultList.add(videoItem);
					}
					if(bucketMap.get(VIDEO_BUCKET_ID) == null) {
						ImageBucket ib = new ImageBucket();
						ib.setBucketId(VIDEO_BUCKET_ID);
						ib.setImageList(new ArrayList<ImageItem>());
						ib.setBucketName(VIDEO_BUCKET_NAME);
						bucketMap.put(VIDEO_BUCKET_ID,ib);
						bucketList.add(ib);
					}
				    bucketMap.get(VIDEO_BUCKET_ID).getImageList().add(videoItem);
					videoItemList.add(videoItem);
					videoItemMap.put(videoItem.getImageId(), videoItem);
				}
			}
		}

		Collections.sort(resultList, orderComparator);
	}
	
	// 查询视频文件夹所需信息
    private static final String[] VIDEO_PROJECTIONS = { MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,MediaStore.Video.Media.DATA};
    
    
    // Set when the singleton is constructed, from IMChannel's application.
    private Context applicationContext = IMChannel.getApplication();
    
    // Runs the scan and closes the cursor once items are read. A null cursor yields an empty list,
    // while getVideoItems may return null when expected columns are missing.
    private List<VideoItem> loadVideoCursor(long endTime) {
        Cursor cursor = runVideoQuery();

        if (cursor == null) {
            return new ArrayList<VideoItem>();
        }
        try {
            return getVideoItems(applicationContext, cursor, endTime);
        } finally {
            cursor.close();
        }
    }
    
    // Queries all external videos, newest first, with no filter; the cut-off is applied while
    // reading in getVideoItems.
    private Cursor runVideoQuery() {
        Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = applicationContext.getContentResolver().query(queryUri, VIDEO_PROJECTIONS, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC");
        return cursor;
    }

	// Reads rows in cursor order into VideoItems and stops at the first row whose date_added is at
	// or beyond endTime. A missing MIME_TYPE or _ID column makes it return null. Duration, date
	// and size are copied only when their columns exist. After the loop, thumbnails are resolved
	// for the collected items.
	public List<VideoItem> getVideoItems(Context context, Cursor cursor, long endTime) {
		int count = cursor.getCount();
		// This local list shadows the field of the same name; items gathered here are not added to
		// the shared cache by this method.
		List<VideoItem> videoItemList = new ArrayList<VideoItem>(count);
		//video thumbnail
		List<String> videoIds = new ArrayList<String>(count);
		Map<Integer, Integer> idPositionPair = new HashMap<Integer, Integer>();

		for (int i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			VideoItem videoItem = new VideoItem();

			int type = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
			if (type < 0) {
				return null;
			}

			int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
			if (columnIndex < 0) {
				return null;
			}

			int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
			if (durationColumn >= 0) {
				videoItem.setDuration(cursor.getInt(durationColumn));
			}
			int dateAddedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
			if (dateAddedColumn >= 0) {
				// date_added is read as an int of seconds.
				videoItem.setDateAdded(cursor.getInt(dateAddedColumn));
			}
			int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
			if (sizeColumn >= 0) {
				videoItem.setSize(cursor.getLong(sizeColumn));
			}
			if (videoItem.getDateAdded() >= endTime) {
				break;
			}

			// Position 1 is DATA in VIDEO_PROJECTIONS.
			String videoPath = cursor.getString(1);

			videoItem.setVideoPath(videoPath);
			int videoId = cursor.getInt(columnIndex);
			videoIds.add(""+videoId);
			// Index of this id within videoIds, which matches its index in videoItemList because
			// both lists grow together.
			idPositionPair.put(videoId, videoIds.size() - 1);
			videoItem.setVideoId(videoId);
			videoItemList.add(videoItem);
		}

		String[] array = videoIds.toArray(new String[videoIds.size()]);
		getVideoThumbnailPathInner(context, array, videoItemList, idPositionPair);
		return videoItemList;
	}

	// For each item without an image path, reuses the cached <id>.png if one exists. Otherwise it
	// fetches a MINI_KIND bitmap synchronously and hands it to a background task that writes it to
	// the cache for next time. One TrackMap is shared across the loop, so buildVer and
	// bitmapIsNull hold the values from the last bitmap fetch when the map is sent.
	private void getVideoThumbnailPathInner(final Context context, String[] videoIds, final List<VideoItem> videoItemList, Map<Integer, Integer> idPositionPair) {
		final TrackMap trackMap = new TrackMap();
		trackMap.addMap("class", PhotoChooseHelper.class.getSimpleName());
		trackMap.addMap("method", "getVideoThumbnailPathInner");
		for (int i = 0; i < videoItemList.size(); i++) {
			if (TextUtils.isEmpty(videoItemList.get(i).getImagePath())) {
				final VideoItem item = videoItemList.get(i);
				final String videoId = String.valueOf(item.getVideoId());
				String path = try2GetPathById(context , String.valueOf(item.getVideoId())); // 本地已经存在这个图片了
				if (!TextUtils.isEmpty(path)) {
					videoItemList.get(i).setImagePath(path);
				} else {
					trackMap.addMap("buildVer", "" + android.os.Build.VERSION.SDK_INT);
					Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
																			 item.getVideoId(), MediaStore.Video.Thumbnails.MINI_KIND, null);
					if (bitmap != null) {
						item.bitmap = bitmap;
						trackMap.addMap("bitmapIsNull", "false");
					} else {
						trackMap.addMap("bitmapIsNull", "true");
					}
					// The file is written off the calling thread; with a null bitmap, bitmap2File
					// writes nothing.
					ThreadManager.getInstance().submit(new Runnable() {
						@Override
						public void run() {
							bitmap2File(context , item.bitmap, String.valueOf(item.getVideoId()));
						}
					}, videoId, videoId,true);

				}
			}
		}
		IcbuTrack.icbuMonitorTrack("Page_Photo_Choose_Get_Thumbnail",trackMap);
	}
	
	// Checks the thumbnail cache for <id>.png and returns its absolute path, or null when the file
	// is absent or any exception occurs. The directory choice must match bitmap2File, or saved
	// files are not found: the external cache when storage is mounted, internal otherwise.
	public static String try2GetPathById(Context context , String id){
		try {
			String cacheDir;
			boolean checkExtStorage = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if(checkExtStorage) {
				cacheDir = context.getExternalCacheDir() + "/videoThumbnail/";
			} else {
				cacheDir = context.getCacheDir() + "/videoThumbnail/";
			}
			File f = new File(cacheDir,  id + ".png");
			if (f.exists()) {
			    return f.getAbsolutePath();
			}		
		} catch (Exception e) {
		    Log.e("PhotoChooseHelper", "try2GetPathById, fail: ", e);
		}
		return null;
	}
	
	// Writes bitmap as name.png into the videoThumbnail cache directory and returns its absolute
	// path. It returns null when the file could not be set up or the bitmap is null. Each call
	// reports its steps and errors as one tracking event.
	public String bitmap2File(Context context,Bitmap bitmap,String name){
		TrackMap trackMap = new TrackMap();
		trackMap.addMap("class", PhotoChooseHelper.class.getSimpleName());
		trackMap.addMap("method", "bitmap2File");
		String resultPath = null;
		File pictureFile = null;
		String cacheDir;
		try {
			boolean checkExtStorage = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if(checkExtStorage) {
				cacheDir = context.getExternalCacheDir() + "/videoThumbnail/";
			} else {
				cacheDir = context.getCacheDir() + "/videoThumbnail/";
			}

			File f = new File(cacheDir);
			if (!f.exists()) {
				// mkdir creates only the last directory level, so the cache root must already
				// exist.
				f.mkdir();
			}
			pictureFile = new File(cacheDir
					+ name + ".png");
			trackMap.addMap("pictureFile", "constructed");
		} catch (Exception e) {
			trackMap.addMap("pictureFileException", e.toString());
			Log.e("PhotoChooseHelper", "bitmap2File fail: ", e);
		}

		if (pictureFile != null && bitmap != null) {
			try{
				trackMap.addMap("tryWriteFile", "Start");
				FileOutputStream outputFile = new FileOutputStream(pictureFile);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputFile);
				outputFile.flush();
				outputFile.close();
				} catch (Exception e) {
				trackMap.addMap("pictureFileException", e.toString());
			}
			trackMap.addMap("writeFile", "Done");
			resultPath = pictureFile.getAbsolutePath();
		}
		IcbuTrack.icbuMonitorTrack("Page_Photo_Choose",trackMap);
		return resultPath;
	}

}
