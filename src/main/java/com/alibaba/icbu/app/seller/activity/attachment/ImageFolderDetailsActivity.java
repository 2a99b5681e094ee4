/*
 * Shows the images of one folder in a grid and lets the user pick some of them, within a count
 * limit and a file-size limit, then returns the picks as the activity result. getIntent writes the
 * folder id, the limits and the count already picked elsewhere as extras, and initData reads them
 * back and builds an adapter around an ImageSelectManager. The manager reports compression
 * progress, total size and failures through the SelectCallback methods. Those methods only post
 * messages to MyHandler, which then updates the progress bar, the size label, the buttons and the
 * send menu. Selection state lives in the manager, so the activity reads it through the adapter.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageFolderDetailsActivity extends BaseActivity implements ImageSelectManager.SelectCallback {
    private static final int MSG_SHOW_PROGRESS = 1;
    private static final int MSG_HIDE_PROGRESS = 2;
    private static final int MSG_UPDATE_SIZE = 3;
    private static final int MSG_FAIL_SELECT = 4;

    private static final String EXTRA_FOLDER_ID = "extra_folder_id";
    private static final String EXTRA_FOLDER_NAME = "extra_folder_name";
    private static final String EXTRA_MAX_SELECT_COUNT = "extra_max_select_count";
    private static final String EXTRA_HAVE_SELECT_COUNT = "extra_have_select_count";
    private static final String EXTRA_MAX_FILE_SIZE = "extra_max_file_size";

    private MyHandler mHandler;
    ImageFolderDetailsAdapter mAdapter;
    private ImageExplorerModel mModel;
    private GridView mGridView;
    private TextView mSizeTextView;
    private ProgressBar mProgress;
    private Button mCompressBtn;
    private Button mOriginBtn;
    private MenuItem mSendMenu;
    private int mMaxSelect;
    private int mHaveSelect;
    private long mMaxSize;

    /**
     * Uses the same extra keys that initData reads; haveSelect is the number of images picked
     * elsewhere, and onImageItemClick counts it against maxSelect.
     */
    public static Intent getIntent(Context context, String folderId, String folderName, int haveSelect, int maxSelect,
            long maxSize) {
        Intent intent = new Intent(context.getApplicationContext(), ImageFolderDetailsActivity.class);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        intent.putExtra(EXTRA_HAVE_SELECT_COUNT, haveSelect);
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelect);
        intent.putExtra(EXTRA_MAX_FILE_SIZE, maxSize);

        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.image_folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model must exist before initData asks it for the folder's images; onDestroy releases
        // it again.
        mModel = ImageExplorerModel.getStrongInstance(getApplicationContext());
        initTitle();
        initViews();
        initData(getIntent());
    }

    /**
     * A reused activity rebuilds its adapter, selection manager and handler for the new intent's
     * folder.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        initData(intent);
    }

    @Override
    public void onDestroy() {
        mGridView.setAdapter(null);
        // the adapter is not created when the folder id is missing
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        mModel.release();
        mModel = null;

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        initData(getIntent());
    }

    private void initTitle() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The send item is inflated only in the material design layout. Otherwise mSendMenu stays
        // null, and updateSendBtn and setBtnClickable skip it. It starts disabled because nothing
        // is selected yet.
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_send, menu);
            mSendMenu = menu.findItem(R.id.menu_send);
            mSendMenu.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_send == item.getItemId()) {
            sendSelectResult();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mGridView = (GridView)findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageItemClick(position);
            }
        });
        mProgress = (ProgressBar)findViewById(R.id.progress);
        mSizeTextView = (TextView)findViewById(R.id.text_size);
        mCompressBtn = (Button)findViewById(R.id.btn_compress);
        mCompressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setCompress(true);
            }
        });
        mOriginBtn = (Button)findViewById(R.id.btn_origin);
        mOriginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setCompress(false);
            }
        });
        setCompressBtnState(false);
    }

    /**
     * Error marks from the previous mode are dropped before the manager switches between
     * compressed and original images, and then the buttons are flipped.
     */
    void setCompress(boolean isCompress) {
        mAdapter.clearErrorItems();
        mAdapter.setImageCompress(isCompress);
        setCompressBtnState(isCompress);
    }

    /**
     * Only one of the two buttons is enabled at a time: the one that switches to the other mode.
     * With compression on, only the original button can be pressed.
     */
    private void setCompressBtnState(boolean isCompress) {
        mCompressBtn.setEnabled(!isCompress);
        mOriginBtn.setEnabled(isCompress);
    }

    /**
     * showProgress calls this to block mode switches and sending while compression runs, and
     * hideProgress calls it to allow them again.
     */
    private void setBtnClickable(boolean clickable){
        mCompressBtn.setClickable(clickable);
        mOriginBtn.setClickable(clickable);
        if (mSendMenu != null) {
            mSendMenu.setEnabled(clickable);
        }
    }

    /**
     * Without a folder id there is nothing to show, so the activity closes, and onDestroy then
     * finds no adapter. Missing limits default to one selectable image, with none already picked.
     */
    private void initData(Intent intent) {
        String imageFolderId = intent.getStringExtra(EXTRA_FOLDER_ID);
        if (imageFolderId == null) {
            finish();
            return;
        }

        String imageFolderName = intent.getStringExtra(EXTRA_FOLDER_NAME);
        setActivityNavTitle(imageFolderName);
        mMaxSelect = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 1);
        mHaveSelect = intent.getIntExtra(EXTRA_HAVE_SELECT_COUNT, 0);
        mMaxSize = intent.getLongExtra(EXTRA_MAX_FILE_SIZE, 3170352);
        // Each call builds a fresh adapter and selection manager, so a refresh or a new intent
        // discards the previous selection.
        List<ImageExplorerModel.ImageItem> images = mModel.getImagesByFolderId(imageFolderId);
        mAdapter = new ImageFolderDetailsAdapter(getApplicationContext(), mModel, images, new ImageSelectManager(mModel, this, mMaxSize));
        mGridView.setAdapter(mAdapter);

        // Handler() binds to the Looper of the thread that creates it, so callback messages are
        // handled on that thread, whichever thread posts them.
        mHandler = new MyHandler(ImageFolderDetailsActivity.this);
    }

    /**
     * 返回选择结果
     */
    void sendSelectResult() {
        // With nothing selected the call does nothing and the activity stays open.
        if (mAdapter.getSelecedtItemCount() > 0) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("extra_attachment",
                    mAdapter.getSelectedItems());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Each callback only posts a message. onSuccessed boxes the total size into msg.obj, and
     * onFailed puts its code into arg1.
     */
    @Override
    public void onPreCompress() {
        mHandler.obtainMessage(MSG_SHOW_PROGRESS).sendToTarget();
    }

    @Override
    public void onPostCompress() {
        mHandler.obtainMessage(MSG_HIDE_PROGRESS).sendToTarget();
    }

    @Override
    public void onSuccessed(long totalSize) {
        mHandler.obtainMessage(MSG_UPDATE_SIZE, totalSize).sendToTarget();
    }

    @Override
    public void onFailed(int res) {
        mHandler.obtainMessage(MSG_FAIL_SELECT, res, 0).sendToTarget();
    }

    void showProgress() {
        setBtnClickable(false);
        mSizeTextView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        setBtnClickable(true);
        mSizeTextView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    void updateSize(long totalSize) {
        // A total of zero clears the label instead of showing a formatted zero size.
        if (totalSize == 0) {
            mSizeTextView.setText("");
        } else {
            mSizeTextView.setText(FileHelper.getLengthFloatString(totalSize));
        }
    }

    /**
     * Each code from 1 to 5 shows its own message, and any other code is ignored. Code 3 also sets
     * the buttons as if compression were off and refreshes the send menu. Code 5 sets them as if
     * it were on. Neither code changes the manager's mode, but both redraw the grid so the error
     * borders show.
     */
    void showFailedToast(int res) {
        if (res == 1) {
            showToast(R.string.error_img_size_large_but_can_compress);
        } else if (res == 2) {
            showToast(getString(R.string.error_img_size_too_large, FileHelper.getLengthIntString(mMaxSize)));
        } else if (res == 3) {
            showToast(R.string.error_img_failed_compress);
            updateSendBtn();
            setCompressBtnState(false);
            mAdapter.notifyDataSetChanged();
        } else if (res == 4) {
            showToast(R.string.error_img_unsupport_type);
        } else if (res == 5) {
            showToast(R.string.error_img_exist_large_file);
            setCompressBtnState(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击item
     * @param index
     */
    void onImageItemClick(int index) {
        // The limit is checked only when adding, so deselecting always works. Example: with 2
        // images picked elsewhere, 3 selected here and a limit of 5, 2 + 3 >= 5 blocks another
        // pick.
        if (!mAdapter.isItemSelected(index)) {
            if (mHaveSelect + mAdapter.getSelecedtItemCount() >= mMaxSelect) {
                showToast(getString(R.string.error_img_too_many, mMaxSelect));
                return;
            }
        }

        // toggleSelect returns false when the manager refuses the change, and then the error marks
        // and the send menu stay as they are.
        if (mAdapter.toggleSelect(index)) {
            mAdapter.clearErrorItems();
            updateSendBtn();
        }
    }

    private void updateSendBtn() {
        if (mSendMenu == null) {
            return;
        }
        if (mAdapter.getSelecedtItemCount() > 0) {
            mSendMenu.setEnabled(true);
        } else {
            mSendMenu.setEnabled(false);
        }
    }

    private void showToast(String string) {
        UIHelper.showToastAsCenter(getApplicationContext(), string);
    }

    private void showToast(int id) {
        UIHelper.showToastAsCenter(getApplicationContext(), id);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive.
     * Messages that arrive after it has been collected are dropped.
     */
    static class MyHandler extends Handler {
        final WeakReference<ImageFolderDetailsActivity> mRefs;

        MyHandler(ImageFolderDetailsActivity activity) {
            super();
            mRefs = new WeakReference<ImageFolderDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageFolderDetailsActivity thisActivity = mRefs.get();
            if (thisActivity != null) {
                switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    thisActivity.showProgress();
                    break;
                case MSG_HIDE_PROGRESS:
                    thisActivity.hideProgress();
                    break;
                case MSG_UPDATE_SIZE:
                    // Unboxes the Long that onSuccessed posted.
                    long totalSize = (Long)msg.obj;
                    thisActivity.updateSize(totalSize);
                    break;
                case MSG_FAIL_SELECT:
                    int res = msg.arg1;
                    thisActivity.showFailedToast(res);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }

}
