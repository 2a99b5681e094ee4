package android.alibaba.products.overview.ui.buynow.view.helper;

/**
 * Works out the unit price the buy-now view shows for the chosen quantity or SKU.
 */
public interface IPriceHelper {

    /** The price when every SKU property is chosen. */
    Price getPrice();

    /** The price shown while the choice is not complete. */
    Price getUnmatchedPrice();

    /** Whether the price is lower than the original one. */
    boolean hasPromotion();

    /** A unit price with its server formatted texts. */
    class Price {
        public Double price;
        public String formatPrice;
        public String formatOriginalPrice;
    }
}
