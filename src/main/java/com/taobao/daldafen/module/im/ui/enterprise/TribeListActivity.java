/*
 * Shows the current account's tribes in a list and lets the user open a tribe's chat, pick one
 * tribe, or toggle several. onCreate reads the selection flags from the launching intent, builds
 * the views and asks WWTribeListController for the list. The result arrives as a TribeEvent and is
 * handed to TribeListAdapter. Taps on rows reach onClick through the adapter, which tags each row
 * with its YWTribe. Multi-selection state lives in static members of EContactActivity that the
 * adapter also reads, and a single pick is returned by posting an EndSelectEvent carrying a JSON
 * string before the screen finishes.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.search.SearchSelectEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.WWTribeListController;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener both for its own header views and for every row the adapter builds,
 * so onClick dispatches by view id.
 */
public class TribeListActivity extends BaseFragmentActivity implements View.OnClickListener {
    TextView title;      // 标题栏
    RelativeLayout search;       //搜索按钮
    RecyclerView tribeListView;     //群列表
    SelectBottomBar bottomLayout;      //底部栏
    RelativeLayout imgLeft;
    RelativeLayout imgRight;
    StatusLayout statusLayout;
    private TribeListAdapter adapter;
    /**
     * Both flags are read once from the intent in initParam. When both are false the screen only
     * browses, and a row tap opens a chat. When both are true, singleSelection wins in onClick.
     */
    private boolean multiSelection,singleSelection;
    private AccountManager accountManager = AccountManager.getInstance();
    WWTribeListController wwTribeListController = new WWTribeListController();

    static {
        ReportUtil.by(-56759213);
        ReportUtil.by(-1201612728);
    }

