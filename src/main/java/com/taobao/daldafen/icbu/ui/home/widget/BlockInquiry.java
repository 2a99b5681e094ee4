/*
 * Shows the inquiry dashboard card on the home workbench: a title row plus unread, no-reply and
 * latest-subject panels, and each of these opens a plugin page when tapped. Data flows one way.
 * onResume or onRefresh calls initData, which asks the WidgetController to fetch. The result later
 * arrives through MsgBus as an InquiryWidgetInfoEvent, is stored in widgetEntity, and is drawn by
 * updateWidgetView. The block registers with MsgBus in its constructor and unregisters in
 * onDestroy; if a result arrives before onCreateView has run, it is stored but not drawn.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DateUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.icbu.Utils.CountryUtils;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.daldafen.icbu.domain.ActorInfo;
import com.taobao.daldafen.icbu.domain.InquiryWidgetEntity;
import com.taobao.daldafen.icbu.domain.OnePageSubjectCard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 询盘Dashboard
 *
 */
public class BlockInquiry extends AbsWorkbenchBlock implements View.OnClickListener {

    /**
     * Log tag used by initData.
     */
    private final String TAG = "BlockInquiry";

    /**
     * Root view inflated in onCreateView; while it is null, updateWidgetView returns without
     * drawing.
     */
    private View view = null;

    /**
     * Starts the fetch in initData; its reply comes back as a bus event, not as a return value.
     */
    private WidgetController widgetController = new WidgetController();

    /**
     * Last entity received by onEventMainThread; null until the first event with a non-null
     * payload. updateWidgetView reads it to draw, and onClick reads it for card links.
     */
    private InquiryWidgetEntity widgetEntity;
    private UniformUriExecutor uniformUriExecutor;
    private boolean loaded = false;
    private EmployeeManager mEmployeeManager;
    private AccountManager accountManager;

    private ImageView mImageView;
    private TextView mTitleView;

    /**
     * Card panels found in onCreateView; each is also its own click target, dispatched by view id
     * in onClick.
     */
    private View unreadView;
    private View noReplyView;
    private View subjectView;

    static {
        ReportUtil.by(33430171);
        ReportUtil.by(-1201612728);
    }

    /**
     * Registering here lets the fetch reply reach onEventMainThread even before the view exists;
     * onDestroy must undo it.
     */
    public BlockInquiry(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        mEmployeeManager = EmployeeManager.getInstance();
        accountManager = AccountManager.getInstance();
        MsgBus.register(this);
        uniformUriExecutor = UniformUriExecutor.create();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Every resume starts a new fetch, so the card reloads whenever the page comes back.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in the constructor so the bus stops delivering events to
        // this block.
        MsgBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container adds the returned view itself.
        view = inflater.inflate(R.layout.home_block_rfq, container, false);

        mImageView = (ImageView) view.findViewById(R.id.id_iv_icon_title_view);
        mImageView.setImageResource(R.drawable.inquiry);
        mTitleView = (TextView) view.findViewById(R.id.tv_rfq);
        mTitleView.setText(AppContext.getInstance().getContext().getString(R.string.asc_all_inquiries));

        // The title row opens the inquiry plugin with no page entry; see the id_ll_widget_title
        // case in onClick.
        view.findViewById(R.id.id_ll_widget_title).setOnClickListener(this);

        unreadView = view.findViewById(R.id.rfq_quotation);
        unreadView.setOnClickListener(this);

        noReplyView = view.findViewById(R.id.rfq_quotation_rights);
        noReplyView.setOnClickListener(this);

        subjectView = view.findViewById(R.id.rfq_task);
        subjectView.setOnClickListener(this);


        return view;
    }

