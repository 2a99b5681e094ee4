/*
 * Product variant of the favorites list, built like the company one but with two extra bottom bar
 * buttons for compare and contact. initBottomControl wires both buttons to this fragment's
 * onClick, which passes every click to the base class first and then dispatches to doCompare or
 * doContact. Compare needs at least two selected products that pass validate; their ids and
 * feedback forms are then sent to the compare screen. Contact picks a path by selection count: an
 * error tip, a single supplier contact, or a multi-supplier inquiry that requires login. Each
 * action records a MyFavorites click event, plus a Block event when a check stops it.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.ProductConstants;
import android.alibaba.products.R;
import android.alibaba.products.compare.activity.ActivityProductCompareDetail;
import android.alibaba.products.overview.adapter.FavorProductAdapter;
import android.alibaba.products.overview.sdk.biz.BizFavorite;
import android.alibaba.products.overview.sdk.pojo.FavoriteListCount;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.async.contracts.Job;
import android.os.Bundle;
import androidx.core.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;

public class FragmentProductFavorList extends FavorListFragment<FavorProductAdapter>{
    public static final String TAG = "ProductFavorList";

    /**
     * Set in initBottomControl and null until the bottom bar is built.
     */
    protected View mCompareView;
    protected View mContactView;

    private FavorProductAdapter mAdapterFavorProduct;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The adapter starts with a null cursor. isSendCard is taken from the base class once
        // super.onCreate has returned.
        mAdapterFavorProduct = new FavorProductAdapter(getActivity(), null, 0);
        mAdapterFavorProduct.setSendCard(isSendCard);
    }

    @SuppressWarnings("all")
    @Override
    public void initBottomControl(ViewGroup parent) {
        super.initBottomControl(parent);
        // mBottomBar is expected to be inflated by the base call above. Its layout must contain
        // both ids, or the setOnClickListener calls below throw.
        mCompareView = mBottomBar.findViewById(R.id.compare_btn_layout_bottom_fav_products);
        mContactView = mBottomBar.findViewById(R.id.contact_btn_layout_bottom_fav_products);

        mCompareView.setOnClickListener(this);
        mContactView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Matches by identity against the stored views. The base handler has already run for the
        // same view.
        if (view == mCompareView) {
            doCompare();
        } else if (view == mContactView) {
            doContact();
        }
    }

    @Override
    public String getFavItemName() {
        return "Product";
    }


    @Override
    protected FavorProductAdapter getAdapter() {
        return mAdapterFavorProduct;
    }

    @Override
    protected Uri getDeleteUri() {
        return ProductConstants.AppUris._URI_FAVORITE_DELETE_PRODUCT;
    }

    @Override
    protected OnItemClickListener getOnItemClickListener() {
        return mAdapterFavorProduct;
    }


    @Override
    protected int getNecessaryBottomBarLayout() {
        return R.layout.layout_bottom_fav_products;
    }


    @Override
    protected FavoriteListCount onGetFavorList(int pageNo, int type, int pageSize){
        return BizFavorite.getInstance().getProductFavorList(pageNo, type, pageSize);
    }

    @Override
    public void doDelete() {
        super.doDelete();

        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "delete_product_confirm", new TrackMap("type", getFavItemName()));
    }

    @Override
    public void cancelDelete() {
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "delete_product_cancel", new TrackMap("type", getFavItemName()));
    }

    @Override
    public void tryDelete() {
        super.tryDelete();
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "delete_product", new TrackMap("type", getFavItemName()));
    }

    public void doCompare() {
        // The compare click is tracked before any check, so it counts blocked attempts too.
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "compare", new TrackMap("type", getFavItemName()));

        // For example, one selected product shows the at-least-two tip and records compareBlock.
        // No upper limit is checked here.
        if(mAdapterFavorProduct.getSelectedSize() < 2){
            showDialogTips(getString(R.string.my_favourite_tip_select_at_least_two_products));
            BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "compareBlock", new TrackMap("type", getFavItemName()));
            return;
        }

        // Each pair holds a product and a flag that validate treats as unavailable when it is
        // true.
        ArrayList<Pair<ProductInfo, Boolean>> selectedProduct = mAdapterFavorProduct.getSelectProducts();

        if(!validate(selectedProduct)){
            BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "compareBlock", new TrackMap("type", getFavItemName()));
            return;
        }

        ArrayList<String> arrayIds = new ArrayList<>();
        ArrayList<FeedbackMessageForm> listFeedMessage = new ArrayList<>();
        // Ids and forms are added in the same order, so index i in both lists refers to the same
        // product.
        for(Pair<ProductInfo, Boolean> pair : selectedProduct){
            ProductInfo productInfo = pair.first;
            arrayIds.add(productInfo.getId());
            FeedbackMessageForm form = new FeedbackMessageForm();
            form.setCompanyId(String.valueOf(productInfo.getCompany().getCompanyId()));
            form.setTo(productInfo.getCompany().getCompanyName());
            form.setSubject(productInfo.getSubject());
            form.setProductInfo(productInfo);
            listFeedMessage.add(form);
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), ActivityProductCompareDetail.class);
        // The extra keys are plain strings, so the receiving activity must read exactly these
        // names.
        intent.putStringArrayListExtra("_name_compare_product_id_list", arrayIds);
        intent.putExtra("_name_feedback_message_form_list", listFeedMessage);
        startActivityForResult(intent, 7011);
    }

    public void doContact() {
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "contact_all", new TrackMap("type", getFavItemName()));
        jumpToPageFeedbackMessageSend();
    }

    @Override
    public String getDeleteContent(int selectSize) {
        return getResources().getString(R.string.my_favourite_tip_delete_alert_content_product).replace("{{num}}", String.valueOf(selectSize));
    }

    @Override
    public String getAtLeastSelectOne() {
        return getResources().getString(R.string.my_favourite_tip_select_at_least_one_product);
    }

    /**
     * Stops at the first offending product and shows one tip. Wholesale (isMarketGoods) is checked
     * before the unavailable flag, so a product that is both reports wholesale. A null flag counts
     * as available, and an empty list passes.
     */
    private boolean validate(ArrayList<Pair<ProductInfo, Boolean>> selectedProduct) {
        for(Pair<ProductInfo, Boolean> pair : selectedProduct){
            if(pair.first.isMarketGoods){
                showDialogTips(getResources().getString(R.string.my_favourite_tip_select_wholesale_product));
                return false;
            }
            if(pair.second != null && pair.second){
                showDialogTips(getResources().getString(R.string.my_favourite_tip_select_unavailable_product));
                return false;
            }
        }

        return true;
    }

    private void jumpToPageFeedbackMessageSend() {
        // getAdapter() returns the same object as mAdapterFavorProduct, so this count matches the
        // list read below.
        int count = getAdapter().getSelectedSize();
        // Zero selected shows a tip and records contactBlock. One selected contacts directly
        // through the adapter, with no login or validate check here. Two or more requires login,
        // then validate, then the multi inquiry.
        if (count < 1) {
            showDialogTips(getAtLeastSelectOne());
            BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "contactBlock", new TrackMap("type", getFavItemName()));
        } else if (count == 1) {//single product
            ArrayList<Pair<ProductInfo, Boolean>> selectedProduct = mAdapterFavorProduct.getSelectProducts();
            // Covers the count and the product list disagreeing. It returns silently, with no
            // tracking.
            if(selectedProduct == null || selectedProduct.isEmpty())
                return ;
            Pair<ProductInfo, Boolean> pair = selectedProduct.get(0);
            mAdapterFavorProduct.onContactSupplier(pair);
        } else {
            MemberInterface memberInterface = MemberInterface.getInstance();
            if (!memberInterface.hasAccountLogin()) {
                // Without a login the flow ends here, after opening sign-in with request code
                // 9101.
                memberInterface.startMemberSignInPageForResult(FragmentProductFavorList.this, 9101);
            } else {
                ArrayList<Pair<ProductInfo, Boolean>> selectedProduct = mAdapterFavorProduct.getSelectProducts();
                if(!validate(selectedProduct)){
                    BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "contactBlock", new TrackMap("type", getFavItemName()));
                    return;
                }
                ArrayList<FeedbackMessageForm> feedbackForms = new ArrayList<>();
                // distinct supplier company ids among the selected products
                HashSet<String> companyIds = new HashSet<>();
                for(Pair<ProductInfo, Boolean> pair : selectedProduct){
                    ProductInfo productInfo = pair.first;
                    FeedbackMessageForm form = new FeedbackMessageForm();
                    form.setCompanyId(String.valueOf(productInfo.getCompany().getCompanyId()));
                    form.setTo(productInfo.getCompany().getCompanyName());
                    form.setSubject(productInfo.getSubject());
                    form.setProductInfo(productInfo);
                    feedbackForms.add(form);
                    // Company ids are compared as strings, so several products from one supplier
                    // add a single entry.
                    if(!companyIds.contains(String.valueOf(productInfo.getCompany().getCompanyId()))){
                        companyIds.add(String.valueOf(productInfo.getCompany().getCompanyId()));
                    }
                }
                // The count passed is the number of distinct companies. For example, three
                // products from two suppliers give three forms and a count of 2.
                AliSourcingProductsRouteImpl.getInstance().jumpToPageMultiFeedbackMessageSend(getActivity(),feedbackForms,companyIds.size(),"fav-ca");
            }
        }
    }

    @Override
    public void showBottomBar() {
        super.showBottomBar();
    }

    @Override
    protected Cursor onGetFavorListCursor() {
        return BizFavorite.getInstance().productFavoriteCursor();
    }

    @Override
    public Job<Boolean> newDeleteJob(final ArrayList<String> selectedIds) {
        // The job keeps the selected ids and resolves getActivity() only when doJob runs. It
        // returns BizFavorite's result for the product delete.
        return new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                return BizFavorite.getInstance().deleteProductFavorites(getActivity(), selectedIds);
            }
        };
    }

}
