/*
 * Home workbench card for short-video shooting, with a goods-picture video entry, a feeds video
 * entry and a task row; a background status check decides which of these show. checkFeedsPublish
 * runs when the view is created and on every resume. On an IO thread it loads the task plan and
 * the feeds status. Then, on the main thread, it switches between the single box, the detail area,
 * or the detail area with feeds marked full, and redraws the task row. The layout helpers also set
 * feedsFull, which onClick reads to choose between recording, the plugin entry page, or a toast;
 * onDestroy clears the held subscriptions.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.nav.Nav;
import com.taobao.daldafen.launcher.luke.BizLukeRequest;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.taopai.business.util.ToastUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 淘拍
 *
 */

public class BlockLuke extends AbsWorkbenchBlock implements View.OnClickListener {
    private static final String TAG = "BlockLuke";

    /**
     * Mode strings passed to openRecord as icbu_scene; openRecord only separates the goods-picture
     * mode from every other mode when it picks the shot ratio and the track name.
     */
    private static String START_MODE_GOODS_PIC = "0";     //商品图视频
    private static String START_MODE_FEEDS = "1";         //feeds视频
    private static String START_MODE_ALT_2 = "2";
    private static String START_MODE_ALT_3 = "3";


    private static final int MAX_COUNT = 100;

    static {
        ReportUtil.by(-235332529);
        ReportUtil.by(-1201612728);
    }

    //详情区域：商品图视频 + Feeds
    private LinearLayout detailArea;
    private RelativeLayout goodsPicArea;
    private RelativeLayout feedsArea;

    //没有Feeds权限时显示的单框
    private RelativeLayout singleArea;

    //任务中心栏
    private RelativeLayout taskArea;
    private TextView taskDescView;
    private TextView taskShootView;

    //feeds是否不可发布
    private boolean feedsFull = true;
    //feeds服务端返回的数据状态
    private String feedsStatus = "-1";

    /**
     * Collects each checkFeedsPublish subscription; clearing it in onDestroy disposes them, so a
     * late result no longer drives the views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Filled by the background task request; an empty plan id hides the task row and makes task
     * taps do nothing.
     */
    private String taskPlanId = "";
    private String taskDesc = "";

    public BlockLuke(WorkbenchItem workbenchItem) {
        super(workbenchItem);
    }

    @Override
    public void onPause() {

    }

    /**
     * Re-checks on every resume, so the layout and task row follow the latest server state when
     * the page returns.
     */
    @Override
    public void onResume() {
        // 刷新任务和Feeds发布状态
        checkFeedsPublish();
    }

    @Override
    public void onDestroy() {
        // clear disposes the current subscriptions but leaves the container usable, so a later
        // check can still add to it.
        disposables.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.home_block_luke, container, false);
        // 控件检索
        view.findViewById(R.id.id_luke_widget_title).setOnClickListener(this);

        detailArea = (LinearLayout) view.findViewById(R.id.taopai_detail);

        goodsPicArea = (RelativeLayout) view.findViewById(R.id.taopai_widget_goods_pic_rl);
        goodsPicArea.setOnClickListener(this);

        feedsArea = (RelativeLayout) view.findViewById(R.id.taopai_detai_feeds);
        feedsArea.setOnClickListener(this);

        singleArea = (RelativeLayout) view.findViewById(R.id.left_area_single);
        singleArea.setOnClickListener(this);

        taskArea = (RelativeLayout) view.findViewById(R.id.task_area);
        taskArea.setOnClickListener(this);

        taskDescView = (TextView)view.findViewById(R.id.taopai_widget_task_des);
        taskShootView = (TextView)view.findViewById(R.id.taopai_widget_task_go2_shoot);

        //默认显示一个框
        showSingleArea();
        // The task row is drawn from the current fields, then the check starts; the single box
        // stays shown until the check returns.
        updateTaskView();
        checkFeedsPublish();

