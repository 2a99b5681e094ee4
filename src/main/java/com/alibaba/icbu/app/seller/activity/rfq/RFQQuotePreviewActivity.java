/*
 * Shows a read-only preview of the RFQ quotation held in the RFQQuoteModel singleton and submits
 * it. onCreate fills the text fields and loads the photo, either from a URL through
 * ScrawlerManager or from an in-memory bitmap. It also collapses long detail text and builds the
 * attachment and extension sections. A submit runs commitRFQ, then an optional non-Wi-Fi
 * confirmation, then showProgress and commitRFQBackground, which sends every model field plus a
 * JSON attachment array through RfqPostPresenter. The public postRfqSuccess and postRfqFail
 * receive the outcome, and a success deletes the cached draft and opens the result activity.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentItem;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentItemBase;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentListController;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentListView;
import com.alibaba.icbu.app.seller.activity.imagepreview.ImagePreviewActivity;
import com.alibaba.icbu.app.seller.activity.rfq.component.Component;
import com.alibaba.icbu.app.seller.activity.rfq.component.ComponentContainer;
import com.alibaba.icbu.app.seller.activity.rfq.component.ComponentPreviewContainer;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.PostRFQSuccess;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqPostPresenter;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqQuoteCachePresenter;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.ui.AliProgressDialog;
import com.alibaba.icbu.app.seller.ui.PopupMenu;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFQQuotePreviewActivity extends BaseActivity {
    private static final String TAG = "RFQQuotePreviewActivity";
    /**
     * Equals 2 * 1024 * 1024 and is passed to the attachment controller's init as its size limit.
     */
    private static final int MAX_SIZE = 2097152;
    /**
     * The three keys below name the fields of each JSON object that prepareAttachmentParams
     * builds.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    /**
     * Read once from the model in onCreate and sent to the result page as a string extra.
     */
    private long mRfqId;
    /**
     * Filled from the "rfqEncryId" intent extra in initRuntimeEnv and passed as the last argument
     * of postRfqQuotation; it stays null if the extra is absent or reading it throws.
     */
    private String mRfqEncryId;
    /**
     * Created on the first submit only, then reused; onDestroy tells it the viewer is gone.
     */
    private RfqPostPresenter mPresenter;
    /**
     * Posted by handleAttachmentResult and matched in handleMessage to show the retry dialog.
     */
    private static final int MSG_FAILED_TO_SEND_ATTACHMENT = 201;
    private Handler handler;
    /**
     * Non-null only between showProgress and a successful hideProgress; every progress method
     * checks it for null first.
     */
    private AliProgressDialog mProgressDialog;

    private RFQQuoteModel model;
    private boolean mSendReply = false;
    /**
     * Stays null when the model has no attachments, so commitRFQ, prepareAttachmentParams,
     * cancelSend and onDestroy all test it before use.
     */
    private AttachmentListController mAttachController;
    /**
     * Kept as a field so sendAttachment can rewrite the attachment count after invalid files are
     * dropped.
     */
    private TextView mAttachTitle;

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_quote_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createPage("rfq_quote_preview");
        setActivityNavTitle(getResources().getString(R.string.rfq_quote_preview_title));

        // The same singleton is fetched again in commitRFQBackground and deleteRfqQuoteDraft, so
        // all of them read one shared quote state.
        model = RFQQuoteModel.getInstance();
        mRfqId = model.getRFQId();
        // A blank photo path hides both the photo zone and its separator, and no click handler is
        // attached.
        if(StringUtil.isBlank(model.getPhotoPath())) {
            findViewById(R.id.rfq_quote_photo_zone).setVisibility(View.GONE);
            findViewById(R.id.rfq_photo_bottom_sep).setVisibility(View.GONE);
        } else {
            ImageView photoImage = (ImageView) findViewById(R.id.rfq_quote_photo);
            // A network photo is loaded asynchronously with the model's default bitmap as
            // placeholder and broken image; a local photo is set directly from the model's bitmap.
            if(model.photoIsNetworkImage()) {
                ScrawlerManager.requestUrl(model.getPhotoPath()).defaultImage(model.getDefaultBitmapRes()).brokenImage(model.getDefaultBitmapRes())
                        .reziseWithView(photoImage).into(new IImageLoader.WeakImageListener(photoImage) {
                    @Override
                    public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                        // Both callbacks fetch the view through getImage() and do nothing when it
                        // returns null.
                        ImageView image = getImage();
                        if (image != null)
                            image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(BasicImageLoaderParams params, String error, Throwable t) {
                        // A failed load hides the image view instead of leaving the broken image
                        // in place.
                        ImageView image = getImage();
                        if (image != null)
                            image.setVisibility(View.GONE);
                    }
                });
            } else {
                photoImage.setImageBitmap(model.getPhoto());
            }

            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the viewer on a one-element array at index 0; the builder class
                    // matches the photo source, URLBuilder for network paths and FileBuilder for
                    // local files.
                    Intent intent = ImagePreviewActivity.getIntent(RFQQuotePreviewActivity.this, new String[] { model.getPhotoPath() }, 0,
                            model.photoIsNetworkImage() ? URLBuilder.class : FileBuilder.class);
                    startActivity(intent);
                }
            });
        }

        TextView text = (TextView) findViewById(R.id.rfq_quote_preview_name);
        text.setText(model.getName());

        text = (TextView) findViewById(R.id.rfq_quote_shipment_terms);
        text.setText(model.getTerms());

        text = (TextView) findViewById(R.id.rfq_quote_port);
        text.setText(model.getPort());

        text = (TextView) findViewById(R.id.rfq_quote_fob_unit_price);
        // Currency and price are joined with no separator, e.g. "US$" + "12.5" + "/" + "Pieces"
        // gives "US$12.5/Pieces".
        text.setText(model.getCurrency() + model.getUnitPrice() + "/" + model.getQuantityUnit());

        text = (TextView) findViewById(R.id.rfq_quote_quantity);
        // E.g. quantity "100" and unit "Pieces" give "100/Pieces".
        text.setText(model.getBaseQuantity() + "/" + model.getQuantityUnit());

        text = (TextView) findViewById(R.id.rfq_quote_payment_method);
        text.setText(model.getPayment());

        text = (TextView) findViewById(R.id.rfq_quote_valid_date);
        text.setText(model.getValidDate());

        text = (TextView) findViewById(R.id.rfq_quote_preview_message_to_buyer);
        text.setText(model.getMessageToBuyer());

        final TextView detailContent = (TextView) findViewById(R.id.rfq_quote_preview_detail_content);
        detailContent.setText(model.getDetail());

        // The arrow starts invisible at alpha 96 and is shown only if the delayed check below
        // finds more than five lines.
        final ImageView more = (ImageView) findViewById(R.id.rfq_quote_preview_detail_more);
        more.setImageResource(R.drawable.pop_win_arrow_down_nm);
        more.setVisibility(View.INVISIBLE);
        more.setAlpha(96);
        more.setOnClickListener(new View.OnClickListener() {
            // State kept in the listener itself: true means expanded; each click flips it and
            // swaps max lines, arrow image and alpha (96 collapsed, 192 expanded).
            boolean isChecked = false;

            @Override
            public void onClick(View view) {
                if (isChecked) {
                    detailContent.setMaxLines(5);
                    more.setImageResource(R.drawable.pop_win_arrow_down_nm);
                    more.setAlpha(96);
                } else {
                    // Integer.MAX_VALUE removes the line limit so the full detail text shows.
                    detailContent.setMaxLines(Integer.MAX_VALUE);
                    more.setImageResource(R.drawable.pop_win_arrow_up_nm);
                    more.setAlpha(192);
                }
                isChecked = !isChecked;

                // Forces a new layout so the changed line limit takes effect at once.
                detailContent.requestLayout();
            }
        });

        // Waits 150 ms so the TextView has been laid out; getLineCount returns 0 before a layout
        // exists, and the check would never collapse the text.
        more.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detailContent.getLineCount() > 5) {
                    detailContent.setMaxLines(5);
                    more.setVisibility(View.VISIBLE);
                }
            }
        }, 150);

        // Must exist before any attachment result arrives, since handleAttachmentResult posts
        // through it.
        this.handler = new MyHandler(this);

        findViewById(R.id.rfq_quote_preview_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before submission starts, so it is logged even when
                // commitRFQ returns early.
                BusinessTrackInterface.getInstance().onClickEvent(
                        getPageInfo(),
                        "rfq_quote_btnquotationpreviewsubmit", null);

                commitRFQ();
            }
        });

        // Both sections are rebuilt again from the same model in onRefresh.
        showAttachments(model);
        showExtInfo(model);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // Any exception while reading the extra is printed and ignored, leaving mRfqEncryId
        // unchanged.
        try {
            mRfqEncryId = getIntent().getStringExtra("rfqEncryId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies each model attachment into a new AttachmentItem and hands the list to a fresh
     * controller and view; each call replaces mAttachController.
     */
    private void showAttachments(RFQQuoteModel model) {
        List<AttachmentItemBase> list = model.getAttachments();
        mAttachTitle = (TextView) findViewById(R.id.title_attachment);
        LinearLayout pnlAttachment = (LinearLayout) findViewById(R.id.zone_attachment);
        View topSep = findViewById(R.id.attachment_top_sep);
        View bottomSep = findViewById(R.id.attachment_bottom_sep);

        // A null or empty list hides the title, panel and both separators, and mAttachController
        // is not set here.
        if (list == null || list.size() <= 0) {
            mAttachTitle.setVisibility(View.GONE);
            pnlAttachment.setVisibility(View.GONE);
            topSep.setVisibility(View.GONE);
            bottomSep.setVisibility(View.GONE);
        }
        else {
            mAttachTitle.setVisibility(View.VISIBLE);
            pnlAttachment.setVisibility(View.VISIBLE);
            topSep.setVisibility(View.VISIBLE);
            bottomSep.setVisibility(View.VISIBLE);
            // The title string is formatted with the attachment count, e.g. 3 items give the
            // resource text with 3 filled in.
            mAttachTitle.setText(getString(R.string.rfq_preview_attachment, list.size()));

            AttachmentListView attachmentView = new AttachmentListView(getApplicationContext(), pnlAttachment, false);
            mAttachController = new AttachmentListController();
            List<AttachmentItem> itemList = new ArrayList<>();
            for (AttachmentItemBase item : list) {
                AttachmentItem attachmentItem = new AttachmentItem("");
                attachmentItem.setFileName(item.getFileName());
                attachmentItem.setFileSize(item.getFileSize());
                attachmentItem.setUrl(item.getUrl());
                attachmentItem.setFs_url(item.getFs_url());
                itemList.add(attachmentItem);
            }

            mAttachController.init(getApplicationContext(), attachmentView, itemList, MAX_SIZE);

            attachmentView.setListener(new AttachmentListView.ItemListener() {
                @Override
                public void onItemDelete(int position) {
                }

                @Override
                public void onPreivewImage(int position) {
                    mAttachController.previewImageAttachment(RFQQuotePreviewActivity.this, position, false);
                }
            });
        }
    }

    /**
     * Each Component adds its own preview row into a ComponentPreviewContainer wrapped around the
     * table; a null or empty list hides the table and its separators.
     */
    private void showExtInfo(RFQQuoteModel model) {
        View extTopSep = findViewById(R.id.ext_top_sep);
        TableLayout pnlExt = (TableLayout) findViewById(R.id.ext_table);
        View extBottomSep = findViewById(R.id.ext_bottom_sep);

        List<Component> list = model.getExtComponents();
        if( list == null || list.size() == 0 ) {
            extTopSep.setVisibility(View.GONE);
            pnlExt.setVisibility(View.GONE);
            extBottomSep.setVisibility(View.GONE);
        }
        else {
            extTopSep.setVisibility(View.VISIBLE);
            pnlExt.setVisibility(View.VISIBLE);
            extBottomSep.setVisibility(View.VISIBLE);

            ComponentContainer previewContainer = new ComponentPreviewContainer(this);
            previewContainer.init(pnlExt);

            for (Component component : list) {
                component.addPreviewView(previewContainer);
            }
        }
    }

    private void commitRFQ() {
        // Nothing is submitted while MonkeyUtils.isMonkeyEnable reports true.
        if( MonkeyUtils.isMonkeyEnable(this) ) {
            return;
        }

        // A confirmation dialog comes first only when there are attachments and the network is
        // not Wi-Fi; cancelling it submits nothing.
        if( mAttachController != null && mAttachController.getAttachmentCount() > 0 ) {
            if (AppConfig.netType != AppConfig.NET_WIFI) {
                UIHelper.showAliInfoDialog(this,
                        getString(R.string.title_network_tip),
                        getString(R.string.msg_network_tip),
                        getString(R.string.cancel), null, null, null,
                        getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every branch shows the progress dialog before posting, so the
                                // response handlers always have a dialog to hide.
                                showProgress();
                                commitRFQBackground();
                            }
                        });
            }
            else {
                showProgress();
                commitRFQBackground();
            }
        }
        else {
            showProgress();
            commitRFQBackground();
        }
    }

    private void commitRFQBackground() {
        RFQQuoteModel model = RFQQuoteModel.getInstance();
        if (StringUtil.isBlank(model.getPhotoPath())) {
            commitRFQBackground("");
        } else {
            if (StringUtil.isNotBlank(model.getImageUrl())) {
                commitRFQBackground(model.getImageUrl());
            } else {
                commitRFQBackground(model.getPhotoPath());
            }
        }
    }

    /**
     * Builds and sends the quotation; attParam is null when there are no attachments, a null image
     * becomes "", and the currency is trimmed.
     */
    private void commitRFQBackground(String image) {
        mSendReply = true;
        RFQQuoteModel model = RFQQuoteModel.getInstance();

        String attParam = prepareAttachmentParams();

        if (mPresenter == null) {
            mPresenter = new RfqPostPresenter(this);
        }

        // Arguments are positional and must stay in the order postRfqQuotation expects, ending
        // with the attachment JSON and the encrypted id.
        mPresenter.postRfqQuotation(String.valueOf(model.getRFQId()),
                model.getName(),
                model.getDetail(),
                image == null ? "" : image,
                model.getTerms(),
                model.getPort(),
                model.getCurrency().trim(),
                model.getUnitPrice(),
                model.getQuantityUnit(),
                model.getBaseQuantity(),
                model.getValidDateMills(),
                model.getPayment(),
                model.getMessageToBuyer(), attParam, mRfqEncryId);
    }

    /**
     * Any response code other than 200 on a non-null response is an error: code "50016"
     * (String.valueOf(50016)) opens the failed result page with the server message, and any other
     * code only shows a toast.
     */
    public void postRfqSuccess(OceanServerResponse<PostRFQSuccess> response) {
        hideProgress();

        if (response != null && response.responseCode != 200) {
            // error 50016 goes to the failed result page
            if (String.valueOf(50016).equals(response.error_code)) {
                String errorMsg = response.error_message;
                jumpToRFQResultPage(errorMsg, false);
            } else {
                showToastMessage(response.error_message, Toast.LENGTH_SHORT);
            }
        } else {
            // A body that cannot be parsed leaves success null, so the result page gets an empty
            // message but still counts as success.
            PostRFQSuccess success = null;
            try {
                success = response.getBody(PostRFQSuccess.class);
            } catch (Exception e) {
                // nothing to do
            }

            AliMonitorConfig.rfqQuotationSuceess();
            String msg = (success != null) ? success.getDetails() : "";
            // The draft is deleted before the jump, because jumpToRFQResultPage finishes this
            // activity.
            deleteRfqQuoteDraft();
            jumpToRFQResultPage(msg, true);

            BusinessTrackInterface.getInstance().onClickEvent(
                    getPageInfo(),
                    "rfqQuotationSuccess", null);
        }
    }

    /**
     * The cache key is the RFQ id plus a suffix, e.g. id 123 gives "123_CACHE_DATA_KEY_RFQ_QUOTE";
     * negative ids delete nothing.
     */
    private void deleteRfqQuoteDraft() {
        if (RFQQuoteModel.getInstance() == null || RFQQuoteModel.getInstance().getRFQId() < 0) {
            return;
        }
        RfqQuoteCachePresenter mQuoteCachePresenter = new RfqQuoteCachePresenter();
        mQuoteCachePresenter.deleteCacheDataByKey(this, RFQQuoteModel.getInstance().getRFQId() + "_CACHE_DATA_KEY_RFQ_QUOTE");
    }

    /**
     * The exception's message is shown as a toast after the dialog is hidden.
     */
    public void postRfqFail(Exception e) {
        hideProgress();
        showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
    }

    /**
     * Returns null when there is no controller or no attachment, else a JSON array such as
     * [{"name":"a.pdf","size":...,"url":...}]; a JSONException stops the loop and returns the
     * objects added so far.
     */
    private String prepareAttachmentParams() {
        String value = null;
        if (mAttachController != null && mAttachController.getAttachmentCount() > 0) {
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < mAttachController.getAttachmentCount(); i++) {
                    JSONObject object = new JSONObject();
                    AttachmentItem item =
                            mAttachController.getAttachmentItems().get(i);
                    object.put(KEY_NAME, item.getName());
                    object.put(KEY_SIZE, item.getSize());
                    object.put(KEY_URL, item.getUrl());
                    array.put(object);
                }
            } catch (JSONException e) {
                Logger.e(TAG, "attachment param error", e);
                e.printStackTrace();
            }

            value = array.toString();
        }

        return value;
    }

    /**
     * Every message hides the progress dialog; only the send-failure code also opens the retry
     * dialog.
     */
    void handleMessage(Message msg) {

        switch (msg.what) {
        case MSG_FAILED_TO_SEND_ATTACHMENT:
            showAttachmentSendErrorDialog();
            break;
        }

        hideProgress();
    }

    /**
     * Passes the RFQ id as a string, the message and the success flag to RFQQuoteResultActivity,
     * then closes this screen.
     */
    private void jumpToRFQResultPage(String msg, boolean successed) {
        Intent intent = new Intent(this, RFQQuoteResultActivity.class);
        intent.putExtra("_tag_rfq_id", String.valueOf(mRfqId));
        intent.putExtra("_tag_info", msg);
        intent.putExtra("_tag_successed", successed);
        startActivity(intent);
        finish(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only tracked; the default handling still runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            BusinessTrackInterface.getInstance().onClickEvent(
                    getPageInfo(),
                    "rfq_quote_btnquotationpreviewback", null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Attachment work and the presenter are released before the base class tears down.
        if (mAttachController != null) {
            mAttachController.deinit();
        }

        if(mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the attachment and extension sections from the current model.
     */
    @Override
    public void onRefresh() {
        showAttachments(model);
        showExtInfo(model);
    }

    void showProgress() {
        // A new dialog is built on each call; its cancel action stops attachment uploads and hides
        // the dialog.
        mProgressDialog = UIHelper.buildAliProgressDialog(this, R.string.msg_progress_send, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSend();
                hideProgress();
            }
        });
        mProgressDialog.show();
    }

    /**
     * Scales uploads to at most 90% of the bar with integer division, e.g. 50 gives 45, 33 gives
     * 29, and 100 gives 90.
     */
    void updateProgress(int percentage) {
        if (mProgressDialog != null) {
            // scaled to at most 90% of the bar
            mProgressDialog.setProgress((percentage * 9) / 10);
        }
    }

    /**
     * Sets the value unscaled, e.g. for the final step up to 100.
     */
    void directUpdateProgress(int percentage) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(percentage);
        }
    }

    void cancelSend() {
        if (mAttachController != null) {
            mAttachController.cancel();
        }
    }

    /**
     * Skipped while the activity is finishing, in which case the reference is kept.
     */
    void hideProgress() {
        if (!isFinishing() && mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Splits the controller's items into invalid and valid lists; invalid names are quoted and
     * comma-joined, e.g. a.pdf and b.jpg give "a.pdf", "b.jpg", for the notice dialog.
     */
    private void sendAttachment() {
        final List<AttachmentItem> invalidList = new ArrayList<>();
        final List<AttachmentItem> validList = new ArrayList<>();
        mAttachController.checkUploadValid(invalidList, validList);
        if (invalidList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("\"");
            sb.append(invalidList.get(0).getName());
            sb.append("\"");
            int count = invalidList.size();
            for (int i = 1; i < count; ++i) {
                sb.append(", ");
                sb.append("\"");
                sb.append(invalidList.get(i).getName());
                sb.append("\"");
            }

            // The model's attachment list is replaced by the controller's current items and the
            // title count is refreshed to match.
            List<AttachmentItemBase> baseList = new ArrayList<>();
            if (mAttachController != null) {
                for (AttachmentItem baseItem : mAttachController.getAttachmentItems()) {
                    baseList.add(baseItem);
                }
            }
            RFQQuoteModel.getInstance().setAttachments(baseList);
            mAttachTitle.setText(getString(R.string.rfq_preview_attachment, mAttachController.getAttachmentCount()));
            UIHelper.showAliInfoDialog(this, null, getString(R.string.error_file_been_deleted, sb.toString()),
                    null, null, getString(R.string.confirm_to_know), null, null, null);
        }
        else if( validList.size() > 0 ) {
        }
    }

    /**
     * Code 1 restarts submission through commitRFQBackground; any other code is logged and posted
     * to the handler, so the retry dialog opens through handleMessage.
     */
    void handleAttachmentResult(int code, String msg) {
        if (code == 1) {
            commitRFQBackground();
        } else {
            Logger.d(TAG, "error code:" + code + " msg:" + msg);
            handler.obtainMessage(MSG_FAILED_TO_SEND_ATTACHMENT).sendToTarget();
        }
    }

    /**
     * Hides progress first; the submit button retries through sendAttachment, and cancel does
     * nothing more.
     */
    void showAttachmentSendErrorDialog() {
        hideProgress();

        UIHelper.showAliInfoDialog(this, getString(R.string.title_failed_submit),
                getString(R.string.msg_failed_submit),
                getString(R.string.cancel), null, null, null,
                getString(R.string.btn_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAttachment();
                    }
                });
    }

    /**
     * Delivers each message to the activity's handleMessage through the WeakReferenceHandler base,
     * which supplies the activity instance.
     */
    static class MyHandler extends WeakReferenceHandler<RFQQuotePreviewActivity> {
        public MyHandler(RFQQuotePreviewActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message msg, RFQQuotePreviewActivity handlerView) {
            handlerView.handleMessage(msg);
        }
    }

    /**
     * Shared base for the photo-viewer builders: no menu, no finish action, and the viewer's
     * context stored for subclasses' loaders.
     */
    abstract static class AbstactBuilder implements ImagePreviewActivity.Builder {
        ImagePreviewActivity.BuilderContext context;

        @Override
        public void setBuilderContext(ImagePreviewActivity.BuilderContext context) {
            // URLBuilder reads this context in getImageLoader, so it must be set before a loader
            // is requested.
            this.context = context;
        }

        @Override
        public abstract ImagePreviewActivity.ImageLoader getImageLoader();

        @Override
        public List<PopupMenu.MenuItem> getMenuItems() {
            return null;
        }

        @Override
        public PopupMenu.MenuOnClickListener getMenuClickListener() {
            return null;
        }

        @Override
        public void onActivityFinish() {

        }

        @Override
        public boolean hasMenu() {
            return false;
        }
    }

    /**
     * Chosen for network photos; loads by URL using the viewer's context.
     */
    public static class URLBuilder extends AbstactBuilder {

        @Override
        public ImagePreviewActivity.ImageLoader getImageLoader() {
            return new ImagePreviewActivity.UrlImageLoader(context.getContext());
        }
    }

    /**
     * Chosen for local photos; loads from a file path and needs no context.
     */
    public static class FileBuilder extends AbstactBuilder {

        @Override
        public ImagePreviewActivity.ImageLoader getImageLoader() {
            return new ImagePreviewActivity.FileImageLoader();
        }
    }
}
