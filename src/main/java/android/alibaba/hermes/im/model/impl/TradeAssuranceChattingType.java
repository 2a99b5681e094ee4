package android.alibaba.hermes.im.model.impl;

/**
 * Trade assurance card that the seller app registers; no message is dispatched to its schema yet. It shows as the simple template card.
 */
public class TradeAssuranceChattingType extends SimpleTemplateCardChattingType {

    @Override
    public String getSchema() {
        return "_schema_trade_assurance";
    }
}
