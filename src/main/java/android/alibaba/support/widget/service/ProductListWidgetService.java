/*
 * Hands each widget list request a new ProductListRemoteViewsFactory built from the application
 * context and the request intent.
 */
package android.alibaba.support.widget.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ProductListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ProductListRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
