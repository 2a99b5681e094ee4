/*
 * Shows the to-do task list as a paged, pull-to-refresh list and lets the user open, star, delete,
 * finish or play the voice note of each task. Loads never return data directly: the controllers
 * are asked for a page, and the result comes back later as a message-bus event handled by one of
 * the onEventMainThread methods, which fills the adapter and switches the status layout.
 * currentPage and the adapter's oldest item time together decide which page a load-more asks for.
 * Each successful change made from the context menu triggers a reload from the local cache, and
 * some also refresh the task count. One AudioAnimationPlayer is shared by all rows; it is stopped
 * on completion and on pause and released on destroy.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.api.qtask.EventCreateQTaskOK;
import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.SoundCommonHelper;
import com.taobao.daldafen.component.utils.AudioHelper;
import com.taobao.daldafen.controller.qtask.QTaskController;
import com.taobao.daldafen.controller.qtask.QTaskListController;
import com.taobao.daldafen.controller.qtask.event.EventFinishQTask;
import com.taobao.daldafen.controller.qtask.event.EventLoadAudio;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTaskList;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTasksCount;
import com.taobao.daldafen.controller.qtask.event.EventMarkImportant;
import com.taobao.daldafen.controller.qtask.event.EventRemoveQTask;
import com.taobao.daldafen.controller.qtask.event.EventResetRemindAlarm;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 千牛待办Tab列表fragment
 */
public class QTaskTodoListFragment extends BaseFragment implements MediaPlayer.OnCompletionListener {

    /**
     * Page size used by both the network request and the cache query.
     */
    private static final int PAGE_SIZE = 20; //每一页加载个数

    private static final String sTAG = "QTaskTodoListFragment";

    private CoPullToRefreshView pullToRefreshView;
    private ListView listView;

    private StatusLayout mStatusLayout;
    private QTaskListAdapter mQTaskListAdapter;
    /**
     * Page number starting at 1; a fresh load resets it to 1 and a load-more raises it by one
     * before the request is sent.
     */
    private int currentPage = 1;

    QTaskListController qTaskListController = new QTaskListController();
    QTaskController qTaskController = new QTaskController();

    private AudioAnimationPlayer mAudioPlayer;
    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * Group id lets onContextItemSelected ignore menu items from other fragments, since Android
     * passes context item selections to every fragment until one returns true.
     */
    private static final int GROUP_QTASK_TODO = 1;
    private static final int ITEM_OVER_HEAD = 1;
    private static final int ITEM_CANCEL_OVER_HEAD = 2;
    private static final int ITEM_DELETE = 4;
    private static final int ITEM_FINISH = 5;

    /**
     * Passed on to Utils.playRemoteAudio when a downloaded voice note is played.
     */
    ECloudManager mECloudManagerLazy;

    static {
        ReportUtil.by(1533442755);
        ReportUtil.by(-631130887);
    }

