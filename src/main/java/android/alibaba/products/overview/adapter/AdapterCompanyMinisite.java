/*
 * Flattens one Minisite model into the rows of a RecyclerView: a company info card, a customer and
 * online service card, showcase and hot product grids with a title row and a view-all row around
 * each, and a contact card. getItemCount rebuilds the flattened list on every call.
 * getItemViewType and some holders then read that list by position, while other holders read
 * mCompanyMinisite directly. The online service card flips between a map face and a table face
 * through an animation driven by fields the adapter shares with that holder. Taps start other
 * activities, the dialer, the contact editor, a help dialog or a background-built share chooser,
 * and each action logs an analytics event under the tracked page name.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.R;
import android.alibaba.products.overview.activity.ActCompanyMinisite;
import android.alibaba.products.overview.activity.ActCompanyProfile;
import android.alibaba.products.overview.activity.ActivityMinisiteShowCase;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.products.overview.control.CtrlMinisiteOnlineServiceMap;
import android.alibaba.products.overview.sdk.pojo.Minisite;
import android.alibaba.products.overview.sdk.pojo.MinisiteContacts;
import android.alibaba.products.overview.sdk.pojo.MinisiteCustomerArea;
import android.alibaba.products.overview.sdk.pojo.MinisiteCustomerInfo;
import android.alibaba.products.overview.sdk.pojo.MinistiteCompanyInfo;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.overview.util.RotateAnimation;
import android.alibaba.products.searcher.activity.ActSearchCompanyFinder;
import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TimeUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import androidx.core.view.ViewCompat;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.FileUtil;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the interpolated-time callback so the card flip can swap its visible face once the
 * turn passes halfway; the adapter also owns the help dialog and the share chooser it opens.
 */
public class AdapterCompanyMinisite extends RecyclerViewBaseAdapter<String> implements RotateAnimation.InterpolatedTimeListener {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each id maps to
     * one holder class and one layout.
     */
    private static final int TYPE_COMPANY_INFO = 0;
    private static final int TYPE_ONLINE_SERVICE = 1;
    private static final int TYPE_HOT_PRODUCTS = 2;
    private static final int TYPE_COMPANY_CONTACT = 3;
    private static final int TYPE_PRODUCT_TITLE = 4;
    private static final int TYPE_PRODUCT_VIEW_ALL = 5;

    /**
     * Size given to the help dialog's content view; while the height stays 0 the dialog keeps the
     * layout's own size, so these values only apply after setMatrixSize with a non-zero height.
     */
    private int mMatrixWidth = 720;
    private int mMatrixHeight = 0;

    private Minisite mCompanyMinisite = null;
    /**
     * Flattened rows, rebuilt on every getItemCount call; it is null until the first call, so
     * position lookups rely on RecyclerView asking for the count first.
     */
    private List<Object> mCompanyMinisiteInfoList = null;
    /**
     * Kept so that opening the dialog again, or detaching from the RecyclerView, can dismiss the
     * one currently shown.
     */
    private Dialog mDialog;
    /**
     * Most recently created online service holder; the flip animation and interpolatedTime act on
     * its views, and onApplyRotationProperty does nothing while it is null.
     */
    private ItemViewHolderOnlineService mItemOnlineServiceHolder;
    private String mCompanyId = null;
    private String mProductId = null;
    // "e" while the map side is shown, "l" while the table side is shown
    private String mAnimationActionLabel = "e";
    /**
     * True when the current or last flip turns toward the table face; it picks the rotation
     * direction and which face interpolatedTime reveals.
     */
    private boolean isMapRotate = false;
    /**
     * Set at the start of each flip and cleared by interpolatedTime, so the face swap runs once
     * per flip.
     */
    private boolean isEnableRefresh = true;
    private ActCompanyMinisite.IonFavoriteListener mFavorListener = null;
    /**
     * Created on the first turn to the table face; once it is non-null the table background is not
     * requested again.
     */
    private IImageLoader.FetchedListener mCallback = null;
    /**
     * Asset image loaded as the background of the table face.
     */
    public static final String APP_MINISITE_TABLE = "asset://images/esite_global_list.png";
    /**
     * Page name used by every analytics event in this adapter; it defaults to MinisiteHome when
     * the constructor gets null.
     */
    private PageTrackInfo mPageTrackInfo;

    public AdapterCompanyMinisite(Context context,PageTrackInfo trackInfo) {
        super(context);
        mPageTrackInfo = trackInfo != null?trackInfo:new PageTrackInfo("MinisiteHome");
    }

    /**
     * Only stores the size; it is read the next time the help dialog opens.
     */
    public void setMatrixSize(int width,int height) {
        mMatrixWidth = width;
        mMatrixHeight = height;
    }

    public Minisite getCompanyMinisite(){
        return mCompanyMinisite;
    }

    public List<Object> getCompanyMinisiteInfoList(){
        return mCompanyMinisiteInfoList;
    }

    /**
     * Replacing the data refreshes every row; the flattened list is rebuilt by the getItemCount
     * call that follows.
     */
    public void setCompanyMinisite(Minisite minisite){
        mCompanyMinisite = minisite;
        notifyDataSetChanged();
    }

    public void setCompanyId(String companyId){
        mCompanyId = companyId;
    }

    public void setProductId(String productId){
        mProductId = productId;
    }

    /**
     * Does nothing without company info; otherwise it sets the flag on the model itself and
     * redraws, so the company card picks the filled or the empty favorite icon when it binds
     * again.
     */
    public void setCompanyMinisiteIsFavorite(boolean isFavorite){
        if(mCompanyMinisite != null && mCompanyMinisite.getCompanyInfo() != null) {
            mCompanyMinisite.getCompanyInfo().setFavorited(isFavorite);
            notifyDataSetChanged();
        }
    }

    /**
     * A tap on the favorite icon only calls this listener; the icon changes only when
     * setCompanyMinisiteIsFavorite is called.
     */
    public void setOnFavoriteListener(ActCompanyMinisite.IonFavoriteListener listener){
        mFavorListener = listener;
    }

