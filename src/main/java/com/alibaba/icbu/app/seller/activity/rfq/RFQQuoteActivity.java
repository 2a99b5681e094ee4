/*
 * Shows and edits a quotation form for one RFQ, backed by the shared RFQQuoteModel singleton and
 * by a JSON draft that is cached under the RFQ id. init reads the draft into the model and fills
 * the views. Clicks open helper screens for result and set status, which onActivityResult reads to
 * decide how to apply the result. verifyInputAndUpdate copies the edit-text values into the model
 * and shows a tip for each bad field. The back key and the nav icon save the draft on a background
 * queue. Done checks the form and the uploads before it opens the preview screen.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentItem;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentItemBase;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentListController;
import com.alibaba.icbu.app.seller.activity.attachment.AttachmentListView;
import com.alibaba.icbu.app.seller.activity.imagepreview.ImagePreviewActivity;
import com.alibaba.icbu.app.seller.activity.rfq.component.Component;
import com.alibaba.icbu.app.seller.activity.rfq.component.ComponentEditContainer;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQQuoteModelBase;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqQuoteCachePresenter;
import com.alibaba.icbu.app.seller.ui.MaskView;
import com.alibaba.icbu.app.seller.ui.PopupMenu;
import com.alibaba.icbu.app.seller.util.CameraHelper;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2FileUploadAsync;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2FileUploadTask;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2UploadListener;
import com.alibaba.icbu.app.seller.util.filetransfer.FS2UploadRes;
import com.alibaba.icbu.app.seller.util.filetransfer.InvokeException;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.pnf.dex2jar3;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

/**
 * rfq报价
 * 本地缓存草稿。
 * <p/>
 */
