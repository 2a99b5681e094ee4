/*
 * Shows a workbench block with three parts: a horizontal list of ranked hot keywords, a row of
 * theme tags, and bottom entries that each open a plugin page. It also records exposure and click
 * tracking. onCreateView inflates the layout, fills both lists with fixed-count placeholder
 * adapters and sets default bottom texts; onRefresh then asks the widget controller to load data
 * for the item's account. The result comes back as a WisdomWidgetInfoEvent on the message bus,
 * which this block joins in its constructor and leaves in onDestroy. onEventMainThread stores
 * widgetEntity and swaps in the real adapters. onClick combines widgetEntity with view tags set by
 * the two adapters to pick a target URL, and openPluginUrl hands that URL to the uniform URI
 * executor.
 */
package com.daldafen.workbench.business.widget.block.wisdom;

import android.app.Activity;
import android.net.Uri;
import androidx.collection.ArrayMap;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.business.widget.block.wisdom.adapter.BlockWisdomItemAdapter;
import com.daldafen.workbench.business.widget.block.wisdom.adapter.PlaceHolderWisdomItemAdapter;
import com.daldafen.workbench.business.widget.block.wisdom.adapter.WisdomTagAdapter;
import com.daldafen.workbench.business.widget.block.wisdom.model.Tags;
import com.daldafen.workbench.business.widget.block.wisdom.model.WisdomWidgetEntity;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class BlockWisdom extends WorkbenchBlock implements View.OnClickListener {

    private final String TAG = "BlockWisdom";

    /**
     * Root view from onCreateView; while it is null, onEventMainThread ignores every event.
     */
    private View mView;
    private RecyclerView hotKeywordList;
    private BlockWisdomItemAdapter hotKeywordAdapter;
    private AppCompatTextView nameText;
    private AppCompatTextView tagText;
    private RecyclerView tagList;
    private WisdomTagAdapter tagAdapter;
    /**
     * Null until the first load result arrives; hasShowContent and the click branches check it
     * before use.
     */
    private WisdomWidgetEntity widgetEntity;
    private View supplierLayout;
    private View rightsLayout;
    private View findLayout;
    private View rankLayout;
    private ImageView supplierIcon;
    private TextView supplierTitle;
    private TextView rightsTitle;
    private ImageView rightsIcon;

    /**
     * Sent as "appkey" with every plugin open, whether or not a URL is given.
     */
    private final long appKey = 21674914;
    /**
     * The category model's params are appended directly after this base query, with no separator
     * added.
     */
    private final String rankUrl = "https://air.1688.com/apps/alim/rax-daldafen-choose/index.html?wh_weex=true";
    /**
     * Base for a ranked keyword's detail page; category params and the item's own params are
     * appended to it in onClick.
     */
    private final String detailUrl = "https://air.1688.com/apps/alim/rax-daldafen-choose/detail.html?wh_weex=true";
    private final String supplierHelpUrl = "https://page.1688.com/html/39764404.html";

    static {
        ReportUtil.by(-1868231338);
        ReportUtil.by(-1201612728);
    }

    public BlockWisdom(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        // Registered at construction so a load result can arrive at any time; onDestroy pairs this
        // call with unregister.
        MsgBus.register(this);
        LogUtil.e(TAG,"BlockWisdom()");
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG,"onDestroy()");
        MsgBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.widget_workbench_block_wisdom, container, false);
        hotKeywordList = (RecyclerView) mView.findViewById(R.id.wisdom_hor_list);
        final LinearLayoutManager manager = new LinearLayoutManager(inflater.getContext(), OrientationHelper.HORIZONTAL, false);
        hotKeywordList.setLayoutManager(manager);
        // Three empty cells stand in for the keyword ranking until onEventMainThread replaces this
        // adapter with real data.
        final PlaceHolderWisdomItemAdapter placeHolderWisdomItemAdapter = new PlaceHolderWisdomItemAdapter(mView.getContext(), 3, R.layout.item_workbench_widget_block_wisdom);
        hotKeywordList.setAdapter(placeHolderWisdomItemAdapter);
        placeHolderWisdomItemAdapter.notifyDataSetChanged();
        nameText = (AppCompatTextView) mView.findViewById(R.id.tv_name);
        tagText = (AppCompatTextView) mView.findViewById(R.id.tv_tag);
        // Five empty tag cells, replaced by a WisdomTagAdapter once theme tags arrive; this local
        // shadows the tagAdapter field, which stays null here.
        final PlaceHolderWisdomItemAdapter tagAdapter = new PlaceHolderWisdomItemAdapter(mView.getContext(), 5, R.layout.item_workbench_widget_block_wisdom_tag);
        tagList = (RecyclerView) mView.findViewById(R.id.wisdom_list_tags);
        final LinearLayoutManager tagManager = new LinearLayoutManager(inflater.getContext(), OrientationHelper.HORIZONTAL, false);
        tagList.setLayoutManager(tagManager);
        tagList.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();

        supplierLayout = mView.findViewById(R.id.wisdom_bottom_supplier);
        supplierLayout.setOnClickListener(this);
        rightsLayout = mView.findViewById(R.id.wisdom_bottom_rights);
        rightsLayout.setOnClickListener(this);
        findLayout = mView.findViewById(R.id.layout_find);
        findLayout.setOnClickListener(this);
        rankLayout = mView.findViewById(R.id.layout_rank);
        rankLayout.setOnClickListener(this);

        // Both bottom entries inflate the same item layout, so the icon and title are looked up
        // inside each entry rather than in mView.
        supplierIcon = (ImageView) supplierLayout.findViewById(R.id.wisdom_bottom_item_icon_tv);
        supplierTitle = (TextView) supplierLayout.findViewById(R.id.wisdom_bottom_item_title_tv);
        rightsIcon = (ImageView) rightsLayout.findViewById(R.id.wisdom_bottom_item_icon_tv);
        rightsTitle = (TextView) rightsLayout.findViewById(R.id.wisdom_bottom_item_title_tv);

        // Null gives the default icons and texts before any data loads, and the four views above
        // must already be found. The exposure call that follows casts the container's context to
        // Activity, so the container must live in an Activity.
        updateBottomViews(null);

        //曝光埋点
        QnTrackUtil.exposure((Activity) container.getContext(), mView,
                "Page_taosupplywidget_show", String.valueOf(R.layout.widget_workbench_block_wisdom), new HashMap<String, String>());
        return mView;
    }

    @Override
    public boolean hasShowContent() {
        // True once any load result has been stored; this class never sets widgetEntity back to
        // null.
        if (widgetEntity == null) {
            return false;
        }else{
            return true;
        }
    }


    @Override
    public void onRefresh() {
        // Only starts the load; the data returns through onEventMainThread.
        getEnvProvider().getWidgetController().loadWisdomWidget(getWorkbenchItem().getAccountId());
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onClick(View view) {
        // action stays null when the clicked id matches no branch, and is still passed to the
        // click tracker at the end.
        String action = null;
        Map<String, String> params = new ArrayMap<>();
        if (view.getId() == R.id.layout_rank) {//登高榜
            action = "button_buyerstoplist";
            // Before data loads, or without a category model, nothing opens, but the click is
            // still tracked below.
            if (widgetEntity != null && widgetEntity.getCategoryModel() != null) {
                StringBuffer url = new StringBuffer(rankUrl);
                url.append(widgetEntity.getCategoryModel().getParams());
                openPluginUrl(url.toString());
            }
        } else if (view.getId() == R.id.wisdom_bottom_supplier) {//靠谱供应商
            action = "button_searchsupplies";
            // Opens the fixed help page whether or not data has loaded.
            openPluginUrl(supplierHelpUrl);
        } else if (view.getId() == R.id.wisdom_bottom_rights) {//淘权益
            action = "button_taoexclusivesourceofgoods";
            // The rights entry and the find entry below open the same guide scene link.
            if (widgetEntity != null && widgetEntity.getGuideSceneModel() != null) {
                openPluginUrl(widgetEntity.getGuideSceneModel().getLinkUrl());
            }
        } else if (view.getId() == R.id.tv_keyword) {// 关键词
            // Tag cells carry their Tags under R.id.value and their position under R.id.key, both
            // set by WisdomTagAdapter. The position is reported one-based, so index 0 is sent as
            // "1".
            Object tag = view.getTag(R.id.value);
            if (tag != null && tag instanceof Tags) {
                Tags tags = (Tags) tag;
                openPluginUrl(tags.getUrl());
            }
            Object obj = view.getTag(R.id.key);
            if (obj != null && obj instanceof Integer) {
                Integer index = (Integer) obj;
                params.put("position", Integer.toString(index.intValue()+1));
            }
            action = "button_categoryhotspotsmodule";
        } else if (view.getId() == R.id.layout_find) {// 找同款
            action = "button_categoryhotspots";
            if (widgetEntity != null && widgetEntity.getGuideSceneModel() != null) {
                openPluginUrl(widgetEntity.getGuideSceneModel().getLinkUrl());
            }
        } else if (view.getId() == R.id.wisdom_hot_title) {// 登高榜关键词搜索结果
            // The URL is the detail base, then the category params if any, then the clicked item's
            // params, then "&pos=" with the one-based index; for index 2 it ends in "&pos=3".
            StringBuffer url = new StringBuffer(detailUrl);
            if(widgetEntity != null && widgetEntity.getCategoryModel() != null){
                url.append(widgetEntity.getCategoryModel().getParams());
            }
            Object tag = view.getTag();
            // The Integer position comes from BlockWisdomItemAdapter's itemView tag; without it
            // the method returns before any tracking.
            if(tag == null || !(tag instanceof Integer)){
                return;
            }
            Integer index = (Integer) tag;
            // hotKeywordAdapter is set only in onEventMainThread, and getItem throws for a
            // position outside its list.
            url.append(hotKeywordAdapter.getItem(index.intValue()).getParams()).append("&pos="+(index.intValue()+1));
            openPluginUrl(url.toString());

            params.put("position", Integer.toString(index.intValue()+1));
            QnTrackUtil.ctrlClickWithParam("page_purchasenavigationwidget", "a21ah.11033665",
                    "button_buyerstoplistmodule", params);
            action = "button_buyerstoplistmodule";
        }
        // Each path that does not return early ends here, with its branch's action and any
        // position param.
        QnTrackUtil.ctrlClickWithParam("page_purchasenavigationwidget", "a21ah.11033665", action, params);
    }

    private void openPluginUrl(String directUrl) {
        // args always holds the fixed appkey; directUrl is added only when non-empty, so a null or
        // empty URL still opens the plugin, just without a target page.
        JSONObject args = new JSONObject();
        try {
            args.put("appkey", appKey);
            if(StringUtils.isNotEmpty(directUrl)){
                args.put("directUrl", directUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wraps the JSON in an openPlugin protocol URI and runs it as the current foreground
        // account.
        Uri uri = UniformUri.buildProtocolUri("openPlugin", args.toString(), UniformCallerOrigin.QN.name());
        UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
    }

    /**
     * 渲染响应事件
     */
    public void onEventMainThread(WidgetController.WisdomWidgetInfoEvent event) {
        // Events arriving before onCreateView, or with no payload, are dropped and not kept for a
        // later view; the cast below throws if the payload is of another type.
        if (event.getObj() == null || mView == null) {
            return;
        }
        widgetEntity = (WisdomWidgetEntity) event.getObj();
        if (widgetEntity != null) {
            mView.setVisibility(View.VISIBLE);
            updateBottomViews(widgetEntity);

            // A missing or empty ranking hides both the list and the rank entry.
            if (widgetEntity.getHotSeKeyWordsModel() != null && widgetEntity.getHotSeKeyWordsModel().size() > 0) {
                hotKeywordList.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.VISIBLE);
                hotKeywordAdapter = new BlockWisdomItemAdapter(mView.getContext(), widgetEntity.getHotSeKeyWordsModel());
                // The listener must be set before setAdapter, because each ViewHolder copies it
                // when created.
                hotKeywordAdapter.setOnClickItemListener(this);
                hotKeywordList.setAdapter(hotKeywordAdapter);
                hotKeywordAdapter.notifyDataSetChanged();
                //关键词热卖列表 曝光
                QnTrackUtil.exposure((Activity) mView.getContext(), hotKeywordList,
                        "show_buyerstoplistmodule", String.valueOf(R.id.wisdom_hor_list), new HashMap<String, String>());
            } else {
                hotKeywordList.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);
            }

            //模版交互
            if (widgetEntity.getThemeTags() != null) {
                nameText.setText(widgetEntity.getThemeTags().getLabel());
                tagText.setText(widgetEntity.getThemeTags().getCategoryName());
                // Passes this block as the click listener so tag taps reach onClick's keyword
                // branch.
                tagAdapter = new WisdomTagAdapter(mView.getContext(), widgetEntity.getThemeTags().getTags(),this);
                tagList.setVisibility(View.VISIBLE);
                tagList.setAdapter(tagAdapter);
                tagAdapter.notifyDataSetChanged();
                findLayout.setVisibility(View.VISIBLE);
            }else{
                findLayout.setVisibility(View.GONE);
                tagList.setVisibility(View.GONE);
            }

            // Asks the host to redraw once content exists.
            if (hasShowContent()) {
                requestInvalidate();
            }
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * The supplier icon and text and the rights icon are fixed. Only the rights title depends on
     * entity, and it falls back to the default tip when entity or its guide scene model is null.
     */
    private void updateBottomViews(WisdomWidgetEntity entity) {
        //无论怎样 供应商相关都显示
        supplierIcon.setImageResource(R.drawable.ic_workbench_widget_taohuoyuan_supplier);
        supplierTitle.setText(mView.getResources().getString(R.string.home_widget_wisdom_bottom_middle_tips));
        //无论怎样 权益  icon 都显示
        rightsIcon.setImageResource(R.drawable.ic_workbench_widget_taohuoyuan_source);
        // 如果数据错误 无引导文案 则展示默认文案
        if(entity == null) {
            rightsTitle.setText(R.string.home_widget_wisdom_bottom_right_tips);
        }else {
            //有时候为空 只显示给定的默认文案
            rightsTitle.setText(entity.getGuideSceneModel() != null ? entity.getGuideSceneModel().getSceneName() : mView.getResources().getString(R.string.home_widget_wisdom_bottom_right_tips));
        }

    }
}
