/*
 * A serializable holder for whether a business card is sent and, through CardVisibleState, whether
 * the cards each chat side sends are visible to the other side.
 */
package android.alibaba.im.common.model;

import java.io.Serializable;

public class AccountCardInfo implements Serializable {

    public boolean sendCard;

    public CardVisibleState cardVisibleState;

    public boolean isSendCard() {
        return sendCard;
    }

    public void setSendCard(boolean sendCard) {
        this.sendCard = sendCard;
    }

    public CardVisibleState getCardVisibleState() {
        return cardVisibleState;
    }

    public void setCardVisibleState(CardVisibleState cardVisibleState) {
        this.cardVisibleState = cardVisibleState;
    }

}
