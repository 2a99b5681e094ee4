package com.taobao.daldafen.common.track;

import android.net.Uri;

import java.util.Map;

/**
 * What tracking remembers of a page shown in a fragment: its name, its url and its properties,
 * replayed when the page appears again.
 */
public class QNTrackEventObject {
    public String pageName;
    public Uri pageUrl;
    public Map<String, String> pageProperties;
}
