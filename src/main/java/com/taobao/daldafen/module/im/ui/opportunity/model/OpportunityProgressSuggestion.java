/*
 * The next step suggested for an opportunity: a text key plus a list of action code strings. Each
 * isX check compares suggestionTextKey with one OpportunitySuggestionTextKey constant. equals is
 * called on the constant, so a null key makes every check return false. The constants differ, so
 * at most one check is true for a key.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

import java.util.List;

public class OpportunityProgressSuggestion {

    public String suggestionTextKey;
    public List<String> actionCodes;


    public boolean isConfirmQuote() {
        return OpportunitySuggestionTextKey.CONFIRM_QUOTE.equals(suggestionTextKey);
    }

    public boolean isConfirmProduct() {
        return OpportunitySuggestionTextKey.CONFIRM_PRODUCT.equals(suggestionTextKey);
    }

    public boolean isConfirmQuantity() {
        return OpportunitySuggestionTextKey.CONFIRM_QUANTITY.equals(suggestionTextKey);
    }

    public boolean isConfirmAddress() {
        return OpportunitySuggestionTextKey.CONFIRM_ADDRESS.equals(suggestionTextKey);
    }

    public boolean isReady() {
        return OpportunitySuggestionTextKey.READY.equals(suggestionTextKey);
    }
}
