/*
 * Browses a directory tree on external storage and collects a bounded set of files to return.
 * loadItems lists the readable, non-hidden entries of one directory and feeds them to
 * FileChooserAdapter, folders first by name and then files newest first. Clicks come back through
 * onItemClick, which either opens a folder or adds or removes a file in the adapter's live
 * selection list. mCurrentPath tracks the directory on screen for backToParentDir, and mInitPath
 * holds the starting folder chosen by switchRootDirPath. The send button stays disabled until
 * something is selected, then hands the list to FileChooserActivity.send.
 */
package android.alibaba.hermes.im.ui.filechooser;

import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.support.util.ToastUtil;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.alibaba.hermes.im.ui.filechooser.FileChooserActivity;

/**
 * 文件列表选择界面
 */
public class FileChooserFragment extends MaterialParentBaseFragment implements FileChooserAdapter.OnItemClickListener, View.OnClickListener {
    public static final String FINISH_BUTTON_TYPE_SEND = "send";
    public static final String FINISH_BUTTON_TYPE_DONE = "done";

    private static final String EXTRA_MAX_SELECT_COUNT = "extras.maxSelectCount";
    private static final String EXTRA_FINISH_BUTTON_TYPE = "extras.buttonType";

    private int mMaxSelectCount = FileChooserAdapter.DEF_SELECT_MAX;
    /**
     * Only FINISH_BUTTON_TYPE_DONE changes anything: it relabels the send button with the confirm
     * text.
     */
    private String mFinishButtonType =  FINISH_BUTTON_TYPE_SEND;
    /**
     * Directory currently listed. It is null until the first loadItems, and while null,
     * backToParentDir returns false.
     */
    private String mCurrentPath;
    /**
     * Starting directory; the back label is hidden while this directory is shown.
     */
    private String mInitPath;
    private String mDefaultPath;
    private String mRootPath;

    private FileChooserAdapter mAdapter;
    private TextView mCurrentDirText;
    private TextView mSelectedText;
    private ButtonDPL mSendBtn;

