package android.alibaba.products.searcher.activity;

/**
 * Picks one product of a supplier for an order: a tap hands the product's id and name back to
 * the page that asked for it.
 */
public class ActSearchCompanyFinderOrder extends ActSearchCompanyFinder {

    @Override
    protected boolean isBackToChatting() {
        return true;
    }
}
