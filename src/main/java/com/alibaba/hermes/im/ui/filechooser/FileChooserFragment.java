/*
 * Shows a browsable list of local directories and files in a RecyclerView and lets the user check
 * up to a set number of files to hand to the hosting FileChooserActivity. switchRootDirPath gets
 * the root path from FileChooserDataSource and calls loadItems. loadItems updates the directory
 * label, then lists the directory in the background and fills the adapter with directories before
 * files. Tapping a directory row or the label moves down or up through loadItems, and tapping a
 * file updates the selection, the counter text and the send button. The label is hidden whenever
 * mCurrentPath equals mInitPath, the root.
 */
package com.alibaba.hermes.im.ui.filechooser;

import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Complete;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.ui.filechooser.data.FileChooserResult;
import com.alibaba.hermes.im.ui.filechooser.data.source.FileChooserDataSource;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserFragment extends MaterialParentBaseFragment implements FileChooserAdapter.OnItemClickListener,
    View.OnClickListener {

    /**
     * Accepted finish button types: DONE relabels the send button with the confirm text, and any
     * other value keeps the layout's label.
     */
    public static final String FINISH_BUTTON_TYPE_SEND = "send";
    public static final String FINISH_BUTTON_TYPE_DONE = "done";

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String EXTRA_MAX_SELECT_COUNT = "extras.maxSelectCount";
    private static final String EXTRA_FINISH_BUTTON_TYPE = "extras.buttonType";

    private TextView mCurrentDirText;
    private TextView mSelectedText;
    private ButtonDPL mSendBtn;
    private FileChooserAdapter mAdapter;
    private FileChooserDataSource mDataSource;

    private String mCurrentPath;
    private String mInitPath;
    private View contentView;

    /**
     * Defaults for when the arguments lack a key; onCreate sets these before onCreateView builds
     * the adapter and the button.
     */
    private int mMaxSelectCount = 5;
    private String mFinishButtonType = FINISH_BUTTON_TYPE_SEND;

    /**
     * Returns null when the path has no parent or the parent cannot be read; loadItems and
     * backToParentDir both treat null as having reached the top.
     */
    private String getParentPath(String path) {
        File rootFile = new File(path);
        File parentFile = rootFile.getParentFile();
        if (parentFile != null && parentFile.canRead()) {
            return parentFile.getPath();
        }
        return null;
    }

    /**
     * Lazy, so both switchRootDirPath and onCreateView can call it: the first call creates the
     * source and later calls do nothing.
     */
    private void initDataSource() {
        if (mDataSource == null) {
            mDataSource = FileChooserDataSource.newFileChooserDataSource(getActivity());
        }
    }

    private void loadItems(String path) {
        // A null path, such as a failed parent lookup, is ignored and the current listing stays.
        if (path == null) {
            return;
        }

        mCurrentPath = path;

        // At the root no label is shown, so there is nothing to tap to go up.
        if (path.equals(mInitPath)) {
            mCurrentDirText.setVisibility(View.GONE);
            notifyDataPageLoadingFinished();
        } else {
            String parentPath = getParentPath(path);
            String currentDirName = null;
            if (parentPath != null) {
                // The label is the last path segment, e.g. /storage/emulated/0/Download gives
                // Download; it is shown only when the parent is readable.
                currentDirName = path.substring(path.lastIndexOf(File.separator) + 1);
            }
            if (currentDirName != null) {
                mCurrentDirText.setVisibility(View.VISIBLE);
                mCurrentDirText.setText(currentDirName);
            } else {
                mCurrentDirText.setVisibility(View.GONE);
            }
            notifyDataPageLoadingFinished();
        }

        // The directory is read in the background, and the success handler drops the result if the
        // activity is no longer available.
        Async.on(this, () -> mDataSource.loadTargetDirPath(path))
                .success(result -> {
                    if (!isActivityAvaiable()) {
                        return;
                    }
                    // An empty result clears the list instead of leaving the previous directory's
                    // rows on screen.
                    if (result.isEmptyResult()) {
                        mAdapter.setItems(new ArrayList<>());
                        return;
                    }
                    // Presized with totalLength, and directories are added before files so they
                    // appear at the top.
                    List<FileChooserItem> items = new ArrayList<>(result.totalLength());
                    items.addAll(result.getDirItems());
                    items.addAll(result.getFileItems());
                    mAdapter.setItems(items);
                })
                .complete(new Complete() {
                    @Override
                    public void complete() {
                        notifyDataPageLoadingFinished();
                    }
                })
                .fireDbAsync();
    }

    public static FileChooserFragment newInstance(int maxSelectCount, String finishButtonType) {
        FileChooserFragment instance = new FileChooserFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
        arguments.putString(EXTRA_FINISH_BUTTON_TYPE, finishButtonType);
        instance.setArguments(arguments);
        return instance;
    }

    private void setSelectedText(int selectedCount) {
        String selectedTemplate = getString(R.string.chat_file_selected_count);
        // The string resource holds a {{count}} token, e.g. a count of 3 puts 3 in its place.
        String selectedStr = selectedTemplate.replace("{{count}}", String.valueOf(selectedCount));
        mSelectedText.setText(selectedStr);
    }

    /**
     * 若父目录可读则加载父目录，返回是否已返回上级
     */
    public boolean backToParentDir() {
        // Returns false before any path has been loaded and when the parent cannot be read; true
        // means a parent listing has started.
        if (mCurrentPath == null) {
            return false;
        }
        String parentPath = getParentPath(mCurrentPath);
        if (parentPath != null) {
            loadItems(parentPath);
            return true;
        }
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void onClick(View paramView) {
        int i = paramView.getId();
        if(i == R.id.file_nav_back_tv) {
            backToParentDir();
        } else if(i ==  R.id.id_file_chooser_send_btn) {
            // The selection is passed on only when the host is a FileChooserActivity; in any other
            // host the click does nothing.
            ArrayList<FileChooserItem> selectedItems = mAdapter.getSelectedItems();
            if (selectedItems != null) {
                if (getActivity() instanceof FileChooserActivity) {
                    ((FileChooserActivity) getActivity()).send(selectedItems);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each value is replaced only when its key is present, so a missing key keeps the
            // field default.
            if (bundle.containsKey(EXTRA_MAX_SELECT_COUNT)) {
                mMaxSelectCount = bundle.getInt(EXTRA_MAX_SELECT_COUNT, 5);
            }
            if (bundle.containsKey(EXTRA_FINISH_BUTTON_TYPE)) {
                mFinishButtonType = bundle.getString(EXTRA_FINISH_BUTTON_TYPE, FINISH_BUTTON_TYPE_SEND);
            }
        }

        ImUtils.monitorUT("FileChooserFragmentOnCreate", new TrackMap("sdkInt", Build.VERSION.SDK_INT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hermes_file_chooser, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.items_recyclerview);
        mCurrentDirText = rootView.findViewById(R.id.file_nav_back_tv);
        mSelectedText = rootView.findViewById(R.id.id_file_chooser_select_tv);
        mSendBtn = rootView.findViewById(R.id.id_file_chooser_send_btn);

        mCurrentDirText.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);

        // Starts disabled; onItemClick enables it once at least one file is checked.
        mSendBtn.setEnabled(false);

        if (TextUtils.equals(FINISH_BUTTON_TYPE_DONE, mFinishButtonType)) {
            mSendBtn.setText(getString(R.string.common_confirm));
        }

        // The adapter gets the limit and calls onItemClick for each tap.
        mAdapter = new FileChooserAdapter(this, mMaxSelectCount);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        setSelectedText(0);

        // switchRootDirPath creates the data source itself, so the initDataSource call after it
        // finds one already set.
        switchRootDirPath(true);

        initDataSource();

        // Kept for notifyDataPageLoadingFinished, which reports load completion for this view.
        contentView = rootView;

        return rootView;
    }

    @Override
    public void onItemClick(FileChooserItem item, boolean isChecked) {
        // Directory rows navigate and never count toward the selection.
        if (item.isDirectory()) {
            loadItems(item.getPath());
        } else {
            List<FileChooserItem> selectedItems = mAdapter.getSelectedItems();
            int selectedCount = selectedItems.size();
            // The limit is checked only when a file is being checked: with a limit of 5 and 5
            // selected, checking a sixth shows the toast and returns, while unchecking is always
            // allowed.
            if (isChecked && selectedCount >= mMaxSelectCount) {
                ToastUtil.showToastMessage(getActivity(),
                        String.format(getString(R.string.aliclouddisk_maxselection_tips)
                                .replace("{}", " %d "), mMaxSelectCount));
                return;
            }

            if (isChecked) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }

            // The counter and button follow the list size after the change, e.g. unchecking the
            // last file disables the button.
            selectedCount = selectedItems.size();
            mSendBtn.setEnabled(selectedCount > 0);
            setSelectedText(selectedCount);
        }
    }

    public void switchRootDirPath(boolean switchToSDCard) {
        initDataSource();
        // The root becomes mInitPath, which loadItems compares against to hide the directory
        // label.
        mInitPath = mDataSource.getRootDirPath(switchToSDCard);
        loadItems(mInitPath);
    }

    @Override
    public void notifyDataPageLoadingFinished() {
        ApmViewUtil.notifyPageFinishesLoading(contentView);
    }
}
