/*
 * Shows a gallery built on ActGalleryBrowser. The start overloads pack the file list, the starting
 * index and a delete flag into an intent and launch it from a context, an activity or a fragment.
 * onCreate reads the flag, and the flag decides whether the delete menu item is inflated.
 * Confirming a delete calls the inherited deleteCurrentCacheFile and leaves the screen once that
 * returns zero or less. A back-press callback sets the URIs of the remaining files as a RESULT_OK
 * result before normal back handling finishes the activity. Toolbar navigation goes through the
 * same dispatcher, so it gives the same result.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ActGalleryBrowser;

import java.util.ArrayList;

public class ActivityGalleryBrowserAli extends ActGalleryBrowser {
    public static final String INTENT_IS_DISPLAY_DELETE = "isDisplayDelete";
    /**
     * Stays false when the launching intent has no such extra, so the delete menu is hidden by
     * default.
     */
    boolean isDisplayDelete = false;

    private static Intent buildIntent(Context context, ArrayList<CacheFile> cacheFiles, int picIndex, boolean isDisplayDelete) {
        Intent intent = new Intent(context, ActivityGalleryBrowserAli.class);
        // An ArrayList of CacheFile resolves to the Serializable overload of putExtra, so the list
        // and its elements are stored in serialized form.
        intent.putExtra("CacheFileList", cacheFiles);
        intent.putExtra("PictureIndex", picIndex);
        intent.putExtra(INTENT_IS_DISPLAY_DELETE, isDisplayDelete);
        return intent;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first call and then reused, with Behavix tracking turned off.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("act_gallery_browser_ali");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public int getInitLayout() {
        return R.layout.layout_activity_image_gallery_browse_md;
    }

    @Override
    public void initControl() {
        // The parent's setup runs first, and then the toolbar from this layout becomes the action
        // bar.
        super.initControl();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation click is sent through the back dispatcher rather than finish(), so the
        // callback below still sets the result.
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

    }

    /**
     * start activity
     * @param context context
     * @param fileList asset list
     * @param index asset index
     * @param isDisplayDelete whether asset could be deleted
     */
    public static void start(@NonNull Context context, ArrayList<CacheFile> fileList, int index, boolean isDisplayDelete) {
        Intent intent = buildIntent(context, fileList, index, isDisplayDelete);
        context.startActivity(intent);
    }

    /**
     * start activity for result
     * @param activity associated activity
     * @param requestCode request code
     * @param fileList asset list
     * @param picIndex asset index, starting point
     * @param isDisplayDelete whether asset could be deleted
     */
    public static void start(@NonNull Activity activity, final int requestCode,
                              ArrayList<CacheFile> fileList, final int picIndex, boolean isDisplayDelete ) {
        Intent intent = buildIntent(activity, fileList, picIndex, isDisplayDelete);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * start activity for result
     * @param fragment associated fragment
     * @param requestCode request code
     * @param fileList asset list
     * @param picIndex asset index, starting point
     * @param isDisplayDelete whether asset could be deleted
     */
    public static void start(@NonNull Fragment fragment, final int requestCode,
                              ArrayList<CacheFile> fileList, final int picIndex, boolean isDisplayDelete ) {
        // When the fragment has no context, nothing is launched and no error is reported.
        if (fragment.getContext() == null)
            return;

        Intent intent = buildIntent(fragment.getContext(), fileList, picIndex, isDisplayDelete);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated during
        // creation.
        setTheme(getActivityCurrentTheme());
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(INTENT_IS_DISPLAY_DELETE)) {
            isDisplayDelete = getIntent().getBooleanExtra(INTENT_IS_DISPLAY_DELETE, false);
        }
        registerBackPressedCallbacks();
    }

    private void registerBackPressedCallbacks() {
        // The callback is created enabled, so it handles the first back press before the default
        // behaviour runs.
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) /* enabled by default */ {
            @Override
            public void handleOnBackPressed() {
                Intent data = new Intent();
                // When there are no files, the result is still RESULT_OK but carries no list
                // extra.
                if (mCacheFiles!=null && mCacheFiles.size()>0) {
                    ArrayList<String> arrayList = new ArrayList<>();

                    for (int i = 0; i < mCacheFiles.size(); i++) {
                        // An entry whose getUri throws is logged and skipped, so the returned list
                        // can be shorter than mCacheFiles.
                        try {
                            arrayList.add(mCacheFiles.get(i).getUri());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    data.putStringArrayListExtra("_name_image_picked", arrayList);
                }
                setResult(Activity.RESULT_OK, data);
                // The callback disables itself before dispatching again. Without this it would
                // catch its own dispatch and loop instead of letting the default handling finish
                // the activity.
                this.setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        };
        // Registered against this activity as lifecycle owner, so the dispatcher calls it only
        // while the activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only when the launch asked for it, so onOptionsItemSelected can
        // only see menu_delete in that case.
        if (isDisplayDelete) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_delete == item.getItemId()) {
            showConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCustomTitle(getString(R.string.str_warnning));
        dialog.setTextContent(getString(R.string.str_gallery_browser_delete_notice));
        dialog.setConfirmLabel(getString(R.string.common_ok));
        dialog.setCancelLabel(getString(R.string.common_cancel));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only the positive button deletes. A return of zero or less closes the screen
                    // through the back dispatcher, so the caller still gets the result built by
                    // the back callback.
                    if (deleteCurrentCacheFile() <= 0) {
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            }
        });
        dialog.show();
    }
}
