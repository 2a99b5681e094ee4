/*
 * Registers two cloud-file screens with the module router: the constructor adds one leaf route per
 * key, mapping cloudDiskFileList to the list activity and previewCloudFile to the detail activity.
 */
package com.alibaba.intl.anroid.attach;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import com.alibaba.intl.android.attach.cloud.activity.CloudFileDetailActivity;
import com.alibaba.intl.android.attach.cloud.activity.CloudFileListActivity;

import java.util.ArrayList;

public final class AliSourcingAttachManagerRouteProvider extends ModuleRouteProvider {

    public AliSourcingAttachManagerRouteProvider() {
        // Both routes pass a newly built empty list as the third argument rather than null.
        addRouteProvider(new LeafRouteProvider("cloudDiskFileList", CloudFileListActivity.class, new ArrayList<Class>()));
        addRouteProvider(new LeafRouteProvider("previewCloudFile", CloudFileDetailActivity.class, new ArrayList<Class>()));
    }
}
