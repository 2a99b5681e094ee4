/*
 * Shows a full-screen pager of the images and videos in one album bucket, lets the user check
 * items up to a limit, open an editor on the current image, and hands the selection back to the
 * caller. The static build and start overloads pack the options into Intent extras. onCreate sets
 * the layout, then initRuntime reads those extras, wires the views and starts
 * loadPreviewImageDatas, which queries a Cursor off the main flow and gives it to
 * ImagePagerAdapter. Each page the adapter creates is registered by position so that setItemData
 * can bind it, and every pager update posts mUpdateTask to refresh the header and footer for the
 * current page. The ordered mCheckedPaths list and mEditedImagePathMap are the state returned,
 * with RESULT_OK from onSend or RESULT_CANCELED from the back callback.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.toolbox.data.source.ImagePreviewDataSource;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import android.alibaba.support.base.activity.toolbox.tools.ImagePickerUtils;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.imaging.view.ImagePckerGalleryImageView;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityImagePreview extends ParentBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "MultiImagePreview";
	/** The path to a picture needs to be displayed */
	private static final String _NAME_CLICK_FILE_PATH    = "_name_click_file_path";
	/** Whether to play video. The default value is false*/
	private static final String _NAME_NEED_VIDEO         = "_name_need_video";
	/** Whether to only play video. The default value is false*/
	private static final String _NAME_PICK_ONLY_VIDEO    = "_name_pick_only_video";
	/** Where did you select the picture from */
	private static final String _NAME_PICK_SOURCE_PAGE 	 = "_name_pick_source_page";
	/** Whether to use the original image as the check box default selection. The default value is false*/
	private static final String _NAME_NEED_ORIGINAL_IMAGE 	 = "_name_need_original_image";
	/** Whether image editing is enabled. The default value is true*/
	private static final String _NAME_ENABLE_CROP_IMAGE 	 = "_name_enable_crop_image";
	/** Whether the original image check box is shown. The default value is true */
	private static final String _NAME_ENABLE_ORIGINAL_IMAGE 	 = "_name_enable_original_image";
	/** Trace the source id time */
	private static final String _NAME_TRACK_FROM_ID_TIME 	 = "_name_trackFromIdTime";

	/**
	 * Request code for the image editor; onActivityResult acts only when the result carries this
	 * code and RESULT_OK.
	 */
	public static final int _REQUEST_IMAGE_EDIT = 0;
	// user checked images set
	private ArrayList<String> mCheckedPaths;
	// user checked images map(save image object)
	private final HashMap<String, ImageVideoItem> mCheckedPathsMap = new HashMap<String, ImageVideoItem>();
	// the bucket to display
	private String mBucketId;
	// the max number to pick images
	private int mMax;
	// the cursor of image data
	private Cursor mCursor;
	// the position to show first
	private int mTargetPos;
	// the path of clicked image
	private String mTargetPath;
	// only video
	private boolean mOnlyVideo;
	// whether to play video
	private boolean mNeedVideo;
	// whether to crop picture
	private boolean mEnableCropImage;
	// enable original images
	private boolean mEnableOriginalImage;

	/**
	 * Set to null in onDestroy, so late callbacks such as the cursor load check it or isDestroyed
	 * before use.
	 */
	private ViewPager mPager;
	private ImagePagerAdapter mImagePagerAdapter;

	private View mFooterBar;
	private View mTitleBar;
	// check image
	private ImageView mCheckView;
	// check image number
	private TextView mCheckOrder;

	private TextView mEditImageText;
	private TextView mSendText;
	private TextView mSendCount;
	private CheckBox mImageOriginalCheckBox;
	private TextView mImageSizeText;
	/**
	 * Upper bounds from ImageLoaderUtils, filled in initRuntime and read by setRealMaxRequiredWH
	 * for every page.
	 */
	private int mMaxWidth;
	private int mMaxHeight;
	// image list data source.
	private ImagePreviewDataSource mDataSource;

	/**
	 * Maps an original path to its latest edited path; initRuntime swaps a missing extra for an
	 * empty HashMap, so the map is non-null once initRuntime has run.
	 */
	private Map<String, String> mEditedImagePathMap = null;
	/**
	 * Rebuilt from mCheckedPaths by changeSelectOrder with 1-based orders, e.g. checked [a, b, c]
	 * gives a=1, b=2, c=3, and unchecking a gives b=1, c=2.
	 */
	private Map<String, Integer> mImageSelectOrders; // key:img-path value:select-order

	private View mRootView;
	// the page track from
	private TrackFrom mTrackFrom;
	// Where did the image you choose come from
	private String mSourcePage;
	/**
	 * Keyed by adapter position. Entries are replaced when a position is re-instantiated and are
	 * removed in destroyItem when they still belong to the destroyed page.
	 */
	private final SparseArray<ImagePckerGalleryImageView> mImageViewMap = new SparseArray<ImagePckerGalleryImageView>();
	/**
	 * Keyed by the same adapter positions as mImageViewMap and added and removed together with it,
	 * so setItemData finds both or skips the page.
	 */
	private final SparseArray<ImageView> mVideoIconMap = new SparseArray<ImageView>();
	// image data map
	private final Map<String, ImageVideoItem> mImageVideoItemMap = new HashMap<String, ImageVideoItem>();

	/**
	 * Created first thing in initRuntime, before the adapter is attached, because the adapter's
	 * finishUpdate posts to it.
	 */
	private Handler mHandler;
	/**
	 * Posted after every pager update; it can still run after the activity is gone, hence the
	 * isDestroyed guard, and onDestroy also clears pending posts.
	 */
	private Runnable mUpdateTask = new Runnable() {
		@Override
		public void run() {
			if (isDestroyed()) return;
			updatePageAndSpace();
		}
	};

	/**
	 * Used for startActivity in ImagePreview
	 *
	 * $param sourceDirId the source bucket id
	 * $param pickedPaths user checked image list (optional)
	 * $param initPosition the position of first show page (optional)
	 * $param max the max image to choose
	 */
	public static Intent build(Context context, String sourceDirId,
			ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap,
			int initPosition, int max) {
		// Base builder that every other build overload starts from; a negative initPosition or max
		// leaves that extra out, so initRuntime falls back to 0 and 5.
		Intent intent = new Intent(context, ActivityImagePreview.class);
		intent.putExtra("_name_image_dir", sourceDirId);
		intent.putExtra("_name_image_picked", pickedPaths);
		// Sent inside a SerializableMap, which initRuntime and the back callback use for this same
		// key.
		if (editedImagePathMap != null) {
			intent.putExtra("_edited_image_map",
					new SerializableMap(editedImagePathMap));
		}
		if (initPosition >= 0) {
			intent.putExtra("_name_index", initPosition);
		}
		if (max >= 0) {
			intent.putExtra("_name_image_picked_max_size", max);
		}
		return intent;
	}

	/**
	 * Clears and refills the order map so an item's badge number always equals its place in
	 * mCheckedPaths plus one; if a path were listed twice, its later index would win.
	 */
	private void changeSelectOrder() {
		mImageSelectOrders.clear();
		for (int i = 0; i < mCheckedPaths.size(); i++) {
			mImageSelectOrders.put(mCheckedPaths.get(i), i + 1);
		}
	}

	/**
	 * Does nothing once the activity is finishing; the count badge is shown only while sending is
	 * enabled, and the text colour depends on isAccioApp.
	 */
	private void enableSend(boolean enable) {
		if (isFinishing()) return;
		if (mSendText != null) {
			if (enable) {
				mSendText.setEnabled(true);
				if(SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
					mSendText.setTextColor(getResources().getColor(R.color.accio_brand_green));
				}else {
					mSendText.setTextColor(getResources().getColor(R.color.orange));
				}
				mSendCount.setVisibility(View.VISIBLE);
			} else {
				mSendText.setEnabled(false);
				mSendText.setTextColor(getResources()
						.getColor(R.color.color_value_9));
				mSendCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the order badge only for a path with an order of 1 or more. The size label's text
	 * comes from imagePath, while its visibility comes from imageIsCheck(), which reads the
	 * pager's current item; the shown callers pass getCurrent().
	 */
	private void fillSelectOrder(String imagePath) {
		if (mImageSelectOrders.containsKey(imagePath)
				&& mImageSelectOrders.get(imagePath) > 0) {
			mCheckOrder.setVisibility(View.VISIBLE);
			mCheckOrder.setText(mImageSelectOrders.get(imagePath) + "");
		} else {
			mCheckOrder.setVisibility(View.GONE);
		}

		setImageSizeText(mImageOriginalCheckBox.isChecked(), imageIsCheck(), imagePath);
	}

	/**
	 * Resolves the pager's current position through the data source and cursor; it is null until
	 * both the data source and the pager exist.
	 */
	private String getCurrent() {
		if (mDataSource != null && mPager != null) {
			return mDataSource.getAlbumPreviewPath(mCursor, mPager.getCurrentItem());
		}
		return null;
	}

	/**
	 * For a content URI the size comes from the ImageVideoItem that setItemData cached. Otherwise,
	 * or when no item is cached, File.length() is used, which gives 0 for a path that is not a
	 * readable file. The formatted size is wrapped in parentheses.
	 */
	private String getFormatImageSize(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}

		long imageSize = 0;
		ImageVideoItem itemData = null;
		if (MediaStoreUtil.isContentUri(path)) {
			itemData = mImageVideoItemMap.get(path);
		}
		if (itemData != null) {
			imageSize = itemData.getDataSize();
		} else {
			imageSize = new File(path).length();
		}

		return "(" + Formatter.formatShortFileSize(getBaseContext(), imageSize) + ")";
	}

	/**
	 * Gives the editor the current original path and any earlier edited output for it; the edited
	 * result comes back through onActivityResult under _REQUEST_IMAGE_EDIT.
	 */
	private void handleEditClick() {
		String currentImagePath = getCurrent();
		String afterEditImagePath = null;
		if (mEditedImagePathMap.containsKey(currentImagePath)) {
			// update path
			afterEditImagePath = mEditedImagePathMap.get(currentImagePath);
		}
		if (TextUtils.isEmpty(currentImagePath)) return;
		Intent editIntent = ImageToolboxRouter.getImageEditIntent(this, currentImagePath, afterEditImagePath);
		startActivityForResult(editIntent, _REQUEST_IMAGE_EDIT);
		BusinessTrackInterface.getInstance().onClickEvent("Page_Image_Edit", "click_start_edit", new TrackMap("entrance", "image_preview"));
	}

	/**
	 * True only when the current page's path has a select order of 1 or more, i.e. it is in
	 * mCheckedPaths.
	 */
	private boolean imageIsCheck() {
		String currentImagePath = getCurrent();
		return mImageSelectOrders.containsKey(currentImagePath) && mImageSelectOrders.get(currentImagePath) > 0;
	}

	/**
	 * Order matters here: extras are read and null lists or maps replaced before the order map is
	 * built, and views are looked up after onCreate has set the layout. The cursor load at the end
	 * is asynchronous, so the pager has no pages until the success callback runs.
	 */
	private void initRuntime() {
		mHandler = new Handler();
		Intent intent = getIntent();
		mBucketId = intent.getStringExtra("_name_image_dir");
		// Missing extras fall back to defaults: start index 0, crop enabled, original-image option
		// shown, no video, and a limit of 5.
		mTargetPos = intent.getIntExtra("_name_index", 0);
		mTargetPath = intent.getStringExtra(_NAME_CLICK_FILE_PATH);
		mCheckedPaths = intent.getStringArrayListExtra("_name_image_picked");
		mOnlyVideo = intent.getBooleanExtra(_NAME_PICK_ONLY_VIDEO, false);
		mSourcePage = intent.getStringExtra(_NAME_PICK_SOURCE_PAGE);
		mEnableCropImage = intent.getBooleanExtra(_NAME_ENABLE_CROP_IMAGE, true);
		SerializableMap serializableMap = (SerializableMap) intent.getSerializableExtra("_edited_image_map");
		if (serializableMap != null) {
			mEditedImagePathMap = serializableMap.getMap();
		}
		// Default limit of 5; onCheckChanged swaps each "5" in the limit message for the real
		// limit.
		mMax = intent.getIntExtra("_name_image_picked_max_size", 5);
		mNeedVideo = intent.getBooleanExtra(_NAME_NEED_VIDEO, false);
		mEnableOriginalImage = intent.getBooleanExtra(_NAME_ENABLE_ORIGINAL_IMAGE, true);
		// A missing extra gives an id of 0, which still builds a TrackFrom.
		final long fromId = intent.getLongExtra(_NAME_TRACK_FROM_ID_TIME, 0);
		mTrackFrom = new TrackFrom(fromId);
		if (mCheckedPaths == null) {
			mCheckedPaths = new ArrayList<String>();
		}

		if (mEditedImagePathMap == null) {
			mEditedImagePathMap = new HashMap<String, String>();
		}

		mImageSelectOrders = new HashMap<String, Integer>();
		// Must run after mCheckedPaths is non-null; it numbers any paths that were picked before
		// this screen opened.
		changeSelectOrder();

		// init adapter
		mImagePagerAdapter = new ImagePagerAdapter();

		mRootView = findViewById(R.id.layout_root_view);
		mTitleBar = findViewById(R.id.id_image_title_bar);
		mFooterBar = findViewById(R.id.id_image_footer_bar);
		mCheckView = (ImageView) findViewById(R.id.id_check_ctrl_header_action_bar);
		mCheckOrder = (TextView) findViewById(R.id.id_check_ctrl_header_action_bar_order);
		mEditImageText = (TextView) findViewById(R.id.image_edit);
		mSendText = (TextView) findViewById(R.id.send);
		mSendCount = (TextView) findViewById(R.id.send_count);
		mSendCount.setBackground(SourcingBase.getInstance().getRuntimeContext().isAccioApp() ?
				getResources().getDrawable(R.drawable.bg_img_picker_checked_accio_green):
				getResources().getDrawable(R.drawable.bg_img_picker_checked));
		mImageOriginalCheckBox = (CheckBox) findViewById(R.id.image_original_image);
		mImageOriginalCheckBox.setButtonDrawable(SourcingBase.getInstance().getRuntimeContext().isAccioApp() ?
				 getResources().getDrawable(R.drawable.image_original_checkbox_accio_green):
				 getResources().getDrawable(R.drawable.image_original_checkbox));
		mImageSizeText = (TextView) findViewById(R.id.image_size);
		mImageSizeText.setTextColor(SourcingBase.getInstance().getRuntimeContext().isAccioApp() ?
				getResources().getColor(R.color.accio_brand_green) : getResources().getColor(R.color.orange));
		// viewpager
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mImagePagerAdapter);
		// The flag chosen from the source page is stored on the adapter and applied to each page
		// view as instantiateItem creates it.
		mImagePagerAdapter.setUseGlide(ImagePickerUtils.loadImageSolution(mSourcePage));
		// init viewpager
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Binds the page the user lands on; setItemData returns without work if that
				// page's views are not registered yet.
				setItemData(position, "onPageSelected");
			}
		});
		mEditImageText.setOnClickListener(this);
		mEditImageText.setVisibility(mEnableCropImage ? View.VISIBLE : View.GONE);
		mSendText.setOnClickListener(this);
		mSendCount.setText(Integer.toString(mCheckedPaths.size()));
		mImageOriginalCheckBox.setVisibility(mEnableOriginalImage ? View.VISIBLE : View.GONE);
		mImageOriginalCheckBox.setChecked(intent.getBooleanExtra(_NAME_NEED_ORIGINAL_IMAGE, false));
		mImageOriginalCheckBox.setOnClickListener(this);
		mCheckView.setOnClickListener(this);
		// Sending starts enabled only when the caller passed at least one picked path.
		enableSend(!mCheckedPaths.isEmpty());
		findViewById(R.id.id_back_ctrl_header_action_bar).setOnClickListener(this);

		mMaxWidth = ImageLoaderUtils.getMaxWidthForLoadableImageView(this);
		mMaxHeight = ImageLoaderUtils.getMaxHeightForLoadableImageView(this);
		loadPreviewImageDatas();

		// Handle window insets for correct Title & Footer positioning
		mRootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@NonNull
			@Override
			public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
				int bottomInset = 0;
				int topInset = 0;
				final int sdkInt = Build.VERSION.SDK_INT;
				// On API levels above Q the typed insets are used, and the top takes the larger of
				// the status bar and cutout, e.g. a 24 px status bar and an 80 px cutout give 80.
				// Older levels use the system window insets.
				if (sdkInt > Build.VERSION_CODES.Q) {
					Insets insetBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
					Insets insetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars());
					Insets insetCutOut = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
					bottomInset = insetBottom.bottom;
					topInset = Math.max(insetTop.top,insetCutOut.top);
				} else {
					bottomInset = insets.getSystemWindowInsetBottom();
					topInset = insets.getSystemWindowInsetTop();
				}
				if (mTitleBar != null) {
					mTitleBar.setPadding(
						 0,
						 topInset,
						0,
						 0
					);
				}
				// Bottom padding for the footer is applied only from API 35 upward; below that the
				// computed bottomInset is not used.
				if (sdkInt >= 35) {
					if (mFooterBar != null) {
						mFooterBar.setPadding(
							0,
							0,
							0,
							bottomInset
						);
					}
				}
				// The insets are returned unconsumed, so child views still receive them.
				return insets;
			}
		});
	}

	private boolean isSkipCache(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		path = path.toLowerCase();
		return !path.startsWith("http://") && !path.startsWith("https://");
	}

	/**
	 * Runs the query through Async on the database queue; the data source is created once and
	 * reused by later calls.
	 */
	private void loadPreviewImageDatas() {
		if (mDataSource == null) {
			mDataSource = ImagePreviewDataSource.newDataSource(this);
		}
		Async.on(this, () -> mDataSource.loadAlbumPreviewCursor(mBucketId, mOnlyVideo, mNeedVideo))
				.success(cursor -> {
					// If the activity is already destroyed no one else will close the cursor, so
					// it is closed here; otherwise the activity keeps it and onDestroy closes it.
					if (isDestroyed()) {
						if (cursor != null) cursor.close();
						return;
					}
					if (mPager == null || mImagePagerAdapter == null) {
						return;
					}
					mCursor = cursor;
					// Because getItemPosition returns POSITION_NONE, this notify rebuilds every
					// page from the new cursor.
					mImagePagerAdapter.notifyDataSetChanged();
					// Jumping to the start page is posted so it runs after the pager has processed
					// the data change, and the guard skips it if the activity has left in the
					// meantime.
					mPager.post(() -> {
						if (isFinishing() || isDestroyed()) return;
						// set current item
						mPager.setCurrentItem(mTargetPos, false);
					});
					final TrackMap trackMap = new TrackMap("targetPos", String.valueOf(mTargetPos))
							.addMap(mTrackFrom)
							.addMap("needVideo", mNeedVideo)
							.addMap("onlyVideo", mOnlyVideo)
							.addMap("originalCheck", mImageOriginalCheckBox.isChecked());

					MonitorTrackInterface.getInstance().sendCustomEvent("ImagePickPreviewData", trackMap);

					if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
						new StringBuilder().append("loadPreviewImageDatas. trackMap=").append(trackMap);
					}
				})
				.fire(Queues.obtainDatabaseQueue());
	}

	/**
	 * Has three outcomes: uncheck a checked item, refuse with a dialog once the limit is reached,
	 * or check the item. E.g. with mMax 3 and three items already checked, the dialog shows the
	 * limit 3 and nothing changes. A path checked before setItemData cached its item is added to
	 * mCheckedPaths but not to mCheckedPathsMap.
	 */
	private void onCheckChanged() {
		String currentImagePath = getCurrent();
		if (TextUtils.isEmpty(currentImagePath)) {
			return;
		}
		final ImageVideoItem data = mImageVideoItemMap.get(currentImagePath);
		if (mCheckedPaths.contains(currentImagePath)) {
			// already selected
			mCheckView.setImageResource(R.drawable.ic_photo_small_unchecked_new);
			mCheckedPaths.remove(currentImagePath);
			mCheckedPathsMap.remove(currentImagePath);
		} else if (mCheckedPaths.size() >= mMax) {
			// over max,alert
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.title(R.string.camera_tip_scan)
					.setConfirmLabel(getString(R.string.common_ok))
					.setTextContent(getString(R.string.common_selectfiveimages).replace("5", String.valueOf(mMax)))
					.show();
			return;
		} else {
			// select
			if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
				mCheckView.setImageResource(R.drawable.bg_img_picker_checked_accio_green);
			} else {
				mCheckView.setImageResource(R.drawable.ic_photo_small_checked_new);
			}
			mCheckedPaths.add(currentImagePath);
			if (data != null) {
				mCheckedPathsMap.put(currentImagePath, data);
			}
		}
		// After any change the orders, badge, size label, count and send button are refreshed
		// together so they match the new list.
		changeSelectOrder();
		fillSelectOrder(currentImagePath);
		mSendCount.setText(Integer.toString(mCheckedPaths.size()));
		enableSend(!mCheckedPaths.isEmpty());
	}

	/**
	 * The title and footer bars are toggled independently, each flipping between visible and gone.
	 */
	private void onImageClicked() {
		if (mTitleBar != null) {
			if (mTitleBar.getVisibility() != View.VISIBLE) {
				mTitleBar.setVisibility(View.VISIBLE);
			} else {
				mTitleBar.setVisibility(View.GONE);
			}
		}
		if (mFooterBar != null) {
			if (mFooterBar.getVisibility() != View.VISIBLE) {
				mFooterBar.setVisibility(View.VISIBLE);
			} else {
				mFooterBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The size label is shown only when the original-image box is checked and the current image is
	 * selected; its text is set in either case.
	 */
	private void setImageSizeText(boolean checked, boolean isSelectImage, String path){
		mImageSizeText.setText(getFormatImageSize(path));
		if (checked && isSelectImage){
			mImageSizeText.setVisibility(View.VISIBLE);
		} else {
			mImageSizeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds one page. The item is cached in mImageVideoItemMap under its original path before the
	 * path is swapped for an edited one, so size lookups use the original. The play icon and its
	 * click handler are set only when video is allowed and the item is a video, and
	 * setImageResource(0) clears the icon for images.
	 */
	private void setItemData(int position, String action) {
		final ImagePckerGalleryImageView item = mImageViewMap.get(position);
		final ImageView videoIcon = mVideoIconMap.get(position);
		if (item == null || videoIcon == null) {
			return;
		}
		if (mTrackFrom != null) {
			mTrackFrom.setStart(action);
		}
		final ImageVideoItem data = mDataSource.getAlbumPreviewItem(mCursor, position);
		String targetPath = data.getItemTargetPath();
		mImageVideoItemMap.put(targetPath, data);
		boolean fromEdit = false;
		if (mEditedImagePathMap != null && mEditedImagePathMap.containsKey(targetPath)) {
			// after editing
			targetPath = mEditedImagePathMap.get(targetPath);
			fromEdit = true;
		}
		if (mNeedVideo) {
			if (data.isVideo) {
				// video
				videoIcon.setImageResource(R.drawable.ic_image_video_play);
				final String videoPath = targetPath;
				videoIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							ImageLoaderUtils.playVideo(ActivityImagePreview.this, videoPath);
						} catch (final Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else {
				// image
				videoIcon.setImageResource(0);
			}
		} else {
			// image
			videoIcon.setImageResource(0);
		}

		// The size bounds are set before load so that load uses them; then cache skipping is
		// applied to any path that is not http or https.
		setRealMaxRequiredWH(item, targetPath);
		if (isSkipCache(targetPath)) {
			item.skipCache();
		}
		final String wrapPath = ScrawlerManager.wrapFile(targetPath);
		item.load(wrapPath);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClicked();
			}
		});

		final TrackMap trackMap = new TrackMap("position", String.valueOf(position))
				.addMap("wrapPath", wrapPath)
				.addMap(mTrackFrom)
				.addMap("needVideo", mNeedVideo)
				.addMap("onlyVideo", mOnlyVideo)
				.addMap("targetPos", mTargetPos)
				.addMap("originalCheck", mImageOriginalCheckBox.isChecked())
				.addMap("targetPath", targetPath)
				.addMap("outerTargetPath", mTargetPath)
				.addMap("targetPathFromEdit", fromEdit);
		MonitorTrackInterface.getInstance().sendCustomEvent("ImagePickPreviewPage", trackMap);
		if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
			new StringBuilder().append("setItemData. trackMap=").append(trackMap);
		}
	}

	/**
	 * Reads only the image bounds (inJustDecodeBounds) to choose the requested size. E.g. with
	 * caps of 1080x1920, a 4000x3000 file gets the caps and an 800x600 file gets 800x600. A path
	 * that is not an existing file keeps 0x0, and nothing is set.
	 */
	private void setRealMaxRequiredWH(LoadableGalleryImageView item, String targetPath) {
		File imageFile = new File(targetPath);
		int width = 0;
		int height = 0;

		if (imageFile.exists()) {
			// if file exists
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

			width = options.outWidth;
			height = options.outHeight;
		}

		if (width > mMaxWidth || height > mMaxHeight) {
			item.setMaxRequiredWidth(mMaxWidth);
			item.setMaxRequiredHeight(mMaxHeight);
		} else {
			if (height != 0 && width != 0) {
				item.setMaxRequiredWidth(width);
				item.setMaxRequiredHeight(height);
			}
		}
	}


	/**
	 * Should be used by {@link Activity#startActivityForResult}
	 */
	public static void start(@NonNull final Activity activity, int requestCode,
			String sourceDirId, ArrayList<String> pickedPaths, int initPosition,
			int max) {
		// A null activity is ignored, and no edited map is sent, so initRuntime starts with an
		// empty one.
		if (activity == null) return;
		activity.startActivityForResult(build(activity, sourceDirId,
				pickedPaths,null, initPosition, max), requestCode);
	}

	/**
	 * Three cases: the source is an original key, so its value is replaced; the source is an
	 * earlier edited output, so every entry pointing to it is moved to the new file, e.g. {a→a1}
	 * with source a1 and save a2 becomes {a→a2}; or it is a new original, so an entry is added.
	 */
	private void updateEditedImagePathMap(String imageSource, String imageSave) {
		if (mEditedImagePathMap.containsKey(imageSource)) {
			// has edited(enter in after edited)
			mEditedImagePathMap.put(imageSource, imageSave);
		} else if (mEditedImagePathMap.containsValue(imageSource)) {
			// has edited
			Set<Map.Entry<String, String>> entrys = mEditedImagePathMap
					.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				if (entry.getValue().equals(imageSource)) {
					entry.setValue(imageSave);
				}
			}
		} else {
			mEditedImagePathMap.put(imageSource, imageSave);
		}
	}

	/**
	 * Refreshes the check icon, order badge and size label for the current page. For a video URL
	 * the edit, original-image and size controls are hidden, and for an image the first two return
	 * to their configured visibility while the size label keeps what fillSelectOrder set.
	 */
	private void updatePageAndSpace() {
		String currentImagePath = getCurrent();
		if (TextUtils.isEmpty(currentImagePath)) return;
		if (mCheckedPaths.contains(currentImagePath)) {
			if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
				mCheckView.setImageResource(R.drawable.bg_img_picker_checked_accio_green);
			} else {
				mCheckView.setImageResource(R.drawable.ic_photo_small_checked_new);
			}
		} else {
			// normal
			mCheckView.setImageResource(R.drawable.ic_photo_small_unchecked_new);
		}

		fillSelectOrder(currentImagePath);

		// update space
		if (MediaStoreUtil.isVideoUrl(currentImagePath)) {
			// if video
			mEditImageText.setVisibility(View.GONE);
			mImageOriginalCheckBox.setVisibility(View.GONE);
			mImageSizeText.setVisibility(View.GONE);
		} else {
			mEditImageText.setVisibility(mEnableCropImage ? View.VISIBLE : View.GONE);
			mImageOriginalCheckBox.setVisibility(mEnableOriginalImage ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful editor results are handled; after the map is updated the current page is
		// bound again so it loads the edited file.
		if (requestCode == _REQUEST_IMAGE_EDIT && resultCode == Activity.RESULT_OK) {
			String imageSource = data.getStringExtra("IMAGE_SOURCE_PATH");
			String imageSave = data.getStringExtra("IMAGE_SAVE_PATH");
			updateEditedImagePathMap(imageSource, imageSave);
			setItemData(mPager.getCurrentItem(), "ActivityResult");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.id_back_ctrl_header_action_bar) {
			getOnBackPressedDispatcher().onBackPressed();
		} else if (id == R.id.id_check_ctrl_header_action_bar) {
			onCheckChanged();
		} else if (id == R.id.send) {
			onSend();
		} else if (id == R.id.image_edit) {
			handleEditClick();
		} else if (id == R.id.image_original_image) {
			// Checking the original-image box while the current image is not selected also selects
			// it through onCheckChanged. If the limit blocks that, the box stays checked and the
			// size label stays hidden.
			if (mImageOriginalCheckBox.isChecked() && !imageIsCheck()){
				mCheckView.callOnClick();
			} else {
				setImageSizeText(mImageOriginalCheckBox.isChecked(), imageIsCheck(), getCurrent());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initRuntime, which looks up every view by id; the
		// isAccioApp layout must contain the same ids.
		super.onCreate(savedInstanceState);
		if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
			setContentView(R.layout.activity_image_preview_base_accio);
		} else {
			setContentView(R.layout.activity_image_preview_base);
		}
		initRuntime();
		registerBackPressedCallbacks();
	}

	@Override
	public void onDestroy() {
		// Pending update posts are dropped first, then the pager is released and the cursor
		// closed; with mPager null a late cursor callback returns without touching the adapter.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		// recycle
		if (mPager != null) {
			mPager.destroyDrawingCache();
			mPager = null;
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
			mCursor = null;
		}

		super.onDestroy();
	}

	/**
	 * User click send
	 */
	public void onSend() {
		// Returns RESULT_OK with the ordered picked paths, the edited-path map and the
		// original-image choice, then closes the screen.
		Intent intent = ImageToolboxRouter.getImagePickedIntent(this,
				mCheckedPaths, mEditedImagePathMap, false, mImageOriginalCheckBox.isChecked());
		setResult(Activity.RESULT_OK, intent);
		finishActivity();
	}

	public static void start(@NonNull Fragment fragment, int requestCode,
			String sourceDirId, ArrayList<String> pickedPaths, int initPosition,
			int max) {
		// A null fragment is ignored; the Intent is built with the fragment's context.
		if (fragment == null) return;
		fragment.startActivityForResult(build(fragment.getContext(), sourceDirId,
				pickedPaths,null, initPosition, max), requestCode);
	}

	public static void start(@NonNull Fragment fragment, int requestCode,
			String sourceDirId, ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap, int initPosition,
			int max) {
		if (fragment == null) return;
		fragment.startActivityForResult(build(fragment.getContext(), sourceDirId,
				pickedPaths, editedImagePathMap, initPosition, max), requestCode);
	}
	
	/**
	 * Adds the video options to the base extras.
	 */
	public static void start(@NonNull Fragment fragment, int requestCode,
                             String sourceDirId, ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap, int initPosition,	
                             int max, boolean needVideo, boolean onlyVideo) {
		if (fragment == null) return;
		fragment.startActivityForResult(build(fragment.getContext(), sourceDirId,	
                pickedPaths, editedImagePathMap, initPosition, max, needVideo, onlyVideo), requestCode);	
	}

	/**
	 * Also passes the path of the clicked file, which initRuntime keeps only for tracking.
	 */
	public static void start(@NonNull Fragment fragment, int requestCode,
			String sourceDirId, ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap, int initPosition,	
			int max, boolean needVideo, boolean onlyVideo, String fileClickPath) {
		if (fragment == null) return;
		fragment.startActivityForResult(build(fragment.getContext(), sourceDirId,	
				pickedPaths, editedImagePathMap, initPosition, max, needVideo, onlyVideo, fileClickPath), requestCode);	
	}

	/**
	 * Also passes the original-image default and the tracking id.
	 */
	public static void start(@NonNull Fragment fragment, int requestCode,
			String sourceDirId, ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap, int initPosition,	
			int max, boolean needVideo, boolean onlyVideo, String fileClickPath, boolean needOriginalImage, long fromIdTime) {
		if (fragment == null) return;
		fragment.startActivityForResult(build(fragment.getContext(), sourceDirId,	
				pickedPaths, editedImagePathMap, initPosition, max, needVideo, onlyVideo, fileClickPath, needOriginalImage, fromIdTime), requestCode);	
	}

	/**
	 * Full variant; the crop and original-image flags decide whether the edit button and the
	 * original-image box are shown.
	 */
	public static void start(@NonNull Fragment fragment, int requestCode,
			String sourceDirId, ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap, int initPosition,
			int max, boolean needVideo, boolean onlyVideo, String fileClickPath, String pickSourcePage,
			boolean needOriginalImage, long fromIdTime, boolean isEnableCropImage, boolean isEnableOriginalImage) {
		if (fragment == null) return;
		fragment.startActivityForResult(build(fragment.getContext(), sourceDirId,
				pickedPaths, editedImagePathMap, initPosition, max, needVideo, onlyVideo, fileClickPath, pickSourcePage,
				needOriginalImage, fromIdTime, isEnableCropImage, isEnableOriginalImage), requestCode);
	}

	/**
	 * Each longer build overload starts from the base builder and adds its own extras; extras left
	 * out fall back to the defaults in initRuntime.
	 */
	public static Intent build(Context context, String sourceDirId,
			ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap,
			int initPosition, int max, boolean needVideo, boolean onlyVideo) {
		Intent intent = build(context, sourceDirId, pickedPaths,
				editedImagePathMap, initPosition, max);
		intent.putExtra(_NAME_NEED_VIDEO, needVideo);
		intent.putExtra(_NAME_PICK_ONLY_VIDEO, onlyVideo);
		return intent;
	}

	public static Intent build(Context context, String sourceDirId,
								 ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap,
								 int initPosition, int max, boolean needVideo, boolean onlyVideo,
								 String fileClickPath) {
		Intent intent = build(context, sourceDirId, pickedPaths,
								editedImagePathMap, initPosition, max);
		intent.putExtra(_NAME_NEED_VIDEO, needVideo);
		intent.putExtra(_NAME_PICK_ONLY_VIDEO, onlyVideo);
		intent.putExtra(_NAME_CLICK_FILE_PATH, fileClickPath);
		return intent;
	}

	public static Intent build(Context context, String sourceDirId,
			ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap,
			int initPosition, int max, boolean needVideo, boolean onlyVideo, String fileClickPath,
			boolean needOriginalImage, long fromIdTime) {
		Intent intent = build(context, sourceDirId, pickedPaths,
				editedImagePathMap, initPosition, max);
		intent.putExtra(_NAME_NEED_VIDEO, needVideo);
		intent.putExtra(_NAME_PICK_ONLY_VIDEO, onlyVideo);
		intent.putExtra(_NAME_CLICK_FILE_PATH, fileClickPath);
		intent.putExtra(_NAME_NEED_ORIGINAL_IMAGE, needOriginalImage);
		intent.putExtra(_NAME_TRACK_FROM_ID_TIME, fromIdTime);
		return intent;
	}

	public static Intent build(Context context, String sourceDirId,
			ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap,
			int initPosition, int max, boolean needVideo, boolean onlyVideo, String fileClickPath,
			boolean needOriginalImage, long fromIdTime, boolean isEnableCropImage) {
		Intent intent = build(context, sourceDirId, pickedPaths,
				editedImagePathMap, initPosition, max);
		intent.putExtra(_NAME_NEED_VIDEO, needVideo);
		intent.putExtra(_NAME_PICK_ONLY_VIDEO, onlyVideo);
		intent.putExtra(_NAME_CLICK_FILE_PATH, fileClickPath);
		intent.putExtra(_NAME_NEED_ORIGINAL_IMAGE, needOriginalImage);
		intent.putExtra(_NAME_TRACK_FROM_ID_TIME, fromIdTime);
		intent.putExtra(_NAME_ENABLE_CROP_IMAGE, isEnableCropImage);
		return intent;
	}

	public static Intent build(Context context, String sourceDirId,
			ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap,
			int initPosition, int max, boolean needVideo, boolean onlyVideo, String fileClickPath,
			String pickSourcePage, boolean needOriginalImage, long fromIdTime, boolean isEnableCropImage) {
		Intent intent = build(context, sourceDirId, pickedPaths,
				editedImagePathMap, initPosition, max);
		intent.putExtra(_NAME_NEED_VIDEO, needVideo);
		intent.putExtra(_NAME_PICK_ONLY_VIDEO, onlyVideo);
		intent.putExtra(_NAME_CLICK_FILE_PATH, fileClickPath);
		intent.putExtra(_NAME_NEED_ORIGINAL_IMAGE, needOriginalImage);
		intent.putExtra(_NAME_TRACK_FROM_ID_TIME, fromIdTime);
		intent.putExtra(_NAME_ENABLE_CROP_IMAGE, isEnableCropImage);
		intent.putExtra(_NAME_PICK_SOURCE_PAGE, pickSourcePage);
		return intent;
	}

	public static Intent build(Context context, String sourceDirId,
                               ArrayList<String> pickedPaths, Map<String, String> editedImagePathMap,
                               int initPosition, int max, boolean needVideo, boolean onlyVideo, String fileClickPath,
                               String pickSourcePage, boolean needOriginalImage, long fromIdTime, boolean isEnableCropImage, boolean isEnableOriginalImage) {
		// Reuses the source-page overload and adds only the flag that shows the original-image
		// box.
		Intent intent = build(context, sourceDirId, pickedPaths,
				editedImagePathMap, initPosition, max, needVideo, onlyVideo, fileClickPath, pickSourcePage, needOriginalImage, fromIdTime, isEnableCropImage);
		intent.putExtra(_NAME_ENABLE_ORIGINAL_IMAGE, isEnableOriginalImage);
		return intent;
	}

	@Override
	public boolean enableFacebookLifecycleCallback() {
		return false;
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created on first use and reused afterwards; mPageTrackInfo comes from the parent class.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("image_preview");
			mPageTrackInfo.setEnableBehavix(false);
		}
		return mPageTrackInfo;
	}

	/**
	 * Image Adapter
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Read in instantiateItem, so a change affects only pages created after it.
		 */
		private boolean mUseGlide = false;
		private LayoutInflater mInflater = getLayoutInflater();

		@Override
		public int getCount() {
			// Zero pages until the cursor arrives or after it is closed.
			return (mCursor == null || mCursor.isClosed()) ? 0 : mCursor
					.getCount();
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View view = mInflater.inflate(
					R.layout.image_preview_media_page_item, null);
			final ImagePckerGalleryImageView image = (ImagePckerGalleryImageView) view
					.findViewById(R.id.image);
			final ImageView videoIcon = (ImageView) view
					.findViewById(R.id.id_video_play);
			image.setTag(position);
			image.setIsUseGlide(mUseGlide);
			// Registers this page's views under its position and replaces any older entry there,
			// so setItemData binds the newest views.
			mImageViewMap.put(position, image);
			mVideoIconMap.put(position, videoIcon);
			// show picture when the first one shows
			if (mTargetPos == 0) {
				setItemData(position, "instantiateItem");
			}

			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Entries are removed only if they still belong to this page, because a rebuild may
			// already have stored a new view at the same position.
			if (((View) object).findViewById(R.id.image) == mImageViewMap.get(position)) {
				mImageViewMap.remove(position);
				mVideoIconMap.remove(position);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is treated as changed, so any notifyDataSetChanged destroys and recreates
			// all pages.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);

			// Posting after each update lets the header and footer refresh once the pager has
			// settled its current item.
			mHandler.post(mUpdateTask);
		}

		public void setUseGlide(boolean isUseGlide) {
			this.mUseGlide = isUseGlide;
		}
	}

	private void registerBackPressedCallbacks() {
		// Back returns RESULT_CANCELED but still carries the picked list, the edited map and the
		// original-image choice, so the caller keeps them.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true){
			@Override
			public void handleOnBackPressed() {
				Intent intent = new Intent();
				// The size map is keyed by the hashCode of each item's target path; it covers only
				// items checked on this screen whose data was cached, not paths passed in already
				// picked.
				if (mCheckedPathsMap != null) {
					HashMap<Integer, Long > map = new HashMap<Integer,Long >();
					for (ImageVideoItem itemData : mCheckedPathsMap.values()) {
						if (itemData != null && !TextUtils.isEmpty(itemData.getItemTargetPath())) {
							map.put(itemData.getItemTargetPath().hashCode(), itemData.getDataSize());
						}
					}
					intent.putExtra("imageItemSizeMap", map);
				}
				intent.putStringArrayListExtra("_name_image_picked", mCheckedPaths);
				intent.putExtra("_edited_image_map", new SerializableMap(
						mEditedImagePathMap));
				intent.putExtra(_NAME_NEED_ORIGINAL_IMAGE, mImageOriginalCheckBox.isChecked());
				setResult(RESULT_CANCELED, intent);
				// The callback disables itself before dispatching back again; otherwise it would
				// receive that dispatch and loop instead of letting the default handling finish
				// the activity.
				setEnabled(false);
				getOnBackPressedDispatcher().onBackPressed();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

}
