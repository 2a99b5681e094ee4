/*
 * Implements a task search screen: text typed into the search box starts a delayed search through
 * QTaskSearchController, and the results come back as a bus event that fills a
 * QTaskRecyclerAdapter list. Each row is either a QTask or a QTaskMeta, stored as its view's tag.
 * Tapping a row runs its action URI or opens the detail screen. A long press or the "more" button
 * opens a context menu whose choices call QTaskController. The controller's results arrive as bus
 * events, which show a toast and then either re-run the search or drop the row. The fields obj and
 * keyword carry state between these callbacks.
 */
package com.taobao.daldafen.ui.qtask;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.qtask.QTaskController;
import com.taobao.daldafen.controller.qtask.QTaskSearchController;
import com.taobao.daldafen.controller.qtask.event.EventCancelQTaskMeta;
import com.taobao.daldafen.controller.qtask.event.EventFinishQTask;
import com.taobao.daldafen.controller.qtask.event.EventLoadAudio;
import com.taobao.daldafen.controller.qtask.event.EventMarkImportant;
import com.taobao.daldafen.controller.qtask.event.EventRemoveQTask;
import com.taobao.daldafen.controller.qtask.event.EventResetRemindAlarm;
import com.taobao.daldafen.domain.QTaskMeta;
import com.taobao.qui.component.CoAlertDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QTaskSearchActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener {
    private static final String sTAG = "QTaskSearchActivity";
    /**
     * Group ids and item ids are compared through different getters (getGroupId and getItemId), so
     * a group and an item may share a value, as GROUP_QTASK_TODO and ITEM_OVER_HEAD (both 1) or
     * GROUP_QTASK_MY_POST and ITEM_REVOKE (both 3) do.
     */
    private static final int GROUP_QTASK_TODO = 1;
    private static final int ITEM_OVER_HEAD = 1;
    private static final int ITEM_CANCEL_OVER_HEAD = 2;
    private static final int GROUP_QTASK_MY_POST = 3;
    private static final int ITEM_REVOKE = 3;
    private static final int ITEM_DELETE = 4;
    private static final int ITEM_FINISH = 5;

    QTaskSearchController searchController = new QTaskSearchController();
    QTaskController qTaskController = new QTaskController();
    UniformUriExecutor uniformUriExecuteHelperLazy = UniformUriExecutor.create();

    EditText searchEdit;
    TextView cancelBtn, searchTip;
    RecyclerView recyclerView;
    private QTaskRecyclerAdapter adapter;

    /**
     * Holds the tag of the view whose context menu was opened last. onContextItemSelected reads
     * it, and so do the remove and cancel handlers, which use it to know which row to drop.
     */
    private Object obj = null;
    /**
     * Holds the latest non-blank, trimmed search text; the delayed search in searchByKeywords runs
     * only if this still matches the text it was posted with.
     */
    private String keyword = null;
    /**
     * Created with the activity, so the delayed search runnables run on the activity's thread.
     */
    private Handler handler = new Handler();

    static {
        ReportUtil.by(-622961946);
        ReportUtil.by(-1201612728);
        ReportUtil.by(1426707756);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_qtask);

        searchEdit = (EditText) findViewById(R.id.edittext_search);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        searchTip = (TextView) findViewById(R.id.tv_search_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        initSearchLayout();
        initRecyclerView();
    }

    private void initSearchLayout() {
        searchEdit.setHint(R.string.qtask_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // trimToNull turns an empty or whitespace-only box into null, so clearing the box
                // starts no search and leaves the old results on screen.
                String key = StringUtils.trimToNull(searchEdit.getText().toString());
                // Text that trims to the current keyword is skipped, so typing "abc " after "abc"
                // does not start a second search.
                if (key == null || StringUtils.equals(key, keyword)) {
                    return;
                }
                keyword = key;
                searchByKeywords(keyword);
            }
        });
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTaskSearchActivity.this.finish();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as both the click listener and the long-click listener, so row
        // taps reach onClick and long presses reach onLongClick.
        adapter = new QTaskRecyclerAdapter(this, userId, this, this);
        recyclerView.setAdapter(adapter);
        // The 10 is applied directly as a pixel offset in outRect.top.
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
    }


    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        static {
            ReportUtil.by(-2007570453);
        }

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The row at position 0 gets no top offset, so the gap only appears between rows: with
            // space 10, every row after the first sits 10 pixels below the one before it.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }


    /**
     * Only an open task asks for confirmation. A done task is removed at once.
     */
    private void deleteQTask(final QTask qTask) {
        if (!qTask.isDone()) {
            new CoAlertDialog.Builder(this)
                    .setTitle(AppContext.getInstance().getContext().getString(R.string.qtask_detail_delete_tasks) + qTask.getTitle())
                    .setMessage(AppContext.getInstance().getContext().getString(R.string.qtask_detail_this_task_is_uncompleted_are_you))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            qTaskController.removeQTask(qTask.getTaskId(), 1, userId);
                        }
                    }).show();

        } else {
            qTaskController.removeQTask(qTask.getTaskId(), 1, userId);
        }

    }

    /**
     * Both branches ask for confirmation first. A done meta is removed by its meta id, while an
     * open one is cancelled (revoked) instead. The context menu offers only Delete for a done meta
     * and only Revoke for an open one, and both items lead here.
     */
    private void deleteQTask(final QTaskMeta qTaskMeta) {
        if (qTaskMeta.isDone()) {
            new CoAlertDialog.Builder(this)
                    .setTitle(AppContext.getInstance().getContext().getString(R.string.qtask_detail_delete_tasks))
                    .setMessage(AppContext.getInstance().getContext().getString(R.string.qtask_search_are_you_sure_you_want_to))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            qTaskController.removeQTask(qTaskMeta.getMetaId(), 3, userId);
                        }
                    }).show();
        } else {
            new CoAlertDialog.Builder(this)
                    .setTitle(AppContext.getInstance().getContext().getString(R.string.qtask_detail_undo_tasks))
                    .setMessage(AppContext.getInstance().getContext().getString(R.string.qtask_search_this_task_is_uncompleted_are_you))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            qTaskController.cancelQTaskMeta(qTaskMeta.getMetaId(), userId);
                        }
                    }).show();
        }
    }

    /**
     * The tip text changes at once, but the search itself waits 1000 ms. For example, if "a" and
     * then "ab" are typed within a second, the first runnable finds keyword equal to "ab", not
     * "a", and skips, so only "ab" is searched.
     */
    private void searchByKeywords(final String keywords) {
        searchTip.setText(getString(R.string.qtask_search_action, keywords));

        // only search if the keyword has not changed within the delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.equals(keywords, keyword))
                    searchController.searchQTasks(userId, keywords);
            }
        }, 1000);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Saved for onContextItemSelected, which gets only the MenuItem and must know which task
        // the menu was built for.
        obj = v.getTag();
        if (obj == null) {
            LogUtil.e(sTAG, "onCreateContextMenu : obj is null");
            return;
        }
        if (obj instanceof QTask) {
            QTask qTask = (QTask) obj;
            // Clearing first keeps items added by the superclass or by an earlier build out of
            // this menu.
            menu.clear();
            menu.setHeaderTitle(qTask.getTitle());
            menu.add(GROUP_QTASK_TODO, ITEM_DELETE, 1, AppContext.getInstance().getContext().getString(R.string.qtask_detail_delete_tasks));
            // A done task is only offered Delete; finish and mark or unmark appear only while it
            // is open.
            if (!qTask.isDone()) {
                menu.add(GROUP_QTASK_TODO, ITEM_FINISH, 2, AppContext.getInstance().getContext().getString(R.string.qtask_search_task_finished));
                // Only an explicit 0 offers "mark important". A null value or any non-zero value
                // offers "unmark" instead.
                if (qTask.getIsOverhead() != null && qTask.getIsOverhead() == 0) {
                    menu.add(GROUP_QTASK_TODO, ITEM_OVER_HEAD, 0, AppContext.getInstance().getContext().getString(R.string.popup_qtask_detail_mark_important));
                } else {
                    menu.add(GROUP_QTASK_TODO, ITEM_CANCEL_OVER_HEAD, 0, AppContext.getInstance().getContext().getString((R.string.qtask_detail_unmark)));
                }
            }
        } else if (obj instanceof QTaskMeta) {
            QTaskMeta qTaskMeta = (QTaskMeta) obj;
            menu.clear();
            // 设置header或菜单项的相关内容
            menu.setHeaderTitle(qTaskMeta.getTitle());

            // A done meta gets only Delete. An open one gets mark or unmark plus Revoke; Revoke
            // has order 1, the same as Delete elsewhere.
            if (qTaskMeta.isDone()) {
                menu.add(GROUP_QTASK_MY_POST, ITEM_DELETE, 1, AppContext.getInstance().getContext().getString(R.string.qtask_detail_delete_tasks));
            } else {
                if (qTaskMeta.getIsOverhead() != null && qTaskMeta.getIsOverhead() == 0) {
                    menu.add(GROUP_QTASK_MY_POST, ITEM_OVER_HEAD, 0, AppContext.getInstance().getContext().getString(R.string.popup_qtask_detail_mark_important));
                } else {
                    menu.add(GROUP_QTASK_MY_POST, ITEM_CANCEL_OVER_HEAD, 0, AppContext.getInstance().getContext().getString(R.string.qtask_detail_unmark));
                }
                menu.add(GROUP_QTASK_MY_POST, ITEM_REVOKE, 1, AppContext.getInstance().getContext().getString(R.string.qtask_detail_undo_tasks));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false tells the framework the item was not handled here. The same happens at
        // the end when the group or item id does not match the type of obj.
        if (obj == null) {
            LogUtil.e(sTAG, "onContextItemSelected: obj is null");
            return false;
        }
        if (obj instanceof QTask) {
            QTask qTask = (QTask) obj;
            if (item.getGroupId() == GROUP_QTASK_TODO) {
                if (item.getItemId() == ITEM_OVER_HEAD) {
                    qTaskController.markImportant(1, qTask.getTaskId(), true, userId);
                    return true;
                } else if (item.getItemId() == ITEM_CANCEL_OVER_HEAD) {
                    qTaskController.markImportant(1, qTask.getTaskId(), false, userId);
                    return true;
                } else if (item.getItemId() == ITEM_FINISH) {
                    qTaskController.finishQTask(qTask.getTaskId(), qTask.getMetaId(), 2, userId);
                    return true;
                } else if (item.getItemId() == ITEM_DELETE) {
                    deleteQTask(qTask);
                    return true;
                }
            }
        } else if (obj instanceof QTaskMeta) {
            QTaskMeta qTaskMeta = (QTaskMeta) obj;
            if (item.getGroupId() == GROUP_QTASK_MY_POST) {
                if (item.getItemId() == ITEM_OVER_HEAD) {
                    qTaskController.markImportant(3, qTaskMeta.getMetaId(), true, userId);
                    return true;
                } else if (item.getItemId() == ITEM_CANCEL_OVER_HEAD) {
                    qTaskController.markImportant(3, qTaskMeta.getMetaId(), false, userId);
                    return true;
                } else if (item.getItemId() == ITEM_DELETE || item.getItemId() == ITEM_REVOKE) {
                    deleteQTask(qTaskMeta);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void openConsole(UIConsole starter) {
        starter.openIoc().openMsgBus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These defaults stay in place when the tag is neither type, and a QTaskMeta leaves taskId
        // at 0, so the detail screen is opened with a zero task id for metas.
        String actionUri = null;
        String subFrom = null;
        int metaId = 0;
        int taskId = 0;
        if (id == R.id.layout_qtask) {
            Object obj = v.getTag();
            if (obj instanceof QTask) {
                //check action
                QTask task = (QTask) obj;
                actionUri = task.getAction();
                subFrom = "todo";
                metaId = task.getMetaId();
                taskId = task.getTaskId();
            } else if (obj instanceof QTaskMeta) {
                QTaskMeta meta = (QTaskMeta) obj;
                actionUri = meta.getAction();
                subFrom = "todo";
                metaId = meta.getMetaId();
            }
            // A non-blank action is run as a protocol URI. If it is not valid JSON, or lacks "cmd"
            // or "from", executeAction throws before executing anything, and the detail screen is
            // opened instead.
            if (StringUtils.isNotBlank(actionUri)) {
                try {
                    executeAction(actionUri, subFrom, userId);
                } catch (JSONException e) {
                    startDetailActivity(metaId, taskId, subFrom);
                    LogUtil.e("", e.getMessage());
                }
            } else {
                startDetailActivity(metaId, taskId, subFrom);
            }
        } else if (id == R.id.btn_qtask_list_more) {
            // Registering just before showing means onCreateContextMenu runs with this button as
            // its view, so obj becomes the button's tag.
            registerForContextMenu(v);
            v.showContextMenu();
        } else if (id == R.id.layout_list_audio) {
            Object obj = v.getTag();
            if (obj instanceof QTask) {
                // The 6 and 7 passed here come back as the event type in the EventLoadAudio
                // handler, where 7 marks the audio as belonging to a meta.
                qTaskController.loadAudioForTask((QTask) obj, userId, 6);

            } else if (obj instanceof QTaskMeta) {
                qTaskController.loadAudioForMeta((QTaskMeta) obj, userId, 7);
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the view's own long-click handling does not
        // also run.
        registerForContextMenu(v);
        v.showContextMenu();
        return true;
    }

    private void executeAction(String action, String subFrom, long userId) throws JSONException {
        JSONObject json = new JSONObject(action);
        String cmd = json.getString("cmd");
        // optJSONObject gives null when "param" is missing or is not an object, so a fresh object
        // is used and "sub_from" is still sent.
        JSONObject param = json.optJSONObject("param");
        if (param == null) {
            param = new JSONObject();
        }
        param.put("sub_from", subFrom);
        Uri uri = UniformUri.buildProtocolUri(cmd, param.toString(), json.getString("from"));
        uniformUriExecuteHelperLazy.execute(uri, this, UniformCallerOrigin.QN, userId, null);
    }


    private void startDetailActivity(final int metaId, final int taskId, final String subFrom) {
        QTaskDetailActivity.start(this, metaId, taskId, subFrom, userId);
    }

    /*================================ EventBus ==============================*/
    public void onEventMainThread(QTaskSearchController.QTaskSearchEvent event) {
        // A listType of 0 means the result list holds metas; any other value is treated as a list
        // of tasks. The count in the tip is read from the adapter after it has been filled.
        if (event.listType == 0) {
            adapter.setMetaData((List<QTaskMeta>) event.getObj());
        } else {
            adapter.setData((List<QTask>) event.getObj());
        }

        searchTip.setText(getString(R.string.qtask_search_result, adapter.getItemCount()));
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(EventFinishQTask event) {
        // Finish events of any other type are ignored here.
        if (event == null || event.getEventType() != 2) {
            return;
        }
        if (event.isSuccess) {
            // A finishType of 2 shows the "finished" toast and 0 or 1 shows the "reopened" toast.
            // Any other value shows no toast, but the list is still refreshed.
            if (event.finishType == 2) {
                ToastUtils.showShort(this, R.string.qtask_finished_ok_tips);
            } else if (event.finishType == 0 || event.finishType == 1) {
                ToastUtils.showShort(this, R.string.qtask_reopen_ok_tips);
            }
            // Refreshes by re-running the current search, which shows up after the 1000 ms delay,
            // and posts an event to reset reminder alarms for this user.
            searchByKeywords(keyword);
            MsgBus.postMsg(new EventResetRemindAlarm(userId));
        } else {
            ToastUtils.showShort(this, event.errorMsg);
            LogUtil.e(sTAG, "FinishQTask " + event.errorMsg);
        }
    }

    public void onEventMainThread(EventMarkImportant event) {
        // Only events of type 1 are handled; mark events of other types are ignored.
        if (event == null || event.type != 1) {
            return;
        }
        if (event.isSuccess) {
            ToastUtils.showShort(this, event.important ? R.string.qtask_mark_ok_tips : R.string.qtask_unmark_ok_tips);
            searchByKeywords(keyword);

        } else {
            ToastUtils.showShort(this, event.errorMsg);
            LogUtil.e(sTAG, "MarkImportantTask " + event.errorMsg);
        }
    }

    public void onEventMainThread(EventRemoveQTask event) {
        if (event == null || event.type != 1) {
            return;
        }
        if (event.isSuccess) {
            ToastUtils.showShort(this, R.string.qtask_delete_ok_tips);
            // Instead of searching again, the row saved in obj when the menu was built is removed
            // locally. This relies on obj still holding that item when the event arrives.
            adapter.deleteData(obj);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort(this, event.errorMsg);
            LogUtil.e(sTAG, "RemoveQTask.Event " + event.errorMsg);
        }
    }

    public void onEventMainThread(EventCancelQTaskMeta event) {
        if (event.isSuccess) {
            ToastUtils.showShort(this, R.string.qtask_cancel_ok_tips);
            // As with removal, the cancelled meta is taken out of the list through the saved obj
            // rather than by a new search.
            adapter.deleteData(obj);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort(this, event.errorMsg);
            LogUtil.e(sTAG, "CancelQTask.Event " + event.errorMsg);
        }
    }

    public void onEventMainThread(EventLoadAudio event) {
        if (event == null || !event.isSuccess) {
            return;
        }
        if (event.getEventType() == 6
                || event.getEventType() == 7) {
            // Type 7 comes from loadAudioForMeta and type 6 from loadAudioForTask, so the adapter
            // knows whether the audio belongs to a meta or to a task.
            adapter.setIsPlayingMeta(event.getEventType() == 7);
            adapter.checkAndPlayAudio(event.state, event.audioFile, event.voiceSize,
                    ECloudManager.getInstance());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, so audio does not keep playing
        // behind another screen.
        adapter.stopPlayingAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only when the activity is destroyed; after a pause it is stopped
        // but still held.
        adapter.releaseMediaPlayer();
    }

}
