package android.alibaba.hermes.im.model.impl;

/**
 * Card of a buyer's action history that the seller app registers; no message is dispatched to its schema yet. It shows as the simple template card.
 */
public class UserActionHistoryChattingType extends SimpleTemplateCardChattingType {

    @Override
    public String getSchema() {
        return "_schema_user_action_history";
    }
}
