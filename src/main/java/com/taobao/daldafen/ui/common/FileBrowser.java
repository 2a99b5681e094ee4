/*
 * Shows a folder tree in a ListView one level at a time, keeping a stack of opened folders so the
 * user can go down into folders and back out. Clicking a folder pushes it onto the stack, empties
 * the list and calls the listener's onShowFolder, and the caller then supplies that folder's
 * contents through navigateTo or appendData. Those two methods apply data only when the folder
 * passed matches the top of the stack, except on the first call, which pushes the root. back pops
 * the stack and reports the new level through onShowRoot or onShowFolder. The nested adapter keeps
 * folders ahead of files and adds up to two label rows, mapping list positions to data indexes
 * around them. setBrowserAdapter must be called before data is loaded or items are clicked,
 * because those paths use the adapter field directly.
 */
package com.taobao.daldafen.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用文件浏览器界面上查询文件列表的显示
 *
 */
public class FileBrowser<T> {

    /**
     * List being driven; its header view count is subtracted from click positions before they
     * reach the adapter.
     */
    private ListView listView;
    //通过栈，维护当前文件所在的层级
    private List<T> folderStack;
    /**
     * Receives folder opens, file clicks and returns to the root; read at click time, so replacing
     * it later needs no re-registration.
     */
    private FileBrowserListener<T> listener;
    private FileBrowserAdapter<T> adapter;

    static {
        ReportUtil.by(-829213962);
    }

    public interface FileBrowserListener<T> {

        void onFileClick(View view, T f);

        void onShowFolder(T folder);

        void onShowRoot();
    }

    public FileBrowser(ListView listView) {
        this.listView = listView;
    }

    /**
     * Clearing the stack makes navigateTo treat the data as a new root, so after opening two
     * levels, resetData(root, list) leaves the stack as just [root].
     */
    public void resetData(T data, List<T> list) {
        if (folderStack != null) {
            folderStack.clear();
        }
        navigateTo(data, list);
    }

    public T getCurrentFolder() {
        // Null both before anything has been pushed and after the stack is cleared.
        return folderStack == null || folderStack.size() <= 0 ? null : folderStack.get(folderStack.size() - 1);
    }

    public int getItemCount() {
        // Includes label rows, so 2 folders and 3 files give 7.
        return adapter.getCount();
    }

    /**
     * set listener
     *
     * @param listener
     */
    public void setListener(FileBrowserListener<T> listener) {
        this.listener = listener;
        // Installs the ListView click handler that routes clicks to the listener just stored.
        setOnItemClickListener(null);
    }

    /**
     * set item click listener
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Replaces any click listener on the ListView; clicks are ignored while no
        // FileBrowserListener is set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FileBrowser.this.listener != null) {
                    //header view count
                    int headCount = listView.getHeaderViewsCount();
                    // ListView positions count header rows, so with one header a click at position
                    // 3 becomes adapter position 2; a click on the header itself goes negative and
                    // yields a null item.
                    position -= headCount;

                    T item = adapter.getItem(position);
                    // Label rows have no item, so clicks on them do nothing.
                    if (item == null) {
                        return;
                    }
                    if (adapter.isFolder(item)) {
                        if (folderStack == null) {
                            folderStack = new ArrayList<>();
                        }
                        // The folder becomes the top of the stack and the list is emptied until
                        // navigateTo or appendData is called with this same folder.
                        folderStack.add(item);
                        adapter.setData(null);

                        FileBrowser.this.listener.onShowFolder(item);
                    } else {
                        FileBrowser.this.listener.onFileClick(view, item);
                    }
                }
            }
        });
    }

    /**
     * set adapter
     *
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(FileBrowser.this.adapter);
    }

    public void setBrowserAdapter(FileBrowserAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter((ListAdapter) null);
    }

    public FileBrowserAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * navigate to the page of folder and show the files
     *
     * @param folder
     * @param files
     */
    public void navigateTo(T folder, List<T> files) {
        // First load: the data is shown and the folder becomes the stack's root entry.
        if (folderStack == null || folderStack.size() == 0) {
            //push root folder
            adapter.setData(files);
            if (folderStack == null) {
                folderStack = new ArrayList<T>();
            }
            folderStack.add(folder);
        } else {
            // Data for any folder other than the top, compared with equals, is dropped; with stack
            // [root, A], navigateTo(B, files) changes nothing.
            T currentFolder = folderStack.get(folderStack.size() - 1);
            if (currentFolder != null && currentFolder.equals(folder)) {
                adapter.setData(files);
            }
        }
    }