public class RFQQuoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores status, so a result that arrives after the
     * activity is recreated can still be routed by onActivityResult.
     */
    private static final String DATA_STATUS = "_data_status";
    /**
     * Values of status. STATUS_INPUTTING, STATUS_SELECTING, STATUS_PREVIEW and STATUS_TERMS also
     * serve as request codes. STATUS_TERMS is matched only against requestCode, because
     * jumpToTerms never sets status.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_TAKE_PHOTO = 1;
    private static final int STATUS_CHECK_PHOTO = 2;
    private static final int STATUS_INPUTTING = 3;
    private static final int STATUS_SELECTING = 4;
    private static final int STATUS_PREVIEW = 5;
    private static final int STATUS_TERMS = 6;

    final long maxPrice = 999999999L;
    /**
     * Upper bound that verifyInputAndUpdate uses for the quantity. A non-blank quantity that
     * cannot be parsed becomes Long.MAX_VALUE and so also fails this bound.
     */
    final long maxQuantity = 999999999L;

    /**
     * LocalAccessor flag for the attachment tutorial. initTutorial sets it to true before the mask
     * is shown, so the tutorial runs at most once per install.
     */
    private static final String KEY_RFQ_QUOTE_ATTACHMENT_TUTORIAL = "rfq_quote_attachment_tutorial";
    private static final int MAX_SELECT_COUNT = 3;				// 最大可选文件数量，影响选择文件的计数
    /**
     * Size limit of 2 * 1024 * 1024 = 2,097,152 bytes. It is passed, together with
     * MAX_SELECT_COUNT, to every AttachmentListController.init call.
     */
    private static final int MAX_SIZE = 2*1024 * 1024;
    /**
     * Intent extra key. When it is true, readDraftData keeps the model's name, detail and photo
     * path instead of the cached ones, and clicks on detail or message send extra tracking events.
     */
    public static final String FROM_TEMPLATE = "FROM_TEMPLATE";

    private TextView mTitleCustomTV;
    private FlowLayout mTitleCustomFlowLayout;
    private LoadableImageView mTitleCustomLIV;
    private LinearLayout mTitleCommonLL;
    private RelativeLayout mTitleCustomRL;
    /**
     * Layout params shared by every SKU label that initCustomTitle adds to the flow layout. init
     * gives them 4dp bottom and right margins.
     */
    private FlowLayout.LayoutParams mLayoutParms;

    private LinearLayout mAttachmentContent;
    private View mAttachmentContentSep;
    private View mAttachmentIcon;
    private TextView mAttachCount;
    /**
     * True from the start of a photo upload until it succeeds or fails, or until the photo is
     * deleted in preview. While it is true, Done shows an "uploading" toast instead of opening the
     * preview.
     */
    private boolean mIfPicUploading;
    /**
     * The most recent photo upload. Each call to updatePhoto replaces it, and cleanPhoto cancels
     * it.
     */
    private FS2FileUploadAsync mUpLoadPicAsync;

    /**
     * Preview builder for a photo stored on the device. onClick chooses it when
     * model.photoIsNetworkImage() is false.
     */
    public static class FileBuilder extends AbstactBuilder {
        @Override
        public ImagePreviewActivity.ImageLoader getImageLoader() {
            return new ImagePreviewActivity.FileImageLoader();
        }
    }

    /**
     * Preview builder for a photo at a URL. Its loader needs the builder context, so
     * setBuilderContext must run before getImageLoader.
     */
    public static class URLBuilder extends AbstactBuilder {
        @Override
        public ImagePreviewActivity.ImageLoader getImageLoader() {
            return new ImagePreviewActivity.UrlImageLoader(context.getContext());
        }
    }

    /**
     * Base preview builder that adds one Delete menu item. Choosing Delete ends the preview with
     * result code 1, which onActivityResult treats as "delete the photo" while status is
     * STATUS_CHECK_PHOTO.
     */
    abstract static class AbstactBuilder implements ImagePreviewActivity.Builder, PopupMenu.MenuOnClickListener {
        private static final int MENU_DELETE = 101;
        ImagePreviewActivity.BuilderContext context;

        /**
         * Acts only on MENU_DELETE. It casts the builder context's Context to Activity, so the
         * preview must run in an activity.
         */
        @Override
        public void onClick(int i) {
            if (i == MENU_DELETE) {
                Activity activity = (Activity) context.getContext();
                activity.setResult(1);
                activity.finish();
            }
        }

        @Override
        public void onActivityFinish() {
        }

        @Override
        public abstract ImagePreviewActivity.ImageLoader getImageLoader();

        /**
         * Builds a new one-item list on each call: Delete, with action id MENU_DELETE, which
         * onClick matches.
         */
        @Override
        public List<PopupMenu.MenuItem> getMenuItems() {
            List<PopupMenu.MenuItem> menuItems = new ArrayList<PopupMenu.MenuItem>();
            PopupMenu.MenuItem delItem = new PopupMenu.MenuItem();
            delItem.actionId = MENU_DELETE;
            delItem.titleId = R.string.delete;
            menuItems.add(delItem);
            return menuItems;
        }

        @Override
        public PopupMenu.MenuOnClickListener getMenuClickListener() {
            return this;
        }

        @Override
        public boolean hasMenu() {
            return true;
        }

        @Override
        public void setBuilderContext(ImagePreviewActivity.BuilderContext context) {
            this.context = context;
        }
    }

    private EditText port, unitPrice, baseQuantity;
    private TextView topic, terms, detail, unitPriceLabel, unitPiece, pieceLabel, paymentMethod, validDate, messageToBuyer,
            done;
    private TextView detailTip, portTip, unitPriceTip, baseQuantityTip, validDateTip, messageTip;
    private ImageView photo;
    private View calenderView;
    /**
     * The RFQQuoteModel singleton. Other screens are reached through it, and saveDraftData
     * serializes it by fetching getInstance() again instead of using this field.
     */
    private RFQQuoteModel model;
    private ComponentEditContainer mExtContianer;
    private AttachmentListView mAttachmentView;
    private AttachmentListController mAttachmentController;
    /**
     * Set from the FROM_TEMPLATE extra in init before readDraftData runs, because it decides which
     * cached fields are applied.
     */
    private boolean isFromTemplate;

    /**
     * Which helper screen is open. It is set just before a launch and read, then reset to
     * STATUS_NONE, in onActivityResult. onClick also resets it first, so a menu that is dismissed
     * without a choice leaves no stale value.
     */
    private int status = STATUS_NONE;


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.rfq_quote_input_form);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_quote;
    }

    /**
     * init needs the layout set up by the base class and loads the model and views. initTutorial
     * runs after it because it measures the scroll view that init filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_quote");
        init();
        initTutorial();
    }

    /**
     * Reads the encrypted RFQ id, which is kept only so that jumpToPreviewPage can forward it.
     */
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            mRfqEncryId = getIntent().getStringExtra("rfqEncryId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time the activity becomes visible. The controller, and the attachment rows rebuilt
     * from the draft, are set up only on the first pass.
     */
    @Override
    public void onStart() {
        super.onStart();
        // These come from readDraftData, which copied the cached draft's attachments into the
        // model.
        List<AttachmentItemBase> attachmentItemBases = model.getAttachments();
        // True when no controller exists yet. This is the first onStart, because it runs before
        // any click can reach showAttachmentMenu.
        boolean controllerCreated = mAttachmentController == null;
        if (controllerCreated) {
            mAttachmentController = new AttachmentListController();
            mAttachmentController.init(getApplicationContext(), mAttachmentView, MAX_SELECT_COUNT, MAX_SIZE, 2);
        }
        // Attachments are rebuilt from the model only when the controller has just been created, so
        // returning to this screen does not add them twice.
        if (controllerCreated && attachmentItemBases != null && attachmentItemBases.size() > 0) {
            List<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
            for (AttachmentItemBase attachmentItemBase : attachmentItemBases) {
                // Each saved base item becomes a controller item built with an empty string and
                // the saved file name, size, URL and fs URL.
                AttachmentItem attachmentItem = new AttachmentItem("");
                attachmentItem.setFileName(attachmentItemBase.getFileName());
                attachmentItem.setFileSize(attachmentItemBase.getFileSize());
                attachmentItem.setUrl(attachmentItemBase.getUrl());
                attachmentItem.setFs_url(attachmentItemBase.getFs_url());
                attachmentItems.add(attachmentItem);
            }
            // updateAttachmentView only sets the count badge and hides the area when it is empty,
            // so the area must be made visible here.
            setAttachmentVisibility(android.view.View.VISIBLE);
            mAttachmentController.updateAttachments(attachmentItems);
            updateAttachmentView();
        }
    }

    /**
     * Validates first so the port, price, quantity and date typed in are copied into the model
     * before the draft is saved. The result is ignored, so an incomplete form is still saved, and
     * the error tips are shown.
     */
    @Override
    public void onNavIconLeftClickAction() {
        verifyInputAndUpdate();
        saveDraftDataInThread();
        super.onNavIconLeftClickAction();
    }

    /**
     * Runs saveDraftData on the network queue so the JSON write does not block the UI. The success
     * and error callbacks are empty, so a failed save is not reported.
     */
    private void saveDraftDataInThread() {
        Async.on(new Job<String>() {
            @Override
            public String doJob() throws Exception {
                saveDraftData();
                return null;
            }
        }).success(new Success<String>() {
            @Override
            public void result(String result) {

            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {

            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Encodes the inserted text with the platform default charset. Any negative byte (one of 0x80
     * or above, as in every multi-byte UTF-8 character) rejects the whole insertion by returning
     * "" and shows a toast. For example, "é" gives two such bytes and is dropped, while "Ningbo"
     * passes unchanged because null keeps the input.
     */
    private InputFilter alphabetFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && source.length() != 0) {
                byte[] bytes = source.toString().getBytes();

                for (byte aByte : bytes) {
                    if (aByte < 0) {
                        UIHelper.showToastAsCenter(RFQQuoteActivity.this, R.string.rfq_quote_inputting_english_tip);
                        return "";
                    }
                }
            }
            return null;
        }
    };

    /**
     * Re-checks the price after each edit. Above 999,999,999 it shows the max-price tip.
     * Otherwise, more than three digits after the first "." shows the decimal tip: "12.3456"
     * leaves "3456", length 4, so the tip shows, while "12.345" hides it. Empty or non-numeric
     * text throws inside parseDouble, and the tip keeps its current state.
     */
    private TextWatcher unitPriceTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String price = s.toString();
            try {
                if (Double.parseDouble(price) > 999999999L) {
                    unitPriceTip.setText(R.string.rfq_quote_max_price_tip);
                    unitPriceTip.setVisibility(View.VISIBLE);
                    // Watchers fire on the UI thread, so runOnUiThread runs this at once and
                    // scrolls the tip that was just shown into view.
                    runOnUiThread(new BringOnScreen(unitPriceTip));
                } else {
                    int index = price.indexOf(".");
                    if (index >= 0) {
                        String sub = price.substring(index + 1);
                        if (sub.length() > 3) {
                            unitPriceTip.setText(R.string.rfq_quote_max_price_decimal);
                            unitPriceTip.setVisibility(View.VISIBLE);
                            runOnUiThread(new BringOnScreen(unitPriceTip));
                        } else {
                            unitPriceTip.setVisibility(View.GONE);
                        }
                    } else {
                        unitPriceTip.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides or shows the quantity tip after each edit. Text that parseLong rejects, such as "" or
     * a 20-digit number past the long range, is caught and leaves the tip unchanged.
     * verifyInputAndUpdate catches those cases later.
     */
    private TextWatcher baseQuantityTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String quantity = s.toString();
            try {
                if (Long.parseLong(quantity) > 999999999L) {
                    baseQuantityTip.setText(R.string.rfq_quote_max_quantity_tip);
                    baseQuantityTip.setVisibility(View.VISIBLE);
                    runOnUiThread(new BringOnScreen(baseQuantityTip));
                } else {
                    baseQuantityTip.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the template flag, binds the views, overlays the cached draft on the model, then
     * copies the model into the views. Listeners are attached only after the text is set, and the
     * extra components are built last.
     */
    private void init() {
        mLayoutParms = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParms.bottomMargin = DensityUtil.dip2px(this, 4.0F);
        mLayoutParms.rightMargin = DensityUtil.dip2px(this, 4.0F);
        isFromTemplate = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromTemplate = intent.getBooleanExtra(FROM_TEMPLATE, false);
        }
        findViewById();
        model = RFQQuoteModel.getInstance();
        readDraftData(model);
        setActivityNavTitle(getResources().getString(R.string.rfq_quote_title));
        initCustomTitle();
        initPhoto();

        if (!TextUtils.isEmpty(model.getName())) {
            detail.setText(model.getName());
        }

        if (!TextUtils.isEmpty(model.getTerms())) {
            terms.setText(model.getTerms());
        } else {
            // With no terms in the model, the default text from the layout becomes the model
            // value, so the terms are never blank in the draft.
            model.setTerms(terms.getText().toString());
        }

        port.setText(model.getPort());
        // Filters run in array order: the ASCII check first, then the 64-character limit.
        // LengthFilter returns non-null only when it trims or rejects input, so the toast appears
        // only when the port would grow past 64 characters.
        port.setFilters(new InputFilter[]{alphabetFilter, new InputFilter.LengthFilter(64) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence sequence = super.filter(source, start, end, dest, dstart, dend);
                if (sequence != null) {
                    UIHelper.showToastAsCenter(RFQQuoteActivity.this, R.string.rfq_quote_port_max_size_tip);
                }
                return sequence;
            }
        }});
        // Unit-price label plus the trimmed currency. When a shipping term is chosen,
        // onActivityResult rebuilds this label with "FOB" replaced by the term.
        unitPriceLabel.setText(getString(R.string.rfq_quote_fob_unit_price) + " : " + model.getCurrency().trim());
        unitPrice.setText(model.getUnitPrice());
        unitPrice.addTextChangedListener(unitPriceTextWatcher);
        baseQuantity.setText(model.getBaseQuantity());
        baseQuantity.addTextChangedListener(baseQuantityTextWatcher);
        // Next on the quantity keyboard opens the date picker instead of moving focus. Once a date
        // is saved, the action is switched to DONE, so this listener returns false and the default
        // handling applies.
        baseQuantity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        baseQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean done = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    showDatePicker();
                    done = true;
                }
                return done;
            }
        });
        // The same unit is shown next to both the unit field and the quantity field. A null unit
        // leaves the layout's text.
        String quantityUnit = model.getQuantityUnit();
        if (quantityUnit != null) {
            unitPiece.setText(quantityUnit);
            pieceLabel.setText(quantityUnit);
        }
        if (model.getPayment() != null) {
            paymentMethod.setText(model.getPayment());
        }
        validDate.setText(model.getValidDate());

        // The message is shown after a short label. An empty message leaves the layout's
        // placeholder.
        if (!TextUtils.isEmpty(model.getMessageToBuyer())) {
            String messageStr = getString(R.string.rfq_quote_message_to_buyer_short) + model.getMessageToBuyer();
            messageToBuyer.setText(messageStr);
        }

        photo.setOnClickListener(this);
        detail.setOnClickListener(this);
        unitPiece.setOnClickListener(this);
        paymentMethod.setOnClickListener(this);
        validDate.setOnClickListener(this);
        messageToBuyer.setOnClickListener(this);
        done.setOnClickListener(this);
        calenderView.setOnClickListener(this);
        mAttachmentIcon.setOnClickListener(this);
        terms.setOnClickListener(this);
        mTitleCommonLL.setOnClickListener(this);
        mTitleCustomRL.setOnClickListener(this);
        initExtData();
    }

    /**
     * Picks one of two title layouts. A custom RFQ shows the topic, up to two lines of SKU labels
     * and an image. Otherwise the common layout shows only the topic. Both layouts open the RFQ
     * detail page when clicked.
     */
    private void initCustomTitle(){
        if (model != null) {
            if (model.isFromCustomRfq()) {
                mTitleCommonLL.setVisibility(View.GONE);
                mTitleCustomRL.setVisibility(View.VISIBLE);
                if (!StringUtil.isBlank(model.getTopic())) {
                    mTitleCustomTV.setText(model.getTopic());
                }
                // flowlayout 清空
                mTitleCustomFlowLayout.removeAllViews();
                // 添加flowlayout
                if (model.getSkuNames() != null){
                    mTitleCustomFlowLayout.setVisibility(View.VISIBLE);
                    List<String> skuNames = model.getSkuNames();
                    if (skuNames != null){
                        for (String skuName : skuNames){
                            View mView = LayoutInflater.from(this).inflate(R.layout.item_rfq_custom_label, null);
                            TextView mTextView = (TextView) mView.findViewById(R.id.item_rfq_custom_label_tv);
                            mTextView.setText(skuName);
                            mTitleCustomFlowLayout.addView(mView, mLayoutParms);
                        }
                    }
                }else{
                    mTitleCustomFlowLayout.setVisibility(View.GONE);
                }
                mTitleCustomLIV.load(model.getCustomRfqImgUrl());
            }else{
                mTitleCommonLL.setVisibility(View.VISIBLE);
                mTitleCustomRL.setVisibility(View.GONE);
                if (!StringUtil.isBlank(model.getTopic())) {
                    topic.setText(model.getTopic());
                }
            }

        }
    }

    /**
     * The container is created even when there are no extra components, because onActivityResult,
     * verifyInputAndUpdate and onDestroy call it without null checks. Each component adds its own
     * edit row to the table.
     */
    private void initExtData() {
        mExtContianer = new ComponentEditContainer(this);
        View sepTop = findViewById(R.id.ext_top_sep);
        View sepBottom = findViewById(R.id.ext_bottom_sep);
        TableLayout extTable = (TableLayout) findViewById(R.id.ext_table);
        List<Component> extComponents = model.getExtComponents();
        if (extComponents != null && extComponents.size() > 0) {
            sepTop.setVisibility(android.view.View.VISIBLE);
            sepBottom.setVisibility(android.view.View.VISIBLE);
            extTable.setVisibility(View.VISIBLE);
            mExtContianer.init(extTable);
            for (Component component : extComponents) {
                component.addEditView(mExtContianer);
            }
        } else {
            sepTop.setVisibility(android.view.View.GONE);
            sepBottom.setVisibility(android.view.View.GONE);
            extTable.setVisibility(View.GONE);
        }
    }


    /**
     * A null path leaves the photo view as the layout has it. A network photo loads with the
     * model's default image as placeholder and broken image, and a load failure clears the photo
     * through cleanPhoto. A local photo is shown only if the file still exists.
     */
    private void initPhoto() {
        final String path = model.getPhotoPath();
        if (path != null) {
            if (model.photoIsNetworkImage()) {
                photo.setVisibility(View.VISIBLE);
                photo.setEnabled(true);
                ScrawlerManager.requestUrl(path)
                        .defaultImage(model.getDefaultBitmapRes())
                        .brokenImage(model.getDefaultBitmapRes())
                        .reziseWithView(photo)
                        .into(new IImageLoader.WeakImageListener<ImageView>(photo) {
                            @Override
                            public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                                // The listener holds the photo view and hands it back through
                                // getImage, which is null-checked before use.
                                ImageView image = getImage();
                                if (image != null) {
                                    image.setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onFailed(BasicImageLoaderParams params, String reason, Throwable requestException) {
                                cleanPhoto();
                            }
                        });
            } else {
                File f = new File(path);
                if (f.exists()) {
                    photo.setVisibility(View.VISIBLE);
                    photo.setEnabled(true);
                    photo.setImageBitmap(model.getPhoto());
                }
            }
        }
    }

    /**
     * Binds the views and keeps the attachment area hidden until there is something to show. The
     * list view sends delete requests to a confirm dialog and previews to the controller, which
     * onStart has created by then.
     */
    private void findViewById() {
        topic = (TextView) findViewById(R.id.rfq_quote_topic);
        photo = (ImageView) findViewById(R.id.photography);
        detail = (TextView) findViewById(R.id.rfq_quote_production_detail);
        terms = (TextView) findViewById(R.id.rfq_quote_shipment_terms);
        port = (EditText) findViewById(R.id.rfq_quote_port);
        unitPriceLabel = (TextView) findViewById(R.id.rfq_quote_fob_unit_price_label);
        unitPrice = (EditText) findViewById(R.id.rfq_quote_fob_unit_price);
        unitPiece = (TextView) findViewById(R.id.rfq_quote_pieces);
        baseQuantity = (EditText) findViewById(R.id.rfq_quote_quantity);
        pieceLabel = (TextView) findViewById(R.id.rfq_quote_piece_label);
        paymentMethod = (TextView) findViewById(R.id.rfq_quote_payment_method);
        validDate = (TextView) findViewById(R.id.rfq_quote_valid_date);
        messageToBuyer = (TextView) findViewById(R.id.rfq_quote_message);
        done = (TextView) findViewById(R.id.rfq_quote_done);
        detailTip = (TextView) findViewById(R.id.rfq_quote_production_detail_tip);
        portTip = (TextView) findViewById(R.id.rfq_quote_port_tip);
        unitPriceTip = (TextView) findViewById(R.id.rfq_quote_fob_unit_price_tip);
        baseQuantityTip = (TextView) findViewById(R.id.rfq_quote_quantity_tip);
        validDateTip = (TextView) findViewById(R.id.rfq_quote_valid_date_tip);
        messageTip = (TextView) findViewById(R.id.rfq_quote_message_tip);
        calenderView = findViewById(R.id.rfq_quote_calender);
        mAttachmentIcon = findViewById(R.id.attachment_icon);
        mAttachCount = (TextView)findViewById(R.id.attachment_count);
        mAttachmentContent = (LinearLayout)findViewById(R.id.attachment_content);
        mAttachmentContentSep = findViewById(R.id.attachment_content_sep);
        setAttachmentVisibility(View.GONE);
        mAttachmentView = new AttachmentListView(this.getApplicationContext(),mAttachmentContent);
        mAttachmentView.setListener(new AttachmentListView.ItemListener() {
            @Override
            public void onItemDelete(int pos) {
                RFQQuoteActivity.this.onAttachmentDelete(pos);
            }

            @Override
            public void onPreivewImage(int pos) {
                mAttachmentController.previewImageAttachment(RFQQuoteActivity.this, pos, true);
            }
        });

        mTitleCommonLL = (LinearLayout) findViewById(R.id.rfq_quote_title_common_ll);
        mTitleCustomRL = (RelativeLayout) findViewById(R.id.rfq_quote_title_custom_rl);
        mTitleCustomLIV = (LoadableImageView) findViewById(R.id.rfq_quote_title_custom_liv);
        mTitleCustomTV = (TextView) findViewById(R.id.rfq_quote_title_custom_tv);
        mTitleCustomFlowLayout = (FlowLayout) findViewById(R.id.rfq_quote_title_custom_flowlayout);
        // Limits the SKU labels of the custom title to two rows.
        mTitleCustomFlowLayout.setMaxLines(2);
    }

    /**
     * The list and its separator are always shown or hidden together.
     */
    private void setAttachmentVisibility(int visibility) {
        mAttachmentContent.setVisibility(visibility);
        mAttachmentContentSep.setVisibility(visibility);
    }

    /**
     * 删除附件
     * @param pos 附件位置
     */
    void deleteAttachment(int pos) {
        // Does nothing when no controller exists. Otherwise the item is removed, and the refresh
        // hides the area if it was the last one.
        if (mAttachmentController != null) {
            mAttachmentController.deleteItem(pos);
            updateAttachmentView();
        }
    }

    /**
     * 刷新附件界面
     */
    private void updateAttachmentView() {
        // A count of zero hides the area and clears the badge. A non-zero count only sets the
        // badge, so callers that add items make the area visible themselves.
        int items = mAttachmentController.getAttachmentCount();
        if (items == 0 ) {
            setAttachmentVisibility(View.GONE);
            mAttachCount.setText("");
        } else {
            mAttachCount.setText(String.valueOf(items));
        }
    }

    /**
     * 删除附件
     * @param positon 附件位置
     */
    void onAttachmentDelete(final int positon) {
        // Deletes only on the positive button. Cancelling or dismissing the dialog keeps the
        // attachment.
        DialogConfirm dlg = new DialogConfirm(RFQQuoteActivity.this);
        dlg.setCustomTitle(getString(R.string.title_delete_attachment));
        dlg.setTextContent(getString(R.string.msg_delete_attachment));
        dlg.setConfirmLabel(getString(R.string.delete));
        dlg.setConfirmPositiveColorRes(R.color.md_material_blue_600);
        dlg.setCancelLabel(getString(R.string.cancel));
        dlg.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteAttachment(positon);
                }
            }
        });
        dlg.show();
    }

    /**
     * 添加附件
     */
    void showAttachmentMenu() {
        // Creates the controller with the same arguments as onStart if it is still missing.
        if (mAttachmentController == null) {
            mAttachmentController = new AttachmentListController();
            mAttachmentController.init(getApplicationContext(), mAttachmentView, MAX_SELECT_COUNT, MAX_SIZE, 2);
        }
        // Below three attachments, a four-entry menu opens. Positions 0 to 3 map to camera,
        // gallery, file browser and cloud storage, each with its own tracking event. Because
        // onClick has reset status to STATUS_NONE, the picked file comes back through the
        // attachment branch of onActivityResult.
        if (mAttachmentController.getAttachmentCount() < MAX_SELECT_COUNT) {
            ArrayList<String> menuItems = new ArrayList<String>();
            menuItems.add(getString(R.string.rfq_quote_from_camera));
            menuItems.add(getString(R.string.rfq_quote_from_gallery));
            menuItems.add(getString(R.string.menu_from_files));
            menuItems.add(getString(R.string.rfq_quote_choice_aliclouddisk));
            DialogContextMenu addPhotoMenu = new DialogContextMenu(this);
            addPhotoMenu.setMenuArray(menuItems)
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            switch (pos) {
                                case 0:
                                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btn_camera", null);
                                    mAttachmentController.pickImageFromCamera(RFQQuoteActivity.this);
                                    break;
                                case 1:
                                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btn_gallery", null);
                                    mAttachmentController.pickImageFromImageExplorer(RFQQuoteActivity.this);
                                    break;
                                case 2:
                                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btn_file", null);
                                    mAttachmentController.pickFileFromFileExplorer(RFQQuoteActivity.this);
                                    break;
                                case 3:
                                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btn_cloudcenter", null);
                                    mAttachmentController.pickFileFromCloudCenter(RFQQuoteActivity.this);
                                    break;
                                default:
                            }
                        }
                    });
            addPhotoMenu.show();
        } else {
            // At the limit, the toast is formatted with MAX_SELECT_COUNT, which is 3.
            UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.error_too_many_files, MAX_SELECT_COUNT));
        }
    }


    /**
     * The cache key is the RFQ id followed by "_CACHE_DATA_KEY_RFQ_QUOTE"; for id 123 it is
     * "123_CACHE_DATA_KEY_RFQ_QUOTE", the same key saveDraftData writes. The id comes from the
     * parameter, but the values are written to this.model; init passes the same object. Fields not
     * copied here keep the values the singleton already holds.
     */
    private void readDraftData(RFQQuoteModel model) {
        RfqQuoteCachePresenter presenter = new RfqQuoteCachePresenter();
        RFQQuoteModelBase cache = presenter.getCacheDataObject(this,
                model.getRFQId() + "_CACHE_DATA_KEY_RFQ_QUOTE", RFQQuoteModelBase.class);
        if (cache != null) {
            this.model.setSkuNames(cache.getSkuNames());
            this.model.setCustomRfqImgUrl(cache.getCustomRfqImgUrl());
            this.model.setFromCustomRfq(cache.isFromCustomRfq());
            this.model.setImageUrl(cache.getImageUrl());
            this.model.setTopic(cache.getTopic());
            this.model.setPhotoOrientation(cache.getPhotoOrientation());
            this.model.setTerms(cache.getTerms());
            this.model.setPort(cache.getPort());
            this.model.setUnitPrice(cache.getUnitPrice());
            this.model.setQuantityUnits(cache.getQuantityUnits());
            this.model.setQuantityUnitIndex(cache.getQuantityUnitIndex());
            this.model.setBaseQuantity(cache.getBaseQuantity());
            this.model.setPayments(cache.getPayments());
            this.model.setPaymentIndex(cache.getPaymentIndex());
            this.model.setValidDate(cache.getValidDate());
            this.model.setValidDateMills(cache.getValidDateMills());
            this.model.setMessageToBuyer(cache.getMessageToBuyer());
            this.model.setDefaultMessageToBuyer(cache.getDefaultMessageToBuyer());
            this.model.setAttachments(cache.getAttachments());
            // A quote started from a template keeps the name, detail and photo path that the model
            // already holds.
            if (!isFromTemplate) {
                this.model.setName(cache.getName());
                this.model.setDetail(cache.getDetail());
                this.model.setPhotoPath(cache.getPhotoPath());
            }
        }
    }

    /**
     * Serializes the whole model singleton to JSON and stores it under the RFQ id key. It runs on
     * the background queue from saveDraftDataInThread.
     */
    private void saveDraftData() {
        RFQQuoteModelBase dataObject = RFQQuoteModel.getInstance();
        if (dataObject != null) {
            // 处理附件
            List<AttachmentItemBase> attachments = new ArrayList<AttachmentItemBase>();
            // Attachments are converted to base items with their flag. Without a controller, the
            // model's current attachment list is saved as it is.
            if (mAttachmentController != null) {
                Collection<AttachmentItem> items = mAttachmentController.getAttachmentItems();
                for (AttachmentItem item : items) {
                    AttachmentItemBase itemBase = new AttachmentItemBase();
                    itemBase.setFs_url(item.getFs_url());
                    itemBase.setUrl(item.getUrl());
                    itemBase.setFileSize(item.getFileSize());
                    itemBase.setFileName(item.getFileName());
                    itemBase.setFlag(item.getFlag());
                    attachments.add(itemBase);
                }
                dataObject.setAttachments(attachments);
            }
            String jsonStr = "";
            // 将对象转化为json串
            try {
                jsonStr = JsonMapper.getJsonString(dataObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A serialization failure leaves the string empty, so nothing is written and the
            // earlier draft stays.
            if (!TextUtils.isEmpty(jsonStr)) {
                RfqQuoteCachePresenter presenter = new RfqQuoteCachePresenter();
                presenter.saveCacheData(this, dataObject.getRFQId() + "_CACHE_DATA_KEY_RFQ_QUOTE", jsonStr);
            }
        }
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // Sends the RFQ id as product_id, or "" before the model is set.
        return new TrackMap("product_id", model != null ? String.valueOf(model.getRFQId()) : "");
    }


    /**
     * Routes each click to its action. Status is cleared first and set again only by the branches
     * that launch a screen whose result needs it.
     */
    @Override
    public void onClick(View v) {
        status = STATUS_NONE;

        if (v == photo) {
            // With a photo, it opens the preview under STATUS_CHECK_PHOTO with request code 0.
            // Without one, it hides the keyboard and offers camera or gallery, and status is set
            // to STATUS_TAKE_PHOTO only when a choice is made.
            final String path = model.getPhotoPath();
            if (path != null) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_previewpicture", null);
                status = STATUS_CHECK_PHOTO;
                startActivityForResult(ImagePreviewActivity.getIntent(this, new String[]{path}, 0, model.photoIsNetworkImage() ? URLBuilder.class : FileBuilder.class),0);
            } else {
                View current = getCurrentFocus();
                if (current instanceof EditText) {
                    UIHelper.hideKeyboard(this, (EditText) current);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btnuploadpicture", null);
                ArrayList<String> menuItems = new ArrayList<String>();
                menuItems.add(getString(R.string.rfq_quote_from_camera));
                menuItems.add(getString(R.string.rfq_quote_from_gallery));
                new DialogContextMenu(this).setMenuArray(menuItems)
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> dialog, View contextMenu, int position, long id) {
                                switch (position) {
                                    case 0:
                                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btntakepicture", null);
                                        status = STATUS_TAKE_PHOTO;
                                        CameraHelper.takePhotoFromCamera(RFQQuoteActivity.this);
                                        break;

                                    case 1:
                                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btnimportpicture", null);
                                        status = STATUS_TAKE_PHOTO;
                                        CameraHelper.takePhotoFromGallery(RFQQuoteActivity.this);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        })
                        .show();
            }
        } else if (v == mTitleCommonLL || v == mTitleCustomRL) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_quotationformviewrfq", null);
            jumpToTopicPage();
        } else if (v == detail) {
            if (isFromTemplate) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_quotationformeditname", null);
            }
            jumpToInputtingPage("INPUT_DETAIL");
        } else if (v == unitPiece) {
            jumpToSelectingPage("_PIECES");
        } else if (v == paymentMethod) {
            jumpToSelectingPage("_PAYMENTS");
        } else if (v == validDate || v == calenderView) {
            showDatePicker();
        } else if (v == messageToBuyer) {
            if (isFromTemplate) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_quotationformeditmessage", null);
            }
            jumpToInputtingPage("INPUT_MESSAGE");
        } else if (v == done) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btnquotationformnext", null);
            // The form must pass validation first. Then the photo upload must be finished and
            // every attachment uploaded before the preview opens.
            if (verifyInputAndUpdate()) {
                if (mIfPicUploading || !mAttachmentView.isAttachUploaded()) {
                    UIHelper.showToastAsCenter(this, R.string.rfq_upload_load);
                } else {
                    jumpToPreviewPage();
                }
            }
        } else if (v == mAttachmentIcon) {
            showAttachmentMenu();
        } else if (v == terms) {
            jumpToTerms();
        }
    }

    /**
     * The earliest date allowed is one week from now: 3600 * 24 * 1000 * 7 = 604,800,000 ms, which
     * still fits in an int.
     */
    private void showDatePicker() {
        Calendar cldr = Calendar.getInstance();
        cldr.setTimeInMillis(System.currentTimeMillis() + 3600 * 24 * 1000 * 7);
        cldr.add(Calendar.DAY_OF_MONTH, 0);
        final int minYear = cldr.get(Calendar.YEAR);
        final int minMonth = cldr.get(Calendar.MONTH);
        final int minDay = cldr.get(Calendar.DAY_OF_MONTH);
        // Packs a date as year<<16 | month<<8 | day. Month 0 to 11 and day 1 to 31 each fit in 8
        // bits, so comparing packed ints orders the dates; month 5, day 20 gives low bits 5 * 256
        // + 20 = 1300.
        final int minUnionTime = ((minYear << 16) | (minMonth << 8) | minDay);
        final Dialog dialog = new Dialog(RFQQuoteActivity.this, R.style.dialog3);
        View dateView = LayoutInflater.from(RFQQuoteActivity.this).inflate(R.layout.rfq_quote_datepicker_dialog,
                null);
        final DatePicker picker = (DatePicker) dateView.findViewById(R.id.rfq_quote_datepicker);
        picker.init(minYear, minMonth, minDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                int today = (year << 16) | (month << 8) | day;
                // Picking a day before the minimum snaps the picker back to the minimum date.
                if (minUnionTime > today) {
                    datePicker.updateDate(minYear, minMonth, minDay);
                }
            }
        });
        TextView okBtn = (TextView) dateView.findViewById(R.id.rfq_quote_yes);
        okBtn.setText(R.string.save);
        TextView cancelBtn = (TextView) dateView.findViewById(R.id.rfq_quote_no);
        cancelBtn.setText(R.string.cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RFQQuoteActivity.this.validDate != null) {
                    int year = picker.getYear();
                    int month = picker.getMonth();
                    int date = picker.getDayOfMonth();
                    // The picker month is zero-based, so 1 is added. The text is not zero-padded:
                    // month index 2 and day 9 end in "-3-9".
                    String calStr = year + "-" + (month + 1) + "-" + date;
                    RFQQuoteActivity.this.validDate.setText(calStr);

                    // 设置有效日期
                    RFQQuoteActivity.this.model.setValidDate(calStr);

                    // Only year, month and day are set, so the hour and minute come from the
                    // current time. The result is stored in the model as a string of epoch
                    // milliseconds.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, date);
                    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                    RFQQuoteActivity.this.model.setValidDateMills(String.valueOf(calendar.getTimeInMillis()));
                    RFQQuoteActivity.this.baseQuantity.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dateView);
        dialog.show();
    }

    /**
     * Runs on the UI thread. Only an existing file is taken: the path and orientation go into the
     * model, the bitmap is shown if it decodes, and an upload starts at once. A later call
     * replaces mUpLoadPicAsync with a new upload.
     */
    private void updatePhoto(final String path, final int orientation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (path != null && new File(path).exists()) {
                    RFQQuoteActivity.this.model.setPhotoPath(path);
                    RFQQuoteActivity.this.model.setPhotoOrientation(orientation);
                    Bitmap pho = RFQQuoteActivity.this.model.getPhoto();
                    if (pho != null) {
                        RFQQuoteActivity.this.photo.setVisibility(View.VISIBLE);
                        RFQQuoteActivity.this.photo.setEnabled(true);
                        RFQQuoteActivity.this.photo.setImageBitmap(pho);
                    }
                    mUpLoadPicAsync = new FS2FileUploadAsync(new FS2UploadListener<FS2UploadRes>() {

                        @Override
                        public void onStart(FS2FileUploadTask task) {
                            mIfPicUploading = true;
                        }

                        @Override
                        public void onUpload(FS2FileUploadTask task, long curSize, long totalSize) {

                        }

                        @Override
                        public void onSuccess(FS2FileUploadTask task,
                                              FS2UploadRes retValue, int statusCode) {

                            // The uploaded file's fs URL becomes the model's image URL, and
                            // clearing the flag lets Done proceed.
                            model.setImageUrl(retValue.getFs_url());
                            mIfPicUploading = false;
                        }

                        @Override
                        public void onFailure(FS2FileUploadTask task,
                                              InvokeException e) {
                            // A failed upload drops the photo entirely, so the form does not keep
                            // a local photo that has no uploaded URL.
                            UIHelper.showToastAsCenter(RFQQuoteActivity.this, R.string.rfq_upload_error);
                            mIfPicUploading = false;
                            cleanPhoto();
                        }

                    });
                    mUpLoadPicAsync.startUpload(path);
                }
            }
        });
    }

    /**
     * Cancels any running upload first. The view and model are then reset on the UI thread,
     * because the network image failure callback may call this from another thread.
     */
    private void cleanPhoto() {
        if (mUpLoadPicAsync != null) {
            mUpLoadPicAsync.cancelUpload();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Resets the view to the add icon and clears the path and URL. Visibility and
                // enabled state are left unchanged.
                photo.setImageResource(R.drawable.rfq_add);
                RFQQuoteActivity.this.model.setPhotoPath(null);
                RFQQuoteActivity.this.model.setImageUrl(null);
            }
        });

    }

    /**
     * Copies the port, unit price, quantity and date from the views into the model, and shows or
     * hides each field's tip. Every check runs without returning early, so all failing fields are
     * marked at once. The name, detail and message are read from the model, where the inputting
     * screen puts them.
     */
    private boolean verifyInputAndUpdate() {
        boolean ok = true;

        // 验证生产细节
        if (StringUtil.isBlank(model.getName()) || StringUtil.isBlank(model.getDetail())) {
            ok = false;
            detailTip.setVisibility(View.VISIBLE);
        } else {
            detailTip.setVisibility(View.GONE);
        }

        // 验证港口
        model.setPort(port.getText().toString());
        if (!StringUtil.isBlank(model.getPort())) {
            portTip.setVisibility(View.GONE);
        } else {
            portTip.setVisibility(View.VISIBLE);
            ok = false;
        }

        // 验证单价
        String unitPriceStr = unitPrice.getText().toString();
        if (!StringUtil.isBlank(unitPriceStr)) {
            try {
                if (Double.parseDouble(unitPriceStr) > 999999999L) {
                    unitPriceTip.setText(R.string.rfq_quote_max_price_tip);
                    unitPriceTip.setVisibility(View.VISIBLE);
                    ok = false;

                } else {
                    int index = unitPriceStr.indexOf(".");
                    if (index >= 0) {
                        String sub = unitPriceStr.substring(index + 1);
                        if (sub.length() > 3) {
                            unitPriceTip.setText(R.string.rfq_quote_max_price_decimal);
                            unitPriceTip.setVisibility(View.VISIBLE);
                            ok = false;
                        } else {
                            unitPriceTip.setVisibility(View.GONE);
                        }
                    } else {
                        unitPriceTip.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                // An unparsable price is stored in the model as "" and fails validation.
                ok = false;
                unitPriceStr = "";

            }
            model.setUnitPrice(unitPriceStr);
        } else {
            unitPriceTip.setText(R.string.rfq_quote_fob_unit_price_tip);
            unitPriceTip.setVisibility(View.VISIBLE);
            ok = false;
        }

        // 验证基础数量
        long quantity = 0;
        try {
            quantity = Long.parseLong(baseQuantity.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Any non-blank text that cannot be parsed becomes Long.MAX_VALUE, so it fails the
            // maximum check below. Blank text is caught first by the blank check.
            quantity = Long.MAX_VALUE;
        }
        model.setBaseQuantity(baseQuantity.getText().toString());
        if (StringUtil.isBlank(model.getBaseQuantity())) {
            baseQuantityTip.setText(R.string.rfq_quote_quantity_tip);
            baseQuantityTip.setVisibility(View.VISIBLE);
            ok = false;
        } else if (quantity > maxQuantity) {
            baseQuantityTip.setText(R.string.rfq_quote_max_quantity_tip);
            baseQuantityTip.setVisibility(View.VISIBLE);
            ok = false;
        } else {
            baseQuantityTip.setVisibility(View.GONE);
        }

        // 验证有效期
        model.setValidDate(validDate.getText().toString());
        if (!StringUtil.isBlank(model.getValidDate())) {
            validDateTip.setVisibility(View.GONE);
        } else {
            validDateTip.setVisibility(View.VISIBLE);
            ok = false;
        }

        // 验证留言
        if (StringUtil.isBlank(model.getMessageToBuyer())) {
            messageTip.setVisibility(View.VISIBLE);
            ok = false;
        } else {
            messageTip.setVisibility(View.GONE);
        }

        // The extra components are checked even when ok is already false, so their own errors are
        // shown too. Their result is ANDed with ok.
        boolean isExtValUpdated = mExtContianer.checkValues();
        return isExtValUpdated ? ok : false;
    }

    /**
     * Scrolls its view into sight by asking the parents to show the rectangle from (0,0) to the
     * view's width and height. It does nothing if the view has been hidden by the time it runs.
     */
    class BringOnScreen implements Runnable {
        View showView;

        BringOnScreen(View view) {
            showView = view;
        }

        @Override
        public void run() {
            if (showView.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect(0, 0, showView.getWidth(), showView.getHeight());
                showView.requestRectangleOnScreen(rect);
            }
        }

    }

    /**
     * Results for status 1 to 5 are routed by status, not by request code. Any other result,
     * including one from a screen launched with status STATUS_NONE, first goes to the attachment
     * controller and then to the extra components. After that, the terms result is matched by
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (status == STATUS_TAKE_PHOTO) {
            CameraHelper.handlePhoto(requestCode, resultCode, data, new CameraHelper.Callback() {
                @Override
                public void onReturnPhoto(String path, int orientation) {
                    updatePhoto(path, orientation);
                }
            });
        } else if (status == STATUS_CHECK_PHOTO) {
            // Result code 1 comes from the Delete item of the preview builder. It removes the
            // photo and cancels its upload.
            if (resultCode == 1) {
                mIfPicUploading = false;
                cleanPhoto();
            }
        } else if (status == STATUS_INPUTTING) {
            // Reads back the name and message that the inputting screen left in the model.
            detail.setText(model.getName());
            String messageStr = getString(R.string.rfq_quote_message_to_buyer_short) + model.getMessageToBuyer();
            messageToBuyer.setText(messageStr);
        } else if (status == STATUS_SELECTING) {
            unitPiece.setText(model.getQuantityUnit());
            pieceLabel.setText(model.getQuantityUnit());
            paymentMethod.setText(model.getPayment());
        } else if (status == STATUS_PREVIEW) {

        } else {
            // 处理附件选择
            boolean handled = false;
            if (mAttachmentController != null) {
                handled =  mAttachmentController.handleActivityResult(getApplicationContext(), requestCode, resultCode, data);
                if (handled) {
                    // 更新UI
                    int count = mAttachmentController.getAttachmentCount();
                    // Handling a result can only add items here, so the area is shown and the
                    // badge updated when the count is positive.
                    if (count > 0) {
                        setAttachmentVisibility(View.VISIBLE);
                        mAttachCount.setText(String.valueOf(count));
                    }
                }
            }
            if (!handled) {
                // The ext container receives results that the attachment controller did not
                // handle.
                boolean isExtContainersConsumed = mExtContianer.handleActivityResult(requestCode, resultCode);
                if (isExtContainersConsumed) {
                } else {
                }
            }
        }
        // Cleared so a later result is not routed by an old value.
        status = STATUS_NONE;

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case STATUS_TERMS:
                    if (data != null) {
                        String term = data.getStringExtra("terms");
                        if (!TextUtils.isEmpty(term)) {
                            terms.setText(term);
                            model.setTerms(terms.getText().toString());
                            // Rebuilds the unit-price label with "FOB" replaced by the chosen
                            // term, followed by the trimmed currency.
                            String unitPriceLabelText = getString(R.string.rfq_quote_fob_unit_price).replace("FOB", term);
                            if (model != null && model.getCurrency() != null) {
                                unitPriceLabel.setText(unitPriceLabelText + " : " + model.getCurrency().trim());

                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRefresh() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_quote_btnquotationformback", null);
            // Tracks, validates and saves for the back key, before the default handling.
            verifyInputAndUpdate();
            saveDraftDataInThread();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The INPUTTING_TAG extra tells the inputting screen which text to edit: "INPUT_DETAIL" or
     * "INPUT_MESSAGE".
     */
    private void jumpToInputtingPage(String action) {
        status = STATUS_INPUTTING;
        Intent intent = new Intent(RFQQuoteActivity.this, RFQQuoteInputtingActivity.class);
        intent.putExtra("INPUTTING_TAG", action);
        startActivityForResult(intent, STATUS_INPUTTING);
    }

    /**
     * The _TAG_ACTION extra chooses the list: "_PIECES" for the quantity unit or "_PAYMENTS" for
     * the payment method.
     */
    private void jumpToSelectingPage(String action) {
        status = STATUS_SELECTING;
        Intent intent = new Intent(RFQQuoteActivity.this, RFQQuoteSelectingActivity.class);
        intent.putExtra("_TAG_ACTION", action);
        startActivityForResult(intent, STATUS_SELECTING);
    }

    /**
     * Set in initRuntimeEnv from the rfqEncryId extra and forwarded unchanged to the preview
     * screen.
     */
    private String mRfqEncryId;

    /**
     * The controller's items are put into the model as they are, without conversion to base items,
     * so the preview reads them from the shared singleton. The preview result itself is ignored.
     */
    private void jumpToPreviewPage() {
        status = STATUS_PREVIEW;
        List<AttachmentItemBase> attachments = new ArrayList<AttachmentItemBase>();
        if (mAttachmentController != null) {
            Collection<AttachmentItem> items = mAttachmentController.getAttachmentItems();
            for(AttachmentItem item : items) {
                attachments.add(item);
            }
            model.setAttachments(attachments);
        }
        Intent intent = new Intent(RFQQuoteActivity.this, RFQQuotePreviewActivity.class);
        intent.putExtra("rfqEncryId", mRfqEncryId);
        startActivityForResult(intent, STATUS_PREVIEW);
    }

    /**
     * Opens the RFQ detail page in preview mode with the side menu off. It is not launched for a
     * result.
     */
    private void jumpToTopicPage() {
        Intent intent = new Intent(RFQQuoteActivity.this, RFQDetailActivity.class);
        intent.putExtra("_PREVIEW", true);
        // 禁用侧滑菜单
        intent.putExtra("_tag_disable_slide_menu", true);
        intent.putExtra("rfqId", model.getRFQId());
        startActivity(intent);
    }

    /**
     * status stays at STATUS_NONE here. onActivityResult recognises the terms result only through
     * request code STATUS_TERMS.
     */
    private void jumpToTerms() {
        Intent intent = new Intent(RFQQuoteActivity.this, ShippingTermsActivity.class);
        startActivityForResult(intent, STATUS_TERMS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps status across recreation, so a result that arrives after onRestoreInstanceState is
        // still routed correctly.
        outState.putInt(DATA_STATUS, status);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        status = savedInstanceState != null ? savedInstanceState.getInt(DATA_STATUS, STATUS_NONE) : STATUS_NONE;
    }


    private void initTutorial() {
        LocalAccessor accessor = LocalAccessor.getInstance();
        // The flag is saved before the check below. If the form fits on screen and no scroll is
        // needed, the tutorial is never shown later either.
        if (!accessor.getSavedBoolean(KEY_RFQ_QUOTE_ATTACHMENT_TUTORIAL)) {
            accessor.saveBoolean(KEY_RFQ_QUOTE_ATTACHMENT_TUTORIAL, true);
            final ScrollView view = (ScrollView) findViewById(R.id.main_container);
            // Posted so the scroll view has been measured. The height is the content height minus
            // the viewport, so a positive value scrolls to the bottom, where the attachment icon
            // is ringed by a 20dp circle.
            view.post(new Runnable() {
                @Override
                public void run() {
                    int height = view.getChildAt(0).getMeasuredHeight() - view.getHeight();
                    if (height > 0) {
                        view.scrollTo(0, height);
                        MaskView mask = new MaskView(RFQQuoteActivity.this);
                        mask.setMaskColor(getResources().getColor(R.color.popup_menu_background));
                        mask.setCircleColor(getResources().getColor(R.color.white));
                        mask.setCircleStroke(4);
                        mask.setRadius(UIHelper.dip2Pixel(20, getResources()));
                        mask.setUnmaskView(mAttachmentIcon, getString(R.string.tip_to_add_attachment));
                        mask.show();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Releases the attachment controller if it was created. The extra component container
        // always exists after init, so it is cleared without a check.
        if (mAttachmentController != null) {
            mAttachmentController.deinit();
        }
        mExtContianer.clear();
        super.onDestroy();
    }

}
