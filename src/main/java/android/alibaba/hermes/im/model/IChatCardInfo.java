package android.alibaba.hermes.im.model;

import android.alibaba.hermes.R;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.widget.Toast;

import java.util.Set;

/**
 * Base for chat card entries. The natural order is ascending getOrder(), so sorting puts lower
 * order values first.
 */
public abstract class IChatCardInfo implements Comparable<IChatCardInfo> {

    public IChatCardBaseInfo iChatCardBaseInfo;

    private Context context;

    public IChatCardInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getType();

    public abstract int getId();

    public abstract int getIconID();

    public abstract int getNameId();

    /**
     * A name given in words; null means the name is the string resource of getNameId.
     */
    public String getName() {
        return null;
    }

    public abstract int getOrder();

    public abstract void onClick();

    /**
     * Whether the card is offered only on the international site; cards are offered everywhere
     * unless they say so.
     */
    public boolean isOnlySupportIntl() {
        return false;
    }

    public abstract boolean isSupportTribe();

    public boolean isChecked() {
        return false;
    }

    /**
     * Text of the badge shown on the card's icon, e.g. "new"; 0 shows no badge.
     */
    public int getBadgeTextResId() {
        return 0;
    }

    /**
     * Null by default, meaning the card declares no request codes.
     */
    public Set<Integer> getSupportRequestCodes() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int compareTo(@NonNull IChatCardInfo d2) {
        // A null argument compares as equal instead of throwing.
        if (null != d2) {
            return this.getOrder() - d2.getOrder();
        } else {
            return 0;
        }
    }

    public void setChatCardBaseInfo(IChatCardBaseInfo iChatCardBaseInfo) {
        this.iChatCardBaseInfo = iChatCardBaseInfo;
    }

    /**
     * setChatCardBaseInfo must have been called first. Otherwise iChatCardBaseInfo is null and
     * this throws NullPointerException.
     */
    public Intent addCardDefaultIntentParam() {
        Intent intent = new Intent();
        intent.putExtra("_self_id", iChatCardBaseInfo.getSelfId());
        intent.putExtra("_target_id", iChatCardBaseInfo.getTargetId());
        return intent;
    }

    public void showNoCardPermissionTips() {
        Toast.makeText(getContext(), getContext().getResources().getString(R.string.str_card_no_authority), Toast.LENGTH_LONG).show();
    }
}
