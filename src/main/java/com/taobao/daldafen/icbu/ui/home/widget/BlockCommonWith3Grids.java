/*
 * Shows a home workbench block with a title, three or four numeric grids, an optional task row and
 * an optional action button, all filled from one ICBUCommonWidgetEntity. Each resume or refresh
 * calls requestData, which asks WidgetController to fetch only when the key is "assurence_order".
 * The result arrives later as a TAWidgetInfoEvent over MsgBus; onEventMainThread filters it by
 * foreground user and key, stores it in widgetEntity and calls renderWidget. Clicks look up a link
 * in that stored entity and open it through the openPlugin protocol. onCreateView must run before
 * any event is rendered, because renderWidget and bindTaskView write to the views it looks up.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.icbu.Utils.CountryUtils;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.daldafen.icbu.domain.ICBUCommonWidgetEntity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BlockCommonWith3Grids extends AbsWorkbenchBlock implements View.OnClickListener {

    private final String TAG = "BlockCommonWith3Grids";
    private View mViewThis;

    private RelativeLayout titleLayout;
    private ImageView titleIcon;
    private TextView titleText;

    private LinearLayout taskLayout;
    private LinearLayout leftGrid;
    private LinearLayout midGrid;
    private LinearLayout rightGrid;
    private LinearLayout rightEndGrid;

    private TextView leftValue;
    private TextView leftLabel;

    private TextView midValue;
    private TextView midLabel;

    private TextView rightValue;
    private TextView rightLabel;

    private TextView rightEndValue;
    private TextView rightEndLabel;
    private TextView actionButton;
    private View taskView;
    private WidgetController widgetController = new WidgetController();

    private boolean isInitialized = false;

    //当前内容
    private ICBUCommonWidgetEntity widgetEntity;

    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    private AccountManager accountManager = AccountManager.getInstance();

    private UniformUriExecutor uniformUriExecutor;

    /**
     * Selects both which fetch requestData starts and which events onEventMainThread accepts; a
     * blank key means nothing is ever fetched.
     */
    private String widgetKey = null;

    static {
        ReportUtil.by(-231435337);
        ReportUtil.by(-1201612728);
    }

    /**
     * Registering here lets MsgBus deliver TAWidgetInfoEvent to onEventMainThread from
     * construction on; onDestroy removes the registration.
     */
    public BlockCommonWith3Grids(WorkbenchItem workbenchItem,String key) {
        super(workbenchItem);
        MsgBus.register(this);
        uniformUriExecutor = UniformUriExecutor.create();
        this.widgetKey = key;
    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }

    /**
     * Every resume starts a new fetch, so the block re-renders whenever a matching event comes
     * back.
     */
    @Override
    public void onResume() {
        onRefresh();
    }

    @Override
    public void onPause() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is not attached to the container here; the returned root is what the host
        // places.
        mViewThis = inflater.inflate(R.layout.home_block_common_3grids, container, false);

        titleLayout = mViewThis.findViewById(R.id.id_rl_common_3grids_title);
        titleText = mViewThis.findViewById(R.id.id_tv_common_3grids);
        titleIcon = mViewThis.findViewById(R.id.id_iv_common_3grids_icon);
        //视图点击监听
        titleLayout.setOnClickListener(this);

        leftGrid = mViewThis.findViewById(R.id.id_ll_grid_left);
        leftGrid.setOnClickListener(this);
        leftValue = mViewThis.findViewById(R.id.id_tv_left_value);
        leftLabel = mViewThis.findViewById(R.id.id_tv_left_label);

        midGrid = mViewThis.findViewById(R.id.id_ll_grid_mid);
        midGrid.setOnClickListener(this);
        midValue = mViewThis.findViewById(R.id.id_tv_mid_value);
        midLabel = mViewThis.findViewById(R.id.id_tv_mid_label);

        rightGrid = mViewThis.findViewById(R.id.id_ll_grid_right);
        rightGrid.setOnClickListener(this);
        rightValue = mViewThis.findViewById(R.id.id_tv_right_value);
        rightLabel = mViewThis.findViewById(R.id.id_tv_right_label);

        rightEndGrid = mViewThis.findViewById(R.id.id_ll_grid_right_end);
        rightEndGrid.setOnClickListener(this);
        rightEndValue = mViewThis.findViewById(R.id.id_tv_right_end_value);
        rightEndLabel = mViewThis.findViewById(R.id.id_tv_right_end_label);


        taskLayout = mViewThis.findViewById(R.id.id_ll_task);
        taskLayout.setOnClickListener(this);
        taskView = mViewThis.findViewById(R.id.common_task);

        actionButton = mViewThis.findViewById(R.id.id_tv_common_btn);
        actionButton.setOnClickListener(this);

        // The block stays hidden until renderWidget receives an entity that reports success.
        mViewThis.setVisibility(View.GONE);

        return mViewThis;
    }

    private void initData() {
        LogUtil.e(TAG, "initData()");
        requestData();
    }

    private void renderWidget() {
        // widgetEntity is only assigned non-null in onEventMainThread just before this call. On
        // failure the earlier content is left in the views but the whole block is hidden.
        if (!widgetEntity.isSuccess()) {
            IcbuTrack.icbuMonitorTrack("taWidgetApiError", null);
            mViewThis.setVisibility(View.GONE);
            return;
        } else {
            mViewThis.setVisibility(View.VISIBLE);
        }

        // Title and icon are only overwritten when the new values are non-empty, so an empty title
        // keeps the previous text.
        if (widgetEntity.getInfo() != null) {
            if (!StringUtils.isEmpty(widgetEntity.getInfo().getTitle())) {
                titleText.setText(widgetEntity.getInfo().getTitle());
            }
            if (!StringUtils.isEmpty(widgetEntity.getInfo().getIcon())) {
                ImageLoaderUtils.displayImage(widgetEntity.getInfo().getIcon(), titleIcon);
            }
        }
        List<TextView> valueviewlist = null;
        List<TextView> labelviewlist = null;

        // Three cards hide the fourth grid and four cards show it. Any other count leaves both
        // lists null, so the loop below is skipped and the grids keep whatever text they had.
        if(widgetEntity.getCards() != null && widgetEntity.getCards().size() == 3)
        {
            valueviewlist = Arrays.asList(leftValue, midValue, rightValue);
            labelviewlist = Arrays.asList(leftLabel,midLabel,rightLabel);
            rightEndGrid.setVisibility(View.GONE);
        }else if(widgetEntity.getCards() != null && widgetEntity.getCards().size() == 4) {
            valueviewlist = Arrays.asList(leftValue, midValue, rightValue,rightEndValue);
            labelviewlist = Arrays.asList(leftLabel,midLabel,rightLabel,rightEndLabel);
            rightEndGrid.setVisibility(View.VISIBLE);
        }

        if (widgetEntity.getCards() != null
                && widgetEntity.getCards().size() > 0
                && valueviewlist != null
                && labelviewlist != null ) {
            // Card i is written to view i. Each list has as many views as there are cards, so the
            // index stays in range. A null card leaves its grid unchanged.
            for(int i = 0; i < widgetEntity.getCards().size(); i++) {
                String value = null;
                if(widgetEntity.getCards().get(i) != null) {
                    // Large numeric counts are capped for display, for example "150" becomes
                    // "99+".
                    value = formatBadgeCount(widgetEntity.getCards().get(i).getValue());
                    valueviewlist.get(i).setText(value != null ? value : "");
                    String text = widgetEntity.getCards().get(i).getText();
                    labelviewlist.get(i).setText(text != null ? text : "");
                }
            }
        }

        bindTaskView(taskView, widgetEntity);

        // The button is shown only when it has non-empty text; otherwise it is hidden.
        if(widgetEntity.getButton() != null) {
            String text = widgetEntity.getButton().getText();
            if(!StringUtils.isEmpty(text)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(text);
            }else {
                actionButton.setVisibility(View.GONE);
            }

        }else {
            actionButton.setVisibility(View.GONE);
        }

        // Reported only after a successful entity has been fully bound.
        IcbuTrack.icbuMonitorTrack("taWidgetDisplaySuccess", null);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    //注册widget不同事件
    public void onEventMainThread(WidgetController.TAWidgetInfoEvent event) {
        // Events with no payload are ignored, and so are events whose userId differs from the
        // current foreground account.
        if (event.getObj() == null) {
            return;
        }

        if (event.userId != AccountManager.getInstance().getForeAccountUserId()) {
            return;
        }

        ICBUCommonWidgetEntity entity = (ICBUCommonWidgetEntity) event.getObj();
        // Only the "assurence_order" block accepts the payload, which matches the only key for
        // which requestData fetches.
        if (entity != null && "assurence_order".equals(widgetKey)) {
            widgetEntity = entity;
            renderWidget();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Clicks do nothing until an entity with a positive app key has been received, because
        // openLink needs that key.
        if (widgetEntity == null || widgetEntity.getAppKey() <= 0) {
            return;
        }

        String url = "";

        //标题事件
        if (id == R.id.id_rl_common_3grids_title) {
            // With no info section the URL stays empty and the check below skips navigation. The
            // click is still tracked.
            url = widgetEntity.getInfo() != null ? widgetEntity.getInfo().getLink() : "";
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", widgetKey + "_title");
        }else if(id == R.id.id_ll_grid_left) {
            url = cardLink(0);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", widgetKey + "_grid_left");
        }else if(id == R.id.id_ll_grid_mid) {
            url = cardLink(1);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", widgetKey + "_grid_mid");
        }else if(id == R.id.id_ll_grid_right) {
            url = cardLink(2);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", widgetKey + "_grid_right");
        }else if(id == R.id.id_ll_grid_right_end) {
            url = cardLink(3);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", widgetKey + "_grid_right_end");
        }else if (id == R.id.id_ll_task) {
            url = widgetEntity.getTask().getLink();
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", widgetKey + "_task");
        }else if(id == R.id.id_tv_common_btn) {
            url = widgetEntity.getButton().getUrl();
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", widgetKey + "_button");
        }

        // A blank URL means the tapped part has no target. The click is still tracked above, but
        // no page opens.
        if (!StringUtils.isBlank(url)) {
            openLink(widgetEntity.getAppKey(), url);
        }

    }

    /**
     * Returns "" when there are no cards, when the index is past the end (for example index 3 when
     * only 3 cards exist), or when that card is null. Otherwise it returns the card's own link as
     * is.
     */
    private String cardLink(int index) {
        if (widgetEntity.getCards() == null || index >= widgetEntity.getCards().size()
                || widgetEntity.getCards().get(index) == null) {
            return "";
        }
        return widgetEntity.getCards().get(index).getLink();
    }

    //跳转页面
    private void openLink(int appKey, String uri) {
        // Builds {"appkey": appKey, "page": "<json>"}. The page value is a string holding {"url":
        // uri, "default": true}, not a nested object.
        try {
            JSONObject plugin = new JSONObject();
            plugin.put("appkey", appKey);

            JSONObject data = new JSONObject();
            data.put("url", uri);
            data.put("default", true);
            plugin.put("page", data.toString());
            //触发openPlugin

            Uri base = UniformUri.buildProtocolUri("openPlugin", plugin.toString(), "home_widget");
            // Runs as the current foreground account with a freshly created executor. Any failure
            // while building or executing is printed and swallowed.
            UniformUriExecutor.create().execute(base, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after the try block, so it is tracked even when opening the link failed.
        QnTrackUtil.ctrlClick("Page_NewHome","a271x.11427193","inquiry_exposure");
    }

    /**
     * Keys other than "assurence_order" start no fetch, so those blocks never receive data and
     * stay hidden.
     */
    private void requestData() {
        //绑定请求响应的key使用
        if (StringUtils.isBlank(widgetKey)) {
            return;
        }

        if("assurence_order".equals(widgetKey)) {
            widgetController.fetchTaWidget();
        }
    }

    //对应rfq的数据情况
    private void bindTaskView(View view, ICBUCommonWidgetEntity taskEntity) {
        // A null entity leaves the task row as it was, while an entity without a task hides the
        // row.
        if (taskEntity == null) {
            return;
        }

        if (taskEntity == null || taskEntity.getTask() == null) {
            taskLayout.setVisibility(View.GONE);

            return;
        }

        ICBUCommonWidgetEntity.TaskBean taskBean = taskEntity.getTask();
        taskLayout.setVisibility(View.VISIBLE);

        // A missing avatar makes the image INVISIBLE, which keeps its space so the row layout does
        // not shift.
        String portraitUrl = taskBean.getAvatar();
        ImageView imgPortrait = (ImageView) view.findViewById(R.id.iv_block_rfq_icon_portrait);
        if (!StringUtils.isEmpty(portraitUrl)) {
            imgPortrait.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(portraitUrl, imgPortrait);
        } else {
            imgPortrait.setVisibility(View.INVISIBLE);
        }

        // 用户昵称
        if (!StringUtils.isEmpty(taskBean.getTitle())) {
            // Without a title the name view keeps its earlier text.
            TextView tvNick = (TextView) view.findViewById(R.id.iv_block_rfq_text_name);
            tvNick.setText(taskBean.getTitle());
        }

        String countryAbbr = taskBean.getCountryAbbr();

        String countryIconUrl = null;
        if (!StringUtils.isEmpty(countryAbbr)) {
            // The abbreviation is lowercased before lookup, for example "US" becomes "us". An
            // empty abbreviation skips the lookup and hides the flag.
            countryIconUrl = CountryUtils.getCountryFlag(countryAbbr.toLowerCase());
        }

        if (countryIconUrl != null && !countryIconUrl.isEmpty()) {
            ((ImageView) view.findViewById(R.id.iv_block_rfq_icon_country)).setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(countryIconUrl, ((ImageView) view.findViewById(R.id.iv_block_rfq_icon_country)));
        } else {
            ((ImageView) view.findViewById(R.id.iv_block_rfq_icon_country)).setVisibility(View.INVISIBLE);
        }

        if (!StringUtils.isEmpty(taskBean.getDate())) {
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_date)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_date)).setText(taskBean.getDate());
        } else {
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_date)).setVisibility(View.INVISIBLE);
        }

        // 状态
        String status = taskBean.getStatus();
        // Unlike the other optional fields, an empty status uses GONE, so it gives up its space.
        TextView getStatus = (TextView) view.findViewById(R.id.iv_block_rfq_text_status);
        if (!StringUtils.isEmpty(status)) {
            getStatus.setVisibility(View.VISIBLE);
            getStatus.setText(status);
        } else {
            getStatus.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.iv_block_rfq_text_content)).setText(taskBean.getText());

        // An empty subtext hides its view but keeps the space, matching the avatar and date.
        String subText = taskBean.getSubtext();
        if (!StringUtils.isEmpty(subText)) {
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_sub_content)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_sub_content)).setText(subText);
        } else {
            ((TextView) view.findViewById(R.id.iv_block_rfq_text_sub_content)).setVisibility(View.INVISIBLE);
        }
    }

    private void bindTaskEmpty(View view, ICBUCommonWidgetEntity taskEntity) {
    }

    /**
     * Parses the value only to decide on the cap. For "42" it returns "42", and for "150" it
     * returns "99+". A non-numeric or null value makes parsing fail, leaves the count at 0, and
     * returns the input unchanged, for example "abc" stays "abc".
     */
    private String formatBadgeCount(String value) {

        int cout = 0;
        try{
            cout = Integer.valueOf(value);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(cout > 99) {
            return "99+";
        }else {
            return value;
        }
    }
}