    public QTaskTodoListFragment(){
        this.mECloudManagerLazy = ECloudManager.getInstance();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before initView, which attaches the adapter and listeners to
        // them.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.qtask_pulltorefresh_listview, container, false);
        pullToRefreshView = (CoPullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
        // Enables the footer so that pulling up fires onPullUp and loads the next page.
        pullToRefreshView.setEnableFooter(true);
        listView = (ListView) view.findViewById(R.id.list_view);
        mStatusLayout = (StatusLayout) view.findViewById(R.id.lyt_loading);
        initView();

        return view;
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    public void onResume() {
        // Every resume fetches page 1 from the network. The list stays hidden behind the loading
        // state until EventLoadQTaskList arrives and makes it visible.
        super.onResume();
        //加载第一页待办
        loadQTaskTodoList(true, false, getUserId());
        mStatusLayout.setStatus(LoadStatus.LOADING);
        pullToRefreshView.setVisibility(View.GONE);
        loadQTasksCount();
    }

    private void loadQTasksCount() {
        // Uses the same status filter "0,1" as the list requests, with the user id passed for both
        // id arguments.
        qTaskController.loadQTasksCount(getUserId(), getUserId(), "0,1");
    }


    private void initView() {

        QTaskListAdapter.Callback callback = new QTaskListAdapter.Callback() {
            @Override
            public void onTaskClick(QTask qTask) {
                if (qTask != null) {
                    // Only an explicit read status of 0 marks the task read; a null status is
                    // skipped.
                    if (qTask.getReadStatus() != null && qTask.getReadStatus() == 0) {
                        qTaskController.markRead(qTask.getTaskId(), getUserId());
                    }
                    accountManager.getAccount(getUserId()).getLongNick();

                    String action = qTask.getAction();
                    // A task with no action opens the detail screen; otherwise the action is run
                    // as a protocol URI.
                    if (action == null || action.length() == 0) {
                        QTaskDetailActivity.start(getActivity(), qTask.getMetaId(), qTask.getTaskId(), "todo", getUserId());
                    } else {
                        try {
                            JSONObject json = new JSONObject(action);
                            String cmd = json.getString("cmd");
                            JSONObject paramObj = json.optJSONObject("param");
                            if (paramObj == null) {
                                paramObj = new JSONObject();
                            }
                            paramObj.put("sub_from", "todo");

                            Uri uri = UniformUri.buildProtocolUri(cmd, paramObj.toString(), json.getString("from"));

                            UniformUriExecutor.create().execute(uri,getActivity(),UniformCallerOrigin.QN,getUserId(),null);
                        }catch (JSONException e) {
                            QTaskDetailActivity.start(getActivity(), qTask.getMetaId(), qTask.getTaskId(), "todo", getUserId());
                        }
                    }
                }
            }

            @Override
            public void onMoreClick(View v) {
                // Registers the pressed view with the activity and opens its context menu at once.
                QTaskTodoListFragment.this.getActivity().registerForContextMenu(v);
                v.showContextMenu();

            }

            @Override
            public void onTaskAudioClick(QTask qTask) {
                File audioFile = null;
                // A blank voice file name leaves audioFile null, so the audio is loaded through
                // the controller instead.
                if (!StringUtils.isBlank(qTask.getVoiceFileName())) {
                    audioFile = new File(AudioHelper.getInstance().getAudioFolder(), qTask.getVoiceFileName());
                }
                if (audioFile != null && audioFile.exists()) {
                    // Passing this fragment as the completion listener makes onCompletion stop the
                    // player when playback ends.
                    mAudioPlayer.play(qTask.getTaskId(), audioFile, mQTaskListAdapter.getAnimation(qTask.getTaskId()),QTaskTodoListFragment.this);
                } else {
                    // Event type 3 is the value the EventLoadAudio handler checks for, so the
                    // loaded audio is played there.
                    qTaskController.loadAudioForTask(qTask, getUserId(), 3);
                }

            }
        };

        // The player must exist before the adapter is built, because the adapter is given it.
        mAudioPlayer = new AudioAnimationPlayer();
        mQTaskListAdapter = new QTaskListAdapter(callback);
        mQTaskListAdapter.setAudioPlayer(mAudioPlayer);
        listView.setAdapter(mQTaskListAdapter);
        // Long-pressing a row opens the context menu, with AdapterContextMenuInfo giving the row
        // position.
        registerForContextMenu(listView);

        pullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            /**
             * 下拉加载最新，认为是加载第一页
             */
            @Override
            public void onPullDown() {
                // Pulling down reloads page 1 from the network and updates the tab count.
                loadQTaskTodoList(true, false, getUserId());
                loadQTasksCount();  //同时更新一下待办数
            }

            @Override
            public void onPullUp() {
                //加载下一页，在第一页的基础上+1
                loadQTaskTodoList(true, true, getUserId());
            }
        });
    }