    /**
     * append data to the current folder's listview
     * @param folder
     * @param files
     */
    public void appendData(T folder, List<T> files) {
        // Same stack rules as navigateTo, but later pages go through addData so existing rows and
        // label positions are kept.
        if (folderStack == null || folderStack.size() == 0) {
            //push root folder
            adapter.setData(files);
            if (folderStack == null) {
                folderStack = new ArrayList<T>();
            }
            folderStack.add(folder);
        } else {
            T currentFolder = folderStack.get(folderStack.size() - 1);
            if (currentFolder != null && currentFolder.equals(folder)) {
                adapter.addData(files);
            }
        }
    }


    /**
     * Returns true when a level was popped; from [root, A, B] the first call shows A, the second
     * reports the root, and a third returns false without touching the stack. The adapter's rows
     * are left as they are; the listener is expected to reload them.
     */
    public boolean back() {
        //root folder has at least one element in stack
        if (folderStack != null && folderStack.size() > 1) {
            folderStack.remove(folderStack.size() - 1);
            if (listener != null) {
                if (folderStack.size() == 1) {
                    listener.onShowRoot();
                } else {
                    listener.onShowFolder(folderStack.get(folderStack.size() - 1));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Flattens the data into one list with folders before files and up to two label rows: the
     * folder label at position 0 and the file label just before the first file. Both label fields
     * hold list positions that count labels, or -1 when that group is empty. Subclasses decide
     * what is a folder and build each of the four row kinds.
     */
    public static abstract class FileBrowserAdapter<T> extends BaseAdapter {

        /**
         * View type ids 0 to 3, matching getViewTypeCount.
         */
        public static final int TYPE_FILE = 0;
        public static final int TYPE_FOLDER = 1;
        public static final int TYPE_LABEL_FOLDER = 2;
        public static final int TYPE_LABEL_FILE = 3;

        /**
         * Data without label rows; setData keeps the caller's list, so addData grows that same
         * list.
         */
        private List<T> mList;
        //folder label index;
        private int mFolderLabelIndex = -1;
        //file label index;
        private int mFileLabelIndex = -1;

        static {
            ReportUtil.by(-1252707279);
        }

        /**
         * Drives grouping, label placement and view type, and is called many times per item, so
         * its answer must not change for a given item.
         */
        public abstract boolean isFolder(T data);

        public List<T> getData() {
            return mList;
        }

        /**
         * Folders are inserted just ahead of the first file in the data and files are appended;
         * only files are skipped when already present by equals. A null list changes nothing.
         */
        void addData(List<T> list) {
            if (list == null) {
                return;
            }
            if (mList == null) {
                mList = new ArrayList<T>();
            }

            for (T item : list) {
                //insert item to mList
                if (isFolder(item)) {
                    //folder data
                    if (-1 == mFolderLabelIndex) {
                        //if add a folder to list, set folder label index to 0
                        mFolderLabelIndex = 0;
                        //file label index increase by 1
                        mFileLabelIndex = -1 == mFileLabelIndex ? mFileLabelIndex : ++mFileLabelIndex;
                    }
                    // With data [file1] and file label 0, adding folder F first sets the folder
                    // label to 0 and the file label to 1, then inserts F at index 0, giving [F,
                    // file1] with the file label at 2.
                    if (-1 == mFileLabelIndex) {
                        //there is no file label in list
                        mList.add(item);
                    } else {
                        //there is file label in list, item added before file label
                        mList.add(mFileLabelIndex - 1, item);

                        // A row was inserted above the file label, so it moves down one.
                        ++mFileLabelIndex;
                    }
                } else {
                    //file data
                    if(!mList.contains(item)){
                        // With data [F1, F2] and a folder label, the first file lands at index 2
                        // and its label at position 3 (2 plus one for the folder label).
                        mList.add(item);
                        if (-1 == mFileLabelIndex) {
                            //set file label index when add the first file to list
                            int newFileIndex = mList.indexOf(item);
                            if (mFolderLabelIndex != -1) {
                                ++newFileIndex;
                            }
                            mFileLabelIndex = newFileIndex;
                        }
                    }
                }
            }
            // Lets the ListView requery count, types and views.
            notifyDataSetChanged();
        }

        /**
         * Label positions come from the first folder and the first file found, so they are right
         * when the list already has folders before files: [F1, F2, a, b] gives folder label 0 and
         * file label 3. A null list leaves both at -1 and a count of 0.
         */
        void setData(List<T> list) {
            mList = list;

            //reset label index
            mFolderLabelIndex = mFileLabelIndex = -1;

            if (mList != null) {
                //separate folder & file
                for (int i = 0; i < mList.size(); i++) {
                    if (-1 == mFolderLabelIndex && isFolder(mList.get(i))) {
                        //folder label index is not set
                        mFolderLabelIndex = i;
                    } else if (-1 == mFileLabelIndex && !isFolder(mList.get(i))) {
                        //file label index is not set
                        mFileLabelIndex = i;
                    }
                }
                if (-1 != mFileLabelIndex) {
                    // The folder label sits above the file rows, so the file label moves down one
                    // position.
                    mFileLabelIndex = mFolderLabelIndex != -1 ? ++mFileLabelIndex : mFileLabelIndex;
                }
            }

            //notify data changed
            notifyDataSetChanged();
        }

        @Override
        public final int getViewTypeCount() {
            return 4;
        }

        @Override
        public final int getCount() {
            int labelCount = 0;
            if (mFolderLabelIndex != -1) {
                labelCount++;
            }
            if (mFileLabelIndex != -1) {
                labelCount++;
            }
            // Label rows only count when data is present; a null list gives 0.
            int count = null != mList ? mList.size() + labelCount : 0;
            return count;
        }

        @Override
        public final T getItem(int position) {
            // Label rows have no backing item.
            if (position == mFileLabelIndex || position == mFolderLabelIndex) {
                return null;
            }

            // The folder label at position 0 shifts every item by one, and rows past the file
            // label shift by one more; with [F1, F2, a], position 4 has offset 2 and returns a.
            int offset = 0;
            if (mFolderLabelIndex != -1) {
                //separator for folder
                ++offset;
            }
            if (mFileLabelIndex != -1 && position > mFileLabelIndex) {
                //separator for file
                ++offset;
            }

            return null == mList || position < 0 ? null : mList.get(position - offset);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getItemViewType(int position) {
            // Same position-to-index mapping as getItem, with label positions checked first.
            if (position == mFolderLabelIndex) {
                return TYPE_LABEL_FOLDER;
            } else if (position == mFileLabelIndex) {
                return TYPE_LABEL_FILE;
            }

            int offset = 0;
            if (mFolderLabelIndex != -1) {
                //separator for folder
                offset++;
            }
            if (mFileLabelIndex != -1 && position > mFileLabelIndex) {
                //separator for file
                offset++;
            }

            // A position past the data falls back to TYPE_FILE.
            T data = mList != null && mList.size() > position - offset ? mList.get(position - offset) : null;
            return data == null || !isFolder(data) ? TYPE_FILE : TYPE_FOLDER;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Dispatches by row type; label builders get no position because labels carry no item.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case TYPE_FOLDER:
                    view = getFolderView(convertView, position, parent);
                    break;
                case TYPE_FILE:
                    view = getFileView(convertView, position, parent);
                    break;
                case TYPE_LABEL_FOLDER:
                    view = getFolderLabelView(convertView, parent);
                    break;
                case TYPE_LABEL_FILE:
                    view = getFileLabelView(convertView, parent);
                    break;
            }
            return view;
        }

        /**
         * Each factory receives a convertView recycled only from rows of its own type, since four
         * view types are declared.
         */
        protected abstract View getFolderLabelView(View convertView, ViewGroup parent);

        protected abstract View getFileLabelView(View convertView, ViewGroup parent);

        protected abstract View getFolderView(View convertView, int position, ViewGroup parent);

        protected abstract View getFileView(View convertView, int position, ViewGroup parent);
    }
}
