/*
 * Shows a workbench widget with two grid cells and three list rows, fills them from widget data
 * delivered on the message bus, and opens a protocol URI when any part is tapped. onCreateView
 * must run first: it inflates the layout, sends every item view and both title views to onClick,
 * and records an exposure. onRefresh asks the widget controller to load data for this item's
 * account. onEventMainThread takes a SycmWidgetInfoEvent, stores its entity and binds grid and
 * list items by position. onClick reads the ItemInfo kept in the tapped view's tag, runs the jump
 * URI built from it and logs a click keyed by view id.
 */
package com.daldafen.workbench.business.widget.block.sycm;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import androidx.collection.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.business.widget.block.sycm.model.SYCMWidgetEntity;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockSYCM extends WorkbenchBlock implements View.OnClickListener {

    /**
     * Root of the inflated layout; it stays null until onCreateView, and onEventMainThread drops
     * events while it is null.
     */
    private View view;
    private TextView mTitleView;
    private View dataExceptionView, competeAnalyzeView, flowContributionView, productSalesView, finishProcessView;
    private TextView titleArrowView;
    /**
     * Last entity received from the bus; hasShowContent reports true as soon as it is set, even
     * when its lists were too short to bind.
     */
    private SYCMWidgetEntity widgetEntity;
    private final String TAG = "BlockSYCM";

    static {
        ReportUtil.by(-17766316);
        ReportUtil.by(-1201612728);
    }

    /**
     * Registering here means events can arrive before onCreateView; the view null check in
     * onEventMainThread discards those. onDestroy undoes the registration.
     */
    public BlockSYCM(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        MsgBus.register(this);
    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.widget_workbench_block_sycm, parent, false);

        mTitleView = (TextView) view.findViewById(R.id.workbench_block_sycm_title_tv);
        mTitleView.setOnClickListener(this);
        titleArrowView = (TextView) view.findViewById(R.id.workbench_block_sycm_title_arrow);
        titleArrowView.setOnClickListener(this);

        dataExceptionView = view.findViewById(R.id.sycm_data_exception);
        dataExceptionView.setOnClickListener(this);
        competeAnalyzeView = view.findViewById(R.id.sycm_compete_analyze);
        competeAnalyzeView.setOnClickListener(this);
        flowContributionView = view.findViewById(R.id.sycm_flow_contribution);
        flowContributionView.setOnClickListener(this);
        productSalesView = view.findViewById(R.id.sycm_product_sales);
        productSalesView.setOnClickListener(this);
        finishProcessView = view.findViewById(R.id.sycm_finish_process);
        finishProcessView.setOnClickListener(this);

        // The cast requires the parent to belong to an Activity context, otherwise a
        // ClassCastException is thrown while creating the view.
        QnTrackUtil.exposure((Activity) parent.getContext(), view, "Page_Home_Widget_SYCM_show",
            String.valueOf(R.layout.widget_workbench_block_sycm), new HashMap<String, String>());

        return view;
    }

    @Override
    public void onRefresh() {
        LogUtil.d(TAG, " onRefresh ");
        // Nothing is bound here; binding happens in onEventMainThread when a SycmWidgetInfoEvent
        // with an object arrives.
        getEnvProvider().getWidgetController().loadSycmWidget(getWorkbenchItem().getAccountId());
    }

    @Override
    public boolean hasShowContent() {
        return widgetEntity != null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Fills one grid cell and makes the shared grid container visible. A null item leaves the
     * cell's visibility and text untouched, but the tag is still cleared to null, so tapping that
     * cell opens the default target.
     */
    private void bindGridItem(View itemView, SYCMWidgetEntity.ItemInfo itemInfo) {
        if (itemInfo != null) {
            itemView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sycm_grid_layout).setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);

            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_block_sycm_title);
            tvTitle.setText(itemInfo.getTitle());

            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_block_sycm_content);
            tvContent.setText(itemInfo.getContent());

            String icon = itemInfo.getIcon();
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_block_sycm_icon);
            TextView iv_block_sycm_text = (TextView) itemView.findViewById(R.id.iv_block_sycm_text);

            // Three icon cases: empty hides both icon views, digits only show a text badge, and
            // anything else is loaded as an image.
            if (StringUtils.isNotEmpty(icon)) {
                // a numeric icon is shown as a badge count instead of an image
                if (isNumeric(icon)) {
                    imageView.setVisibility(View.GONE);
                    iv_block_sycm_text.setVisibility(View.VISIBLE);
                    try {
                        // Counts are capped for display: "150" shows "99+" and "7" shows "7". A
                        // digit string too long for an int throws, is caught, and leaves the badge
                        // text as it was.
                        int a = Integer.parseInt(icon);
                        if (a > 99) {
                            iv_block_sycm_text.setText("99+");
                        } else {
                            iv_block_sycm_text.setText(icon);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    iv_block_sycm_text.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImage(itemInfo.getIcon(), imageView);
                }
            } else {
                iv_block_sycm_text.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }

        }
        // Tag and listener are set even for a null item; onClick uses the tag to tell item clicks
        // from fallback clicks.
        itemView.setTag(R.id.TAG_VALUE, itemInfo);
        itemView.setOnClickListener(this);
    }


    /**
     * The pattern must match the whole string, so "123" is numeric while "-1" and "1.5" are not
     * and would be loaded as image URLs. The empty string also matches, which is why the caller
     * checks emptiness first.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Fills one list row; as in bindGridItem, a null item keeps the row's old state but clears its
     * tag.
     */
    private void bindListItem(View itemView, SYCMWidgetEntity.ItemInfo itemInfo) {
        if (itemInfo != null) {
            itemView.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_block_sycm_title);
            tvTitle.setText(itemInfo.getTitle());

            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_block_sycm_content);
            String content = itemInfo.getContent();
            // the part between "[" and "]" is highlighted
            int start = content.indexOf("[");
            // The search for "]" starts after "[", so "a]b[c" is not highlighted because no "]"
            // follows the "[".
            int end = content.indexOf("]", start + 1);
            if (start != -1 && end != -1) {
                SpannableStringBuilder spannableAll = new SpannableStringBuilder();
                // For "Visitors [1,234] today" this builds "Visitors " plus an extra space, then
                // "1,234" at 16sp in dark gray, then " today". The brackets themselves are
                // dropped.
                spannableAll.append(content.substring(0, start));
                int middleStart = start + 1;
                int middleEnd = end;

                spannableAll.append(" ");

                SpannableString middleCash = new SpannableString(content.substring(middleStart, middleEnd));

                middleCash.setSpan(
                    new AbsoluteSizeSpan(DimenUtils.sp2px(16.0F)), 0, middleCash.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                middleCash.setSpan(new ForegroundColorSpan(Color.parseColor("#3d4145")), 0, middleCash.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableAll.append(middleCash);

                // When "]" is the last character, substring(end + 1) yields "", so nothing is
                // added after the highlighted part.
                if (end < content.length()) {
                    spannableAll.append(content.substring(end + 1, content.length()));
                }

                tvContent.setText(spannableAll);
            } else {
                tvContent.setText(content);

            }

            // Unlike grid cells, list rows always show the image view and pass the icon straight
            // to the loader, with no numeric badge case.
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_block_sycm_icon);
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(itemInfo.getIcon(), imageView);

        }
        itemView.setTag(R.id.TAG_VALUE, itemInfo);
        itemView.setOnClickListener(this);
    }

    /**
     * Events without an object are ignored, so earlier content stays. Data arriving before the
     * view exists is dropped and not stored.
     */
    public void onEventMainThread(WidgetController.SycmWidgetInfoEvent event) {
        if (null == event.getObj()) {
            return;
        }
        LogUtil.d(TAG, " onEventMainThread WidgetController.SycmWidgetInfoEvent !!! ");
        if (view == null) {
            return;
        }
        widgetEntity = (SYCMWidgetEntity) event.getObj();
        if (null != widgetEntity) {
            List<SYCMWidgetEntity.ItemInfo> gridItems = widgetEntity.getGridItems();
            List<SYCMWidgetEntity.ItemInfo> listItems = widgetEntity.getListItems();
            // Binding needs both lists to be non-empty; otherwise the entity is still stored, but
            // the views keep their previous content.
            if (null != gridItems && gridItems.size() > 0 && listItems != null && listItems.size() > 0) {
                view.setVisibility(View.VISIBLE);
                // Positions are fixed: grid items 0 and 1 fill two cells and list items 0 to 2
                // fill three rows. Extra items are ignored, and missing ones bind null.
                int sizeGrid = gridItems.size();
                bindGridItem(dataExceptionView, sizeGrid > 0 ? gridItems.get(0) : null);
                bindGridItem(competeAnalyzeView, sizeGrid > 1 ? gridItems.get(1) : null);
                int sizeList = listItems.size();
                bindListItem(flowContributionView, sizeList > 0 ? listItems.get(0) : null);
                bindListItem(productSalesView, sizeList > 1 ? listItems.get(1) : null);
                bindListItem(finishProcessView, sizeList > 2 ? listItems.get(2) : null);
            }
            // widgetEntity was just assigned from a non-null object, so a redraw of the block is
            // requested after each accepted event.
            if (hasShowContent()) {
                requestInvalidate();
            }
        }
    }



    @Override
    public void onClick(final View view) {
        // Title views never get a tag, so they and any cell bound with null take the else branch
        // and open the default "openSycm" target.
        Object itemObj = view.getTag(R.id.TAG_VALUE);
        Uri jumpUri = null;
        Map<String, String> propValueMap = null;
        if (itemObj != null && itemObj instanceof SYCMWidgetEntity.ItemInfo) {
            try {
                SYCMWidgetEntity.ItemInfo info = (SYCMWidgetEntity.ItemInfo) itemObj;
                propValueMap = new ArrayMap<>();
                propValueMap.put("content_id", info.getId());
                // An empty actionJson, which parseItem sets when "url" is missing, or a missing
                // "event_name", "parameters" or "from" key throws JSONException. The catch then
                // falls back to "openSycm" and keeps the content_id already put in the map.
                JSONObject urlJson = new JSONObject(info.getActionJson());
                jumpUri = UniformUri.buildProtocolUri(urlJson.getString("event_name"),
                    urlJson.getString("parameters"), urlJson.getString("from"));
            } catch (JSONException e) {
                jumpUri = UniformUri.buildProtocolUri("openSycm",null,null);
            }

        } else {
            jumpUri = UniformUri.buildProtocolUri("openSycm",null,null);
        }
        if (jumpUri != null) {
            getEnvProvider().getUniformUriExecutor().execute(jumpUri,
                    UniformCallerOrigin.QN, getEnvProvider().getAccountManager().getForeAccountUserId(), null);
        }
    
        String param1;
        // The tracking key depends only on the view id; both title views fall through to
        // "Btn_More".
        switch (view.getId()) {
            case R.id.sycm_data_exception:
                param1 = "Btn_SJYC";
                break;
            case R.id.sycm_compete_analyze:
                param1 = "Btn_JZDT";
                break;
            case R.id.sycm_flow_contribution:
                param1 = "Btn_LL";
                break;
            case R.id.sycm_product_sales:
                param1 = "Btn_SP";
                break;
            case R.id.sycm_finish_process:
                param1 = "button_target";
                break;
    
            default:
                param1 = "Btn_More";
                break;
        }
        // propValueMap is still null here for untagged views, so those clicks are logged without a
        // content_id.
        QnTrackUtil.ctrlClickWithParam("Page_Home_Widget_SYCM", "a21ah.8378928", param1, propValueMap);
    }
}
