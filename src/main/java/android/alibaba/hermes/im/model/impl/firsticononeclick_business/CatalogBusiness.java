/*
 * Business handler that shows the catalog note icon and, on click, asks the chat presenter to
 * process the catalog with the arguments 3 and true. The tracking info, message and source passed
 * to onClick are not used.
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

public class CatalogBusiness extends BusinessHandler {

    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.ic_catalog_note);
    }

    @Override
    public void onClick(PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String from) {
        // presenterChat is dereferenced directly, so callers pass a non-null presenter.
        presenterChat.processCatalog(3,true);
    }
}
