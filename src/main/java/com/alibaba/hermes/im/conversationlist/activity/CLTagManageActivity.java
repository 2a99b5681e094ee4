/*
 * Shows the seller's custom conversation tags and lets the user create, edit and delete them.
 * onCreate reads the tag list and the tag-to-conversation map from the ConversationListDataManager
 * singleton, registers a presenter listener, then filters to custom tags before building the
 * views. Create, edit and delete only send a JSON request through ConversationListTagPresenter and
 * show a toast. The on-screen list changes only when the registered listener's onSuccess rebuilds
 * mTagFilterItems and mShowFilterItems and refreshes the adapter, counter and empty view.
 */
package com.alibaba.hermes.im.conversationlist.activity;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.track.base.model.TrackMap;
import android.content.res.Resources;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.conversationlist.adapter.CLTagManageAdpater;
import com.alibaba.hermes.im.conversationlist.biz.CLTagListCallback;
import com.alibaba.hermes.im.conversationlist.model.CLTagConstants;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.hermes.im.conversationlist.view.seller.CLSellerAddTagPopWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 标签管理类
 */
@RouteScheme(scheme_host = "tagManageNew")
public class CLTagManageActivity extends ParentSecondaryActivity {
    private TextView btnAddTag;
    private RecyclerView mTagRecyclerView;
    private CLTagManageAdpater mCLTagManageAdpater;
    private View mSellerAddTagLayout;
    private ImageView ivBack;
    private View mEmptyView;
    /**
     * Upper bound on the number of shown tags; once the adapter holds this many, updateAddStatus
     * disables the add button.
     */
    private int maxCount = 30;
    private View mContainer;