    /**
     * With autoload set and a network connection, the page is requested from the server by page
     * number. Otherwise the cache is queried by time: a fresh load uses Long.MAX_VALUE as the
     * upper bound, which gives the newest tasks, and a load-more continues from the adapter's
     * oldest time. Example: after page 1, a pull-up sets currentPage to 2 and asks for page 2 of
     * 20. The event handlers pass autoload=false, so they always read from the cache.
     */
    private void loadQTaskTodoList(boolean autoload, boolean isLoadMore, long userId) {
        currentPage = isLoadMore ? currentPage + 1 : 1;
        if (autoload && NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
            // 如果自动加载走接口获取数据(加载更多走接口)
            qTaskListController.requestQTaskList("0,1", currentPage, PAGE_SIZE ,isLoadMore, userId);
        } else {
            //如果指定不加载则取出缓存
            long time;
            if (isLoadMore) {
                time = mQTaskListAdapter.getMinTime();
            } else {
                time = Long.MAX_VALUE;
            }
            qTaskListController.queryQTaskList("0,1", time, PAGE_SIZE, isLoadMore, userId);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        QTask selectTask = getSelectedQTask(menuInfo);
        // With no task resolved the menu is left empty, with no header or items.
        if (selectTask == null) {
            return;
        }
        menu.setHeaderTitle(selectTask.getTitle());
        // An overhead value of 0 offers "mark important"; null or any other value offers "unmark".
        if (selectTask.getIsOverhead() != null && selectTask.getIsOverhead() == 0) {
            menu.add(GROUP_QTASK_TODO, ITEM_OVER_HEAD, 0, R.string.menu_qtask_mark_important);
        } else {
            menu.add(GROUP_QTASK_TODO, ITEM_CANCEL_OVER_HEAD, 0, R.string.popup_qtask_detail_unmark_important);
        }
        menu.add(GROUP_QTASK_TODO, ITEM_DELETE, 1, R.string.menu_qtask_delete);
        menu.add(GROUP_QTASK_TODO, ITEM_FINISH, 2, R.string.menu_qtask_finish);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false for other groups lets the selection reach the other handlers.
        if (item.getGroupId() == GROUP_QTASK_TODO) {
            ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
            QTask selectedQTask = getSelectedQTask(menuInfo);
            if (selectedQTask == null) {
                return false;
            }
            int menuItemType = item.getItemId();
            switch (menuItemType) {
                case ITEM_OVER_HEAD:
                    // The first argument 1 matches the type that the EventMarkImportant handler
                    // accepts.
                    qTaskController.markImportant(1, selectedQTask.getTaskId(), true, getUserId());
                    break;
                case ITEM_CANCEL_OVER_HEAD:
                    qTaskController.markImportant(1, selectedQTask.getTaskId(), false, getUserId());
                    break;
                case ITEM_DELETE:
                    deleteQTask(selectedQTask);
                    break;
                case ITEM_FINISH:
                    // Finish type 2 is the value the EventFinishQTask handler maps to the
                    // "finished" toast.
                    qTaskController.finishQTask(selectedQTask.getTaskId(), selectedQTask.getMetaId(), 2, getUserId());
                    break;
                default:
                    break;
            }
            // Any item in this group is consumed, even an unknown id.
            return true;
        }
        return false;
    }


    private QTask getSelectedQTask(ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo == null) {
            return null;
        }
        // The cast assumes the menu came from an AdapterView such as listView.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The list has no header views, so the list position is the adapter index.
        Object item = mQTaskListAdapter.getItem(info.position);
        if (item != null) {
            return (QTask) item;
        }
        return null;
    }

