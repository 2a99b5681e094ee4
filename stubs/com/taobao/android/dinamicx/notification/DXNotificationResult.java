/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.notification): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import java.util.List;

public class DXNotificationResult {
    public List<DXTemplateItem> finishedTemplateItems;
}
