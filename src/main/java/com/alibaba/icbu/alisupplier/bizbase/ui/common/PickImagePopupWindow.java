/*
 * Shows a full-screen popup with a horizontal strip of recent gallery images to select, a
 * camera/action button and extra text buttons taken from string resource ids. Callers construct
 * the popup, call add for each extra button and set the listener, then call build, and after that
 * call refresh. refresh clears the selection and starts a MediaStore query on a background thread.
 * The result is posted as a QueryPicDataEvent through MsgBus, which onEventMainThread receives
 * because build registered this object. Selection is kept by the adapter up to mLimitCount, and
 * changeSelectedCount keeps the camera button's text in line with the number selected.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.CustomGallery;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.RecentPicAdapter;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickImagePopupWindow extends PopupWindow {
    /**
     * Picks the wording of the count label in changeSelectedCount; ACTION_UPLOAD gives the upload
     * text, and any other value gives the send text.
     */
    public static final String ACTION_SEND = "action_send";
    public static final String ACTION_UPLOAD = "action_upload";
    private String mImageAction = ACTION_SEND;
    /**
     * Largest number of images the item listener allows to be selected.
     */
    private int mLimitCount = 5;
    /**
     * The constructor replaces this with the screen width; the item listener uses it to spot items
     * that are cut off at the right edge.
     */
    private int windowWidth = 480;
    private int itemH = 50;
    private int vSpacing = 2;
    /**
     * String resource ids, each turned into one text button by build, so add must be called before
     * build.
     */
    private List<Integer> resIds;
    private View.OnClickListener mListener;
    private Context context;
    LinearLayout layout_2;
    TextView cameraTv;
    RecyclerView recyclerView;
    private RecentPicAdapter mAdapter;

    /**
     * A tap on an unselected item once the limit is reached only shows a toast. Otherwise, an item
     * whose right edge is past the screen width is scrolled into view instead of being toggled, so
     * selecting it needs a second tap.
     */
    private QnRecyclerBaseAdapter.OnItemClickListener itemListener = new QnRecyclerBaseAdapter.OnItemClickListener<CustomGallery>() {
        @Override
        public void onItemClick(ViewGroup parent, View v, CustomGallery item, int id) {
            // Example: with limit 5 and 5 selected, tapping a new image shows the toast, while
            // tapping a selected one still reaches changeSelection, so it can be deselected.
            if (mAdapter.getSelectCount() >= mLimitCount && !item.isSeleted) {
                String text = context.getString(R.string.send_recent_pic_over_limit, mLimitCount);
                ToastUtils.showShort(context, text);
            } else {
                if (v.getRight() > windowWidth) {
                    recyclerView.smoothScrollToPosition(id);
                } else {
                    mAdapter.changeSelection(item, v);
                }
                changeSelectedCount();
            }
        }
    };

    /**
     * Only reads sizes here; the views and the adapter exist after build, and the methods that use
     * mAdapter or cameraTv depend on that.
     */
    public PickImagePopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        itemH = context.getResources().getDimensionPixelSize(R.dimen.module_loading_lyt_h);
        vSpacing = context.getResources().getDimensionPixelSize(R.dimen.multi_btn_dialog_v_spacing);
        windowWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public PickImagePopupWindow build() {
        View view = LayoutInflater.from(context).inflate(R.layout.ww_chat_pic_selected, null);
        recyclerView = view.findViewById(R.id.recent_pic_recycler);
        cameraTv = view.findViewById(R.id.tv_camera_select_pic);
        layout_2 = view.findViewById(R.id.layout_container);
        // Registration is what lets onEventMainThread receive the query result posted by
        // queryRecentPic.
        MsgBus.register(this);
        if (resIds != null && !resIds.isEmpty()) {
            for (int i = 0; i < resIds.size(); i++) {
                // The last button is passed isLast so it gets a larger top gap than the others.
                addView2Container(resIds.get(i), i == resIds.size() - 1);
            }
        }
        // Tapping outside the buttons and the strip reaches the root view and closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setTouchable(true);
        setFocusable(true);

        // A ColorDrawable with no color is transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable());

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        // Starts with no data; the list comes later through onEventMainThread.
        mAdapter = new RecentPicAdapter(context, null);
        mAdapter.setOnItemClickListener(itemListener);
        recyclerView.setAdapter(mAdapter);

        // The camera button and the extra buttons share the caller's listener, which is attached
        // here, so a later setListener does not reach buttons that are already built.
        cameraTv.setOnClickListener(mListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setInputMethodMode(INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return this;
    }

    /**
     * Clears the adapter and resets the label at once, then loads images asynchronously; the strip
     * fills in only when the event arrives.
     */
    public void refresh() {
        mAdapter.refresh();
        changeSelectedCount();

        queryRecentPic();
    }

    public PickImagePopupWindow add(int resId) {
        if (null == resIds) {
            resIds = new ArrayList<>();
        }

        resIds.add(resId);
        return this;
    }

    public PickImagePopupWindow setListener(View.OnClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public List<CustomGallery> getSelectedImg() {
        return mAdapter.getSelected();
    }

    public void setLimitCount(int count) {
        this.mLimitCount = count;
    }

    public int getSelectedCount() {
        return mAdapter.getSelectCount();
    }

    public void setImageAction(String action) {
        this.mImageAction = action;
    }

    /**
     * With none selected the button shows the shoot text in dark color. Otherwise it shows a count
     * string (upload or send, chosen by mImageAction) in blue.
     */
    private void changeSelectedCount() {
        String text;
        if (mAdapter.getSelectCount() == 0) {
            text = context.getString(R.string.ww_chat_panel_ext_shoot);
            cameraTv.setTextColor(context.getResources().getColor(R.color.qn_262526));
        } else {
            if (StringUtils.equals(mImageAction, ACTION_UPLOAD)) {
                text = context.getString(R.string.upload_recent_pic_count, mAdapter.getSelectCount());
            } else {
                text = context.getString(R.string.send_recent_pic_count, mAdapter.getSelectCount());
            }
            cameraTv.setTextColor(context.getResources().getColor(R.color.qn_157dfb));
        }
        cameraTv.setText(text);
    }

    private void addView2Container(Integer resId, boolean isLast) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(0xffffffff);
        textView.setText(resId);
        // Using the string resource id as the view id lets the shared listener tell the buttons
        // apart with v.getId().
        textView.setId(resId);
        // The size is already in pixels from getDimensionPixelSize, so it is set as pixels so that
        // no second scaling happens.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_title));
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff000000);
        textView.setOnClickListener(mListener);
        textView.setBackgroundResource(R.drawable.multi_btns_selector);
        LinearLayout.LayoutParams layoutParams_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemH);
        // Example: with vSpacing 2 px, the other buttons get a 2 px top margin and the last one
        // gets 4 px.
        layoutParams_2.topMargin = isLast ? 2 * vSpacing : vSpacing;
        layout_2.addView(textView, layoutParams_2);
    }

    /**
     * The strip is hidden for a null or empty result, and the content is still handed to the
     * adapter in either case.
     */
    public void onEventMainThread(QueryPicDataEvent event) {
        ArrayList<CustomGallery> content = (ArrayList<CustomGallery>)event.getObj();
        //没有最近选择的图片时，不显示
        if (content == null || content.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        mAdapter.setData(content);
    }

    /**
     * Runs the query on the calling thread; queryRecentPic calls it off the main thread. Rows of
     * size zero are filtered out, newest first; only _ID and DATA are read later.
     */
    public List<CustomGallery> doQueryRecentPic() {
        String[] projection = new String[] {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
        };

        Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            "_size > 0 ",
            null,
            MediaStore.Images.Media.DATE_ADDED + " desc");
        return changeToList(cursor);
    }

    /**
     * Returns null when the query gave no cursor and an empty list when it had no rows; the cursor
     * is closed in every case that reaches the try.
     */
    private List<CustomGallery> changeToList(Cursor cursor) {
        List<CustomGallery> res = new ArrayList<CustomGallery>();
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {

                CustomGallery galleryItem = new CustomGallery();
                galleryItem.id = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                galleryItem.sdcardPath = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                // Only the file name is checked: "/sdcard/DCIM/.thumb.jpg" is left out, while
                // "/sdcard/.cache/a.jpg" is kept.
                if (!startWithDot(galleryItem.sdcardPath)) {
                    res.add(galleryItem);
                }
            }

        } finally {
            cursor.close();
        }
        return res;
    }

    public static boolean startWithDot(String sdcardPath) {
        // Null or empty paths count as not hidden.
        if (sdcardPath != null && sdcardPath.length() > 0) {
            File file = new File(sdcardPath);
            return file.getName().startsWith(".");
        }
        return false;
    }

    public void queryRecentPic() {
        // The query and the event post both run on the thread pool; only the event handler touches
        // views.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<CustomGallery> data = doQueryRecentPic();

                QueryPicDataEvent event = new QueryPicDataEvent();
                event.setObj(data);
                MsgBus.postMsg(event);
            }
        }, "queryRecentPic", true);
    }

    /**
     * Marker type carrying the image list as its object, so MsgBus sends it to the matching
     * onEventMainThread overload.
     */
    public static class QueryPicDataEvent extends MsgRoot {

    }
}
