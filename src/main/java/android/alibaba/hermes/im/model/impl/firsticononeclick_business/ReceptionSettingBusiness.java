/*
 * Business handler that supplies the catalog note drawable as its first icon, and whose onClick
 * takes no action for any presenter, message or source.
 */
package android.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.hermes.im.model.BusinessHandler;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

public class ReceptionSettingBusiness extends BusinessHandler {
    @Override
    public Drawable getFirstIcon(Context context) {
        // The drawable is resolved from the given context, the same way as in the other first-icon
        // handlers here.
        return ContextCompat.getDrawable(context,R.drawable.ic_catalog_note);
    }

    @Override
    public void onClick(PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String from) {

    }
}
