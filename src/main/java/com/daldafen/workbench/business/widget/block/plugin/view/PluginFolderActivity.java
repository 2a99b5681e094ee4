/*
 * Shows the plugins of one workbench folder in a draggable four-column grid and lets the user
 * rename the folder, reorder its plugins, or drag one out to take it out of the folder. Callers
 * open it through one of the two static starters, which put the folder name, the plugin list and a
 * user id into the intent; onCreate turns each plugin into a grid item and wires the listeners.
 * Renames and new orders are sent to PlatformPluginSettingController for the account of userId.
 * Its result events come back through the message bus to the onEventMainThread handlers, which
 * roll the grid back and show a toast on failure. Closing always goes through finishAnimator so
 * the panel animates out before the activity finishes.
 */
package com.daldafen.workbench.business.widget.block.plugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginGroup;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.kogitune.activity_transition.ActivityTransition;
import com.kogitune.activity_transition.ActivityTransitionLauncher;
import com.kogitune.activity_transition.ExitActivityTransition;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.daldafen.workbench.component.DragGridView;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItemBean;
import com.daldafen.workbench.component.GridViewItemType;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginFolderActivity extends BaseFragmentActivity {
    private static final String sTAG = "PluginFloderActivity dxh";
    /**
     * Intent extra keys shared by both starters and read back in onCreate.
     */
    public static final String KEY_FOLDER_NAME = "folder";
    public static final String KEY_PLUGIN_LIST = "plugins";
    /**
     * Length of the enter and exit panel transition, in milliseconds.
     */
    public static final int DUARATION = 300;
    public static final int DUARATION2 = 200;
    EditText editName;
    View editLayout;
    ImageView textDelete;
    TextView name;
    /**
     * Name shown in the title; it falls back to the string resource constants_folder when the
     * extra is empty, and saveFolderName updates it after a rename.
     */
    String floderName;
    View root;
    View internalLayout;
    DragGridView gridView;
    GridViewAdapter adapter;
    ArrayList<MultiPlugin> plugins;
    InputMethodManager inputMethodManager;
    View background;
    protected PlatformPluginSettingController mPlatformPluginSettingController = PlatformPluginSettingController.getInstance();
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Grid items built once in onCreate; the failure handlers refill the adapter from this list to
     * undo a change the server rejected.
     */
    List<GridViewItemBean> mGridViewData = new ArrayList<>();
    private ExitActivityTransition exitTransition;

    static {
        ReportUtil.by(-1022732620);
    }

    /**
     * Does nothing when context is not an Activity, because the transition launcher needs an
     * Activity to animate from the anchor view; use startActivity for other contexts.
     */
    public static void startActivityWithAnim(Context context, String folder, ArrayList<MultiPlugin> plugins, View anchor, long userId) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PluginFolderActivity.class);
            intent.putExtra(KEY_FOLDER_NAME, folder);
            intent.putExtra(KEY_PLUGIN_LIST, plugins);
            intent.putExtra("key_user_id", userId);
            ActivityTransitionLauncher.with((Activity) context).from(anchor).launch(intent);
        }
    }

    /**
     * Plain launch with no shared-element animation.
     */
    public static void startActivity(Context context, String folder, ArrayList<MultiPlugin> plugins, long userId) {
        Intent intent = new Intent(context, PluginFolderActivity.class);
        intent.putExtra(KEY_FOLDER_NAME, folder);
        intent.putExtra(KEY_PLUGIN_LIST, plugins);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        // openMsgBus turns on message-bus delivery here; the onEventMainThread methods below are
        // its handlers.
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("dxh", "PluginFolderActivity onCreate开始时间:" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_plugin_folder);
        root = findViewById(R.id.root);
        internalLayout = findViewById(R.id.internal_layout);
        editName = (EditText) findViewById(R.id.edit_name);
        editLayout = findViewById(R.id.edit_layout);
        textDelete = (ImageView) findViewById(R.id.text_delete);
        name = (TextView) findViewById(R.id.folder_name);
        gridView = (DragGridView) findViewById(R.id.grid_plugin);
        background = findViewById(R.id.background);
        // Turns off the default window animation so the only visible entry is the transition that
        // expands internalLayout; its exit half is kept for finishAnimator.
        overridePendingTransition(0, 0);
        exitTransition = ActivityTransition.with(getIntent()).to(internalLayout).duration(DUARATION).start(savedInstanceState);
        floderName = getIntent().getStringExtra(KEY_FOLDER_NAME);
        plugins = (ArrayList<MultiPlugin>) getIntent().getSerializableExtra(KEY_PLUGIN_LIST);
        // With no plugins it returns before any adapter or listener is set up, leaving an empty
        // panel.
        if (plugins == null || plugins.size() == 0) {
            LogUtil.e(sTAG, "plugins is empty!");
            return;
        }

        // Each item's index is its position in the incoming list, starting at 0, and every item is
        // marked as not mergeable.
        int index = 0;
        for (MultiPlugin plugin : plugins) {
            GridViewItemBean gridViewItemBean = new GridViewItemBean();
            gridViewItemBean.type = GridViewItemType.USER_PLUGIN;
            gridViewItemBean.index = index;
            gridViewItemBean.multiPlugin = plugin;
            gridViewItemBean.supportMerge = false;
            index++;
            mGridViewData.add(gridViewItemBean);
        }
        HashMap<GridViewItemType, Integer> layoutTypeMap = new HashMap<>();
        layoutTypeMap.put(GridViewItemType.USER_PLUGIN, R.layout.item_workbench_widget_block_plugin_icon);

        adapter = new GridViewAdapter(this, layoutTypeMap, false);
        adapter.addItems(mGridViewData);
        adapter.setView(gridView);
        gridView.setAdapter(adapter);
        gridView.setDragGridViewListener(pluginDragGridViewListener);
        gridView.setEnlarge(DragGridView.SCALE_ENLARGE_ITEM);
        gridView.setDragToDrop(true);
        if (TextUtils.isEmpty(floderName)) {
            floderName = getString(R.string.constants_folder);
        }
        name.setText(floderName);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A pending long press, set when a drag starts, cancels this tap and clears the
                // flag, so ending a drag on the title does not also open the rename field.
                if (adapter.getLongClickFlag() != GridViewAdapter.DEFAULT_VALUE) {
                    adapter.clearLongClickFlag();
                    return;
                }

                editName.setText(floderName);

                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }

                editName.requestFocus();
                // Focus is requested first so the implicit show request has a focused field to
                // attach the keyboard to.
                inputMethodManager.showSoftInput(editName, InputMethodManager.SHOW_IMPLICIT);

                editLayout.setVisibility(View.VISIBLE);
                name.setVisibility(View.INVISIBLE);
            }
        });

        editName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action, set just above, saves; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
                    saveFolderName();
                    return true;
                }

                return false;
            }
        });

        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName.setText("");
            }
        });


        // Tapping the area around the panel keeps any typed name and then closes.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFolderName();
                finishAnimator();
            }
        });

        internalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes every touch on the panel, so touches on it do not reach
                // other touch or click handling; any pending long press is also cleared.
                adapter.clearLongClickFlag();
                return true;
            }
        });
        LogUtil.d("dxh", "PluginFolderActivity onCreate结束时间:" + System.currentTimeMillis());

    }

    private DragGridView.DragGridViewListener pluginDragGridViewListener = new DragGridView.DragGridViewListener() {

        @Override
        public void onStartDrag() {
            return;
        }

        @Override
        public boolean onChangeView(int from, int to) {
            // Negative positions, which mean the drag is not over an item, are refused; otherwise
            // the adapter decides whether the move happens.
            if (from >= 0 && to >= 0) {
                return adapter.insertItemIndex(from, to);
            }
            return false;
        }

        @Override
        public boolean onDragAndDrop(GridViewItemBean itemBean, View target) {
            //拖动item到文件夹区域外则移出文件夹
            int[] topLocation = new int[2];
            int[] targetLocation = new int[2];
            internalLayout.getLocationOnScreen(topLocation);
            if (target != null) {
                target.getLocationOnScreen(targetLocation);
                // The drop stays in the folder when the target overlaps the panel vertically. For
                // example, a panel at y=400 with height 600 spans 400 to 1000; a target at y=1050
                // with height 100 starts below 1000, so it counts as outside and the plugin is
                // removed.
                if (targetLocation[1] + target.getHeight() >= topLocation[1] && targetLocation[1] <= topLocation[1] + internalLayout.getHeight()) {
                    return false;
                }
                // The item is removed from this grid and handed to the workbench block through
                // DropPluginEvent, then the folder closes. The method always returns false, and a
                // null target changes nothing.
                adapter.delItem(itemBean.index);
                //发事件到block
                WorkbenchGlobals.DropPluginEvent event = new WorkbenchGlobals.DropPluginEvent();
                event.item = itemBean;
                MsgBus.postMsg(event);
                finishAnimator();
            }
            return false;


        }

        @Override
        public void onStopDrag(int resetType, int index, int action, GridViewItemBean resetBean, GridViewItemBean dropBean) {
            //save plugin sort data if drag finish
            if (resetType == DragGridView.DRAG_STATE_CHANGE_ORDER) {
                // Only a finished reorder is saved. The new order is read back from the adapter,
                // with EMPTY filler cells skipped, into a single group that is saved as the
                // folder's order.
                List<MultiPluginGroup> pluginGroups = new ArrayList<MultiPluginGroup>();
                MultiPluginGroup multiPluginGroup = new MultiPluginGroup();
                List<GridViewItemBean> data = adapter.getAllItem();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        GridViewItemBean bean = data.get(i);
                        if (bean.type == GridViewItemType.USER_PLUGIN) {
                            multiPluginGroup.addPlugin(bean.multiPlugin);
                        }
                    }
                }
                pluginGroups.add(multiPluginGroup);
                mPlatformPluginSettingController.saveFolderOrder(mAccountManager.getAccount(userId), pluginGroups);

            }
        }

        @Override
        public boolean canDrag(View target) {
            return true;
        }

        @Override
        public void resetDrag() {
            return;
        }

    };

    /**
     * Pads the grid with EMPTY cells up to a multiple of COL_COUNT so the last row is full. For
     * example, 6 plugins give 6 % 4 = 2, so 4 - 2 = 2 blanks are added; 8 plugins give 0, so all
     * blanks are removed.
     */
    private void setSlotEmptyItem() {
        //处理插位
        int validItemCount = adapter.getValidItemCount();
        final int COL_COUNT = 4;
        if (validItemCount % COL_COUNT != 0) {
            List<GridViewItemBean> emptyItems = new ArrayList<>();
            int supplyEmptyCount = COL_COUNT - validItemCount % COL_COUNT;
            for (int i = 0; i < supplyEmptyCount; i++) {
                GridViewItemBean emptyBean = new GridViewItemBean();
                emptyBean.type = GridViewItemType.EMPTY;
                // Blank indices count from 0 within the blank list, apart from the plugin indices.
                emptyBean.index = i;
                emptyItems.add(emptyBean);
            }
            adapter.addEmptyType(GridViewItemType.EMPTY, R.layout.component_workbench_gridview_empty);
            adapter.clearAndAddEmptyItems(emptyItems);
        } else {
            adapter.clearEmptyItems();
        }
    }

    /**
     * Always switches back from the edit field to the title. It renames only when the trimmed text
     * is non-empty and differs from the folder name stored on the first plugin, so an unchanged or
     * blank entry sends no request.
     */
    private void saveFolderName() {
        name.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.INVISIBLE);

        String newFolderName = editName.getText().toString().trim();

        if (!TextUtils.isEmpty(newFolderName) && !plugins.get(0).getUserFolder().equals(newFolderName)) {
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "button-modifyFolderName");
            floderName = newFolderName;
            name.setText(floderName);
            MultiPluginGroup multiPluginGroup = new MultiPluginGroup();
            // The rename request carries every plugin of the folder as one group, together with
            // the new name and the current account.
            multiPluginGroup.addPlugins(plugins);
            mPlatformPluginSettingController.renameFolder(mAccountManager.getAccount(userId), multiPluginGroup, floderName);
        }
    }

    /**
     * Reapplies the blank padding after each change to the plugin items, such as a removal after a
     * drag out.
     */
    public void onEventMainThread(GridViewAdapter.ItemListChangeEvent ev) {
        if (ev.type == GridViewItemType.USER_PLUGIN) {
            setSlotEmptyItem();
        }
    }

    /**
     * On failure the grid is refilled from mGridViewData. Flag 3 shows the sort-failure tip and
     * flag 1 the folder-failure tip; other flags roll back without a toast.
     */
    public void onEventMainThread(PlatformPluginSettingController.FolderEvent ev) {
        if (ev != null) {
            if (!ev.isSuccess) {
                adapter.clearAndAddItems(mGridViewData);
                if (ev.flag == 3) {
                    ToastUtils.showShort(this, R.string.sort_failed_tips);
                }else if(ev.flag == 1){
                    ToastUtils.showShort(this, R.string.folder_failed_tips);
                }

            }
        }
    }

    /**
     * Same rollback for plugin setting results, with a toast only for event type 4.
     */
    public void onEventMainThread(PlatformPluginSettingController.SettingPluginEvent ev) {
        if (ev != null) {
            if (!ev.isSuccess) {
                adapter.clearAndAddItems(mGridViewData);
                if (ev.getEventType() == 4) {
                    ToastUtils.showShort(this, R.string.platform_default_plugin_setting_fail);
                }
            }
        }
    }

    /**
     * Suppresses the default close animation after finish, since finishAnimator has already
     * animated the panel out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Hides the dimmed background at once and then plays the exit transition created in onCreate,
     * which runs for DUARATION.
     */
    private void finishAnimator() {
        background.setVisibility(View.GONE);
        exitTransition.exit(this);
    }

    /**
     * Replaces the default back handling so back keeps an edited name and animates the folder
     * closed, the same as tapping outside.
     */
    @Override
    public void onBackPressed() {
        saveFolderName();
        finishAnimator();
    }

}
