/*
 * An Android screen that lets the user pick photos, and optionally videos, from device media,
 * shows them in a paged grid, and returns the chosen file paths to the caller. init reads the
 * intent, seeds the selection list held by the PhotoChooseHelper singleton, and starts loading
 * through MultiPickGalleryFilter. The filter runs one of three CancelableTasks off the UI thread,
 * chosen by a constraint string, then copies the resulting bucket's items into mImageItemList on
 * the UI thread. Scrolling to the end fetches the next page, and picking an album in the popup
 * switches buckets. The "original size" flag is kept in SmallStaticDataShareUtil across pause and
 * resume.
 */
package com.alibaba.mobileim.ui.multi.lightservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.base.MulitImageVO;
import com.alibaba.mobileim.gingko.model.base.PicViewObject;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.ui.chat.MultiImageActivity;
import com.alibaba.mobileim.ui.multi.common.AlbumAdapter;
import com.alibaba.mobileim.ui.multi.common.GalleryAdapter;
import com.alibaba.mobileim.ui.multi.common.ImageBucket;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.OnCheckChangedListener;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.PhotoSelector;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.ui.multi.common.YWPopupWindow;
import com.alibaba.mobileim.ui.uicommon.SmallStaticDataShareUtil;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.util.IMLanguageUtil;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click handler for its own buttons, the item-click handler for the grid, and the
 * check-change listener that GalleryAdapter calls whenever a tile is toggled.
 */
public class MultiPickGalleryActivity extends IMBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnCheckChangedListener {
    /**
     * These three strings are the constraints handed to mFilter.filter; performFiltering compares
     * against them to decide which task to run, and publishResults compares again to decide which
     * UI updates to apply.
     */
    public static final String load_Data_Task = "loadDataTask";
    public static final String load_Defalut_Bucket_More_Task = "loadDefalutBucketMoreTask";
    public static final String load_Normal_Bucket_More = "loadNormalBucketMore";
    /**
     * The combined bucket is registered in the helper under this id. initPhotoChooseHelper removes
     * it first, and loadDataTask then adds it back at index 0.
     */
    public static final String ALL_PIC_BUCKET_ID = "aliwx_all_bucket_id";
    /**
     * This is resolved once, when the class is initialised, through the application context; it
     * does not follow later locale changes on this screen.
     */
    public static final String ALL_PIC_BUCKET_NAME = SysUtil.getApplication().getString(R.string.aliwx_photo_video);

    public static final String TAG = "MultiPickGalleryActivity";
    /**
     * Intent extra keys. RESULT_LIST and NEED_COMPRESS go back to the caller. PRE_CHECKED,
     * MAX_COUNT, MAX_TOAST, TITLE_RIGHT_TEXT and NEED_CHOOSE_ORIGINAL_PIC are read from the
     * incoming intent.
     */
    public static final String RESULT_LIST = "result_list";
    public static final String PRE_CHECKED = "pre_checked_images";
    public static final String BUCKET_ID = "bucketId";
    public static final String MAX_COUNT = "maxCount";
    public static final String MAX_TOAST = "max_toast";
    public static final String TITLE_RIGHT_TEXT = "titleRightText";
    public static final String NEED_CHOOSE_ORIGINAL_PIC = "need_choose_original_pic";
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes.
     */
    public static final int VIDEO_MAX_UPLOADABLE_SIZE = 25 * 1024 * 1024;

    /**
     * The preview and single-item viewer request codes share one result branch in
     * onActivityResult; the album code leads to reInit.
     */
    private static final int SELECT_PREVIEW_REQUEST_CODE = 900;
    public static final int SELECT_ALBUM_REQUEST_CODE = 902;
    private static final int SELECT_ITEM_REQUEST_CODE = 901;
    public static final int ADD_CUSTOM_EXPRESSION_REQUEST_CODE = 903;
    /**
     * Page size for every PhotoSelector built here, including the one used for the video bucket.
     */
    private static final int IMAGEPAGECOUNT = 60;
    private static int VIDEOPAGECOUNT = 15;
    public static final String ADD_CUSTOM_EXPRESSION_ACTION = "add_custom_expression_action";
    public static final int EXPRESSION_MAX_SIZE = 2 * 1024 * 1024; //添加自定义表情图片大小限制2M
    public static final String CAN_CHOOSE_VIDEO = "can_choose_video";   //是否可以选择视频，默认值为true
    private PhotoChooseHelper        photoChooseHelper;
    private ImageBucket               defaultImageBucket; //存储"所有图片/视频"分组下的的视频/图片；
    public static final String NEED_COMPRESS = "need_compress";
    // 用于记录当前正在查看的Dir的下标
    private int                      currentDirIndex;

    private RelativeLayout           mLeftButton;
    private TextView                 mPreviewBtn;
    private TextView                 mSendText;
    private TextView                 backBtn;
    private TextView                 editBtn;
    private ImageView                imgNoMedia;
    private TextView                 mSelectedCount;
    private ImageView                mSendOriginalCheck;
    private TextView                 mSendOriginal;
    private TextView                 picDirView;
    private GalleryAdapter           mAdapter;
    private AlbumAdapter             albumAdapter;

    /**
     * Backing list of the grid adapter. It is always refilled in place (clear plus addAll), so the
     * adapter keeps seeing the same list object.
     */
    private List<ImageItem>          mImageItemList    = new ArrayList<>();
    /**
     * Backing list of the album popup's adapter, refilled from the helper's bucket list.
     */
    private List<ImageBucket>        mBucketList       = new ArrayList<>();

    private GridView                 gridGallery;

    private YWPopupWindow            ywPopupWindow;
    private ListView                 albumListView;

