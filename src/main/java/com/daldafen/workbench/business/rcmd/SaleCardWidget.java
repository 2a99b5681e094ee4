/*
 * Renders one sales contact card from a fastjson object and wires its phone and chat icons to a
 * contact flow. setSalesData fills in the avatar, name, area and up to three industry labels, then
 * reads the events array to attach click handlers. Each click calls the SaleActionCallback, passes
 * a ContactActionCallback to doContactSale, and logs a click event whose page name depends on
 * isRcmdSale. doContactSale picks one of three paths: a confirm dialog for exclusive two-way
 * calls; a login, profile-completeness, confirm and dispatch chain for recommended non-chat
 * contacts; or the action at once. Dialog answers arrive as local broadcasts, caught by a single
 * receiver that all card instances share.
 */
package com.daldafen.workbench.business.rcmd;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleCardWidget extends ConstraintLayout {

    private CircleImageView mHeaderView;
    private TextView mNameView;
    private TextView mCityView;
    private ConstraintLayout mBusContentView;
    private TextView mBus1View;
    private TextView mBus2View;
    private TextView mBus3View;
    private LoadableImageView mPhoneImage;
    private LoadableImageView mMessageImage;

    /**
     * Called first on every icon click, before the contact flow starts. The click handlers call it
     * with no null check, so it must be set before the card can be clicked.
     */
    private SaleActionCallback mSaleAction;
    /**
     * Chooses recommended or exclusive behaviour: the tracking page names, the doubleCall type
     * parameter and the branch doContactSale takes. It is read when an icon is clicked, not when
     * data is set, so setRcmdSale may be called after setSalesData.
     */
    private boolean isRcmdSale = false;
    /**
     * Static, so at most one dialog-result receiver is registered across all cards. A newer
     * registration replaces the older one, and only the current one can release itself.
     */
    private static BroadcastReceiver sDialogReceiver;

    public SaleCardWidget(Context context) {
        super(context);
        initView(context);
    }

    public SaleCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    /**
     * Loads url into the given view and sets the fetched bitmap on success. On failure nothing is
     * done here.
     */
    public void imageLoad(LoadableImageView loadableImageView, String url) {
        loadableImageView.load(url, new IImageLoader.FetchedListener() {
            @Override
            public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                loadableImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(BasicImageLoaderParams params, String message, Throwable throwable) {

            }
        });
    }

    /**
     * Inflates the card layout into this view and caches its children. The three industry labels
     * and both action icons start hidden. setSalesData only ever makes the icons visible, so an
     * icon stays hidden unless a matching event is present. Both icons get local drawables as
     * their broken and empty images.
     */
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sales_card_view_layout, this);

        mHeaderView = (CircleImageView) findViewById(R.id.sales_header);
        mNameView = (TextView) findViewById(R.id.sales_name);
        mCityView = (TextView) findViewById(R.id.sales_city);
        mBusContentView = (ConstraintLayout)findViewById(R.id.sales_buss_content);
        mBus1View = (TextView) findViewById(R.id.sales_buss_1);
        mBus1View.setVisibility(GONE);
        mBus2View = (TextView) findViewById(R.id.sales_buss_2);
        mBus2View.setVisibility(GONE);
        mBus3View = (TextView) findViewById(R.id.sales_buss_3);
        mBus3View.setVisibility(GONE);

        mPhoneImage = (LoadableImageView) findViewById(R.id.ic_phone);
        mPhoneImage.setBrokenImage(R.drawable.ic_sale_call_phone);
        mPhoneImage.setEmptyImage(R.drawable.ic_sale_call_phone);
        mPhoneImage.setVisibility(GONE);
        mMessageImage = (LoadableImageView) findViewById(R.id.ic_message);
        mMessageImage.setBrokenImage(R.drawable.ic_sale_chat_message);
        mMessageImage.setEmptyImage(R.drawable.ic_sale_chat_message);
        mMessageImage.setVisibility(GONE);
    }


    public void setSaleAction(SaleActionCallback saleAction) {
        this.mSaleAction = saleAction;
    }

    public void setRcmdSale(boolean isRcmdSale) {
        this.isRcmdSale = isRcmdSale;
    }

    /**
     * Unregisters whatever receiver is currently stored, possibly one from another card, before
     * storing and registering the new one. This way repeated taps never leave two receivers
     * reacting to the same dialog result.
     */
    private void registerDialogReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        if (sDialogReceiver != null) {
            manager.unregisterReceiver(sDialogReceiver);
        }
        sDialogReceiver = receiver;
        manager.registerReceiver(receiver, filter);
    }

    /**
     * Unregisters only when receiver is still the stored one. A receiver already replaced through
     * registerDialogReceiver was unregistered at that point and is left alone.
     */
    private void releaseDialogReceiver(BroadcastReceiver receiver) {
        if (sDialogReceiver == receiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            sDialogReceiver = null;
        }
    }

    /**
     * A null argument leaves the card untouched. Fields are read by key and cast, so avatar and
     * name are expected as JSON strings.
     */
    public void setSalesData(final com.alibaba.fastjson.JSONObject salesData) {
        if (salesData == null) {
            return;
        }
        mHeaderView.load((String)salesData.get("avatar"));
        mNameView.setText((String)salesData.get("name"));

        // When area is empty or missing, the city text is not changed and keeps whatever it showed
        // before. Otherwise area "Paris" becomes " - Paris".
        if(!TextUtils.isEmpty(salesData.getString("area"))){
           mCityView.setText(String.format(" - %s", salesData.getString("area")));
        }
        JSONArray industries = salesData.getJSONArray("industries");

        // Only the first three industries are shown, and an empty or missing array hides the whole
        // group. Example: ["Apparel", null, "Toys", "Tools"] shows labels 1 and 3, hides label 2
        // and ignores "Tools".
        if (industries != null && industries.size() > 0) {
            mBusContentView.setVisibility(VISIBLE);
            // A null first entry hides only label 1; the group itself stays visible.
            if (industries.get(0)!= null) {
                mBus1View.setText((CharSequence) industries.get(0));

                mBus1View.setVisibility(VISIBLE);
            } else {
                mBus1View.setVisibility(GONE);

            }
            // The size check comes first, so get(1) is never called on a one-element array; the
            // same holds for get(2) below.
            if (industries.size() > 1 && industries.get(1)!= null) {
                mBus2View.setText((CharSequence) industries.get(1));
                mBus2View.setVisibility(VISIBLE);
            } else {
                mBus2View.setVisibility(GONE);
            }
            if (industries.size() > 2 && industries.get(2)!= null) {
                mBus3View.setText((CharSequence) industries.get(2));
                mBus3View.setVisibility(VISIBLE);
            } else {
                mBus3View.setVisibility(GONE);
            }
        } else {
            mBusContentView.setVisibility(GONE);
        }

        JSONArray events = salesData.getJSONArray("events");

        // Each event is matched on its action, and unknown actions are skipped. Both phone actions
        // drive the same icon, so if both appear, the later event loads its icon over the earlier
        // one and its click handler replaces the earlier handler.
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                final com.alibaba.fastjson.JSONObject object = events.getJSONObject(i);
                // phoneCall-rc dials the sales phone number in the system dialer, once
                // doContactSale lets the action run.
                if (object.getString("action").equals("phoneCall-rc")) {
                    imageLoad(mPhoneImage, object.getString("icon"));
                    mPhoneImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSaleAction.action();
                            doContactSale(new ContactActionCallback() {
                                @Override
                                public void action() {
                                    // The dialer opens with the number from salesData's phone
                                    // field and is started from the top visible activity, not from
                                    // this view's context.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + salesData.getString("phone")));
                                    AppVisibleManager.getInstance().getTopVisibleActivity().startActivity(intent);
                                }
                            }, salesData.getString("materialCode"), "phoneCall-rc");
                            // The click is logged as soon as doContactSale returns. For the dialog
                            // and network paths, that is before the user answers or the server
                            // replies.
                            String trackPage = isRcmdSale ? "page_alisupplier_home_recommend_sales_phonecall-rc" : "page_alisupplier_home_exclusive_sales_phonecall-rc";
                            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), trackPage, new TrackMap("ascutVer", "3"));
                        }
                    });
                    mPhoneImage.setVisibility(VISIBLE);
                } else if (object.getString("action").equals("phoneCall-twc")) {
                    imageLoad(mPhoneImage, object.getString("icon"));
                    mPhoneImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSaleAction.action();
                            doContactSale(new ContactActionCallback() {
                                @Override
                                public void action() {
                                    try {
                                        // The doubleCall request is built inside the action, so it
                                        // goes out only when doContactSale lets the action run;
                                        // for exclusive sales that is after the user confirms.
                                        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.supplier.doubleCall",
                                                "1.0", "GET");
                                        requestWrapper.addRequestParameters("supplierAliId", MemberInterface.getInstance().getCurrentAccountAlid());
                                        requestWrapper.addRequestParameters("salesMemId", salesData.getString("materialCode"));//给销售经理编码
                                        requestWrapper.addRequestParameters("type", isRcmdSale?"recommed" : "exclusive");
                                        // The blocking syncRequest runs inside the job on the
                                        // network queue, keeping it off the calling thread.
                                        Async.on(new Job<MtopResponseWrapper>() {
                                            @Override
                                            public MtopResponseWrapper doJob() throws Exception {
                                                return MtopClient.syncRequest(requestWrapper, MtopResponseWrapper.class);
                                            }
                                        }).success(new Success<MtopResponseWrapper>() {
                                            @Override
                                            public void result(MtopResponseWrapper responseWrapper) {
                                                responseWrapper.getDataJsonObject();
                                            }
                                        }).fire(Queues.obtainNetworkQueue());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, salesData.getString("materialCode"), "phoneCall-twc");
                            String trackPage = isRcmdSale ? "page_alisupplier_home_recommend_sales_phonecall-twc" : "page_alisupplier_home_exclusive_sales_phonecall-twc";
                            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), trackPage, new TrackMap("ascutVer", "3"));
                        }
                    });
                    mPhoneImage.setVisibility(VISIBLE);
                } else if (object.getString("action").equals("msgChat")) {
                    // msgChat routes to the event's own schema link. doContactSale always runs
                    // this action directly, because the chat case never enters either confirm
                    // path.
                    imageLoad(mMessageImage, object.getString("icon"));
                    mMessageImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            mSaleAction.action();
                            doContactSale(new ContactActionCallback() {
                                @Override
                                public void action() {
                                    ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), object.getString("schema"));
                                }
                            }, salesData.getString("materialCode"),"msgChat");
                            String trackPage = isRcmdSale ? "page_alisupplier_home_recommend_sales_phonecall_msgchat" : "page_alisupplier_home_exclusive_sales_msgchat";
                            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), trackPage, new TrackMap("ascutVer", "3"));
                        }
                    });
                    mMessageImage.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Counts as logged in whenever the core API reports a foreground account.
     */
    public boolean isLogin() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() != null;
    }

    /**
     * Asks the server to dispatch leads to the sales person, then runs the callback when
     * data.result is true or when "message" is empty. Otherwise the message is shown as a toast.
     * Example: {"data":{"result":false},"message":"busy"} shows "busy". With "message":"" the
     * callback runs. If "message" is absent it counts as empty, so the callback runs.
     */
    public void doDispatch(ContactActionCallback contactActionCallback, String saleCode) {
        final ProgressDialog progressDialog = DialogUtil.initProgressDialog(AppVisibleManager.getInstance().getTopVisibleActivity(), "");
        final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.icbu.supplier.material.dispatchLeads", "1.0", "GET");
        mtopRequestWrapper.addRequestParameters("aliId", MemberInterface.getInstance().getCurrentAccountAlid());
        mtopRequestWrapper.addRequestParameters("salePersonCode", saleCode);
        Async.on(new Job<MtopResponseWrapper>() {
            @Override
            public MtopResponseWrapper doJob() throws Exception {
                return MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
            }
        }).success(new Success<MtopResponseWrapper>() {
            @Override
            public void result(MtopResponseWrapper response) {
                // The progress dialog is closed before parsing, so it closes on every reply that
                // reaches the success handler.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                JSONObject result = response.getDataJsonObject();
                // A reply with no data object does nothing beyond closing the progress dialog.
                if (result != null) {
                    try {
                        boolean success = false;
                        if(result.has("data")){
                            JSONObject data = result.getJSONObject("data");
                            // If data has no result key, getBoolean throws and the catch below
                            // swallows it, so neither the callback nor a toast follows.
                            success = data.getBoolean("result");
                        }
                        String message = result.optString("message");
                        if (success || TextUtils.isEmpty(message)) {
                            contactActionCallback.action();
                        } else {
                            ToastUtils.showLong(SaleCardWidget.this.getContext(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Shows the confirm dialog for a recommended-sales phone contact. On confirm it hands off to
     * doDispatch, passing saleType as the sales person code. The tracking names follow isRcmdSale,
     * and the dialog body asks to answer a call for phoneCall-twc and to make a call for any other
     * type. Any exception while building or routing is printed and the flow stops.
     */
    public void doDistPatchConfirm(final ContactActionCallback contactActionCallback, final String saleType, final String phoneType) {
        try{
            String confirm = "";
            String cancel = "";
            if(isRcmdSale) {
                confirm = "recommend_sales_phonecall_ok";
                cancel = "recommend_sales_phonecall_cancel";
            } else {
                confirm = "exclusive_sales_phonecall_ok";
                cancel = "exclusive_sales_phonecall_cancel";
            }
            final String confirmTrack = confirm;
            final String cancelTrack = cancel;
            String container = "";
            if("phoneCall-twc".equals(phoneType)) {
                container = getContext().getString(R.string.sellerapp_salescontact_answer_phone);
            } else {
                container = getContext().getString(R.string.sellerapp_salescontact_make_phone);
            }
            IntentFilter filter = new IntentFilter("uniform_dialog_result");
            // The receiver is registered before the dialog is routed, so the dialog's result
            // broadcast cannot arrive with no listener.
            registerDialogReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    HashMap<String, String> params = (HashMap<String, String>) intent.getExtras().get("params");
                    if (params != null){
                        final String confirm = params.get("confirm");
                        // Only an answer of true or false ends listening. Any other value, or a
                        // missing confirm key, keeps the receiver registered for the next
                        // broadcast.
                        if ("true".equals(confirm) || "false".equals(confirm)) releaseDialogReceiver(this);
                        if("true".equals(confirm)){
                            doDispatch(contactActionCallback,saleType);
                            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), confirmTrack, new TrackMap("ascutVer", "3"));
                        } else if ("false".equals(confirm)){
                            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), cancelTrack, new TrackMap("ascutVer", "3"));
                        }
                    }
                }
            }, filter);
            // The dialog link is built by plain concatenation: the title, then content made of the
            // call line, a newline and the authorize line, then the yes and no button labels.
            String url ="enalibaba://supplier_uniform_dialog?title=".concat(getContext().getString(R.string.sellerapp_salescontact_phone_call)).
                    concat("&content=").concat(container).concat("\n").concat(getContext().getString(R.string.sellerapp_salescontact_authorize)).
                    concat("&yesStr=").concat(getContext().getString(R.string.confirm)).
                    concat("&noStr=").concat(getContext().getString(R.string.confirm_cancel));
            ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides how a contact action runs. Exclusive two-way calls get a confirm dialog, then the
     * action. Recommended phone calls go through a login check, a profile-completeness check, a
     * confirm dialog and a dispatch, then the action. Every other case runs the action at once,
     * including every msgChat. Example: isRcmdSale false with phoneCall-rc dials straight away.
     */
    public void doContactSale(final ContactActionCallback contactActionCallback, final String saleType, final String phoneType) {
        if (!isRcmdSale && "phoneCall-twc".equals(phoneType)) {
            // Exclusive sales: confirm the two-way call, then run the action directly
            IntentFilter filter = new IntentFilter("uniform_dialog_result");
            // Uses the same dialog protocol as doDistPatchConfirm, but confirming runs the action
            // directly without dispatching leads, and the tracking names are fixed to the
            // exclusive ones.
            registerDialogReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    HashMap<String, String> params = (HashMap<String, String>) intent.getExtras().get("params");
                    if (params != null){
                        String confirm = params.get("confirm");
                        if ("true".equals(confirm) || "false".equals(confirm)) releaseDialogReceiver(this);
                        if("true".equals(confirm)){
                            contactActionCallback.action();
                            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), "exclusive_sales_phonecall_ok", new TrackMap("ascutVer", "3"));
                        } else if ("false".equals(confirm)){
                            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("page_alisupplier_home"), "exclusive_sales_phonecall_cancel", new TrackMap("ascutVer", "3"));
                        }
                    }
                }
            }, filter);
            String url ="enalibaba://supplier_uniform_dialog?title=".concat(getContext().getString(R.string.sellerapp_salescontact_phone_call)).
                    concat("&content=").concat(getContext().getString(R.string.sellerapp_salescontact_answer_phone)).concat("\n").concat(getContext().getString(R.string.sellerapp_salescontact_authorize)).
                    concat("&yesStr=").concat(getContext().getString(R.string.confirm)).
                    concat("&noStr=").concat(getContext().getString(R.string.confirm_cancel));
            ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), url);
        }
        else if (isRcmdSale && !"msgChat".equals(phoneType)) {
            // A logged-out user is sent to sign in and the action is dropped; it runs only after a
            // new tap.
            if (!isLogin()) {
                ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), "enalibaba://signInSupplier");
            } else {
                try {
                    final ProgressDialog progressDialog = DialogUtil.initProgressDialog(AppVisibleManager.getInstance().getTopVisibleActivity(), "");
                    // Checks whether the current account's customer material is complete before
                    // any confirm or dispatch step.
                    final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.icbu.supplier.material.checkCustomerMaterialComplete", "1.0", "GET");
                    mtopRequestWrapper.addRequestParameters("aliId", MemberInterface.getInstance().getCurrentAccountAlid());
                    Async.on(new Job<MtopResponseWrapper>() {
                        @Override
                        public MtopResponseWrapper doJob() throws Exception {
                            return MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                        }
                    }).success(new Success<MtopResponseWrapper>() {
                        @Override
                        public void result(final MtopResponseWrapper response) {
                            progressDialog.dismiss();
                            final JSONObject result = response.getDataJsonObject();
                            if (result != null) {
                                try {
                                    // A reply with no data ends the flow silently. So does data
                                    // lacking completed, since getBoolean then throws and the
                                    // exception is caught.
                                    if(result.has("data")) {
                                        JSONObject data = result.getJSONObject("data");
                                        boolean completed = data.getBoolean("completed");
                                        // An incomplete profile sends the user to the profile page
                                        // instead of the confirm dialog.
                                        if (!completed) {
                                            ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(), "enalibaba://supplierMyProfile?from=salesContactCard");
                                        } else {
                                            doDistPatchConfirm(contactActionCallback, saleType, phoneType);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).fire(Queues.obtainNetworkQueue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            contactActionCallback.action();
        }
    }
}
