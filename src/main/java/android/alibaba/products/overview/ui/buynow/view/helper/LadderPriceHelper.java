/*
 * Picks the price tier for the quantity the listener reports and turns it into an
 * IPriceHelper.Price. findLadder walks the tiers in list order, so the first tier whose range
 * holds the quantity wins. getPrice then takes the tier's promotion price or its normal price,
 * depending on whether the product has a discount. The same price is returned whether or not the
 * SKU choice is complete.
 */
package android.alibaba.products.overview.ui.buynow.view.helper;

import android.alibaba.products.overview.sdk.pojo.MarketProductView;

import java.util.List;

/**
 * Ladder prices: the unit price depends on the quantity the buyer enters, not on the SKU.
 */
public class LadderPriceHelper implements IPriceHelper {

    public interface OnLadderPriceHelperListener {
        /**
         * Supplies the quantity currently entered; without a listener the quantity counts as 0.
         */
        int getIncrementNumber();
    }

    private final OnLadderPriceHelperListener listener;
    private final List<MarketProductView.LadderPrice> ladderPriceList;
    private final MarketProductView.MobileWholesalePriceDTO priceDTO;

    public LadderPriceHelper(OnLadderPriceHelperListener listener,
                             List<MarketProductView.LadderPrice> ladderPriceList,
                             MarketProductView.MobileWholesalePriceDTO priceDTO) {
        this.listener = listener;
        this.ladderPriceList = ladderPriceList;
        this.priceDTO = priceDTO;
    }

    /** The tier holding the entered quantity; below the first tier the first, above the last the last. */
    private MarketProductView.LadderPrice findLadder() {
        if (ladderPriceList == null || ladderPriceList.isEmpty()) {
            return null;
        }
        int quantity = listener == null ? 0 : listener.getIncrementNumber();
        MarketProductView.LadderPrice first = null;
        MarketProductView.LadderPrice last = null;
        for (MarketProductView.LadderPrice ladder : ladderPriceList) {
            if (ladder == null) {
                continue;
            }
            // The tiers with the lowest and the highest minQuantity seen so far are kept as
            // fallbacks for a quantity that no tier holds.
            if (first == null || ladder.minQuantity < first.minQuantity) {
                first = ladder;
            }
            if (last == null || ladder.minQuantity > last.minQuantity) {
                last = ladder;
            }
            boolean aboveMin = quantity >= ladder.minQuantity;
            // A maxQuantity of 0 or less means the tier has no upper bound. Example: with tiers
            // 1–9, 10–49 and 50–0, quantity 60 matches the third, and quantity 0 matches none and
            // falls back to the first.
            boolean belowMax = ladder.maxQuantity <= 0 || quantity <= ladder.maxQuantity;
            if (aboveMin && belowMax) {
                return ladder;
            }
        }
        // Below every tier the tier with the lowest minimum is used. Otherwise the tier with the
        // highest minimum is used, also for a gap: with tiers 1–9 and 20–49, quantity 15 gets
        // 20–49. If every entry is null, the result is null.
        if (first != null && quantity < first.minQuantity) {
            return first;
        }
        return last;
    }

    @Override
    public Price getPrice() {
        MarketProductView.LadderPrice ladder = findLadder();
        if (ladder == null) {
            return null;
        }
        Price price = new Price();
        // The promotion branch needs both a discount on the product and a promotion text on the
        // tier; the tier's normal formatted price then becomes the original price text.
        if (hasPromotion() && ladder.formatPromotionPrice != null) {
            price.price = ladder.promotionPrice;
            price.formatPrice = ladder.formatPromotionPrice;
            price.formatOriginalPrice = ladder.formatPrice;
        } else {
            price.price = ladder.price;
            price.formatPrice = ladder.formatPrice;
            // Without an original price text, the normal price text is also used as the original.
            price.formatOriginalPrice = ladder.originalPrice != null ? ladder.originalPrice : ladder.formatPrice;
        }
        return price;
    }

    @Override
    public Price getUnmatchedPrice() {
        // Ladder prices do not depend on the SKU, so an incomplete choice gives the same price.
        return getPrice();
    }

    @Override
    public boolean hasPromotion() {
        return priceDTO != null && priceDTO.hasDiscountPrice();
    }
}