    /**
     * Passes the mode flags as extras. FLAG_ACTIVITY_NEW_TASK is added when the context is not an
     * Activity, because Android requires a new task to start an activity from such a context.
     */
    public static void start(Context context, long userId, boolean singleSelection, boolean multiSelection) {
        Intent intent = new Intent(context, TribeListActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra(EOrgnizationActivity.SINGLE_SELECTION, singleSelection);
        intent.putExtra(EOrgnizationActivity.MULTI_SELECTION, multiSelection);
        if (!(context  instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomLayout != null) {
            bottomLayout.updateView();
        }
        // Redraws rows so the check marks match the shared selection in EContactActivity, which is
        // static and can change while this screen is not in front.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        title = (TextView) findViewById(R.id.title);
        search = (RelativeLayout) findViewById(R.id.edittext_search);
        tribeListView = (RecyclerView) findViewById(R.id.list);
        bottomLayout = (SelectBottomBar) findViewById(R.id.bottom_layout);
        imgLeft = (RelativeLayout) findViewById(R.id.img_left);
        imgRight = (RelativeLayout) findViewById(R.id.img_right);
        statusLayout = (StatusLayout) findViewById(R.id.layout_status);
        // Order matters here. initParam must run before initView, which reads the selection flags.
        // The load starts last, so the adapter already exists when the TribeEvent handler calls
        // setData.
        initParam();
        initView();
        wwTribeListController.loadTribeList(accountManager.getForeAccountLongNick(), false, true);
    }

    private void initParam() {
        Intent intent = getIntent();
        // With no intent, both flags keep their false defaults, which gives plain browse mode.
        if (intent != null){
            singleSelection = intent.getBooleanExtra(EOrgnizationActivity.SINGLE_SELECTION, false);
            multiSelection = intent.getBooleanExtra(EOrgnizationActivity.MULTI_SELECTION, false);
        }
    }

    private void initView() {
        statusLayout.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
        imgLeft.setOnClickListener(this);
        search.setOnClickListener(this);
        // Either selection mode uses the select_tribe title, and browse mode uses
        // select_tribe_exsist.
        if (multiSelection || singleSelection) {
            title.setText(getResources().getString(R.string.select_tribe));
        } else {
            title.setText(getResources().getString(R.string.select_tribe_exsist));
        }
        // Only multi-selection shows the bottom bar and hands it this activity. The EndSelectEvent
        // handler below closes the screen when a selection ends.
        if (multiSelection) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setActivity(this);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // The layout manager refuses vertical scrolling, so the RecyclerView never scrolls by
        // itself.
        tribeListView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        });
        // The adapter starts with a null list, which means zero rows, until the TribeEvent
        // arrives. needDelete is false, so the delete button stays hidden and the whole row layout
        // takes the clicks.
        adapter = new TribeListAdapter(this, null, this, multiSelection, false);
        tribeListView.setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(WWTribeListController.TribeEvent event) {
        List<YWTribe> tribeList = (List<YWTribe>) event.getObj();
        // A null or empty list shows the no-tribe tip. The list is still passed to the adapter, so
        // earlier rows are cleared, and a null list counts as zero rows.
        if (tribeList == null || tribeList.size() == 0){
            statusLayout.setNoResultTip(getString(R.string.has_no_tribe));
            statusLayout.setStatus(LoadStatus.NO_RESULT);
            statusLayout.setVisibility(View.VISIBLE);
        }else {
            statusLayout.setVisibility(View.GONE);
        }
        adapter.setData(tribeList);
    }

    // 选择成员的页面退出
    @SuppressWarnings("unused")
    public void onEventMainThread(SelectBottomBar.EndSelectEvent event) {
        finish();
    }

    //搜索到的结果选择后
    public void onEventMainThread(SearchSelectEvent event) {
        // Each value of the search result map is added to the shared selection as a plain Object,
        // and the keys are ignored. A null map only triggers the redraw.
        HashMap<String, Object> yWTribes = event.selectedYWTribes;
        if (yWTribes != null) {
            for (Object obj : yWTribes.values()) {
                EContactActivity.addTribe(obj);
            }
        }
        adapter.notifyDataSetChanged();      //刷新
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.edittext_search) {
            // Multi-selection opens the search_select page through the page router. The other
            // modes fire an implicit intent action carrying the same account id and type extras.
            if (multiSelection) {
                Bundle data = new Bundle();
                data.putString("account_id", accountManager.getForeAccountLongNick());
                data.putInt("type", 8);
                UIPageRouter.startActivity(this, "search_select", data);
            } else {
                Intent intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                intent.putExtra("account_id", accountManager.getForeAccountLongNick());
                intent.putExtra("type", 8);
                startActivity(intent);
            }
        } else if (id == R.id.tribe_layout) {
            //点击某个群
            YWTribe ywTribe = (YWTribe) v.getTag();
            // The tag is the YWTribe that TribeListAdapter set on the row while binding. A null
            // tag makes the tap do nothing.
            if (ywTribe != null) {
                if (singleSelection) {
                    postEvent(ywTribe);
                } else if (multiSelection) {

                    // A tap toggles membership. An empty selection means add, an already selected
                    // tribe is removed, and any other tribe is added. For example, tapping tribe A
                    // twice leaves the selection as it was before.
                    if (EContactActivity.isSelectedTribesEmpty()) {
                        EContactActivity.addTribe(ywTribe);
                    } else if (EContactActivity.isTribeAdded(ywTribe)) {
                        EContactActivity.removeTribe(ywTribe);           //再次点击会取消
                    } else {
                        EContactActivity.addTribe(ywTribe);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Browse mode opens the tapped tribe's chat for the foreground account.
                    ChatActivity.start(this, accountManager.getForeAccountLongNick(), ywTribe.getTribeId());
                }
            }
        }
    }

    private void postEvent(YWTribe ywTribe) {
        // selectData is built as a one-element JSON array. For tribe id 42 named "Sales" it is
        // [{"type":3,"contents":[{"tribe_id":42,"tribe_name":"Sales"}]}]. If building it throws,
        // the error is logged and the event is still posted without selectData.
        SelectBottomBar.EndSelectEvent endSelectEvent = new SelectBottomBar.EndSelectEvent();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONArray contents = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 3);
            JSONObject content = new JSONObject();
            content.put("tribe_id", ywTribe.getTribeId());
            content.put("tribe_name", ywTribe.getTribeName());
            contents.put(content);
            jsonObject.put("contents", contents);
            jsonArray.put(jsonObject);
            endSelectEvent.selectData = jsonArray.toString();
        } catch (Exception e) {
            LogUtil.e("organization", e.getMessage(), e);
        }
        // The pick goes out on MsgBus for whichever subscriber is waiting for it, and then this
        // screen closes.
        MsgBus.postMsg(endSelectEvent);
        finish();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }
}