    /**
     * Shows the online service help dialog.
     */
    void onOpenOnlineServiceDialog(){
        // Any dialog already showing is dismissed before the field is replaced, so only one help
        // dialog is on screen at a time.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Help", "", 0);
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }

        mDialog = new Dialog(getContext(), R.style.MinisiteCustomDialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View onlineServiceView = inflater.inflate(R.layout.layout_dialog_minisite_online_service,null);
        // Tapping anywhere on the content closes the dialog, and so do back and outside taps,
        // which are enabled below.
        onlineServiceView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View clickedView) {
                if(mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setContentView(onlineServiceView);

        // The cast relies on setContentView having given the view FrameLayout params; with
        // mMatrixHeight left at 0 the inflated size is kept.
        if (mMatrixHeight != 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) onlineServiceView.getLayoutParams();
            params.height = mMatrixHeight;
            params.width = mMatrixWidth;
            onlineServiceView.setLayoutParams(params);
        }

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Dismisses a showing help dialog so it does not outlive the list it was opened from.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * do on call number
     */
    public void onMakePhoneCallAction(String phoneNumber){
        // Null or empty numbers do nothing. ACTION_DIAL only opens the dialer with the number
        // filled in and places no call; a device without a dialer just logs the exception.
        if(!TextUtils.isEmpty(phoneNumber)) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "PhoneCall", "", 0);
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNumber));
            try{
                getContext().startActivity(intent);
            }catch(ActivityNotFoundException ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Opens the system contact editor prefilled with the given details.
     * @param nameTel contact name
     * @param number phone number
     * @param photoPath not used
     * @param company
     * @param title
     */
    void saveContact(String nameTel,String number,String photoPath,String company,String title){
        // The insert intent on the raw contact directory opens the system editor with name, phone,
        // company and job title filled in; nothing is stored until the user confirms there.
        Intent localIntent = new Intent("android.intent.action.INSERT");
        localIntent.setType("vnd.android.cursor.dir/raw_contact");
        localIntent.putExtra("name", nameTel);
        localIntent.putExtra("phone", number);
        localIntent.putExtra("company", company);
        localIntent.putExtra("phone_type", 17);
        localIntent.putExtra("job_title", title);

        try {
            // With request code 1, any result reaches the hosting activity's onActivityResult; a
            // failure to start is only logged.
            startActivityForResult(localIntent, 1);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Starts the intent from the hosting activity, so its result comes back there; without an
     * activity it is started as a new task.
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        Context context = getContext();
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A context that is not an activity cannot start an activity outside a new task, and
            // no result comes back in this branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A null time zone falls back to "+0" before formatting; the formatted supplier local time is
     * shown on the online service card.
     */
    String getTimeSupplierZone(String timezone){
        timezone = (timezone != null) ? timezone : "+0";
        return TimeUtil.getTimeSpecialTimeZone(timezone, true);
    }

    /**
     * Rebuilding here means a change to mCompanyMinisite shows after notifyDataSetChanged with no
     * separate rebuild step; getItemViewType and the holders read positions from the list built by
     * this call.
     */
    @Override
    public int getItemCount() {
        mCompanyMinisiteInfoList = generateMinisiteInfoList(mCompanyMinisite);
        return mCompanyMinisiteInfoList.size();
    }

    /**
     * Row order: company info, customer base, showcase title plus up to six products plus its
     * view-all, hot products title plus up to six products plus its view-all, then contacts. A
     * null minisite yields an immutable empty list, so the adapter shows no rows.
     */
    private List<Object> generateMinisiteInfoList(Minisite minisite){
        List<Object> resultList = null;

        if(minisite == null) {
            resultList = Collections.emptyList();
        }else{
            resultList = new ArrayList<Object>();

            if(minisite.getCompanyInfo() != null){
                resultList.add(minisite.getCompanyInfo());
            }

            if(minisite.getCustomerBase() != null){
                resultList.add(minisite.getCustomerBase());
            }

            // The showcase needs at least two products; a single showcase product adds no rows at
            // all.
            if(minisite.getShowcaseProducts() != null && minisite.getShowcaseProducts().size() > 1) {
                resultList.add(new ProductTitle(getContext().getString(R.string.minisite_show_case_title)));

                List<ProductInfo> showCaseList = null;
                ProductViewAll viewAll = null;
                // More than six products shows the first six and a view-all link; six or fewer
                // shows them all with null link text, which the view-all holder hides while
                // keeping the row.
                if (minisite.getShowcaseProducts().size() > 6) {
                    showCaseList = minisite.getShowcaseProducts().subList(0, 6);
                    viewAll = new ProductViewAll(getContext().getString(R.string.minisite_show_case_title),
                            getContext().getString(R.string.minsite_show_case_all));
                } else {
                    showCaseList = minisite.getShowcaseProducts();
                    viewAll = new ProductViewAll(getContext().getString(R.string.minisite_show_case_title), null);
                }

                // pad with empty products so each row of three is full
                int paddingCount = showCaseList.size() % 3;
                if (paddingCount > 0) {
                    for (int i = 3; i > paddingCount; i--) {
                        showCaseList.add(new ProductInfo());
                    }
                }
                final int length = showCaseList.size();
                // Every showcase entry, blanks included, is flagged, so a tap on one is tracked as
                // ShowCase rather than HotProducts.
                for (int i = 0; i < length; i++) {
                    showCaseList.get(i).setInMinisiteShowCase(true);
                }

                resultList.addAll(showCaseList);
                resultList.add(viewAll);
            }

            // Unlike the showcase, any non-null hot product list adds a section, even an empty
            // one, and its view-all row always carries link text.
            if (minisite.getHotProducts() != null) {
                resultList.add(new ProductTitle(getContext().getString(R.string.minisite_all_products_text)));

                List<ProductInfo> hotProductList = null;
                // Same six-item cap and row-of-three padding as the showcase; hot product items
                // are not flagged by this method.
                if (minisite.getHotProducts().size() > 6) {
                    hotProductList = minisite.getHotProducts().subList(0, 6);
                } else {
                    hotProductList = minisite.getHotProducts();
                }

                int paddingCount = hotProductList.size() % 3;

                if (paddingCount > 0) {
                    for (int i = 3; i > paddingCount; i--) {
                        hotProductList.add(new ProductInfo());
                    }
                }
                resultList.addAll(hotProductList);
                resultList.add(new ProductViewAll(getContext().getString(R.string.minisite_all_products_text),
                        getContext().getString(R.string.common_view_all)));
            }

            // The contacts row always goes last.
            if (minisite.getContacts() != null) {
                resultList.add(minisite.getContacts());
            }
        }

        return resultList;
    }

    /**
     * ProductViewAll is tested before ProductTitle because it extends ProductTitle and would
     * otherwise be typed as a title; anything that matches no branch falls back to the view-all
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        final Object objects = mCompanyMinisiteInfoList.get(position);

        int type = TYPE_PRODUCT_VIEW_ALL;

        if(objects instanceof MinistiteCompanyInfo){
            type = TYPE_COMPANY_INFO;
        }else if(objects instanceof MinisiteCustomerInfo){
            type = TYPE_ONLINE_SERVICE;
        }else if(objects instanceof ProductViewAll){
            type = TYPE_PRODUCT_VIEW_ALL;
        }else if(objects instanceof ProductTitle){
            type = TYPE_PRODUCT_TITLE;
        }else if(objects instanceof ProductInfo) {
            type = TYPE_HOT_PRODUCTS;
        }else if(objects instanceof MinisiteContacts){
            type = TYPE_COMPANY_CONTACT;
        }

        return type;
    }


    /**
     * Creates the holder class for each view type; an unknown type returns null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        if(viewType == TYPE_COMPANY_INFO){
            viewHolder = new ItemViewHolderCompanyInfo(getLayoutInflater().inflate(R.layout.layout_item_minisite_company_info, parent, false));
        }else if(viewType == TYPE_ONLINE_SERVICE){
            viewHolder = new ItemViewHolderOnlineService(getLayoutInflater().inflate(R.layout.layout_item_minisite_online_service, parent, false));
        }else if(viewType == TYPE_HOT_PRODUCTS){
            viewHolder = new ItemViewHolderProduct(getLayoutInflater().inflate(R.layout.layout_item_minisite_products, parent, false));
        }else if(viewType == TYPE_PRODUCT_TITLE){
            viewHolder = new ItemViewHolderProductTitle(getLayoutInflater().inflate(R.layout.layout_item_minisite_products_title, parent, false));
        }else if(viewType == TYPE_PRODUCT_VIEW_ALL){
            viewHolder = new ItemViewHolderProductViewAll(getLayoutInflater().inflate(R.layout.layout_item_minisite_products_view_all, parent, false));
        }else if(viewType == TYPE_COMPANY_CONTACT){
            viewHolder = new ItemViewHolderContact(getLayoutInflater().inflate(R.layout.layout_item_minisite_contact, parent, false));
        }



        return viewHolder;
    }

    /**
     * Returns null for an empty key; otherwise it returns key plus value with the key drawn in
     * gray. Example: key "Region: " and value "CN" give a 10-character text whose first 8
     * characters are gray. The key must not be null, since its length is read first.
     */
    SpannableStringBuilder toSpanString(String key, String value){
        SpannableStringBuilder builder = null;
        int keyLength = key.length();

        if(keyLength <= 0){
            return builder;
        }

        builder = new SpannableStringBuilder(key+value);

        ForegroundColorSpan span = null;
        span = new ForegroundColorSpan(Color.rgb(153, 153, 153));

        builder.setSpan(span, 0, keyLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    /**
     * The prefix is the localized response rate label, and only the value after it is green.
     * Example: a label of 6 characters and the value "90%" give a green span from 6 to 9. A null
     * value returns null, which leaves the TextView empty.
     */
    SpannableStringBuilder toSpanStringRate(String value){
        SpannableStringBuilder builder = null;
        String preLabel = getContext().getString(R.string.minisite_inquiry_response_rate);
        final int prelen = preLabel.length();

        if(prelen <= 0){
            return builder;
        }

        if(value != null){
            final String response = preLabel+value;
            builder = new SpannableStringBuilder(response);

            ForegroundColorSpan span = null;
            span = new ForegroundColorSpan(Color.GREEN);

            builder.setSpan(span, prelen, response.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }


        return builder;
    }

    /**
     * Same shape as toSpanString but with the key in white; used for the ranked country entries,
     * where key "1." and value "Spain" make characters 0 to 2 white.
     */
    SpannableStringBuilder toSpanStringTable(String key, String value){
        SpannableStringBuilder builder = null;
        int keyLength = key.length();

        if(keyLength <= 0){
            return builder;
        }

        String response = key+value;
        builder = new SpannableStringBuilder(response);

        ForegroundColorSpan span = null;
        span = new ForegroundColorSpan(Color.rgb(255, 255, 255));

        builder.setSpan(span, 0, keyLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }


    /**
     * Link-coloured span that dials its own number when tapped; it gets clicks only because the
     * phone TextView uses LinkMovementMethod.
     */
    class TelNumberClickableSpan extends ClickableSpan{
        private int linkColor = Color.parseColor("#1996E6");

        private String number;

        public TelNumberClickableSpan(String targetNumber){
            number = targetNumber;
        }

        /**
         * Sets only the colour and skips super, so the default link underline is not drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
        }

        @Override
        public void onClick(View widget) {
            onMakePhoneCallAction(number);
        }

    }

    /**
     * A null input returns null. Because each comma is replaced by one newline, the joined text
     * has the same length as the raw text and every number keeps its offset.
     */
    SpannableStringBuilder toSpanStringTel(String rawTel){
        SpannableStringBuilder builder = null;

        if(rawTel == null){
            return builder;
        }

        // one number per line, each one clickable
        final String[] telArray = rawTel.split(",");
        final String telAfter = rawTel.replace(",", "\n");
        builder = new SpannableStringBuilder(telAfter);

        int curStart = 0;

        // Example: "123,456" becomes "123\n456"; the first number spans 0 to 3, the search then
        // resumes at 3 and finds 456 at 4, giving 4 to 7. A repeated value such as "12,12" still
        // gets two spans, 0 to 2 and 3 to 5.
        for(String number : telArray){
            // indexOf searches from the end of the previous number in the joined text.
            curStart = telAfter.indexOf(number, curStart);

            builder.setSpan(new TelNumberClickableSpan(number), curStart, curStart+number.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            curStart += number.length();
        }

        return builder;
    }

    /**
     * Binds the company header card from mCompanyMinisite directly rather than from the list row;
     * its taps open the profile, toggle the favorite through the listener, share, or open the
     * trade assurance page.
     */
    class ItemViewHolderCompanyInfo extends ViewHolder{

        LoadableImageView mItemViewLogo;
        TextView mItemViewName;
        TextView mItemViewLocate;
        TextView mItemViewBusiType;
        TextView mItemViewEstablished;
        ImageView mItemViewCollection;
        ImageView mItemViewShare;
        View mItemViewDetail;
        View mItemAssuranceView;
        TextView mItemAssuranceValue;
        View mItemLine;
        TextView mItemViewEstablishedLabel;

        /**
         * The row itself is not clickable; only the child views given listeners in
         * createViewHolderAction react to taps.
         */
        public ItemViewHolderCompanyInfo(View convertView) {
            super(convertView);
            convertView.setClickable(false);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mItemViewLogo = (LoadableImageView) convertView.findViewById(R.id.id_logo_item_minisite_company_info);
            mItemViewName = (TextView) convertView.findViewById(R.id.id_name_item_minisite_company_info);
            mItemViewLocate = (TextView) convertView.findViewById(R.id.id_locate_item_minisite_company_info);
            mItemViewBusiType = (TextView) convertView.findViewById(R.id.id_busi_item_minisite_company_info);
            mItemViewEstablished = (TextView) convertView.findViewById(R.id.id_establish_item_minisite_company_info);
            mItemViewEstablishedLabel = (TextView) convertView.findViewById(R.id.id_establish_label_item_minisite_company_info);
            mItemViewDetail = convertView.findViewById(R.id.id_card_minisite_more_info);
            mItemViewDetail.setOnClickListener(this);
            mItemViewCollection = (ImageView) convertView.findViewById(R.id.id_iv_favorite_item_minisite_company_info);
            mItemViewCollection.setOnClickListener(this);
            mItemViewShare = (ImageView) convertView.findViewById(R.id.id_iv_share_item_minisite_company_info);
            mItemViewShare.setOnClickListener(this);
            // A ViewStub can be inflated only once, so it is inflated here when the holder is
            // created and later shown or hidden on each bind.
            mItemAssuranceView = ((ViewStub)convertView.findViewById(R.id.stub_assurance_view_item_minisite_company_info)).inflate();
            mItemLine = convertView.findViewById(R.id.line_above_ta);
            mItemAssuranceValue = (TextView)mItemAssuranceView.findViewById(R.id.id_tv_assurance_amount_value_view_integrity_assurance);
        }
        @Override
        public void bindViewHolderAction(int position) {
            // Without company info the views keep whatever they showed at their last bind.
            final MinistiteCompanyInfo info = mCompanyMinisite.getCompanyInfo();
            if (info == null) {
                return;
            }


            mItemViewLogo.load(info.getAvatarUrl());

            if(!TextUtils.isEmpty(info.getCompanyName())) {
                // The company name may hold HTML markup, which is rendered through Html.fromHtml.
                CharSequence name = Html.fromHtml(info.getCompanyName());
                mItemViewName.setText(name);
            }

            if(!TextUtils.isEmpty(info.getLocationName())) {
                mItemViewLocate.setText(info.getLocationName());
            }else{
                mItemViewLocate.setVisibility(View.GONE);
            }
            mItemViewBusiType.setText(info.getBusinessType());
            if(!TextUtils.isEmpty(info.getYearEstablished())) {
                mItemViewEstablished.setText(info.getYearEstablished());
            }else{
                mItemViewEstablished.setVisibility(View.GONE);
                mItemViewEstablishedLabel.setVisibility(View.GONE);
            }
            // The icon mirrors the model flag that setCompanyMinisiteIsFavorite changes.
            if(info.isFavorited()){
                mItemViewCollection.setImageResource(R.drawable.ic_favorites_c);
            }else{
                mItemViewCollection.setImageResource(R.drawable.ic_favorites_n);
            }

            // The assurance block shows only when the company has trade assurance and the current
            // language enables it; the divider line above it follows the same visibility.
            if(info.isTradeAssurance() && LanguageInterface.getInstance().isTradeAssuranceEnabled4CurrentLanguage()) {
                mItemAssuranceValue.setText(info.getTradeAssuranceDeposit());
                mItemAssuranceView.setOnClickListener(this);
                mItemAssuranceView.setVisibility(View.VISIBLE);
                mItemLine.setVisibility(View.VISIBLE);
            }else{
                mItemAssuranceView.setVisibility(View.GONE);
                mItemLine.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            int viewId = view.getId();

            // The profile screen gets the adapter's company and product ids, which are null if
            // their setters were never called.
            if(viewId == R.id.id_card_minisite_more_info){
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "CompanyProfile", "", 0);
                Intent intent = new Intent();
                intent.setClass(getContext(), ActCompanyProfile.class);
                intent.putExtra("_company_id", mCompanyId);
                intent.putExtra("_product_id", mProductId);
                getContext().startActivity(intent);
            }else if(viewId == R.id.id_iv_favorite_item_minisite_company_info){
                if(mFavorListener != null){
                    mFavorListener.onFavorite();
                }
            }else if(viewId == R.id.id_iv_share_item_minisite_company_info){
                onShareMinisite();
            }else if(viewId == R.id.stub_assurance_view_item_minisite_company_info) {
                if(mCompanyMinisite != null && mCompanyMinisite.getCompanyInfo() != null && !TextUtils.isEmpty(mCompanyMinisite.getCompanyInfo().getTradeAssuranceLearnMoreUrl())) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "TradeAssurance","",0);
                    final String title = mContext.getResources().getString(R.string.detail_trade_assurance_statement);
                    HybridInterface.getInstance().navToCommonWebView(mContext, mCompanyMinisite.getCompanyInfo().getTradeAssuranceLearnMoreUrl(), title, "Assurance");
                }
            }
        }
    }

    /**
     * Holds two faces inside one animated group, a map of customer districts and a table of top
     * countries; tapping the visible face starts the flip to the other one.
     */
    class ItemViewHolderOnlineService extends ViewHolder{

        TextView mItemViewTime;
        TextView mItemViewRate;
        View mItemViewMapGroup;
        View mItemViewTableGroup;
        View mAnimationViewGroup;
        CtrlMinisiteOnlineServiceMap  mItemViewMap;
        ImageView mItemViewInfo;
        TextView mItemViewAverage;

        ArrayList<TextView> mItemArrayLabel;
        ArrayList<TextView> mItemArrayNumber;
        TextView mItemYourRegion;

        public ItemViewHolderOnlineService(View convertView) {
            super(convertView);
            convertView.setClickable(false);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mAnimationViewGroup = convertView.findViewById(R.id.id_animation_group_item_minisite);
            mItemViewMapGroup = convertView.findViewById(R.id.id_map_group_item_minisite);
            mItemViewTableGroup = convertView.findViewById(R.id.id_table_group_item_minisite);

            // Gives the rotating group a hardware layer; an error while setting it is only logged,
            // and the flip still runs.
            try {
                androidx.core.view.ViewCompat.setLayerType(mAnimationViewGroup, View.LAYER_TYPE_HARDWARE, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // A map tap flips only while the map face is current, so repeated taps do not restart
            // a flip in the same direction.
            mItemViewMapGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if("e".equals(mAnimationActionLabel)){
                        mAnimationActionLabel = "l";
                        isMapRotate = true;
                        onApplyRotationProperty();
                    }
                }
            });

            // A table tap reverses the flip, again only from the table state.
            mItemViewTableGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if("l".equals(mAnimationActionLabel)){
                        mAnimationActionLabel = "e";
                        isMapRotate = false;
                        onApplyRotationProperty();
                    }
                }
            });

            mItemViewMap = (CtrlMinisiteOnlineServiceMap) convertView.findViewById(R.id.id_map_item_minisite_online_service);
            mItemViewTime = (TextView) convertView.findViewById(R.id.id_loctime_value_item_minisite_online_service);
            mItemViewInfo = (ImageView) convertView.findViewById(R.id.id_info_item_minisite_online_service);
            mItemViewInfo.setOnClickListener(this);
            mItemViewRate = (TextView) convertView.findViewById(R.id.id_res_rate_item_minisite_online_service);
            mItemViewAverage = (TextView) convertView.findViewById(R.id.id_average_item_minisite_online_service);

            // Ten label and number slots; the ids run 1 to 9 and then 0, so the 0 view is the
            // tenth entry and matches the 1-based rank written as index + 1.
            mItemArrayLabel = new ArrayList<>(10);

            TextView cur = (TextView) convertView.findViewById(R.id.id_label_1_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_2_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_3_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_4_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_5_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_6_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_7_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_8_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_9_item_minisite);
            mItemArrayLabel.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_label_0_item_minisite);
            mItemArrayLabel.add(cur);


            mItemArrayNumber = new ArrayList<>(10);
            cur = (TextView) convertView.findViewById(R.id.id_number_1_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_2_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_3_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_4_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_5_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_6_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_7_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_8_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_9_item_minisite);
            mItemArrayNumber.add(cur);
            cur = (TextView) convertView.findViewById(R.id.id_number_0_item_minisite);
            mItemArrayNumber.add(cur);

            mItemYourRegion = (TextView) convertView.findViewById(R.id.id_table_country_item_minisite);

            // Registers this holder as the one the flip code animates; a holder created later
            // replaces it.
            mItemOnlineServiceHolder = this;
        }
        @Override
        public void bindViewHolderAction(int position) {
            // Horizontal padding is set again on every bind from a dimension resource.
            int padding = (int) mContext.getResources().getDimension(R.dimen.minisite_map_padding);
            mAnimationViewGroup.setPadding(padding,0,padding,0);

            // Reads the customer base from the model directly; this row exists only when that
            // value is non-null.
            final MinisiteCustomerInfo info = mCompanyMinisite.getCustomerBase();
            mItemViewTime.setText(getTimeSupplierZone(info.getSupplierTimeZone()));
            mItemViewMap.setArrayCustomerArea(info.getDistrictQuoteList());
            mItemViewRate.setText(toSpanStringRate(info.getInquiryResponseRate()));

            // The comparison with the average is hidden when it is empty; otherwise it is
            // formatted into the localized template.
            if(TextUtils.isEmpty(info.getDiffWithAverage())){
                mItemViewAverage.setVisibility(View.GONE);
            }else{
                mItemViewAverage.setText(getContext().getString(R.string.str_supplier_average,info.getDiffWithAverage()));
                mItemViewAverage.setVisibility(View.VISIBLE);
            }

            // Each entry writes rank index + 1 in white and its percent into slot index; the list
            // goes straight into the ten slots, so it must hold at most ten entries.
            if(info.getTopCountryQuoteList() != null) {
                for (int index = 0; index < info.getTopCountryQuoteList().size(); index++) {
                    MinisiteCustomerArea area = info.getTopCountryQuoteList().get(index);
                    mItemArrayLabel.get(index).setText(toSpanStringTable(index+1 + ".", area.getName()));
                    mItemArrayNumber.get(index).setText(area.getPercent());
                }
            }

            // The "your region" line uses the gray-prefix span; appending "" turns the prefix into
            // a String before it is passed on.
            if(!TextUtils.isEmpty(info.getYourRegion())){
                CharSequence yourRegionPerfix = getContext().getString(R.string.minisite_your_region);
                mItemYourRegion.setText(toSpanString(yourRegionPerfix+"", info.getYourRegion()));
                mItemYourRegion.setVisibility(View.VISIBLE);
            }else{
                mItemYourRegion.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            int cilckedId = view.getId();

            // The info icon opens the help dialog.
            if(cilckedId == R.id.id_info_item_minisite_online_service){
                onOpenOnlineServiceDialog();
            }
        }
    }

    /**
     * Keeps the title as a tag so a tap can route by comparing it with the two section title
     * strings.
     */
    class ItemViewHolderProductTitle extends ViewHolder{
        TextView mTitleView;

        public ItemViewHolderProductTitle(View convertView) {
            super(convertView);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mTitleView = (TextView) convertView.findViewById(R.id.id_card_minisite_hot_products);
            mTitleView.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // The cast holds because getItemViewType gave this position the title type.
            final ProductTitle title = (ProductTitle) mCompanyMinisiteInfoList.get(position);

            mTitleView.setText(title.getTitle());
            mTitleView.setTag(R.id.id_card_minisite_hot_products, title.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            int viewId = view.getId();
            if(viewId == R.id.id_card_minisite_hot_products){
                handleJumpAction((CharSequence) mTitleView.getTag(R.id.id_card_minisite_hot_products));
            }
        }
    }

    /**
     * One grid cell per product; blanks added as padding keep their space but show nothing.
     */
    class ItemViewHolderProduct extends ViewHolder{

        LoadableImageView mItemImageColumn1;
        TextView mItemTitleColumn1;

        public ItemViewHolderProduct(View convertView) {
            super(convertView);
            convertView.setClickable(false);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mItemImageColumn1 = (LoadableImageView) convertView.findViewById(R.id.id_image_1_item_minisite_product);
            mItemTitleColumn1 = (TextView) convertView.findViewById(R.id.id_name_1_item_minisite_product);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final ProductInfo productInfo = (ProductInfo) mCompanyMinisiteInfoList.get(position);
            // An empty id marks a padding blank: INVISIBLE keeps the cell's width in the row of
            // three, and the null tag makes taps on it do nothing.
            if(TextUtils.isEmpty(productInfo.getId())){
                itemView.setTag(null);
                mItemImageColumn1.setVisibility(View.INVISIBLE);
                mItemTitleColumn1.setVisibility(View.INVISIBLE);
            }else{
                mItemImageColumn1.setVisibility(View.VISIBLE);
                mItemTitleColumn1.setVisibility(View.VISIBLE);

                itemView.setTag(productInfo);

                mItemImageColumn1.load(productInfo.getImage());
                mItemTitleColumn1.setText(productInfo.getTitle());
            }

        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            // Only real products carry a ProductInfo tag; the flag set while the list was built
            // chooses which analytics event is sent.
            if(view.getTag() != null && view.getTag() instanceof ProductInfo) {
                String productId = ((ProductInfo) view.getTag()).getId();
                if(((ProductInfo) view.getTag()).isInMinisiteShowCase()) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "ShowCase", "product_id=" + productId, 0);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "HotProducts", "product_id=" + productId, 0);
                }

                Intent intent = new Intent();
                intent.setClass(getContext(), ActivityProductOverview.class);
                intent.putExtra("_product_id", String.valueOf(productId));
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Draws the row after a product grid; its link text may be absent, but its title still routes
     * the tap.
     */
    class ItemViewHolderProductViewAll extends ViewHolder{

        TextView mViewAllView;
        View mViewAllDivider;

        public ItemViewHolderProductViewAll(View convertView) {
            super(convertView);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mViewAllView = (TextView) convertView.findViewById(R.id.visit_all);
            mViewAllView.setOnClickListener(this);
            mViewAllDivider = convertView.findViewById(R.id.visit_all_divider);
        }
        @Override
        public void bindViewHolderAction(int position) {
            final ProductViewAll viewAll = (ProductViewAll) mCompanyMinisiteInfoList.get(position);
            // Null link text, which the showcase gets with six or fewer products, hides the link
            // and the divider; the tag still holds the title for routing.
            if(TextUtils.isEmpty(viewAll.getViewAll())) {
                mViewAllView.setVisibility(View.GONE);
                mViewAllDivider.setVisibility(View.GONE);
            }else {
                mViewAllView.setVisibility(View.VISIBLE);
                mViewAllDivider.setVisibility(View.VISIBLE);
                mViewAllView.setText(viewAll.getViewAll());
            }
            mViewAllView.setTag(R.id.visit_all, viewAll.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            if(view.getId() == R.id.visit_all){
                handleJumpAction((CharSequence) mViewAllView.getTag(R.id.visit_all));
            }
        }
    }


    /**
     * Binds the contact card from mCompanyMinisite directly; taps save the contact or dial.
     */
    class ItemViewHolderContact extends ViewHolder{
        CircleImageView mItemViewAvatar;
        ImageView mItemViewSave;
        TextView mItemViewName;
        TextView mItemViewJob;
        TextView mItemViewDepartment;
        TextView mItemViewTel;
        TextView mItemViewJobLabel;
        TextView mItemViewDepartmentLabel;
        TextView mItemViewTelLabel;

        public ItemViewHolderContact(View convertView) {
            super(convertView);
            convertView.setClickable(false);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mItemViewAvatar = (CircleImageView) convertView.findViewById(R.id.id_avatar_item_minisite_company_contact);
            mItemViewSave = (ImageView) convertView.findViewById(R.id.id_save_item_minisite_company_contact);
            mItemViewSave.setOnClickListener(this);
            mItemViewName = (TextView) convertView.findViewById(R.id.id_name_item_minisite_company_contact);

            mItemViewDepartmentLabel = (TextView) convertView.findViewById(R.id.id_department_label_item_minisite_company_contact);
            mItemViewDepartment = (TextView) convertView.findViewById(R.id.id_department_item_minisite_company_contact);

            mItemViewJob = (TextView) convertView.findViewById(R.id.id_jobtitle_item_minisite_company_contact);
            mItemViewJobLabel = (TextView) convertView.findViewById(R.id.id_jobtitle_label_minisite_company_contact);

            mItemViewTelLabel = (TextView) convertView.findViewById(R.id.id_tel_label_item_minisite_company_contact);
            mItemViewTel = (TextView) convertView.findViewById(R.id.id_tel_item_minisite_company_contact);
            // LinkMovementMethod lets the TelNumberClickableSpan spans built by toSpanStringTel
            // receive taps.
            mItemViewTel.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void bindViewHolderAction(int position) {
            MinisiteContacts contacts = mCompanyMinisite.getContacts();
            if(null != contacts){
                mItemViewAvatar.load(contacts.getAvatarUrl());
                mItemViewName.setText(contacts.getName());

                // The save button shows only when both name and phone are present; INVISIBLE keeps
                // its space in the layout.
                if (!TextUtils.isEmpty(contacts.getName()) && !TextUtils.isEmpty(contacts.getTelephone())) {
                    mItemViewSave.setVisibility(View.VISIBLE);
                } else {
                    mItemViewSave.setVisibility(View.INVISIBLE);
                }

                if(!TextUtils.isEmpty(contacts.getDepartment())) {
                    mItemViewDepartment.setText(contacts.getDepartment());
                    mItemViewDepartment.setVisibility(View.VISIBLE);
                    mItemViewDepartmentLabel.setVisibility(View.VISIBLE);
                }else{
                    mItemViewDepartment.setVisibility(View.GONE);
                    mItemViewDepartmentLabel.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(contacts.getJobTitle())) {
                    mItemViewJob.setText(contacts.getJobTitle());
                    mItemViewJob.setVisibility(View.VISIBLE);
                    mItemViewJobLabel.setVisibility(View.VISIBLE);
                }else{
                    mItemViewJob.setVisibility(View.GONE);
                    mItemViewJobLabel.setVisibility(View.GONE);
                }

                // Comma-separated numbers are shown one per line, each one clickable on its own.
                if(!TextUtils.isEmpty(contacts.getTelephone())) {
                    mItemViewTelLabel.setVisibility(View.VISIBLE);
                    mItemViewTel.setText(toSpanStringTel(contacts.getTelephone()));
                    mItemViewTel.setVisibility(View.VISIBLE);
                }else{
                    mItemViewTelLabel.setVisibility(View.GONE);
                    mItemViewTel.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            int viewId = view.getId();
            // Company name is null when there is no company info; the analytics event is sent
            // after the editor intent has been started.
            if(viewId == R.id.id_save_item_minisite_company_contact){
                if(mCompanyMinisite != null && mCompanyMinisite.getContacts() != null) {
                    final String name = mCompanyMinisite.getContacts().getName();
                    final String number = mCompanyMinisite.getContacts().getTelephone();
                    final String avatar = mCompanyMinisite.getContacts().getAvatarUrl();
                    final String company = (mCompanyMinisite.getCompanyInfo() != null) ? mCompanyMinisite.getCompanyInfo().getCompanyName() : null;
                    final String title = (mCompanyMinisite.getContacts() != null) ? mCompanyMinisite.getContacts().getJobTitle() : null;
                    saveContact(name, number, avatar, company, title);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "SaveContacts", "", 0);
                }
            }else if(viewId == R.id.id_tel_item_minisite_company_contact){
                if(mCompanyMinisite != null && mCompanyMinisite.getContacts() != null){
                    final String number = mCompanyMinisite.getContacts().getTelephone();
                    if(!TextUtils.isEmpty(number)) {
                        onMakePhoneCallAction(number);
                    }
                }
            }
        }
    }

    /**
     * The flip runs in two phases: rotationY turns to 270 while the scale shrinks to half, then
     * goes on to 180 or 360 while the scale returns to 1. Toward the table the group turns 360,
     * 270, 180; back it turns 180, 270, 360, so it rests at 180 degrees while the table shows.
     */
    private void onApplyRotationProperty(){
        if(mItemOnlineServiceHolder != null){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "TopRegions", "", 0);
            // Re-arms the one-shot face swap in interpolatedTime for this flip.
            isEnableRefresh  = true;

            ObjectAnimator animatorYOne;
            ObjectAnimator animatorYTwo;

            if(isMapRotate){
                animatorYOne = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "rotationY", 360F, 270f);
                animatorYTwo = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "rotationY", 270f, 180f);
            }else{
                animatorYOne = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "rotationY", 180f, 270f);
                animatorYTwo = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "rotationY", 270f, 360f);
            }

            ObjectAnimator animatorXOne = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "scaleX", 1F, 0.5F);
            ObjectAnimator animatorXTwo = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "scaleX", 0.5F, 1F);

            ObjectAnimator animatorYAlphaOne = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "scaleY", 1F, 0.5F);
            ObjectAnimator animatorYAlphaTwo = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mAnimationViewGroup, "scaleY", 0.5F, 1F);

            if(animatorYOne == null || animatorYTwo == null || animatorXOne == null || animatorXTwo == null || animatorYAlphaOne == null || animatorYAlphaTwo == null){
                return;
            }

            // At the end of the first phase the group is edge-on at 270 degrees, so swapping faces
            // there hides the change. When turning to the table, the table group is also turned
            // 180 degrees within 10 ms so it is not seen mirrored through the parent's turn.
            animatorYOne.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    interpolatedTime(1);

                    if(isMapRotate){
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mItemOnlineServiceHolder.mItemViewTableGroup, "rotationY", 0F, 180F);
                        animator.setDuration(10);
                        animator.start();
                    }
                }
            });

            // first half turns the card edge-on while shrinking, second half finishes the turn
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.play(animatorYOne).with(animatorXOne).with(animatorYAlphaOne);
            animationSet.play(animatorYTwo).with(animatorXTwo).with(animatorYAlphaTwo);
            // The second phase starts after the first; setDuration(400) applies to each child
            // animator, so the whole flip takes about 800 ms.
            animationSet.play(animatorYTwo).after(animatorYOne);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setDuration(400);
            animationSet.start();
        }
    }

    @Override
    public void interpolatedTime(float progress) {
        // Runs at most once per flip and only past halfway; the first phase's end calls it with 1.
        if(!isEnableRefresh || !(progress > 0.50F)){
            return;
        }

        // Going back to the map shows the map group and hides the table while keeping its space.
        if(!isMapRotate){
            mItemOnlineServiceHolder.mItemViewMapGroup.setVisibility(View.VISIBLE);
            mItemOnlineServiceHolder.mItemViewTableGroup.setVisibility(View.INVISIBLE);
        }else{
            mItemOnlineServiceHolder.mItemViewMapGroup.setVisibility(View.INVISIBLE);
            mItemOnlineServiceHolder.mItemViewTableGroup.setVisibility(View.VISIBLE);

            // The background load starts only on the first turn to the table; a failed load is
            // ignored and, since the callback field is already set, never retried.
            if(mCallback == null){
                mCallback = new IImageLoader.FetchedListener() {
                    @Override
                    public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                        // The bitmap is wrapped with the app resources so it is scaled for screen
                        // density.
                        Drawable rawDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                        ViewCompat.setBackground(mItemOnlineServiceHolder.mItemViewTableGroup, rawDrawable);
                    }

                    @Override
                    public void onFailed(BasicImageLoaderParams params, String message, Throwable exception) {

                    }
                };
                ScrawlerManager.loadBitmap(APP_MINISITE_TABLE, mCallback);
            }

        }
        isEnableRefresh = false;
    }

    /**
     * Returns null until a share has run with company info and a non-empty share URL.
     */
    public SocialShareChooser getShareChooser() {
        return shareChooser;
    }

    private SocialShareChooser shareChooser;

    /**
     * Share content is built on the default background queue because the avatar is read from the
     * disk cache and written to a local file; the chooser is then shown back on the UI thread.
     */
    private void onShareMinisite(){
        Async.on(new AsyncContract<String>(){
            /**
             * do on task at background thread.
             */

            @Override
            public String doJob() throws Exception {
                if(mCompanyMinisite != null && mCompanyMinisite.getCompanyInfo() != null){
                    SocialShareContent shareContent = null;
                    // Without company info or a share URL the job returns without touching the
                    // chooser.
                    String url = mCompanyMinisite.shareUrl;

                    if(!TextUtils.isEmpty(url)){
                        SocialShareContent.Builder builder = new SocialShareContent.Builder()
                                .setContentTitle(
                                        mContext.getResources().getString(
                                                R.string.share_content_minisite_title)).setContentDescription(
                                        mCompanyMinisite.getCompanyInfo().getCompanyName()).setContentUrl(url);

                        if (mCompanyMinisite.getCompanyInfo().getAvatarUrl() != null) {
                            String imageUrl = mCompanyMinisite.getCompanyInfo().getAvatarUrl();
                            // Only an avatar already in the disk cache is attached; otherwise the
                            // share goes out without an image.
                            Bitmap avatarBitmap = ScrawlerManager.getDiskBitmap(imageUrl,10);
                            if (avatarBitmap != null) {
                                String filePath = FileUtil.urlToLocalPathAtm(imageUrl);
                                FileUtil.saveBitmap(avatarBitmap, filePath);
                                builder.setImageUrl(imageUrl).setImagePath(filePath);
                            }
                        }

                        shareContent = builder.build();
                        // One chooser is reused across shares, and its content is replaced each
                        // time.
                        if (shareChooser == null) {
                            shareChooser = SocialShareChooser.newInstance(mPageTrackInfo);
                        }

                        shareChooser.setShareContent(shareContent);
                    }
                }
                // The result value is always null; result only looks at the chooser field.
                return null;
            }

            /**
             * do on task result at UI thread.
             */
            @Override
            public void result(String o) {
                // Shows the chooser whenever one exists, including one created by an earlier
                // share; the context must be an AppCompatActivity to supply the fragment manager.
                if (shareChooser == null) {
                    return;
                }
                shareChooser.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "minisiteShare");
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "", "social_share", 0);
            }

            /**
             * do if on exception during run doJob
             */
            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }

        }).fire(Queues.obtainDefaultQueue());

    }

    /**
     * Routes by the localized title text stored in a tag: the all-products title opens the company
     * product search, the showcase title opens the showcase screen, and any other text does
     * nothing.
     */
    void handleJumpAction(CharSequence word){
        if(TextUtils.equals(word, getContext().getString(R.string.minisite_all_products_text))){
            jumpToMinisiteAllProduct();
        }else if(TextUtils.equals(word, getContext().getString(R.string.minisite_show_case_title))){
            jumpToMinisiteShowCase();
        }
    }

    /**
     * The company id is passed only when it is known.
     */
    public void jumpToMinisiteAllProduct() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "AllProducts", "", 0);
        Intent intent = new Intent();
        intent.setClass(mContext, ActSearchCompanyFinder.class);
        if (mCompanyId != null) {
            intent.putExtra("_name_company_id_search_company_product", mCompanyId);
        }
        intent.putExtra("fromPage",9923);
        getContext().startActivity(intent);
    }

    public void jumpToMinisiteShowCase(){
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "ShowCaseAll", "", 0);
        Intent intent = new Intent();
        intent.setClass(mContext, ActivityMinisiteShowCase.class);
        if (mCompanyId != null) {
            intent.putExtra("_name_company_id_search_company_product", mCompanyId);
        }
        intent.putExtra("fromPage",9923);
        getContext().startActivity(intent);
    }

    /**
     * Finds the showcase view-all row by its title and returns 0 when there is no showcase.
     * Example: company info, customer base, the showcase title and six products put the view-all
     * at index 9. The list must already be built by getItemCount.
     */
    public int getShowcasePosition(){
        int position = 0;
        Object object = null;
        final int length = mCompanyMinisiteInfoList.size();
        for(int i = 0; i < length; i++){
            object = mCompanyMinisiteInfoList.get(i);
            if(object instanceof ProductViewAll && TextUtils.equals(getContext().getString(R.string.minisite_show_case_title), ((ProductViewAll) object).getTitle())){
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * View-all row: the inherited title is the routing key, and mViewAll is the link text, which
     * may be null.
     */
    static class ProductViewAll extends ProductTitle{
        String mViewAll;
        public ProductViewAll(String title,String viewAll){
            super(title);
            mViewAll = viewAll;
        }

        public String getViewAll(){
            return mViewAll;
        }
    }

    /**
     * Section header row; its title is both the displayed text and the routing key.
     */
    static class ProductTitle{
        String mTitle;
        public ProductTitle(String title){
            mTitle = title;
        }

        public String getTitle(){
            return mTitle;
        }
    }
}
