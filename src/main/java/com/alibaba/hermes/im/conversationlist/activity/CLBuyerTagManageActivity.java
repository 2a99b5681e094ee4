/*
 * Lets the user list, create, rename and delete custom conversation tags, meaning those whose tag
 * type is "3". onCreate takes the full tag list and a tag relation map from
 * ConversationListDataManager and copies the type-3 tags into showFilterItems, which the adapter
 * displays. Creating or editing goes through a bottom-sheet dialog, and deleting through a confirm
 * dialog. Both send a JSON string under tagFeatureReqList to ConversationListTagPresenter, and
 * their callbacks only show a toast. The list on screen changes only when the registered tag-list
 * listener's onSuccess rebuilds the tags, filters them again, and updates the adapter and the
 * bottom button.
 */
package com.alibaba.hermes.im.conversationlist.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.conversationlist.adapter.CLBuyerTagManageAdapter;
import com.alibaba.hermes.im.conversationlist.biz.CLTagListCallback;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.taobao.android.abilitykit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached through the "tagManageNewBuyer" route, and onCreate reads an optional selfAliId query
 * parameter from the launching Uri.
 */
@RouteScheme(scheme_host = "tagManageNewBuyer")
public class CLBuyerTagManageActivity extends ParentSecondaryActivity {
    public final static String PAGE_NAME = "CLBuyerTagManageActivity";
    private final static String TAG = "CLBuyerTagManageActivity";
    /**
     * Cap on custom tags: once showFilterItems holds this many, updateBottomView hides the create
     * button and shows the limit tip.
     */
    private static final int maxCount = 50;
    /**
     * Set from the route's selfAliId query parameter, or from the current account's id when that
     * parameter is missing or empty.
     */
    private String mSelfAliId;
    private CLBuyerTagManageAdapter tagManageAdapter;
    /**
     * Holds tags of every type; onCreate replaces it with the data manager's list, and each
     * listener success replaces it again.
     */
    protected List<TagFilterItem> mTagFilterItems = new ArrayList<TagFilterItem>();
    /**
     * Type-3 subset of mTagFilterItems. filterTags refills this one instance in place, it is the
     * list given to the adapter, and duplicate-name checks run against it.
     */
    private ArrayList<TagFilterItem> showFilterItems = new ArrayList<TagFilterItem>();
    /**
     * The field initializer is replaced in onCreate before initRecyclerView runs, so the adapter
     * receives the data manager's relation map.
     */
    private Map<String, List<String>> mTagRelationItems = new HashMap<>();

    /**
     * Kept in a field so the same callback object is the one passed to addTagListListener.
     */
    private CLTagListCallback<List<Map<String, String>>> mTagListListener;
    private RecyclerView recyclerView;

    private TextView createButton;
    private TextView maxCountTip;

    /**
     * Tags without an id are ignored, and showDeleteTagDialog additionally requires a name.
     */
    private void deleteTag(TagFilterItem tagFilterItem) {
        if (tagFilterItem == null || TextUtils.isEmpty(tagFilterItem.getTagId())) {
            return;
        }
        showDeleteTagDialog(tagFilterItem);
    }

    /**
     * Exact, case-sensitive match against displayed custom tags only. When editing, saving the
     * unchanged name matches the tag itself and triggers the same-name toast.
     */
    private boolean hasSameLabel(String labelName) {
        for (TagFilterItem tagFilterItem : showFilterItems) {
            if (tagFilterItem.getTagName().equals(labelName)) return true;
        }
        return false;
    }

