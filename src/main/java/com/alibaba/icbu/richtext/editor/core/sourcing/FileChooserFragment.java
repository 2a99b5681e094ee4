/*
 * Browses the file system one directory at a time and collects a selection of files to send.
 * loadItems records mCurrentPath, tells the path listener, sets the title and hands a sorted list
 * to the adapter. Folder taps, back navigation and the initial load all go through it, while the
 * shortcut toggle replaces the adapter list directly without changing mCurrentPath. Selection
 * state lives in the adapter's shared list, which onItemClick validates and updates, and the send
 * button passes that list to the host FileChooserActivity. setInitRootPath must be called before
 * the view is created.
 */
package com.alibaba.icbu.richtext.editor.core.sourcing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.FileChooserItem;
import com.alibaba.icbu.richtext.editor.core.util.NirvanaFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileChooserFragment extends Fragment implements View.OnClickListener,
        FileChooserAdapter.OnItemClickListener {
    private FileChooserAdapter mAdapter;
    private TextView mCurrentDirText;
    private Button mSendBtn;
    private TextView mSelectedText;
    private IPathChangeListener mPathChangeListener;

    private boolean mIsDefDir;
    private String mInitPath;

    private String mInitRootPath; // 根目录路径
    private String mCurrentPath;

    /**
     * The arguments bundle is empty; the root path and listener are supplied through setters
     * instead.
     */
    public static FileChooserFragment newInstance() {
        FileChooserFragment fragment = new FileChooserFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setSelectedText(int count) {
        String format = getString(R.string.chat_file_selected_count);
        // Fills the {{count}} placeholder of the resource string; for example, count 3 becomes
        // "3".
        String selectText = format.replace("{{count}}", String.valueOf(count));
        mSelectedText.setText(selectText);
    }

    /**
     * Returns true when it moved up. It returns false when there is no current path or the parent
     * is missing or unreadable, which lets the host decide whether to leave.
     */
    public boolean backToParentDir() {
        if (mCurrentPath == null) return false;

        String parentPath = getParentPath(mCurrentPath);
        if (parentPath != null) {
            loadItems(parentPath);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.file_nav_back_tv) {
            backToParentDir();
        } else if (id == R.id.id_file_chooser_send_btn) {
            ArrayList<FileChooserItem> selectedItems = mAdapter.getSelectedItems();
            // Sends only when hosted by FileChooserActivity. The list passed is the adapter's own
            // field, not a copy.
            if (selectedItems != null && getActivity() instanceof FileChooserActivity) {
                ((FileChooserActivity) getActivity()).send(selectedItems);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hermes_file_chooser, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.items_recyclerview);
        root.findViewById(R.id.id_file_chooser_send_btn).setOnClickListener(this);
        mCurrentDirText = root.findViewById(R.id.file_nav_back_tv);
        mSelectedText = root.findViewById(R.id.id_file_chooser_select_tv);
        mSendBtn = root.findViewById(R.id.id_file_chooser_send_btn);
        mCurrentDirText.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mSendBtn.setEnabled(false);
        mAdapter = new FileChooserAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        setSelectedText(0);
        // mInitRootPath must already be set; loadItems ignores null, leaving an empty list.
        loadItems(mInitRootPath);
        return root;
    }

    @Override
    public void onItemClick(FileChooserItem item, boolean checked) {
        if (item.isDirectory()) {
            loadItems(item.getPath());
        } else {
            List<FileChooserItem> items = mAdapter.getSelectedItems();
            int count = items.size();
            // Checks run only when checking, in this order: count, size, extension. Each refusal
            // shows a toast and leaves the list unchanged. For example, with five selected, a
            // sixth check hits count >= 5 and is refused.
            if (checked && count >= FileChooserAdapter.DEF_SELECT_MAX) {
                // The resource's {} placeholder becomes " %d " and is formatted with the limit,
                // giving " 5 ".
                Toast.makeText(getActivity(), String.format(getString(R.string.aliclouddisk_maxselection_tips).replace("{}", " %d "), FileChooserAdapter.DEF_SELECT_MAX), Toast.LENGTH_LONG).show();
                return;
            } else if (checked && item.getFileLength() > FileChooserAdapter.DEF_MAX_SINGLE_FILE_SIZE) {
                Toast.makeText(getActivity(), getString(R.string.aliclouddisk_max_file_size_tips), Toast.LENGTH_SHORT).show();
                return;
            } else if (checked && !NirvanaFileUtil.isExtSupport(item.getFileExt())) {
                Toast.makeText(getActivity(), getString(R.string.aliclouddisk_file_type_not_support), Toast.LENGTH_SHORT).show();
                return;
            }
            if (checked) {
                items.add(item);
            }  else {
                // Unchecking removes the item whether or not it was ever added; removing an absent
                // item changes nothing.
                items.remove(item);
            }
            count = items.size();
            mSendBtn.setEnabled(count > 0);
            setSelectedText(count);
        }
    }

    private String getParentPath(String path) {
        File parentFile = new File(path).getParentFile();
        // A null or unreadable parent yields null, which stops back navigation at that level.
        if (parentFile != null && parentFile.canRead()) {
            return parentFile.getPath();
        }
        return null;
    }

    private void loadItems(String path) {
        if (path == null) return;
        // The path is recorded before listing, so back navigation works from it even when the
        // directory turns out empty or unreadable.
        mCurrentPath = path;
        if (mPathChangeListener != null) {
            mPathChangeListener.onPathChange(path);
        }

        // The two base directories hide the title; others show the last path segment, e.g.
        // "/a/b/docs" shows "docs".
        if (FileChooserActivity.sRootPath.equals(path) || FileChooserActivity.sDefaultPath.equals(path)) {
            mCurrentDirText.setVisibility(View.GONE);
        } else {
            mCurrentDirText.setVisibility(View.VISIBLE);
            int index = path.lastIndexOf(File.separator);
            String name = path.substring(index + 1);
            mCurrentDirText.setText(name);
        }

        // Keeps readable, non-hidden regular files and directories; names starting with a dot are
        // skipped.
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.canRead()) return false;
                if (pathname.getName().startsWith(".")) return false;
                if (pathname.isFile()) return true;
                return pathname.isDirectory();
            }
        });
        // listFiles returns null when the path is not a directory or an I/O error occurs, so both
        // cases show an empty list.
        if (files == null || files.length == 0) {
            mAdapter.setItems(new ArrayList<>());
            return;
        }

        final List<FileChooserItem> items = new ArrayList<>(files.length);
        List<FileChooserItem> fileList = new ArrayList<>();
        List<FileChooserItem> dirList = new ArrayList<>();
        for (File itemFile : files) {
            boolean isFile = itemFile.isFile();
            FileChooserItem fileItem = new FileChooserItem(itemFile, isFile);
            if (isFile) {
                fileList.add(fileItem);
            } else {
                dirList.add(fileItem);
            }
        }
        // Files, newest first, are placed before folders, which are sorted by name.
        sortByName(dirList);
        sortByTime(fileList);
        items.addAll(fileList);
        items.addAll(dirList);

        mAdapter.setItems(items);
    }

    public void switchRootDirPath(List<FileChooserItem> items) {
        // mCurrentPath is left unchanged, so back still climbs from the last listed directory.
        mCurrentDirText.setVisibility(View.GONE);
        mAdapter.setItems(items);
    }

    private void sortByName(List<FileChooserItem> fileItems) {
        Collections.sort(fileItems, new Comparator<FileChooserItem>() {
            @Override
            public int compare(FileChooserItem o1, FileChooserItem o2) {
                // Lower-casing makes the order case-insensitive; equal names keep their listing
                // order because Collections.sort is stable.
                String name1 = o1.getName().toLowerCase();
                String name2 = o2.getName().toLowerCase();
                return name1.compareTo(name2);
            }
        });
    }

    // 按修改时间倒序，最新的在前
    private void sortByTime(List<FileChooserItem> itemList) {
        Collections.sort(itemList, new Comparator<FileChooserItem>() {
            @Override
            public int compare(FileChooserItem file1, FileChooserItem file2) {
                // Only the sign of the difference is returned, so a large long difference is never
                // narrowed to int. For example, 2000 against 1000 gives -1, putting the newer file
                // first.
                long diff = file1.lastModified() - file2.lastModified();
                if(diff > 0)
                    return -1;
                else if(diff == 0)
                    return 0;
                else
                    return 1;
            }
        });
    }

    public void loadPath(String path) {
        loadItems(path);
    }

    public void setInitRootPath(String root) {
        mInitRootPath = root;
    }

    public void setPathChangeListener(IPathChangeListener listener) {
        mPathChangeListener = listener;
    }

    public void switchSubDirPath() {
        // Swaps the adapter back to the list shown before the shortcut list.
        mAdapter.loadPreItems();
    }
}