        // Records a creation event each time the view is built.
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "taopai_widget_create");
        return view;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Taps are routed by view id. The single box and the goods-picture area always record
     * goods-picture video. The title records goods-picture video while feedsFull is set, and
     * otherwise opens the plugin's shooting entry. The feeds area shows a quota-full toast while
     * feedsFull is set. The task row opens only when a plan id is known.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.taopai_widget_goods_pic_rl || v.getId() == R.id.left_area_single) {
            openRecord(START_MODE_GOODS_PIC);
        } else if (v.getId() == R.id.id_luke_widget_title) {
            if (feedsFull) {
                openRecord(START_MODE_GOODS_PIC);
            } else {
                openShoot();
            }
        } else if (v.getId() == R.id.taopai_detai_feeds) {
            if (feedsFull) {
                ToastUtil.toastShow(AppContext.getInstance().getContext(),
                        AppContext.getInstance().getContext().getResources().getString(R.string.taopai_icbu_publish_feeds_num_full));
            } else {
                openRecord(START_MODE_FEEDS);
            }

        }else if( v.getId() == R.id.task_area){
            if(!TextUtils.isEmpty(taskPlanId)){
                openTodoTask(taskPlanId);
            }
        }

    }


    /**
     * Opens the short-video plugin at its entry page through an openPlugin protocol URI for the
     * foreground account, with the page nested as a JSON object. Failures are printed and
     * swallowed; tracking sits inside the try, so it is skipped when the launch throws.
     */
    public void openShoot(){
        try{
            JSONObject params = new JSONObject();
            params.put("appkey", "LUKE_PLUGIN_APP_KEY");
            JSONObject page = new JSONObject();
            page.put("url", "qap:///svEntryPage.js");
            page.put("default",true);
            params.put("page", page);
            Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "home_widget");
            UniformUriExecutor.create().execute(uri,
                    UniformCallerOrigin.QN,
                    AccountManager.getInstance().getForeAccountUserId(),
                    null);

            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "Taopai_icbu_shotnow");

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same launch as openShoot, but the plan id is appended to the to-do page query; for example,
     * planId 42 gives svTodoList.js?planId=42. The track event carries taskDesc under Num.
     */
    public void openTodoTask(String planId){
        try{
            JSONObject params = new JSONObject();
            params.put("appkey", "LUKE_PLUGIN_APP_KEY");
            JSONObject page = new JSONObject();
            page.put("url", "qap:///svTodoList.js?planId="+planId);
            page.put("default",true);
            params.put("page", page);
            Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "home_widget");
            UniformUriExecutor.create().execute(uri,
                    UniformCallerOrigin.QN,
                    AccountManager.getInstance().getForeAccountUserId(),
                    null);

            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "Taopai_icbu_task", new TrackMap("Num",taskDesc));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开拍摄页面
     *
     * @param mode 拍摄模式：商品图视频或feeds视频
     */
    public void openRecord(String mode) {
        // Builds a record-page URI with fixed options, where only shot_ratio and icbu_scene depend
        // on mode: mode "0" uses ratio code 0011 and any other mode uses 0110. Navigation starts
        // from the application context.
        Nav.from(AppContext.getInstance().getContext().getApplicationContext())
                .toUri("http://h5.shop.example/taopai/record.html?" +
                        "bizcode=wantu_icbu&" +
                        "biztype=vod-icbu&" +
                        "biz_scene=icbuSeller&" +
                        "back_camera=1&" +
                        "preset_record_aspect=0&" +
                        // 可选的拍视频比例，商品图视频与feeds视频不同
                        "shot_ratio=" + (START_MODE_GOODS_PIC.equals(mode) ? "0011" : "0110") + "&" +
                        "special_effect_off=1&" +
                        "sync_upload=1&" +
                        "sync_publish=1&" +
                        "theme_style=im_blue&" +
                        "topic_id=" + "" + "&" +
                        "icbu_scene=" + mode + "&" +
                        "topic_title=" + "" +
                        ""
                );
        // Tracks the mainpic event for mode "0" and the feeds event for every other mode.
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", START_MODE_GOODS_PIC.equals(mode) ? "Taopai_icbu_mainpic":"Taopai_icbu_feeds");
    }




    /**
     * 显示默认单框
     */
    private void showSingleArea(){
        detailArea.setVisibility(View.GONE);
        singleArea.setVisibility(View.VISIBLE);
        // Counting the single box as full keeps title taps on goods-picture recording.
        feedsFull = true;
    }
    /**
     * 显示详情区域，可发布feeds
     */
    private void showDetailArea(){
        detailArea.setVisibility(View.VISIBLE);
        singleArea.setVisibility(View.GONE);
        feedsFull = false;
    }
    /**
     * 显示详情区域，feeds已满
     */
    private void showDetailFull(){
        detailArea.setVisibility(View.VISIBLE);
        singleArea.setVisibility(View.GONE);
        // Same layout as showDetailArea; only the flag differs, and it makes feeds taps show the
        // quota-full toast.
        feedsFull = true;
    }

    private void updateTaskView(){
        // The row is shown only when both plan id and description are non-empty. The description
        // replaces the %% marker in the string resource.
        if(!TextUtils.isEmpty(taskPlanId) && !TextUtils.isEmpty(taskDesc)){
            taskDescView.setText(AppContext.getInstance().getContext().
                    getString(R.string.luke_widget_mission_desp)
                    .replace("%%", taskDesc));
            taskArea.setVisibility(View.VISIBLE);
        }else{
            taskArea.setVisibility(View.GONE);
        }
    }
    /**
     * 后台请求任务信息和Feeds发布状态，完成后在主线程刷新界面
     */
    private void checkFeedsPublish(){

        // Runs on an IO thread. The task fields are replaced only when at least two entries come
        // back, so a null or short reply keeps the previous plan. The feeds status is stored in
        // feedsStatus and emitted as the result.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> e) throws Exception {
                AccountManager.getInstance().getForeAccount();
                long userId = AccountManager.getInstance().getForeAccount().getUserId();

                String[] taskInfo = BizLukeRequest.syncRequestTaskInfo(userId);
                if(taskInfo != null && taskInfo.length >= 2){
                    taskPlanId = taskInfo[0];
                    taskDesc = taskInfo[1];
                }

                feedsStatus =  BizLukeRequest.syncRequestFeedsInfo(userId);
                e.onSuccess(feedsStatus);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onSuccess(String s) {
                        // Status "-1" shows the single box, "0" shows the detail area with feeds
                        // full, and any other value shows the detail area with feeds open. The
                        // task row is redrawn after the layout changes.
                        if("-1".equals(s)){
                            showSingleArea();

                        }else if("0".equals(s)){
                            showDetailFull();
                        }else{
                            showDetailArea();
                        }
                        updateTaskView();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the layout and feedsFull keep their last state.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Held so that onDestroy can dispose this subscription.
                        disposables.add(d);
                    }
                });

    }


    /**
     * Always true, so the card always counts as having content.
     */
    @Override
    public boolean hasShowContent() {
        return true;
    }

}
