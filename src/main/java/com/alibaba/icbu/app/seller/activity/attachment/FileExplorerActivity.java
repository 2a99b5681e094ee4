/*
 * Lets the user browse external storage and select files, returning them as a parcelable list
 * under "extra_attachment". Callers build the launch intent with getIntent, passing the count
 * already selected, the maximum count, a size limit and an upload type. initData reads these
 * values, creates the model and adapter, and starts listing with no current directory. Each
 * directory listing runs in a DirDataLoader AsyncTask, which fetches the children from
 * FileExplorerModel in the background, then swaps them into the adapter and disables the select
 * button. Pressing back climbs to the parent directory until the top level or the storage root is
 * reached.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.io.File;
import java.util.List;

public class FileExplorerActivity extends BaseActivity {
    private static final String EXTRA_HAVE_SELECT_COUNT = "extra_have_select_count";
    private static final String EXTRA_MAX_SELECT_COUNT  = "extra_max_select_count";
    private static final String EXTRA_MAX_FILE_SIZE     = "extra_max_file_size";
    private static final String EXTRA_UPLOAD_TYPE       = "extra_upload_type";
    private ListView            mList;
    private Button              mSelectBtn;
    private ProgressDialog      mProgress;
    private File                mCurDir;
    private long                mMaxSize;
    private int                 mMaxSelect;
    private int                 mHaveSelect;

    FileExplorerModel           mModel;
    FileExplorerAdapter         mAdapter;

    public static Intent getIntent(Context context, int haveSelect, int maxSelect, long maxSize,
            int type) {
        Intent intent = new Intent(context, FileExplorerActivity.class);
        intent.putExtra(EXTRA_HAVE_SELECT_COUNT, haveSelect);
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelect);
        intent.putExtra(EXTRA_MAX_FILE_SIZE, maxSize);
        intent.putExtra(EXTRA_UPLOAD_TYPE, type);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.file_explorer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without mounted external storage the screen shows an error and closes before any views
        // or data are set up.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            UIHelper.showToastAsCenterForLong(getApplicationContext(), R.string.error_no_sdcard);
            finish();
        } else {
            initTitle();
            initViews();
            initData(this.getIntent());
        }
    }

    private void initTitle() {
        setActivityNavTitle(getString(R.string.sdcard_root));
        TextView right = (TextView)findViewById(R.id.title_rightbtn);
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public String getActivityNavTextRight() {
        return this.getString(R.string.cancel);
    }

    /**
     * The right navigation text acts as cancel and returns RESULT_CANCELED.
     */
    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter means a DirDataLoader that finishes later sees a null mAdapter and
        // skips its update.
        if (mList != null) {
            mList.setAdapter(null);
            mAdapter = null;
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Rebuilds the model and adapter from the launch extras, which drops the current selection and
     * reloads the starting listing.
     */
    @Override
    public void onRefresh() {
        initData(this.getIntent());
    }

    private void initViews() {
        mList = (ListView)findViewById(R.id.list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        mSelectBtn = (Button)findViewById(R.id.select_btn);
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectResult();
            }
        });
    }

    void sendSelectResult() {
        // With nothing selected the click does nothing and the activity stays open.
        if (mAdapter.getSelectedCount() > 0) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("extra_attachment", mAdapter.getSelectedItems());
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Directories are entered. A file can be toggled only if it is already selected (to deselect
     * it) or if the adapter's selection count plus the caller's earlier picks is below the
     * maximum; for example, with mMaxSelect 5 and mHaveSelect 3, a third new file is refused
     * because 2 + 3 is not below 5.
     */
    void onListItemClick(int position) {
        FileExplorerModel.FileItem item = (FileExplorerModel.FileItem)mAdapter.getItem(position);
        if (item.file.isDirectory()) {
            mCurDir = item.file;
            new DirDataLoader().execute(item.file);
        } else if (mAdapter.isItemSelected(item)
            || (mAdapter.getSelectedCount() + mHaveSelect) < mMaxSelect) {
            int result = mAdapter.toggleSelect(item);
            // 2: file too large, 3: unsupported type
            if (result == 2) {
                UIHelper.showToastAsCenter(getApplicationContext(), getString(
                    R.string.error_size_too_large, FileHelper.getLengthIntString(mMaxSize)));
            } else if (result == 3) {
                UIHelper.showToastAsCenter(getApplicationContext(), R.string.error_unsupport_type);
            } else {
                // Any other result means the selection changed, so the select button follows
                // whether anything is now selected.
                if (mAdapter.getSelectedCount() > 0) {
                    mSelectBtn.setEnabled(true);
                } else {
                    mSelectBtn.setEnabled(false);
                }
            }
        } else {
            UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.error_too_many_files, Integer.valueOf(
                    mMaxSelect)));
        }
    }

    private void initData(Intent intent) {
        // Defaults when an extra is missing: at most one file, none already selected, upload type
        // 1, and a fixed size limit.
        mMaxSelect = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 1);
        mHaveSelect = intent.getIntExtra(EXTRA_HAVE_SELECT_COUNT, 0);
        mMaxSize = intent.getLongExtra(EXTRA_MAX_FILE_SIZE, 3170352);
        int uploadType = intent.getIntExtra(EXTRA_UPLOAD_TYPE, 1);
        mModel = new FileExplorerModel();
        mAdapter = new FileExplorerAdapter(getApplicationContext(), mModel, mMaxSize, uploadType);
        mList.setAdapter(mAdapter);

        // A null directory marks the top level, which onBackPressed treats as the point to leave
        // the screen.
        mCurDir = null;
        new DirDataLoader().execute((File)null);
    }

    @Override
    public void onBackPressed() {
        // mCurDir moves to the parent directory before its listing has loaded.
        if (mCurDir == null || mModel.isExStorageRoot(mCurDir)) {
            super.onBackPressed();
        } else {
            mCurDir = mCurDir.getParentFile();
            new DirDataLoader().execute(mCurDir);
        }
    }

    void showProgressDialog() {
        // The dialog is created once and reused for every listing.
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage(getString(R.string.dlg_msg_wait));
        }
        mProgress.show();
    }

    void hideProgressDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    class DirDataLoader extends AsyncTask<File, Void, List<FileExplorerModel.FileItem>> {

        private DirDataLoader() {
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected List<FileExplorerModel.FileItem> doInBackground(File... params) {
            return mModel.getSubFiles(params[0]);
        }

        @Override
        protected void onPostExecute(List<FileExplorerModel.FileItem> result) {
            // If the activity is finishing, the dialog is left showing here and onDestroy
            // dismisses it instead.
            if (!FileExplorerActivity.this.isFinishing() && mAdapter != null) {
                mAdapter.setData(result);
                mSelectBtn.setEnabled(false);
                hideProgressDialog();
            }
        }
    }
}