    private void deleteQTask(final QTask task) {
        // Status 2 deletes at once. Any other status first asks for confirmation, and the removal
        // runs only if the user taps OK.
        if (task.getStatus() != 2) {
            //如果是2状态（预完成）则不需要二次提示
            new CoAlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.title_delete_qtask, task.getTitle()))
                    .setMessage(getResources().getString(R.string.tips_delete_todo_qtask))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Type 1 matches the filter in the EventRemoveQTask handler.
                            qTaskController.removeQTask(task.getTaskId(), 1, getUserId());
                        }
                    })
                    .show();
        }else {
            qTaskController.removeQTask(task.getTaskId(), 1, getUserId());
        }
    }

    /**
     * 加载待办列表结束
     */
    public void onEventMainThread(EventLoadQTaskList event) {
        // Results for any other status filter are ignored.
        if (event != null && StringUtils.equals(event.status, "0,1")) {
            // Loading ends and the list is shown first; the failed and empty branches below hide
            // the list again.
            mStatusLayout.setStatus(LoadStatus.FINISH);
            pullToRefreshView.setRefreshComplete(null);
            pullToRefreshView.setVisibility(View.VISIBLE);
            if (event.resultCode == 1) {
                List<QTask> tasks = (List<QTask>) event.getObj();
                // Load-more appends to the adapter, so an empty page leaves the list unchanged. A
                // fresh load replaces the data, and an empty fresh page shows NO_RESULT.
                if (event.isLoadMore) {
                    mQTaskListAdapter.addData(tasks);
                } else {
                    if (tasks.size() == 0) {
                        mStatusLayout.setStatus(LoadStatus.NO_RESULT);
                        pullToRefreshView.setVisibility(View.GONE);
                    }
                    mQTaskListAdapter.setData(tasks);
                }
            } else {
                mStatusLayout.setStatus(LoadStatus.FAILED);
                pullToRefreshView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 统计待办数量
     */
    public void onEventMainThread(EventLoadQTasksCount event) {
        if (event != null && event.isSuccess && event.getEventType() == 1) {
            ((QTaskListActivity) getActivity()).setTabNumber(0, event.count);
            return;
        }
    }

    /**
     * 完成任务一个操作OK
     */
    public void onEventMainThread(EventFinishQTask event) {
        // Type 2 is the value passed to finishQTask from the context menu.
        if (event != null && event.getEventType() == 2) {
            if (event.isSuccess) {
                if (event.finishType == 2) {
                    ToastUtils.showShort(getActivity(), R.string.qtask_finished_ok_tips);
                } else if (event.finishType == 0 || event.finishType == 1) {
                    ToastUtils.showShort(getActivity(), R.string.qtask_reopen_ok_tips);
                }
                // After a success the list is reloaded from the cache and the count is refreshed.
                // An EventResetRemindAlarm is posted so reminders are rebuilt for the changed task
                // set.
                loadQTaskTodoList(false, false, getUserId());
                loadQTasksCount();
                MsgBus.postMsg(new EventResetRemindAlarm(getUserId()));
            } else {
                ToastUtils.showShort(getActivity(), event.errorMsg);
                LogUtil.e(sTAG, "FinishQTask " + event.errorMsg);
            }
        }
    }

    /**
     * 创建任务成功
     */
    public void onEventMainThread(EventCreateQTaskOK event) {
        if (event == null) {
            return;
        }
        // Only creating a to-do task reloads this list.
        if (event.isToDoTask) {
            loadQTaskTodoList(false, false, getUserId());
            loadQTasksCount();
        }
    }

    /**
     * 加星待办事件处理
     */
    public void onEventMainThread(EventMarkImportant event) {
        if (event != null && event.type == 1) {
            if (event.isSuccess) {
                ToastUtils.showShort(getActivity(), event.important ? R.string.qtask_mark_ok_tips : R.string.qtask_unmark_ok_tips);
                // Starring does not change the to-do count, so only the list is reloaded.
                loadQTaskTodoList(false, false, getUserId());
            } else {
                ToastUtils.showShort(getActivity(), event.errorMsg);
                LogUtil.e(sTAG, "MarkImportantTask " + event.errorMsg);
            }
        }
    }

    public void onEventMainThread(EventRemoveQTask event) {
        if (event != null && event.type == 1) {
            if (event.isSuccess) {
                ToastUtils.showShort(getActivity(), R.string.qtask_delete_ok_tips);
                loadQTaskTodoList(false, false, getUserId());
                loadQTasksCount();
            } else {
                ToastUtils.showShort(getActivity(), event.errorMsg);
                LogUtil.e(sTAG, "RemoveQTask.Event " + event.errorMsg);
            }
        }
    }

    public void onEventMainThread(EventLoadAudio event) {
        // Type 3 matches the value passed to loadAudioForTask in onTaskAudioClick.
        if (event != null && event.getEventType() == 3) {
            if (event.isSuccess) {
                // A false return from playRemoteAudio shows the same failure toast as a failed
                // download.
                if(!Utils.playRemoteAudio(getActivity(), event.state, event.audioFile, event.voiceSize,
                        mQTaskListAdapter.getAnimation(event.state), this, mAudioPlayer, mECloudManagerLazy)){
                    ToastUtils.showShort(getActivity(), getString(R.string.tips_load_audio_failed));
                }
            } else {
                ToastUtils.showShort(getActivity(), R.string.tips_load_audio_failed);
            }
        }
    }

    /**
     * 播放完语音后停止播放
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Posts sound status 1 before stopping the player.
        SoundCommonHelper.postStatus(1);
        mAudioPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback so audio does not keep playing after the fragment leaves the screen.
        mAudioPlayer.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; it is not used after this.
        mAudioPlayer.release();
    }


    public void stopPlayer() {
        // Guards against calls made before initView has created the player.
        if (mAudioPlayer == null) {
            return;
        }
        mAudioPlayer.stop();
    }

}
