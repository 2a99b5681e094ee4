package android.alibaba.products.overview.ui.buynow.dialog;

/**
 * What a buy-now dialog asks its host before it goes on: that the buyer is signed in (the host
 * starts the sign-in page when not), and that the inventory of the product be fetched.
 */
public interface BuyNowChecker {

    /**
     * @return true when signed in; false after the sign-in page has been started.
     */
    boolean checkAndLogin();

    void requestEntity();
}