    //会话过滤标签列表
    protected List<TagFilterItem> mTagFilterItems = new ArrayList<>();
    //会话过滤标签已关联会话列表
    protected Map<String, List<String>> mCLTagRelationItem = new HashMap<>();
    //会话列表页 过滤标签集合-自定义
    private ArrayList<TagFilterItem> mShowFilterItems = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_seller_manage_tag);
        mTagFilterItems = ConversationListDataManager.getInstance().getTagList();
        mCLTagRelationItem = ConversationListDataManager.getInstance().getTagRelationNoArchive();
        mContainer = findViewById(R.id.seller_manage_tag_layout_container);
        // filterTags must run before initViews, because initViews hands mShowFilterItems to the
        // adapter and computes the counter and empty state from it.
        registerTagListener();
        filterTags();
        initViews();

        //全面屏适配
        if (ImAbUtils.enableEdgeToEdge() && Build.VERSION.SDK_INT >= 35) {
            // Turns off system window fitting so that the insets listener below supplies the
            // padding instead.
            mViewGroup.setFitsSystemWindows(false);
            if(SourcingBase.getInstance().getRuntimeContext().isSellerApp()){
                // Light navigation bar styling is requested only outside dark mode, and only in
                // the seller app.
                EdgeToEdgeUtils.setLightNavigationBar(getWindow(), !DarkModeManager.getDarkModeInstance().isDarkMode());
            }
            ViewCompat.setOnApplyWindowInsetsListener(mContainer, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    int navBottom = navInsets.bottom;
                    Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    int statusBar = statusInsets.top;
                    // Top padding takes the system bars' top inset and bottom padding the
                    // navigation bar inset, while left and right padding stay as they were. The
                    // insets are returned unconsumed.
                    v.setPadding(v.getPaddingLeft(), statusBar, v.getPaddingRight(), navBottom);
                    return insets;
                }
            });
        }
    }

    /**
     * Builds the presenter callback that turns each returned map into a TagFilterItem, replaces
     * mTagFilterItems, re-runs filterTags, and pushes mShowFilterItems back to the adapter before
     * updating the counter and empty view. It then registers the callback through
     * registerTagListListener.
     */
    public void registerTagListener() {
        mTagListListener = new CLTagListCallback<List<Map<String, String>>>() {
            @Override
            public void onSuccess(@Nullable List<Map<String, String>> listMap) {
                if (mTagFilterItems.size() > 0) {
                    mTagFilterItems.clear();
                }
                ArrayList<TagFilterItem> tagFilters = new ArrayList<>();
                for (Map<String, String> tagItem : listMap) {
                    tagFilters.add(new TagFilterItem(tagItem));
                }
                mTagFilterItems = tagFilters;
                filterTags();
                // This passes the same instance the adapter already holds, after filterTags has
                // refilled it.
                mCLTagManageAdpater.setArrayList(mShowFilterItems);
                updateAddStatus();
                updateEmptyView();
            }

            // Errors are ignored, so a failed refresh leaves the current list on screen.
            @Override
            public void onError(Throwable throwable, @Nullable String s) {

            }
        };
        registerTagListListener();
    }

    private CLTagListCallback<List<Map<String, String>>> mTagListListener;

    private void initViews() {
        mTagRecyclerView = (RecyclerView) findViewById(R.id.seller_recycler_tag_list);
        btnAddTag = (TextView) findViewById(R.id.seller_manage_add_tag);
        ivBack = findViewById(R.id.seller_manage_back);
        mSellerAddTagLayout = findViewById(R.id.seller_add_tag_layout);//添加标签视图
        mEmptyView = findViewById(R.id.seller_add_tag_empty_layout);//空视图
        // 设置适配器
        mCLTagManageAdpater = new CLTagManageAdpater(this, mShowFilterItems, mCLTagRelationItem, new CLTagManageAdpater.OnTagActionListener() {
            @Override
            public void onEdit(int position, TagFilterItem item) {
                // When item is null, both the label and labelId tracking values fall back to empty
                // strings.
                ImUtils.trackClick2101("ChatTagManage", "MessagePage_ManageLabels_Edit_Click",
                        new TrackMap("label", item == null ? "" : item.getTagName())
                                .addMap("labelId", item != null ? item.getTagId() : ""));
                addLabel(item);
            }

            @Override
            public void onDelete(int position, TagFilterItem item) {
                // 显示删除确认弹窗
                showDeleteTagDialog(item);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mTagRecyclerView.setLayoutManager(layoutManager);
        mCLTagManageAdpater.setArrayList(mShowFilterItems);
        mTagRecyclerView.setAdapter(mCLTagManageAdpater);
        //更新空视图
        updateEmptyView();
        //更新按钮状态
        updateAddStatus();
        btnAddTag.setOnClickListener(v -> {
            // A null item tells addLabel to open the popup for a new tag.
            addLabel(null);
            ImUtils.trackClick2101("ChatTagManage", "MessagePage_ManageLabels_Add_Click", null);
        });
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Opens the add/edit popup, with null for a new tag or an existing item for editing. The
     * popup's onAddTag builds a one-element request list whose entry carries tagId only when an id
     * is present, which makes it an update rather than a create. For example, name "VIP" with no
     * colour gives [{"tagName":"VIP","tagColor":"#222222","tagType":"2","extInfo":""}].
     */
    private void addLabel(TagFilterItem tagFilterItem) {
        final CLSellerAddTagPopWindow popWindow = new CLSellerAddTagPopWindow(this, tagFilterItem, new CLSellerAddTagPopWindow.SellerAddTagListener() {
            @Override
            public void onAddTag(String id, String colorStr, String name, CLSellerAddTagPopWindow.AddTagCallback callback) {
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(id)) {//修改标签
                    params.put("tagId", id);
                }
                params.put("tagName", name);//标签名称
                colorStr = TextUtils.isEmpty(colorStr) ? "#222222" : colorStr;//默认颜色
                params.put("tagColor", colorStr);
                params.put("tagType", "2");
                params.put("extInfo", "");
                List<Map<String, String>> list = new ArrayList<>();
                list.add(params);
                // The list is serialized to a JSON string and sent as the single value of
                // tagFeatureReqList.
                String tagFeatureReqList = JSON.toJSONString(list);
                Map<String, Object> cmdParams = new HashMap<>();
                cmdParams.put("tagFeatureReqList", tagFeatureReqList);
                // The result goes to the popup's own callback first and then to a toast. No list
                // is changed here; the screen updates only when mTagListListener.onSuccess runs.
                ConversationListTagPresenter.getInstance().addOrUpdateTagByParams(cmdParams, new AFunc1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        if (null != callback) {
                            callback.onResult(isSuccess);
                        }
                        if (isSuccess) {
                            showToastMessage(R.string.cl_create_tag_success, Toast.LENGTH_SHORT);
                        } else {
                            showToastMessage(R.string.cl_create_tag_error, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        popWindow.show();
    }

    private int getDpToPx(int dp) {
        // Converts dp to pixels using the system display metrics; for example, 64 dp at density
        // 2.0 gives 128 px, and the result is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    //显示删除会话标签弹窗
    public void showDeleteTagDialog(TagFilterItem tagFilterItem) {
        // A tag without a name or an id is ignored, because the dialog text needs the name and the
        // delete request needs the id.
        if (tagFilterItem == null || TextUtils.isEmpty(tagFilterItem.getTagName()) || TextUtils.isEmpty(tagFilterItem.getTagId())) {
            return;
        }
        ImUtils.trackClick2101("ChatTagManage", "MessagePage_ManageLabels_Delete_Click",
                new TrackMap("label", tagFilterItem.getTagName()).addMap("labelId", tagFilterItem.getTagId()));
        // 使用自定义布局的 AlertDialog
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_cl_seller_delete_tag_confirm, null);
        // 获取视图中的控件
        TextView tvDialogContent = view.findViewById(R.id.tv_dialog_content);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        // 设置弹窗内容
        String confirm = getString(R.string.cl_manage_label_disband_alert_content).replace("{{label}}", tagFilterItem.getTagName());
        tvDialogContent.setText(confirm);
        // 创建 AlertDialog
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(true)
                .create();
        // 设置按钮点击事件
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnConfirm.setOnClickListener(v -> {
            // The dialog closes before the request is sent. Only the tagId is included in the
            // delete payload.
            dialog.dismiss();
            ImUtils.trackClick2101("ChatTagManage", "MessagePage_ManageLabels_Delete_Confirm_Click",
                    new TrackMap("label", tagFilterItem.getTagName()).addMap("labelId", tagFilterItem.getTagId()));
            // 删除标签
            Map<String, String> params = new HashMap<>();
            params.put("tagId", tagFilterItem.getTagId());
            // Arrays.asList gives a fixed-size list with one element, which is all the request
            // needs.
            List<Map<String, String>> list = Arrays.asList(params);
            String tagFeatureReqList = JSON.toJSONString(list);
            Map<String, Object> cmdParams = new HashMap<>();
            cmdParams.put("tagFeatureReqList", tagFeatureReqList);
            ConversationListTagPresenter.getInstance().deleteTagByParams(cmdParams, new AFunc1<Boolean>() {
                @Override
                public void call(Boolean isSuccess) {
                    if (isSuccess) {
                        showToastMessage(R.string.str_message_delete_success, Toast.LENGTH_SHORT);
                    } else {
                        showToastMessage(R.string.str_message_delete_failed, Toast.LENGTH_SHORT);
                    }
                }
            });
        });
        dialog.show();
        // The window attributes are changed after show().
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置宽度为全屏宽度减去左右各 32dp
            params.width = getResources().getDisplayMetrics().widthPixels - getDpToPx(64);
            window.setAttributes(params);
            // 移除默认背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void registerTagListListener() {
        ConversationListTagPresenter.getInstance().addTagListListener(mTagListListener);
    }

    private void updateAddStatus() {
        // The label shows the current count against the cap; for example, 12 items give the create
        // text followed by " (12/30)".
        String addTagStr = getString(R.string.cl_tag_edit_create) + " (" + mCLTagManageAdpater.getItemCount() + "/" + maxCount + ")";
        btnAddTag.setText(addTagStr);
        /*
        * 不能点击-按钮，背景样式灰色*/
        if (mCLTagManageAdpater.getItemCount() >= maxCount) {
            btnAddTag.setEnabled(false);
            mSellerAddTagLayout.setBackgroundResource(R.drawable.bg_seller_manage_tag_add_disable);
        } else {
            btnAddTag.setEnabled(true);
            mSellerAddTagLayout.setBackgroundResource(R.drawable.bg_seller_manage_tag_add_bg);
        }
    }

    private void updateEmptyView() {
        // An empty filtered list hides the RecyclerView and shows the empty layout; otherwise the
        // two are swapped.
        if (mShowFilterItems == null || mShowFilterItems.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mTagRecyclerView.setVisibility(View.GONE);
        } else {
            mTagRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds mShowFilterItems from mTagFilterItems. The full list is first replaced by the
     * presenter's sorted version, so the shown items follow that sorted order.
     */
    public void filterTags() {
        if (mShowFilterItems != null) {
            mShowFilterItems.clear();
        }
        //排序后只保留自定义标签
        mTagFilterItems = ConversationListTagPresenter.getInstance().sortTagListForFilter(mTagFilterItems);
        for (TagFilterItem tagFilterItem : mTagFilterItems) {
            //自定义标签
            if (CLTagConstants.isSellerCustomTag(tagFilterItem.getTagType())) {
                mShowFilterItems.add(tagFilterItem);
            }
        }
    }
}
