/*
 * Lists the device's image folders and lets the user open one to pick images, forwarding the pick
 * back to its own caller. If external storage is not mounted it shows a toast and finishes at
 * once. Otherwise it takes a counted reference on the shared ImageExplorerModel, fills the list
 * from an adapter built on that model, and drops the reference in onDestroy. The selection limits
 * come in as intent extras and are passed on unchanged to the folder details screen, which is
 * started for a result.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class ImageExplorerActivity extends BaseActivity {
    private static final String EXTRA_HAVE_SELECT_COUNT = "extra_have_select_count";
    private static final String EXTRA_MAX_SELECT_COUNT = "extra_max_select_count";
    private static final String EXTRA_MAX_FILE_SIZE = "extra_max_file_size";
    private static final int IMAGE_PICKER = 1;

    private ImageExplorerModel mModel;
    ImageExplorerAdapter mAdapter;
    private ListView mList;
    private int mMaxSelect;
    private int mHaveSelect;
    private long mMaxSize;

    /**
     * Builds the launch intent; initData reads these three extras back, so the keys must stay in
     * step with it.
     */
    public static Intent getIntent(Context context, int haveSelect, int maxSelect, long maxSize){
        Intent intent = new Intent(context, ImageExplorerActivity.class);
        intent.putExtra(EXTRA_HAVE_SELECT_COUNT, haveSelect);
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelect);
        intent.putExtra(EXTRA_MAX_FILE_SIZE, maxSize);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.image_explorer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path mModel and mList stay null, which is why onDestroy checks both before
        // touching them.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            UIHelper.showToastAsCenterForLong(getApplicationContext(), R.string.error_no_sdcard);
            finish();
        }else {
            // Each getStrongInstance call raises the model's reference count, and the release in
            // onDestroy balances it.
            mModel = ImageExplorerModel.getStrongInstance(getApplicationContext());
            initTitle();
            initViews();
            initData(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is detached before the model is released below.
        if(mList != null){
            mList.setAdapter(null);
            mAdapter = null;
        }
        if(mModel != null){
            mModel.release();
            mModel = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        initData(getIntent());
    }

    private void initTitle() {
        setActivityNavTitle(getString(R.string.title_image_explorer));
    }

    private void initViews(){
        mList = (ListView) findViewById(R.id.list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter rows are FolderItem objects; the bucket id and name select the folder
                // the details screen shows.
                ImageExplorerModel.FolderItem item = (ImageExplorerModel.FolderItem) mAdapter.getItem(position);
                Intent intent = ImageFolderDetailsActivity.getIntent(getApplicationContext(), item.id,
                        item.name, mHaveSelect, mMaxSelect, mMaxSize);
                startActivityForResult(intent, IMAGE_PICKER);
            }
        });
    }

    private void initData(Intent intent){
        // If an extra is missing, the defaults are one image allowed, none already chosen and a
        // fixed size cap.
        mMaxSelect = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, 1);
        mHaveSelect = intent.getIntExtra(EXTRA_HAVE_SELECT_COUNT, 0);
        mMaxSize = intent.getLongExtra(EXTRA_MAX_FILE_SIZE, 3170352L);
        mAdapter = new ImageExplorerAdapter(getApplicationContext(), mModel);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the folder screen is passed up and closes this screen; a cancel
        // leaves the folder list open so another folder can be chosen.
        if(requestCode == IMAGE_PICKER){
            if(resultCode == RESULT_OK){
                setResult(resultCode, data);
                finish();
            }
        }
    }

}