    /**
     * Only starts the request; nothing is drawn here, because the result arrives later through
     * onEventMainThread.
     */
    private void initData(){
        LogUtil.e(TAG,"initData()");
        widgetController.fetchInquiryWidget();
    }
    /**
     * Draws widgetEntity into the panels and needs it to be non-null, which holds when it is
     * called from onEventMainThread. On API failure the whole card is set to GONE, so it takes no
     * space.
     */
    private void updateWidgetView(){
        if(view == null){
            return;
        }
        if(widgetEntity.isApiSuccess()){
            view.setVisibility(View.VISIBLE);

            // The unread panel is shown whenever the API succeeds, whatever its count; the
            // no-reply panel follows the server's display flag.
            bindCountCard(unreadView,
                    view.getResources().getString(R.string.asc_widget_unread),
                    widgetEntity.getOnePageUnreadCard().getInquiryUnreadCount(),
                    true);

            bindCountCard(noReplyView,
                    view.getResources().getString(R.string.asc_widget_noreply),
                    widgetEntity.getOnePageUnReplyCard().getInquiryUnReplyCount(),
                    widgetEntity.getOnePageUnReplyCard().getDisplay());
            bindSubjectCard(subjectView,
                    widgetEntity.getOnePageSubjectCard());

            // hasShowContent always returns true here, so requestInvalidate runs after every
            // successful bind.
            if (hasShowContent()) {
                requestInvalidate();
            }
            IcbuTrack.icbuMonitorTrack("inquiryWidgetDisplaySuccess", null);
        }else{
            //隐藏
            view.setVisibility(View.GONE);
        }
    }
    /**
     * A hidden panel uses INVISIBLE rather than GONE, so it keeps its slot and the other panels do
     * not shift. number is unboxed in the comparison, so it must be non-null. Counts above 99 are
     * capped: 100 shows as "99+", 99 shows as "99".
     */
    private void bindCountCard(View view, String content, Integer number, boolean display){
        if(!display){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
            if(number>99){
                ((TextView)view.findViewById(R.id.tv_block_rfq_number)).setText("99+");
            }else{
                ((TextView)view.findViewById(R.id.tv_block_rfq_number)).setText(number.toString());
            }
            ((TextView)view.findViewById(R.id.tv_block_rfq_content)).setText(content);
        }

    }
    /**
     * Delegates to CountryUtils; the caller treats a null or empty result as no flag.
     */
    private String getCountryFlag(String abbr){
        return CountryUtils.getCountryFlag(abbr);
    }
    /**
     * Fills the latest-subject panel, and a null card leaves the panel unchanged. Sender fields
     * are read null-safely, so a missing sender hides the portrait, keeps the old name text, and
     * passes null to the country lookup.
     */
    private void bindSubjectCard(View view, OnePageSubjectCard subjectCard){

        if(subjectCard == null){
            return;
        }
        //visible
        if(subjectCard.getDisplay()){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }

        //sender
        String sender_portrait = null;
        String sender_name = null;
        String sender_country = null;
        ActorInfo sender = subjectCard.getSender();
        sender_portrait = (sender == null) ? null : sender.getPortraitPath();
        // An empty portrait path counts as missing, so no image load is started.
        if(sender_portrait == null || sender_portrait.isEmpty()){
            ((ImageView)view.findViewById(R.id.iv_block_rfq_icon_portrait)).setVisibility(View.GONE);
        }else{
            ((ImageView)view.findViewById(R.id.iv_block_rfq_icon_portrait)).setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(sender_portrait, (ImageView)view.findViewById(R.id.iv_block_rfq_icon_portrait));
        }
        sender_name = (sender == null) ? null : sender.getFeedbackDisplayName();
        if(sender_name != null){
            ((TextView)view.findViewById(R.id.iv_block_rfq_text_name)).setText(sender_name);
        }

        sender_country = (sender == null) ? null : sender.getCountryAbbr();
        String countryFlag = getCountryFlag(sender_country);
        // A missing flag uses INVISIBLE and keeps its space, while a missing portrait uses GONE.
        if(countryFlag == null || countryFlag.isEmpty()){
            ((ImageView)view.findViewById(R.id.iv_block_rfq_icon_country)).setVisibility(View.INVISIBLE);
        }else{
            ((ImageView)view.findViewById(R.id.iv_block_rfq_icon_country)).setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(countryFlag, (ImageView)view.findViewById(R.id.iv_block_rfq_icon_country));
        }
        //time
        if(subjectCard.getCreateTimestamp() != 0){
            // A zero timestamp counts as unset and keeps the old date text. Any other value is
            // shown as month/day; for example, March 5 becomes 03/05.
            String time = DateUtils.changeMillisToDateFormat(
                    subjectCard.getCreateTimestamp(), "MM/dd");
            ((TextView)view.findViewById(R.id.iv_block_rfq_text_date)).setText(time);
        }

        //status
        if(subjectCard.getAlreadyRead()){
            ((TextView)view.findViewById(R.id.iv_block_rfq_text_status)).setText(AppContext.getInstance().getContext().getString(R.string.asc_inquiry_read));
        }else{
            ((TextView)view.findViewById(R.id.iv_block_rfq_text_status)).setText(AppContext.getInstance().getContext().getString(R.string.asc_widget_unread));
        }
        ((TextView)view.findViewById(R.id.iv_block_rfq_text_status)).setVisibility(View.VISIBLE);
        // Subject and name are set only when non-null, so a null leaves whatever text the view
        // already held.
        String content = subjectCard.getSubject();
        if(content != null){
            ((TextView)view.findViewById(R.id.iv_block_rfq_text_content)).setText(content);
        }
    }


