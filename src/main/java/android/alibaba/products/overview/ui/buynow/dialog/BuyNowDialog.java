/*
 * A bottom dialog that wraps a buy-now view and a progress view, and keeps settings given before
 * the view exists so it can apply them once init finds the view. Each setter stores its value in a
 * field and also forwards it if the view already exists, so setters work before or after the
 * dialog is built. When show finds the inventory not yet loaded and product content present, it
 * loads the product content and country into the view. If no inventory entity is cached, it asks
 * the login checker for one and shows the progress view until renderMap delivers the inventory. A
 * submit from the view dismisses the dialog.
 */
package android.alibaba.products.overview.ui.buynow.dialog;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.PlaceInventoryInfoEntity;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.SKUInventory;
import android.alibaba.products.overview.ui.buynow.view.BuyNowView;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogBottom;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.intl.android.graphics.util.InputMethodUtil;

import java.util.HashMap;

public class BuyNowDialog extends DialogBottom implements BuyNowView.OnBuyNowViewListener{
    public BuyNowDialog(Context context, ProductContent productContent, String productId, PageTrackInfo pageTrackInfo) {
        super(context);
        this.productContent = productContent;
        this.productId = productId;
        mPageTrackInfo = pageTrackInfo;
    }

    /**
     * True once renderMap has filled the view with inventory; cleared when the product content or
     * the country changes, so the next show loads the view again.
     */
    private boolean isInventoryInited;
    private ProductContent productContent;
    private String productId;

    private boolean mCanBuy = true;
    private String buyNowBtnText;
    private PageTrackInfo mPageTrackInfo;
    private BuyNowView.LoginChecker mLoginChecker;
    private String countryName;
    private BuyNowView buyNowView;

    public void setProductContent(ProductContent productContent){
        // This compares references, so passing the same object again leaves the inventory flag set
        // and show will not reload the view.
        if (this.productContent != productContent){
            this.productContent = productContent;
            isInventoryInited = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_buy_now;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pans the window instead of resizing it, and keeps the keyboard hidden when the dialog
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }


    public void onResume(){
        // hide the keyboard unless the view sits flush with the bottom of the screen
        if(buyNowView != null && buyNowView.isShown() && buyNowView.getHeight() > 1){
            int[] location = new int[]{0, 0};
            buyNowView.getLocationOnScreen(location);
            int[] size = getScreenSize(getContext());
            // Example: with a screen height of 1920, a view top of 1200 and a height of 720, the
            // bottom is at 1920, so the keyboard stays. With a top of 1100 the bottom is at 1820,
            // which matches neither 1920 nor 1884 (1920 minus 36), so the keyboard is hidden.
            if(location[1] + buyNowView.getHeight() != size[1]
                        && location[1] + buyNowView.getHeight() + 36 != size[1]){
                InputMethodUtil.hideInputMethod(getContext());
            }
        }
    }

    /**
     * Returns {width, height} in pixels from the display metrics, so index 1 is the height that
     * onResume compares against.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    @Override
    protected void init() {
        // Applies the button text, buy flag and login checker that were stored before the view
        // existed. A null button text or a null checker leaves the view's own value in place.
        buyNowView = (BuyNowView) findViewById(R.id.dialog_buy_now_bnv);
        if (buyNowBtnText != null){
            buyNowView.setBuyNowBtnText(buyNowBtnText);
        }
        buyNowView.setCanBuy(mCanBuy);
        if (mLoginChecker != null){
            buyNowView.setLoginChecker(mLoginChecker);
        }
        buyNowView.setOnBuyNowViewListener(this);
        buyNowView.setPageTrackInfo(mPageTrackInfo);
        // The progress view starts hidden. Only show switches to it, while inventory is being
        // requested.
        progressView = findViewById(R.id.dialog_buy_now_pb_view);
        progressView.setVisibility(View.GONE);
        mPresenter = new BuyNowPresenter(this);
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo){
        mPageTrackInfo = pageTrackInfo;
    }

    public void setLoginChecker(BuyNowView.LoginChecker loginChecker){
        mLoginChecker = loginChecker;
        if (buyNowView != null){
            buyNowView.setLoginChecker(loginChecker);
        }
    }


    private BuyNowPresenter mPresenter;

    /**
     * Removes the login checker from both the dialog and the view before dismissing.
     */
    public void onDestory(){
        mLoginChecker = null;
        if (buyNowView != null){
            buyNowView.setLoginChecker(null);
        }
        dismiss();
    }


    public BuyNowDialog setBuyNowBtnText(@NonNull String text){
        buyNowBtnText = text;
        if (buyNowView != null){
            buyNowView.setBuyNowBtnText(text);
        }
        return this;
    }

    /**
     * When canBuy is false, the text replaces the button label in the view and in the stored
     * field. When canBuy is true, the text is ignored and the current label stays.
     */
    public BuyNowDialog setCanBuyAndTips(boolean canBuy, String text){
        mCanBuy = canBuy;
        if (buyNowView != null){
            if (!canBuy){
                buyNowView.setBuyNowBtnText(text);
            }
            buyNowView.setCanBuy(canBuy);
        }
        if (!canBuy){
            buyNowBtnText = text;
        }
        return this;
    }

    public BuyNowDialog setCountryName(String countryName){
        if (!TextUtils.equals(countryName, this.countryName)){
            this.countryName = countryName;
            isInventoryInited = false;

        }
        return this;
    }

    private PlaceInventoryInfoEntity mEntity;

    /**
     * A null entity is ignored, so an entity set earlier stays in use.
     */
    public BuyNowDialog setEntity(PlaceInventoryInfoEntity entity){
        if (entity != null){
            mEntity = entity;
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The view is reloaded only when inventory has not been marked loaded. After renderMap
        // sets the flag, later shows skip this block until setProductContent or setCountryName
        // clears the flag.
        if (!isInventoryInited && productContent != null){
            buyNowView.setProductContent(productContent);
            buyNowView.setCountryName(countryName);
            if (mEntity == null){
                // The progress view stays visible until a caller passes the requested inventory to
                // renderMap, which hides it and sets the loaded flag.
                mLoginChecker.requestEntity();
                refreshDisplay(true);
            } else {
                renderMap(mEntity.getAvailableTotalQ(), mEntity.getMobileInventorySkuMap());
            }
        }
    }

    private View progressView;

    /**
     * true shows the progress view and hides the buy-now view; false does the reverse.
     */
    private void refreshDisplay(boolean refresh){
        if (refresh){
            buyNowView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            buyNowView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    public void renderMap( Integer availableTotalQ, HashMap<Long, SKUInventory> map){
        refreshDisplay(false);
        buyNowView.setMobileSkuInventory(availableTotalQ, map);
        isInventoryInited = true;
    }


    /**
     * Returns 0 before init has found the view.
     */
    public int getQuantity(){
        return buyNowView == null ? 0 : buyNowView.getIncrementNumber();
    }

    public void doSubmit(){
        if (buyNowView != null){
            buyNowView.doOnSubmit();
        }
    }

    /**
     * Called by the buy-now view on submit.
     */
    @Override
    public void onDoSubmit() {
        dismiss();
    }
}
