// Stand-in for the container service of the VirtualView render engine (an outside library, not
// part of this build): it would build native views from loaded templates; with no render engine
// there is no container to hand out, so every request answers none.
package com.tmall.wireless.vaf.framework.cm;

import android.view.View;

import org.json.JSONObject;

public class ContainerService {

    public View getContainer(String templateName, JSONObject data) {
        return null;
    }
}