    /**
     * Always true, so the card always counts as having content.
     */
    @Override
    public boolean hasShowContent() {
        return true;
    }


    @Override
    public int generatorHeight() {
        return -1;
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Called through MsgBus for each fetch result. An event with a null payload is ignored, and
     * widgetEntity keeps its previous value. The entity is drawn first and an API error is
     * reported afterwards, so a failed call both hides the card and sends a monitor event.
     */
    public void onEventMainThread(WidgetController.InquiryWidgetInfoEvent event) {
        if (null != event.getObj()) {
            widgetEntity = (InquiryWidgetEntity)event.getObj();
            updateWidgetView();
            if(!widgetEntity.isApiSuccess()){
                IcbuTrack.icbuMonitorTrack("inquiryWidgetApiError", null);
            }
        }
    }

    /**
     * Each card builds an openPlugin protocol URI whose params hold the inquiry appkey and a page
     * entry with the card's link, then runs it for the foreground account. The three card cases
     * need widgetEntity to be already set. Exceptions are caught, so click tracking after the try
     * still runs when the launch fails.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rfq_task:
                try{
                    JSONObject params = new JSONObject();
                    params.put("appkey", "INQUIRY_PLUGIN_APP_KEY");
                    JSONObject page = new JSONObject();
                    page.put("url", widgetEntity.getOnePageSubjectCard().getLink());
                    // The page entry is added as a JSON string rather than as a nested object.
                    params.put("page", page.toString());
                    Uri uri = UniformUri.buildProtocolUri("openPlugin",params.toString(),"home_widget");
                    UniformUriExecutor.create().execute(uri,
                            UniformCallerOrigin.QN,
                            AccountManager.getInstance().getForeAccountUserId(),
                            null);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each case records its own control name after the launch attempt.
                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "inquiry_exposure");
                break;
            case R.id.rfq_quotation:
                try{
                    JSONObject params = new JSONObject();
                    params.put("appkey", "INQUIRY_PLUGIN_APP_KEY");
                    JSONObject page = new JSONObject();
                    page.put("url", widgetEntity.getOnePageUnreadCard().getLink());
                    params.put("page", page.toString());
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "home_widget");
                    UniformUriExecutor.create().execute(uri,
                            UniformCallerOrigin.QN,
                            AccountManager.getInstance().getForeAccountUserId(),
                            null);
                }catch (Exception e){
                    e.printStackTrace();
                }
                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "inquiry_unread");
                break;
            case R.id.rfq_quotation_rights:
                try{
                    JSONObject params = new JSONObject();
                    params.put("appkey", "INQUIRY_PLUGIN_APP_KEY");
                    JSONObject page = new JSONObject();
                    page.put("url", widgetEntity.getOnePageUnReplyCard().getLink());
                    params.put("page", page.toString());
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "home_widget");
                    UniformUriExecutor.create().execute(uri,
                            UniformCallerOrigin.QN,
                            AccountManager.getInstance().getForeAccountUserId(),
                            null);
                }catch (Exception e){
                }
                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "inquiry_unreply");
                break;
            // This case sends only the appkey, with no page entry.
            case R.id.id_ll_widget_title:
                try{
                    JSONObject params = new JSONObject();
                    params.put("appkey", "INQUIRY_PLUGIN_APP_KEY");
                    JSONObject page = new JSONObject();
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "home_widget");
                    UniformUriExecutor.create().execute(uri,
                            UniformCallerOrigin.QN,
                            AccountManager.getInstance().getForeAccountUserId(),
                            null);
                }catch (Exception e){

                }
                QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "inquiry");
                break;
            default:
                break;
        }
    }

    /**
     * matches() requires the whole string to be digits: "123" gives true and "12a" gives false. A
     * null str throws from matcher.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }


}