    private void initRecyclerView() {
        // Edit clicks reopen the add/edit sheet prefilled with the tag, and delete clicks go
        // through deleteTag's id check.
        tagManageAdapter = new CLBuyerTagManageAdapter(getBaseContext(), mTagRelationItems, new CLBuyerTagManageAdapter.TagItemOnClickListener() {
            @Override
            public void onEditClick(TagFilterItem tagFilterItem) {
                if (ImLog.debug()) ImLog.d(TAG, "Edit tag: " + tagFilterItem.getTagName());
                showAddLabelDialog(tagFilterItem);
            }

            @Override
            public void onDeleteClick(TagFilterItem tagFilterItem) {
                deleteTag(tagFilterItem);
            }
        });
        // The refresh callback later calls setArrayList again with this same list.
        tagManageAdapter.setArrayList(showFilterItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(tagManageAdapter);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.cl_tag_manage_tip);
        }

        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        createButton = findViewById(R.id.btn_create);
        maxCountTip = findViewById(R.id.tv_max_count_tip);
        createButton.setOnClickListener(this::onCreateButtonClick);
        // Pads the container with the status/system bar height on top and the navigation bar
        // height at the bottom, keeping the side padding. The insets are returned unconsumed, so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.buyer_tag_manage_layout_container), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), bottom);
                return insets;
            }
        });
        // Depends on filterTags having run first in onCreate, otherwise the tag count would be
        // zero and the create button would always show.
        updateBottomView();
    }

    /**
     * Called on every save tap before validation, so empty names, duplicates and failed saves are
     * all logged. An empty name is logged as the "emptyName" case, and anything else is logged
     * with its name and tag type "3".
     */
    private void trackAddLabel(@Nullable String labelName) {
        if (TextUtils.isEmpty(labelName)) {
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("ConversationList"), "cl_tag_add_tag", new TrackMap("case", "emptyName"));
            return;
        }
        TrackMap trackMap = new TrackMap("labelName", labelName)
                .addMap("tagType", "3")
                .addMap("case", "addCustomLabel");
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("ConversationList"), "cl_tag_add_tag", trackMap);
    }

    private void trackShowAddLabel() {
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("ConversationList"), "cl_tag_edit_tag", null);
    }

    /**
     * isAdd is true for a null item or one without an id; it picks the title, the prefilled text
     * and the tagId sent. The keyboard opens with the sheet, which resizes for it and cannot be
     * swiped or dragged away.
     */
    private void showAddLabelDialog(@Nullable TagFilterItem tagFilterItem) {
        trackShowAddLabel();
        boolean isAdd = tagFilterItem == null || TextUtils.isEmpty(tagFilterItem.getTagId());
        BottomSheetDialog dialog = new BottomSheetDialog(
                this, R.style.ChatBottomSheetDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_cl_add_label, null);
        dialog.setContentView(view);

        TextView tvName = view.findViewById(R.id.tv_name);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());

        tvName.setText(isAdd ? R.string.cl_create_tag_title_create : R.string.cl_create_tag_title_edit);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        // Peek height is a fixed fraction of the screen height; see getDialogHeight.
        dialog.getBehavior().setPeekHeight(getDialogHeight());

        EditText etLabelName = view.findViewById(R.id.et_label_name);
        TextView tvLabelNo = view.findViewById(R.id.tv_label_no);
        etLabelName.setText(isAdd ? "" : tagFilterItem.getTagName());

        // Counter text is "length/30", seeded from the prefilled name: editing "VIP" shows "3/30".
        // This code only displays the count and does not cut input.
        tvLabelNo.setText(etLabelName.getText().toString().length() + "/30");
        etLabelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvLabelNo.setText(s.length() + "/30");
            }
        });
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etLabelName.getText().toString();
                trackAddLabel(name);
                // An empty name returns silently after tracking and leaves the dialog open.
                if (TextUtils.isEmpty(name)) return;
                if (hasSameLabel(name)) {
                    showToastMessage(R.string.cl_create_label_name_same, 0);
                    return;
                }

                // One request entry: an empty tagId means create, and an existing id means rename.
                // The type is fixed to "3", color and extInfo are empty, and the one-element list
                // is sent as a fastjson string.
                Map<String, String> map = new HashMap<>();
                map.put("tagId", isAdd ? "" : tagFilterItem.getTagId());
                map.put("tagName", name);
                map.put("tagColor", "");
                map.put("tagType", "3");
                map.put("extInfo", "");
                List<Map<String, String>> tagFeatureReqList = new ArrayList<>();
                tagFeatureReqList.add(map);
                String tagFeatureReqJson = JSON.toJSONString(tagFeatureReqList);
                Map<String, Object> params = new HashMap<>();
                params.put("tagFeatureReqList", tagFeatureReqJson);

                // The sheet is dismissed whatever the result. The displayed list is not touched
                // here; it changes only through the tag-list listener.
                ConversationListTagPresenter.getInstance().addOrUpdateTagByParams(params, new AFunc1<Boolean>() {
                    @Override
                    public void call(Boolean originData) {
                        dialog.dismiss();
                        if (originData){
                            showToastMessage(R.string.cl_create_tag_success, 0);
                        } else {
                            showToastMessage(R.string.cl_create_tag_error, 0);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void updateBottomView() {
        // Uses >=, so at exactly 50 tags the create button is already hidden.
        boolean overLimit = showFilterItems.size() >= maxCount;
        if (overLimit) {
            createButton.setVisibility(View.GONE);
            maxCountTip.setVisibility(View.VISIBLE);
            maxCountTip.setText(R.string.cl_create_tag_num_tip);
        } else {
            createButton.setVisibility(View.VISIBLE);
            maxCountTip.setVisibility(View.GONE);
        }
    }

    /**
     * "3".equals tolerates a null tag type, and such items are skipped. The list is cleared and
     * refilled rather than reassigned, so the adapter keeps the same instance.
     */
    public void filterTags() {
        if (showFilterItems != null) {
            showFilterItems.clear();
        }
        for (TagFilterItem item : mTagFilterItems) {
            if ("3".equals(item.getTagType())) {
                showFilterItems.add(item);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_manage);
        Uri uri = getIntent().getData();
        // A launch without a data Uri yields "", which falls through to the current account id.
        mSelfAliId = uri != null ? uri.getQueryParameter("selfAliId") : "";
        if (TextUtils.isEmpty(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        // Order matters: data first, filtering before initViews so updateBottomView sees the real
        // count, and initViews before initRecyclerView because recyclerView is looked up there.
        mTagFilterItems = ConversationListDataManager.getInstance().getTagList();
        mTagRelationItems = ConversationListDataManager.getInstance().getTagRelationNoArchive();
        filterTags();
        initViews();
        initToolbar();
        initRecyclerView();
        registerTagListener();
    }

    /**
     * onSuccess converts each returned map into a TagFilterItem, swaps it in as the full list,
     * filters again, and refreshes the button and the adapter. onError does nothing, so the
     * previous list stays on screen.
     */
    public void registerTagListener() {
        mTagListListener = new CLTagListCallback<List<Map<String, String>>>() {
            @Override
            public void onSuccess(@Nullable List<Map<String, String>> list) {
                if (mTagFilterItems != null) {
                    mTagFilterItems.clear();
                }
                List<TagFilterItem> tagFilterItems = new ArrayList<>();
                for (Map<String, String> stringStringMap : list) {
                    tagFilterItems.add(new TagFilterItem(stringStringMap));
                }
                mTagFilterItems = tagFilterItems;
                filterTags();
                updateBottomView();
                tagManageAdapter.setArrayList(showFilterItems);
            }

            @Override
            public void onError(Throwable e, @Nullable String error) {

            }
        };
        // Must come after mTagListListener is assigned above, because registerTagListListener
        // passes that field to the presenter.
        registerTagListListener();
    }


    /**
     * Needs both a name and an id, because the name fills the dialog text and tracking, and the id
     * is the only field sent.
     */
    public void showDeleteTagDialog(TagFilterItem item) {
        if (item == null || TextUtils.isEmpty(item.getTagName())
                || TextUtils.isEmpty(item.getTagId())) {
            return;
        }

        ImUtils.trackClick2101("ChatTagManage", "MessagePage_ManageLabels_Delete_Click", new TrackMap("label", item.getTagName()).addMap("labelId", item.getTagId()));
        View deleteConfirmView = LayoutInflater.from(this).inflate(R.layout.dlg_cl_seller_delete_tag_confirm, null);
        TextView deleteContent = deleteConfirmView.findViewById(R.id.tv_dialog_content);
        Button deleteCancel = deleteConfirmView.findViewById(R.id.btn_cancel);
        Button deleteConfirm = deleteConfirmView.findViewById(R.id.btn_confirm);
        // The tag name replaces the "{{label}}" placeholder in the localized alert text.
        deleteContent.setText(getString(R.string.cl_manage_label_disband_alert_content).replace("{{label}}", item.getTagName()));

        // Cancelable, so back or an outside tap also closes it without deleting.
        AlertDialog deleteTagDialog = new AlertDialog.Builder(this).setView(deleteConfirmView).setCancelable(true).create();

        deleteCancel.setOnClickListener(v -> deleteTagDialog.dismiss());
        // Confirm closes the dialog before sending. The request carries only the tagId, and the
        // result is reported by toast alone.
        deleteConfirm.setOnClickListener(v -> {
            deleteTagDialog.dismiss();
            ImUtils.trackClick2101("ChatTagManage", "MessagePage_ManageLabels_Delete_Confirm_Click", new TrackMap("label", item.getTagName()).addMap("labelId", item.getTagId()));
            Map<String, String> map = new HashMap<>();
            map.put("tagId", item.getTagId());
            List<Map<String, String>> list = Arrays.asList(map);
            String tagFeatureReqJson = JSON.toJSONString(list);
            Map<String, Object> params = new HashMap<>();
            params.put("tagFeatureReqList", tagFeatureReqJson);

            ConversationListTagPresenter.getInstance().deleteTagByParams(params,new AFunc1<Boolean>() {
                @Override
                public void call(Boolean originData) {
                    if (originData){
                        showToastMessage(R.string.str_message_delete_success, 0);
                    } else {
                        showToastMessage(R.string.str_message_delete_failed, 0);
                    }
                }
            });
        });

        // Window attributes are changed after show(). Width is screen width minus 64dp: at density
        // 3 on a 1080px screen that is 1080 - 192 = 888px. The transparent background lets the
        // custom layout's own shape show.
        deleteTagDialog.show();
        Window window = deleteTagDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            int deviceWidth = getResources().getDisplayMetrics().widthPixels;
            attributes.width = deviceWidth - ScreenUtil.dip2px(this, 64f);
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    // Peek height scaled from the 177 / 812 design ratio of the screen height.
    private int getDialogHeight() {

        // Example: a 1624px tall screen gives 1624 * 177 / 812.0 = 354.0, cast to 354px.
        return (int) (ScreenSizeUtil.getDeviceHeight(this) * 177 / 812.0);
    }

    /**
     * Bound as a method reference in initViews; it opens the sheet in create mode.
     */
    public void onCreateButtonClick(View v) {
        showAddLabelDialog(null);
    }

    /**
     * Passes the listener held in mTagListListener, so it has to run after registerTagListener has
     * created it.
     */
    public void registerTagListListener() {
        ConversationListTagPresenter.getInstance().addTagListListener(mTagListListener);
    }
}