    /**
     * Stays -1 when the MAX_COUNT extra is absent; onItemClick treats any value of zero or less as
     * "no limit".
     */
    private int                      mMaxCount;
    private String                   mMaxToast;
    private String                   mUserId;
    private String                   mTitleRightText;

    /**
     * Filter runs performFiltering on its own worker thread and publishResults on the UI thread. A
     * new filter call drops any requests still queued, so quick repeated load-more calls collapse
     * into one.
     */
    private MultiPickGalleryFilter   mFilter           = new MultiPickGalleryFilter();
    /**
     * True when the user has ticked "send original"; the finish button then returns NEED_COMPRESS
     * = false.
     */
    private boolean                  mUseOrignal       = false;

    private boolean                  mIsAddCustomExpressionAction  = false;//是否是添加自定义表情操作

    /**
     * parseIntent overwrites this with the CAN_CHOOSE_VIDEO extra, which defaults to true. It
     * stays false only when there is no intent at all.
     */
    private boolean canChooseVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setTheme(R.style.Aliwx_ConverationStyle_default);
        setContentView(R.layout.aliwx_multi_pick_gallery);
        if (mUserContext != null) {
            mUserId = mUserContext.getShortUserId();
        }

        // Without a user id the screen closes before init, so no views, adapter or popup are
        // created.
        if (TextUtils.isEmpty(mUserId)) {
            finish();
            return;
        }
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the flag to shared static state. onResume reads it back, so a change made on the
        // preview screen while this one was paused is picked up.
        SmallStaticDataShareUtil.setUseOrignal(mUseOrignal);
        // Closes the album popup so it does not stay open over a paused screen.
        ywPopupWindow.hidePopUpWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the flag and redraws the "original" checkbox and size label to match it.
        mUseOrignal = SmallStaticDataShareUtil.isUseOrignal();
        checkAndUpdateSendOrignalState();
        UTWrapper.enterPage(this, TAG);
    }

    /**
     * Must run before parseIntent, which hides editBtn and mLeftButton in expression mode.
     */
    private void allFindViewById() {
        mSendText = (TextView) findViewById(R.id.finish);
        mPreviewBtn = (TextView) findViewById(R.id.preview);
        picDirView = (TextView) findViewById(R.id.pic_dir);
        mSelectedCount = (TextView) findViewById(R.id.selected_count);
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
        mLeftButton = (RelativeLayout) findViewById(R.id.left_button);
        mSendOriginalCheck = (ImageView) findViewById(R.id.send_original_check);
        mSendOriginal = (TextView) findViewById(R.id.send_original);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        backBtn = (TextView) findViewById(R.id.title_back);
    }

    /**
     * Order matters. parseIntent must come before initPhotoChooseHelper, which needs the
     * pre-checked list, and before initGridGallery, which needs mMaxCount and canChooseVideo.
     * initFinishBtn and initPreviewBtn reset their buttons to disabled and grey, so the last
     * updateSelectedCountView call re-applies any pre-checked selection on top.
     */
    private void init() {
        allFindViewById();

        ArrayList<String> checkedImages = parseIntent();
        initPhotoChooseHelper(checkedImages);
        initGridGallery();
        initSelectedCount();
        loadData();
        initBackBtn();
        initFinishBtn();
        initPreviewBtn();
        initPicDirView();
        initLeftBottomButton(checkedImages);
        initEditBtn();
        updateSelectedCountView();
    }

    private void loadData(){
        // The load runs asynchronously; the grid fills in later when publishResults runs.
        mFilter.filter(load_Data_Task);
    }

    private void initGridGallery() {
        // The adapter gets the live mImageItemList, so the filter's in-place refills show up after
        // notifyDataSetChanged.
        mAdapter = new GalleryAdapter(getApplicationContext(), mImageItemList);
        mAdapter.setMaxCount(mMaxCount);
        mAdapter.setMaxToast(mMaxToast);
        mAdapter.setIsAddCustomExpressionAction(mIsAddCustomExpressionAction);
        mAdapter.setCanChooseVideo(canChooseVideo);
        mAdapter.setOnCheckChangedListener(this);
        gridGallery.setFastScrollEnabled(false);
        gridGallery.setFastScrollAlwaysVisible(false);
        gridGallery.setVerticalScrollBarEnabled(false);
        gridGallery.setOnItemClickListener(this);
        gridGallery.setAdapter(mAdapter);
        // Reaching the bottom of the grid calls onLoadMore on this listener, which fetches the
        // next page for the current bucket.
        gridGallery.setOnScrollListener(endLessOnScrollListener);
    }

    private void loadDefalutBucketMore(){
        mFilter.filter(load_Defalut_Bucket_More_Task);
    }

    private void loadNormalBucketMore(){
        mFilter.filter(load_Normal_Bucket_More);
    }

    private void initSelectedCount(){
        mSelectedCount.setOnClickListener(this);
        // Hidden until updateSelectedCountView sees at least one selected item.
        mSelectedCount.setVisibility(View.GONE);
    }

    private void initPhotoChooseHelper(ArrayList<String> checkedImages){
        // The helper is a shared singleton. The stale combined bucket is removed so this screen's
        // loadDataTask builds a fresh one, and the selection list is cleared and then seeded with
        // the pre-checked paths.
        photoChooseHelper = PhotoChooseHelper.getHelper();
        photoChooseHelper.removeBucketbyId(ALL_PIC_BUCKET_ID);
        photoChooseHelper.getSelectedList().clear();
        List<String> selectedList = photoChooseHelper.getSelectedList();
        if (checkedImages != null && checkedImages.size() > 0) {
            selectedList.addAll(checkedImages);
            updateSelectedCountView();
        } else {
            // With nothing pre-checked there is nothing to preview.
            mPreviewBtn.setEnabled(false);
        }
    }

    private ArrayList<String> parseIntent(){

        ArrayList<String> checkedImages = null;
        Intent intent = getIntent();
        // The send text is the default label for the right title button, replaced by
        // TITLE_RIGHT_TEXT or, in expression mode, by the confirm text.
        mTitleRightText = getString(R.string.common_send);

        if (intent != null) {
            mMaxCount = intent.getIntExtra(MAX_COUNT, -1);
            mMaxToast = intent.getStringExtra(MAX_TOAST);
            if (intent.hasExtra(TITLE_RIGHT_TEXT)) {
                mTitleRightText = intent.getStringExtra(TITLE_RIGHT_TEXT);
            }

            checkedImages = intent.getStringArrayListExtra(PRE_CHECKED);
            String action = intent.getAction();
            // Custom-expression mode uses a confirm label and hides both the edit button and the
            // "original" toggle.
            if(ADD_CUSTOM_EXPRESSION_ACTION.equals(action)){
                mIsAddCustomExpressionAction = true;
                mTitleRightText = getString(R.string.aliyw_common_confirm);
                editBtn.setVisibility(View.GONE);
                mLeftButton.setVisibility(View.GONE);
            }
            canChooseVideo = intent.getBooleanExtra(CAN_CHOOSE_VIDEO, true);
        }
        return checkedImages;
    }

    private void initPicDirView() {
        picDirView.setOnClickListener(this);
        picDirView.setText(ALL_PIC_BUCKET_NAME);
        ywPopupWindow = new YWPopupWindow(this);
    }

    private void initPopupWindow() {
        // Builds the popup once; after it is initialised this returns early.
        if (ywPopupWindow != null && ywPopupWindow.isInit()) {
            return;
        }
        int layout = R.layout.aliwx_multi_pick_album;
        int height = R.dimen.aliwx_popup_height;

        // The ViewInit callback inflates the album list and fills mBucketList from the helper's
        // current buckets, so the popup shows whatever buckets exist when it is first opened.
        ywPopupWindow.initView(picDirView, layout, height, new YWPopupWindow.ViewInit() {
            @Override
            public void initView(View view) {
                albumListView = (ListView) view.findViewById(R.id.album_list);
                albumListView.setFastScrollEnabled(false);
                albumListView.setFastScrollAlwaysVisible(false);
                albumListView.setVerticalScrollBarEnabled(false);
                mBucketList.clear();
                List<ImageBucket> localImageOrVideoBucketList = photoChooseHelper.getImageAndVideoBucketList(false, canChooseVideo);
                mBucketList.addAll((localImageOrVideoBucketList));

                albumAdapter = new AlbumAdapter(MultiPickGalleryActivity.this, mBucketList,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Each album row carries its position as a tag under
                                // R.id.album_pic. It becomes currentDirIndex, which the load task
                                // and onLoadMore both use to look up the bucket.
                                int mIndex = (Integer) v
                                        .getTag(R.id.album_pic);
                                currentDirIndex = mIndex;
                                albumAdapter.setIndex(currentDirIndex);
                                handleDirClick();
                            }
                        });

                albumListView.setAdapter(albumAdapter);
            }
        });
    }

    private void handleDirClick(){
        // Resets the scroll listener's paging state before loading the newly chosen bucket, so its
        // page count starts over.
        endLessOnScrollListener.reset();
        mFilter.filter(load_Normal_Bucket_More);
    }

    private void showPopupWindow() {
        // The popup view is built lazily on first open.
        if (!ywPopupWindow.isInit()) {
            initPopupWindow();
        }
        ywPopupWindow.showPopUpWindow();
    }

    private void initPreviewBtn() {
        mPreviewBtn.setOnClickListener(this);
        // Starts greyed out; updateSelectedCountView switches it to the active colour once
        // something is selected.
        mPreviewBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
    }

    private void initBackBtn() {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    private void initFinishBtn() {
        // Disabled until at least one item is selected.
        mSendText.setEnabled(false);
        mSendText.setOnClickListener(this);
        mSendText.setText(mTitleRightText);
        mSendText.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
    }

    private void initLeftBottomButton(ArrayList<String> checkedImages) {
        // The "original" toggle is shown at start only when images were pre-checked and the screen
        // is not in expression mode; updateSelectedCountView recalculates it on every change.
        if (checkedImages == null || checkedImages.isEmpty()) {
            mLeftButton.setVisibility(View.INVISIBLE);
        } else {
            if(!ADD_CUSTOM_EXPRESSION_ACTION.equals(getIntent().getAction())){
                mLeftButton.setVisibility(View.VISIBLE);
            }
        }

        mLeftButton.setOnClickListener(this);

    }

    private void initEditBtn(){
        try{
            // Checks by reflection whether the photo edit activity is present. If the class is
            // missing, the edit button is hidden for the life of the screen.
            Class.forName("com.alibaba.mobileim.kit.photodeal.PhotoDealActivity");
        }catch(ClassNotFoundException e){
            editBtn.setVisibility(View.GONE);
            return;
        }
        editBtn.setOnClickListener(this);
        changeEditBtnStatus();
    }

    private void changeEditBtnStatus(){
        List<String> checkedImages = PhotoChooseHelper.getHelper().getSelectedList();
        // Editing is enabled only for exactly one non-empty path that the helper does not
        // recognise as a video. For example, [a.jpg] enables it, while [a.jpg, b.jpg] or a single
        // video path disables it.
        if(checkedImages==null || checkedImages.isEmpty() || checkedImages.size()>1 ||
                TextUtils.isEmpty(checkedImages.get(0)) || PhotoChooseHelper.getHelper().isVideoItem(checkedImages.get(0)) != null){
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
        }else{
            editBtn.setEnabled(true);
            editBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_edit_text));
        }
    }

    /**
     * 根据Id重新初始化
     *
     * @param id 要初始化的目录Id
     */
    private void reInit(final String id) {
        // The bucket is looked up on a pool thread and the grid list is swapped on the UI thread.
        // If the bucket or its list is null, the grid is left as it was.
        updateSelectedCountView();

        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {

                ImageBucket imageBucket = photoChooseHelper.getImageBucket(id);
                if (imageBucket == null) {
                    return;
                }
                final List<ImageItem> localImageItemList = imageBucket.getImageList();
                MultiPickGalleryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (localImageItemList == null) {
                            return;
                        }
                        mImageItemList.clear();
                        mImageItemList.addAll(localImageItemList);
                        mAdapter.notifyDataSetChanged();
                        checkImageStatus();
                    }
                });
            }
        });

    }

    private void checkImageStatus() {
        // Shows the "no media" image when the adapter reports no items, and hides it otherwise.
        if (mAdapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    private void updateSelectedCountView() {
        // With a null list nothing is touched, so the buttons keep their previous state.
        List<String> checkedImages = photoChooseHelper.getSelectedList();
        if (checkedImages == null) {
            return;
        }

        int count = checkedImages.size();
        // For one or more selected items: show the count, enable the preview and send buttons, and
        // decide whether the "original" toggle is visible.
        if (count > 0) {
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectedCount.setText(String.valueOf(count));
            mSendText.setText(mTitleRightText);
            mPreviewBtn.setEnabled(true);
            mPreviewBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_preview_text));
            mSendText.setEnabled(true);
            mSendText.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_send_text));

            // The toggle is hidden (INVISIBLE keeps its space) when the caller turned off original
            // choice or when the only selection ends in "gif" or "GIF". For example, ["/x/a.GIF"]
            // hides it, while ["/x/a.GIF", "/x/b.jpg"] shows it unless the screen is in expression
            // mode.
            if (getIntent().getBooleanExtra(NEED_CHOOSE_ORIGINAL_PIC, true)) {
                if (count == 1 && checkedImages.get(0) != null
                        && (checkedImages.get(0).endsWith("gif") || checkedImages.get(0).endsWith("GIF"))) {
                    mLeftButton.setVisibility(View.INVISIBLE);
                } else {
                    if(!ADD_CUSTOM_EXPRESSION_ACTION.equals(getIntent().getAction())){
                       mLeftButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }

        } else {
            // With an empty selection every action is disabled and greyed, and both the count
            // badge and the toggle are hidden.
            mSendText.setText(mTitleRightText);
            mPreviewBtn.setEnabled(false);
            mPreviewBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
            mSendText.setEnabled(false);
            mSendText.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
            mLeftButton.setVisibility(View.INVISIBLE);
            mSelectedCount.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onDestroy() {
        // Resets the shared flag so the next picking session starts in compressed mode.
        SmallStaticDataShareUtil.setUseOrignal(false);

        GalleryAdapter mGalleryAdapter = mAdapter;
        if(mGalleryAdapter != null){
            mGalleryAdapter.recycle();
        }
        super.onDestroy();
        UTWrapper.leavePage(MultiPickGalleryActivity.this);

    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open album popup; only a second back press leaves the
        // screen.
        if (ywPopupWindow.isShowing() && !isFinishing()) {
            ywPopupWindow.hidePopUpWindow();
        } else {
            onback();
        }
    }

    private void onback() {
        // Clears the shared selection and returns RESULT_OK with no data intent, so the caller
        // gets an OK result carrying no paths.
        PhotoChooseHelper.getHelper().getSelectedList().clear();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_back) {
            onback();

        } else if (viewId == R.id.finish) {
            // The compression flag is the inverse of the "original" choice: ticking original sends
            // needCompress = false.
            setResult(!mUseOrignal);

        } else if (viewId == R.id.preview) {
            UTWrapper.controlClick(TAG, "Photo_Preview");
            List<String> checkedList = PhotoChooseHelper.getHelper().getSelectedList();
            // Preview needs at least one selected item.
            if (checkedList == null || checkedList.size() <= 0) {
                return;
            }
            if (!isFinishing()) {
                ywPopupWindow.hidePopUpWindow();
            }

            // Builds one viewer entry per selected path, in selection order. Each gets picId 100,
            // 101, and so on, and the viewer opens at position 0.
            List<PicViewObject> picObjList = new ArrayList<PicViewObject>();
            ArrayList<String> checkedImages = new ArrayList<String>();
            long index = 100;
            if (checkedList != null && checkedList.size() > 0) {
                Iterator<String> iterator = checkedList.iterator();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    PicViewObject obj = new PicViewObject();
                    // For a path the helper maps to a video, the preview shows the video's image
                    // path and the entry's URL is the video file. Any other path is used for both.
                    VideoItem videoItem = photoChooseHelper.isVideoItem(str);
                    if(videoItem != null){//如果是视频则单独处理，分别设置视频图片和视频源文件
                        obj.setPicPreViewUrl(videoItem.getImagePath());
                        obj.setPicUrl(videoItem.getVideoPath());
                    }else{ //否则就按照普通图片处理
                        obj.setPicPreViewUrl(str);
                        obj.setPicUrl(str);
                    }

                    obj.setPicId(index++);
                    // Paths ending in ".gif" or ".GIF" get pic type 4; everything else gets type
                    // 1.
                    if (str.endsWith(".gif") || str.endsWith(".GIF")) {
                        obj.setPicType(4);
                    } else {
                        obj.setPicType(1);
                    }
                    picObjList.add(obj);
                    checkedImages.add(str);
                }
            }

            MulitImageVO multiImageVO = new MulitImageVO(0, picObjList);
            Intent intent = new Intent(MultiPickGalleryActivity.this, MultiImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mulit_image_vo", multiImageVO);
            intent.putExtra("mulit_image_vo", bundle);
            intent.putExtra("mulit_image_pick_mode", 1);
            intent.putStringArrayListExtra("mulit_image_checked_list", checkedImages);
            intent.putExtra(MAX_COUNT, mMaxCount);
            intent.putExtra(MAX_TOAST, mMaxToast);
            // The title text, original-choice flag and intent action are passed through only when
            // this screen received them, so the viewer runs in the same mode.
            if (getIntent().hasExtra(TITLE_RIGHT_TEXT)) {
                intent.putExtra("multi_select_finish_button_text", getIntent().getStringExtra(TITLE_RIGHT_TEXT));
            }
            if (getIntent().hasExtra(NEED_CHOOSE_ORIGINAL_PIC)) {
                intent.putExtra("need_choose_original_pic",
                        getIntent().getBooleanExtra(NEED_CHOOSE_ORIGINAL_PIC, true));
            }
            intent.setAction(getIntent().getAction());
            startActivityForResult(intent, SELECT_PREVIEW_REQUEST_CODE);

        } else if (viewId == R.id.selected_count) {
            // 选中数量点击不做处理

        } else if (viewId == R.id.pic_dir) {
            // Tapping the album label toggles the popup.
            if (ywPopupWindow.isShowing()) {
                ywPopupWindow.hidePopUpWindow();
            } else {
                showPopupWindow();
            }

        } else if (viewId == R.id.left_button) {
            // Flips the "original" flag, but only while the toggle is visible.
            changeSendOrignalState();
        } else if (viewId == R.id.edit_btn) {
            editBtnClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        List<PicViewObject> picObjList = new ArrayList<PicViewObject>();
        ArrayList<String> orignalCheckedImages = new ArrayList<String>();
        // The viewer receives the current selection. When a maximum is set and already reached,
        // entries are removed from the end down to index mMaxCount - 1, leaving mMaxCount - 1
        // items. For example, with max 9 and 11 selected, indices 10, 9 and 8 are removed and 8
        // remain. Removing from the end keeps the remaining indices valid.
        List<String> selectedSet = PhotoChooseHelper.getHelper().getSelectedList();
        int num = selectedSet.size();
        if (mMaxCount > 0 && num >= mMaxCount) {
            for (int i = num - 1; i >= mMaxCount - 1; i--) {
                selectedSet.remove(i);
            }
        }

        orignalCheckedImages.addAll(selectedSet);
        long index = 100;

        // The viewer lists every item of the current bucket, not just the selected ones, and opens
        // at the tapped position. Each entry prefers the thumbnail for display and falls back to
        // the full image path.
        if (mImageItemList != null && mImageItemList.size() > 0) {
            for (ImageItem imageItem : mImageItemList) {
                String tempImagePath = imageItem.getImagePath();
                String tempThumbNailPath = imageItem.getThumbnailPath();
                String displayPath = tempThumbNailPath;
                if (TextUtils.isEmpty(displayPath)) {
                    displayPath = tempImagePath;
                }
                PicViewObject obj = new PicViewObject();
                obj.setPicPreViewUrl(displayPath);
                obj.setPicUrl(tempImagePath);
                obj.setPicId(index++);
                // The check here is on "gif" without a dot, so any path ending in those three
                // letters gets type 4.
                if (tempImagePath != null && (tempImagePath.endsWith("gif") || tempImagePath.endsWith("GIF"))) {
                    obj.setPicType(4);
                } else {
                    obj.setPicType(1);
                }
                picObjList.add(obj);
            }
        }

        MulitImageVO multiImageVO = new MulitImageVO(position, picObjList);
        Intent intent = new Intent(MultiPickGalleryActivity.this, MultiImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mulit_image_vo", multiImageVO);
        intent.putExtra("mulit_image_vo", bundle);
        intent.putExtra("mulit_image_pick_mode", 1);

        if (getIntent().hasExtra(TITLE_RIGHT_TEXT)) {
            intent.putExtra("multi_select_finish_button_text", getIntent().getStringExtra(TITLE_RIGHT_TEXT));
        }
        if (getIntent().hasExtra(NEED_CHOOSE_ORIGINAL_PIC)) {
            intent.putExtra("need_choose_original_pic", getIntent().getBooleanExtra(NEED_CHOOSE_ORIGINAL_PIC, true));
        }
        intent.putStringArrayListExtra("mulit_image_checked_list", orignalCheckedImages);
        intent.putExtra(MAX_COUNT, mMaxCount);
        intent.putExtra(MAX_TOAST, mMaxToast);
        intent.putExtra("user_context", mUserContext);
        intent.setAction(getIntent().getAction());
        // If the viewer cannot be started, the error is logged and the user stays on the grid.
        try {
            startActivityForResult(intent, SELECT_ITEM_REQUEST_CODE);
        } catch (Exception e) {
            WxLog.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public void OnCheckChanged() {
        changeEditBtnStatus();
        updateSelectedCountView();
        checkAndUpdateSendOrignalState();
    }

    /**
     * Ends the screen with the current selection. The list is copied into a new ArrayList, so
     * clearing the shared selection later does not change what the caller received.
     */
    private void setResult(boolean needCompress) {
        if (!needCompress) {
            UTWrapper.controlClick(TAG, "Photo_OriginalPicture");
        }
        ArrayList<String> result_list = new ArrayList<String>(photoChooseHelper.getSelectedList());
        utClick(false, false, result_list);
        Intent localIntent = new Intent();
        localIntent.putStringArrayListExtra(RESULT_LIST, result_list);
        localIntent.putExtra(NEED_COMPRESS, needCompress);
        setResult(RESULT_OK, localIntent);
        finish();
    }

    /**
     * 多图图片选择UT打点
     */
    private void utClick(boolean gatherChose, boolean shoot, ArrayList<String> result_list) {
        // gatherChose becomes true once any path is not a video, and shoot becomes true once any
        // path is a video; the loop stops as soon as both are true. gifCount therefore covers only
        // the paths read before that stop, while allCount is the full size. For an empty list no
        // args are set and, because false is passed in for both flags, neither event fires.
        Map<String, String> args = new HashMap<String, String>();

        if (result_list != null && result_list.size() > 0) {
            int gifCount = 0;

            
            for (String path : result_list) {
            	if(path != null && path.toLowerCase().endsWith(".gif")){
            		gifCount++;
            	}
            	VideoItem videoItem = photoChooseHelper.isVideoItem(path);
            	if(videoItem == null){
            		gatherChose = true;
            	}else{
            		shoot = true;
            	}
            	
            	if(gatherChose && shoot){
                	break;
                }
            }
            int allCount = result_list.size();

            args.put("allCount", String.valueOf(allCount));
            args.put("gifCount", String.valueOf(gifCount));
        }

        if (gatherChose) {
            UTWrapper.controlClick(TAG, "Photo_SendPicture", null, null, args);
        }
        
        if(shoot){
        	UTWrapper.controlClick(TAG, "ShortVideo_Send");
        }

    }

    private boolean needCompress(Intent data) {
        // With no data the result is compressed. Otherwise compression is the opposite of the
        // viewer's "send_orginal" extra, which defaults to false, so compression is on unless the
        // viewer explicitly asked for originals.
        return data != null ? !data.getBooleanExtra("send_orginal", false) : true;
    }

    private void editBtnClick(){
        List<String> checkedImages = mAdapter.getSelectedSet();
        // Editing handles exactly one selected path; anything else returns without doing anything.
        if (checkedImages == null || checkedImages.isEmpty() || checkedImages.size()>1){
            return;
        }
        String path = checkedImages.get(0);
        Class<?> clazz = null;
        try {
            // The same reflective check as initEditBtn; if the edit activity is absent, only a log
            // line is written.
            clazz = Class
                    .forName("com.alibaba.mobileim.kit.photodeal.PhotoDealActivity");
        }catch (ClassNotFoundException e){
            WxLog.i(TAG, "不支持图片编辑功能");
            return;
        }

        if (clazz == null){
            return;
        }

        Intent it = new Intent(MultiPickGalleryActivity.this, clazz);
        it.putExtra("path", path);
        it.putExtra("language", IMLanguageUtil.getCurLanguage());
        it.putExtra("fromapp", IMChannel.getAppId());
        // onActivityResult routes request code 26 to afterEditPhoto.
        startActivityForResult(it, 26);
    }

    private CancelableTask loadDataTask = new CancelableTask() {
        // The isLoad flag makes this task run once per screen instance; a later call returns null,
        // which publishResults ignores.
        boolean isLoad = false;

        @Override
        public ImageBucket cancelableRun() {
            if(isLoad){
                return null;
            }
            isLoad = true;
            List<ImageBucket> localImageOrVideoBucketList = photoChooseHelper.getImageAndVideoBucketList(true, canChooseVideo);
            ArrayList<ImageItem> currentPageImageItemList = new ArrayList<>();
            // Long.MAX_VALUE for both the date and id cursor fields starts the first page from the
            // top with nothing cut off; later pages reuse the last item's values, as
            // loadDefalutBucketMoreTask does.
            PhotoSelector photoPageSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE,0, Long.MAX_VALUE, "photochoose_all_bucket");
            if(canChooseVideo){
                PhotoChooseHelper.getHelper().getImagesAndVideoListPage(photoPageSelector, currentPageImageItemList);
            }else{
                PhotoChooseHelper.getHelper().getImageListPage(photoPageSelector, currentPageImageItemList);
            }
            // The combined bucket is built only once. Its count is the sum of every bucket's
            // count, but it holds just the first page, and it is registered in the helper at index
            // 0.
            if(defaultImageBucket == null){
                defaultImageBucket = new ImageBucket();
                defaultImageBucket.setBucketName(ALL_PIC_BUCKET_NAME);
                defaultImageBucket.setBucketId(ALL_PIC_BUCKET_ID);
                int count = 0;
                for(ImageBucket bucket: localImageOrVideoBucketList){
                    count = count + bucket.getCount();
                }
                defaultImageBucket.setCount(count);
                defaultImageBucket.setImageList(currentPageImageItemList);
                //添加到扫描结果Map
                photoChooseHelper.addBucketbyId(0, ALL_PIC_BUCKET_ID, defaultImageBucket);
            }

            return defaultImageBucket;
        }
    };

    private CancelableTask loadDefalutBucketMoreTask = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {
            ArrayList<ImageItem> currentPageImageItemList = new ArrayList<>();
            // Keyset paging: the last loaded item's dateAdded and image id are the cursor for the
            // next page. This task therefore expects the "all" bucket's list to hold at least one item.
            PhotoSelector photoPageSelector = new PhotoSelector(IMAGEPAGECOUNT, defaultImageBucket.getImageList().get(defaultImageBucket.getImageList().size() - 1).dateAdded, 0,
                    defaultImageBucket.getImageList().get(defaultImageBucket.getImageList().size() - 1).getImageId(), "photochoose_all_bucket");
            if(canChooseVideo){
                PhotoChooseHelper.getHelper().getImagesAndVideoListPage(photoPageSelector, currentPageImageItemList);
            }else{
                PhotoChooseHelper.getHelper().getImageListPage(photoPageSelector, currentPageImageItemList);
            }
            if (defaultImageBucket == null || defaultImageBucket.getImageList() == null){
                return defaultImageBucket;
            }
            // The next page is appended to the combined bucket's own list, so the bucket grows in
            // place; publishResults then copies the whole list into the grid.
            defaultImageBucket.getImageList().addAll(currentPageImageItemList);
            return defaultImageBucket;
        }
    };

    private CancelableTask loadNormalBucketMore = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {

            // Before the popup has been opened there is no album adapter; null is returned, and
            // publishResults leaves the grid unchanged.
            if(albumAdapter == null){
                return null;
            }
            ImageBucket imageBucket = albumAdapter.getItem(currentDirIndex);
            // The video bucket is paged through getVideoListPage with the "photochoose_all_bucket"
            // selector id, while every other bucket is paged as images using its own id. An empty
            // bucket starts from the Long.MAX_VALUE cursor, and a non-empty one continues from its
            // last item's dateAdded and image id.
            if(TextUtils.equals(imageBucket.getBucketId(), PhotoChooseHelper.VIDEO_BUCKET_ID)){//视频分组逻辑
                if (imageBucket.getImageList().isEmpty()) {
                    PhotoSelector videoPageSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
                    // Passes null as the output list and returns the bucket object itself;
                    // publishResults then copies that bucket's image list into the grid.
                    PhotoChooseHelper.getHelper().getVideoListPage(videoPageSelector, null);
                } else {
                    long dateAdded = imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).dateAdded;
                    long imageId = imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).getImageId();
                    PhotoSelector videoPageSelector = new PhotoSelector(IMAGEPAGECOUNT, dateAdded, 0, imageId, "photochoose_all_bucket");
                    PhotoChooseHelper.getHelper().getVideoListPage(videoPageSelector,null);
                }
            }else{ //其他的分组都加载图片
                if (imageBucket.getImageList().isEmpty()) {
                    String bucketId = imageBucket.getBucketId();
                    PhotoSelector photoPageSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0, Long.MAX_VALUE, bucketId);
                    PhotoChooseHelper.getHelper().getImageListPage(photoPageSelector, null);
                } else {
                    String bucketId = imageBucket.getBucketId();
                    long dateAdded = imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).dateAdded;
                    long imageId = imageBucket.getImageList().get(imageBucket.getImageList().size() - 1).getImageId();
                    PhotoSelector photoPageSelector = new PhotoSelector(IMAGEPAGECOUNT, dateAdded, 0, imageId, bucketId);
                    PhotoChooseHelper.getHelper().getImageListPage(photoPageSelector, null);

                }
            }
            return imageBucket;
        }
    };
    /**
     * Carries the constraint back together with the bucket, so publishResults knows which task
     * produced the result.
     */
    public static class TaskFilterResults {
        public ImageBucket imageBucket;
        public CharSequence constraint;
    }

    /**
     * run returns null without doing any work when isCancel is set; otherwise it delegates to
     * cancelableRun.
     */
    public abstract static class CancelableTask {
        boolean isCancel = false;
        public ImageBucket run(){
            if(isCancel){
                return null;
            }
            return cancelableRun();
        }
        public abstract ImageBucket cancelableRun();
    }

    public class MultiPickGalleryFilter extends Filter{
        private CancelableTask lastCancelTask;
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // An unknown constraint leaves imageBucket null, which publishResults treats as
            // "nothing to show".
            FilterResults filterResults = new FilterResults();
            TaskFilterResults taskFilterResults = new TaskFilterResults();
            taskFilterResults.constraint = constraint;
            if(load_Data_Task.equals(constraint)){
                taskFilterResults.imageBucket = loadDataTask.run();
            }else if(load_Defalut_Bucket_More_Task.equals(constraint)){
                taskFilterResults.imageBucket = loadDefalutBucketMoreTask.run();
            }else if(load_Normal_Bucket_More.equals(constraint)){
                taskFilterResults.imageBucket = loadNormalBucketMore.run();
            }
            filterResults.values = taskFilterResults;
            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. A missing result or a null bucket leaves the screen
            // untouched.
            if(results == null || results.values == null){
                return;
            }
            TaskFilterResults taskFilterResults = (TaskFilterResults) results.values;
            if(taskFilterResults.imageBucket == null){
                return;
            }

            if(load_Data_Task.equals(taskFilterResults.constraint)){
                // After the first load, the album list is rebuilt from the helper, and the album
                // adapter is refreshed if the popup already exists.
                checkImageStatus();
                mBucketList.clear();
                List<ImageBucket> localImageOrVideoBucketList = photoChooseHelper.getImageAndVideoBucketList(false, canChooseVideo);
                mBucketList.addAll((localImageOrVideoBucketList));
                if(albumAdapter != null){
                    albumAdapter.notifyDataSetChanged();
                }

            }else if(load_Defalut_Bucket_More_Task.equals(taskFilterResults.constraint)){
                // Paging results update the directory label to the bucket's name and close the
                // popup, which also covers the case where the load came from an album tap.
                picDirView.setText(taskFilterResults.imageBucket.getBucketName());
                ywPopupWindow.hidePopUpWindow();
            }else if(load_Normal_Bucket_More.equals(taskFilterResults.constraint)){
                picDirView.setText(taskFilterResults.imageBucket.getBucketName());
                ywPopupWindow.hidePopUpWindow();
            }
            // Every accepted result replaces the grid's list with the bucket's full item list, not
            // just the new page.
            mImageItemList.clear();
            mImageItemList.addAll(taskFilterResults.imageBucket.getImageList());
            mAdapter.notifyDataSetChanged();
        }
    }

    // 页面滑动到底部时加载更多数据
    private EndLessOnScrollListener endLessOnScrollListener = new EndLessOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            // The combined bucket is the default until the popup exists. After that, the bucket at
            // currentDirIndex is used, and an index past the album count loads nothing.
            ImageBucket currentBucket = defaultImageBucket;
            if(albumAdapter !=null){
                if (albumAdapter.getCount() <= currentDirIndex) {
                    return;
                }
                currentBucket = albumAdapter.getItem(currentDirIndex);
            }

            //如果是"所有图片/视频"分组则加载视频和图片混合数据
            if(currentBucket == defaultImageBucket){
                loadDefalutBucketMore();
            }else{ //其他的分组都加载图片
                loadNormalBucketMore();
            }
            
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PREVIEW_REQUEST_CODE:
                case SELECT_ITEM_REQUEST_CODE:
                    // Unchecked paths are removed before checked ones are added, so a path in both
                    // lists ends up selected. For example, selection [a, b] with unchecked [b] and
                    // checked [b, c] becomes [a, b, c]. The screen then finishes with the viewer's
                    // compression choice.
                    ArrayList<String> checkedImages = data.getStringArrayListExtra("mulit_image_result_checked_list");
                    ArrayList<String> unCheckedImages = data.getStringArrayListExtra("mulit_image_result_unchecked_list");
                    List<String> selectedList = mAdapter.getSelectedSet();
                    if (selectedList != null) {
                        selectedList.removeAll(unCheckedImages);
                        selectedList.addAll(checkedImages);
                    }
                    setResult(needCompress(data));
                    break;

                case SELECT_ALBUM_REQUEST_CODE:
                    // Reloads the grid from the album whose id came back in BUCKET_ID.
                    String id = data.getStringExtra(BUCKET_ID);
                    reInit(id);
                    break;
                case 26:
                    afterEditPhoto(data);
                    break;

                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case SELECT_PREVIEW_REQUEST_CODE:
                case SELECT_ITEM_REQUEST_CODE:
                    // A cancelled viewer still reports its check changes. They are merged the same
                    // way, but the screen stays open and refreshes the grid and the counts.
                    if (data != null) {
                        ArrayList<String> checkedImages = data.getStringArrayListExtra("mulit_image_result_checked_list");
                        ArrayList<String> unCheckedImages = data.getStringArrayListExtra("mulit_image_result_unchecked_list");
                        List<String> selectedSet = mAdapter.getSelectedSet();
                        if (selectedSet != null) {
                            selectedSet.removeAll(unCheckedImages);
                            selectedSet.addAll(checkedImages);
                        }
                        mAdapter.notifyDataSetChanged();
                        updateSelectedCountView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void afterEditPhoto(Intent data) {
        // Returns only the edited image's path. Compression follows the shared "original" flag
        // rather than the mUseOrignal field.
        String editPicPath = data.getStringExtra("resultPath");
        ArrayList<String> result_list = new ArrayList<String>();
        result_list.add(editPicPath);
        Intent localIntent = new Intent();

        localIntent.putStringArrayListExtra(RESULT_LIST, result_list);
        localIntent.putExtra(NEED_COMPRESS, !SmallStaticDataShareUtil.isUseOrignal());
        setResult(RESULT_OK, localIntent);
        finish();
    }

    private void changeSendOrignalState() {

        // Acts only while the toggle is visible. Each branch flips the flag and redraws the label
        // text with the current total size, along with its colour and checkbox icon.
        if (mLeftButton.getVisibility() == View.VISIBLE && (!mUseOrignal)) {
            mSendOriginal.setText(getCurrentTotalPicSize());

            mSendOriginal.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
            mUseOrignal = true;
        } else if (mLeftButton.getVisibility() == View.VISIBLE && mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());

            mSendOriginal.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            mUseOrignal = false;
        }
    }

    private void checkAndUpdateSendOrignalState() {

        // Redraws the toggle to match mUseOrignal without changing it; does nothing while the
        // toggle is not visible.
        if (mLeftButton.getVisibility() == View.VISIBLE && (mUseOrignal)) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);

        } else if (mLeftButton.getVisibility() == View.VISIBLE && !mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    private String getCurrentTotalPicSize() {
        long totalSize = 0L;
        // Adds up the on-disk sizes of the selected files, using the video file for paths the
        // helper maps to videos. Empty paths, missing files and non-files are skipped.
        List<String> checkedSet = mAdapter.getSelectedSet();
        if (checkedSet != null) {
            for (String path : checkedSet) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                //遍历选中的图片记录总长度，视频取视频源文件
                VideoItem videoItem = PhotoChooseHelper.getHelper().isVideoItem(path);
                if (videoItem != null) {
                    path = videoItem.getVideoPath();
                }

                File f = new File(path);
                if (!f.exists() || !f.isFile()) {
                    continue;
                }

                totalSize += f.length();
            }
        }

        // A positive total is shown as the original-image label followed by "(", the "together"
        // text, the total formatted by IMUtil.bytes2KOrM, and ")". A zero total shows the bare
        // label.
        if (totalSize > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.aliyw_chat_original_image));
            sb.append("(");
            sb.append(getString(R.string.aliwx_together));
            sb.append(IMUtil.bytes2KOrM(totalSize));
            sb.append(")");

            return sb.toString();
        }

        return getString(R.string.aliyw_chat_original_image);
    }
}