    /**
     * The limit and button type travel in the arguments bundle, and onCreate reads them back.
     */
    public static FileChooserFragment newInstance(int maxCount, String finishButtonType) {
        FileChooserFragment mFileChooserFragment = new FileChooserFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_MAX_SELECT_COUNT, maxCount);
        args.putString(EXTRA_FINISH_BUTTON_TYPE, finishButtonType);
        mFileChooserFragment.setArguments(args);
        return mFileChooserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(EXTRA_MAX_SELECT_COUNT)) {
                // Missing keys keep the field defaults of 5 and send.
                mMaxSelectCount = args.getInt(EXTRA_MAX_SELECT_COUNT, FileChooserAdapter.DEF_SELECT_MAX);
            }
            if (args.containsKey(EXTRA_FINISH_BUTTON_TYPE)) {
                mFinishButtonType = args.getString(EXTRA_FINISH_BUTTON_TYPE, FINISH_BUTTON_TYPE_SEND);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hermes_file_chooser, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.items_recyclerview);
        view.findViewById(R.id.id_file_chooser_send_btn).setOnClickListener(this);
        mCurrentDirText = view.findViewById(R.id.file_nav_back_tv);
        mSelectedText = view.findViewById(R.id.id_file_chooser_select_tv);
        mSendBtn = view.findViewById(R.id.id_file_chooser_send_btn);
        mCurrentDirText.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        // Disabled until at least one file is selected; onItemClick enables it.
        mSendBtn.setEnabled(false);
        if(TextUtils.equals(FINISH_BUTTON_TYPE_DONE, mFinishButtonType)) {
            mSendBtn.setText(getString(R.string.common_confirm));
        }

        mAdapter = new FileChooserAdapter(this, mMaxSelectCount);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // Both paths must be set before switchRootDirPath, which reads them to choose the first
        // folder to load.
        mDefaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        mRootPath = Environment.getExternalStorageDirectory().getPath();
        setSelectedText(0);
        switchRootDirPath(true);

        return view;
    }

    @Override
    public void onItemClick(FileChooserItem fsitem, boolean isSelect) {
        if (fsitem.isDirectory()) {
            loadItems(fsitem.getPath());
        } else {
            List<FileChooserItem> items = mAdapter.getSelectedItems();
            int count = items.size();
            // A selection at the limit is refused here as well; the adapter has already unticked
            // the box.
            if (isSelect && count >= mMaxSelectCount) {
                // The {} placeholder in the resource text is turned into a padded %d and filled
                // with the limit.
                ToastUtil.showToastMessage(getActivity(), String.format(getString(R.string.aliclouddisk_maxselection_tips).replace("{}", " %d "), mMaxSelectCount));
                return;
            }

            if (isSelect) {
                items.add(fsitem);
            } else {
                // Removal uses equality, and removing an item that is not in the list leaves the
                // list unchanged.
                items.remove(fsitem);
            }
            count = items.size();
            mSendBtn.setEnabled(count > 0);
            setSelectedText(count);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.file_nav_back_tv) {
            backToParentDir();
        } else if (vid == R.id.id_file_chooser_send_btn) {
            ArrayList<FileChooserItem> items = mAdapter.getSelectedItems();
            // The list is passed without copying, so the result holds exactly the adapter's
            // current selection.
            if (items != null && getActivity() instanceof FileChooserActivity) {
                FileChooserActivity activity = (FileChooserActivity) getActivity();
                activity.send(items);
            }
        }
    }

    /**
     * Returns whether back was consumed. It loads the parent whenever that parent is readable,
     * without checking mInitPath, so it can move above the starting folder. It returns false only
     * before any load or when the parent is missing or unreadable.
     */
    public boolean backToParentDir() {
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

    private String getParentPath(String path) {
        // Null for a filesystem root, which has no parent, or for a parent the app cannot read.
        File file = new File(path).getParentFile();
        if (file != null && file.canRead()) {
            return file.getPath();
        }
        return null;
    }

    private void loadItems(String path) {
        if (path == null) {
            return;
        }

        // Set before listing, so a directory that fails to list still becomes current and back
        // leaves it normally.
        mCurrentPath = path;
        if (path.equals(mInitPath)) {
            mCurrentDirText.setVisibility(View.GONE);
        } else {
            String parentPath = getParentPath(mCurrentPath);
            if (parentPath != null) {
                // Takes the last path segment; for example, "/a/b/docs" shows "docs".
                String dirName = mCurrentPath.substring(mCurrentPath.lastIndexOf(File.separator) + 1);
                mCurrentDirText.setVisibility(View.VISIBLE);
                mCurrentDirText.setText(dirName);
            } else {
                mCurrentDirText.setVisibility(View.GONE);
            }
        }

        // Keeps readable entries that are plain files or directories and drops any name starting
        // with a dot.
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.canRead()) {
                    String name = pathname.getName();
                    if (name.startsWith(".")) {
                        return false;
                    }
                    if (pathname.isFile()) {
                        return true;
                    }
                    return pathname.isDirectory();
                }
                return false;
            }
        });

        // listFiles gives null when the path is not a directory or cannot be read. Both cases,
        // like an empty folder, clear the list.
        if (files == null || files.length == 0) {
            mAdapter.setItems(new ArrayList<FileChooserItem>());
            return;
        }

        List<FileChooserItem> list = new ArrayList<>(files.length);
        List<FileChooserItem> folders = new ArrayList<>();
        List<FileChooserItem> filechooserItems = new ArrayList<>();
        for (File file : files) {
            boolean isFile = file.isFile();
            FileChooserItem item = new FileChooserItem(file, isFile);
            if (isFile) {
                filechooserItems.add(item);
            } else {
                folders.add(item);
            }
        }

        // Folders come first, sorted by name ignoring case; files follow, most recently modified
        // first.
        sortByName(folders);
        sortByTime(filechooserItems);
        list.addAll(folders);
        list.addAll(filechooserItems);
        mAdapter.setItems(list);
    }

    private void sortByName(List<FileChooserItem> list) {
        Collections.sort(list, new Comparator<FileChooserItem>() {
            @Override
            public int compare(FileChooserItem o1, FileChooserItem o2) {
                // Case-insensitive ascending order, so "apps" comes before "Books".
                return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
            }
        });
    }

    private void sortByTime(List<FileChooserItem> list) {
        Collections.sort(list, new Comparator<FileChooserItem>() {
            @Override
            public int compare(FileChooserItem o1, FileChooserItem o2) {
                // Descending order: the file changed later gets -1 and sorts earlier, and equal
                // times give 0.
                return o1.lastModified() > o2.lastModified() ? -1 : o1.lastModified() == o2.lastModified() ? 0 : 1;
            }
        });
    }

    public void switchRootDirPath(boolean usePublicDownloadFolder) {
        if(usePublicDownloadFolder) {
            mInitPath = mDefaultPath;
        } else {
            mInitPath = mRootPath;
        }
        // An empty Downloads path falls back to the storage root whichever option was chosen.
        // Before onCreateView both paths are still null, so loadItems receives null and does
        // nothing.
        if(TextUtils.isEmpty(mDefaultPath)) {
            mInitPath = mRootPath;
        }

        loadItems(mInitPath);
    }

    private void setSelectedText(int count) {
        // Fills the {{count}} placeholder; for example, 2 selected files put "2" in its place.
        String text = getString(R.string.chat_file_selected_count).replace("{{count}}", String.valueOf(count));
        mSelectedText.setText(text);
    }

}
