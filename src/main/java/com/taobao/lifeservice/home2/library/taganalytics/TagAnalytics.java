/*
 * Keeps one tagging session per trackId and reports, for each applied tag, the pages, clicks and
 * custom events around it as one custom hit. TagTracker extends UTTracker and hooks page and send
 * calls. pageIn records which page appeared. pageOut stamps page names into tags and appends page
 * steps. send routes events by EVENTID to ctrlClicked or customeEvent, then merges the per-tag
 * counters from stepInfo into the outgoing map. applyTag opens a TagInfo and sets the tag as a
 * global property. stop commits every open TagInfo and then clears all shared state, while start
 * clears the same state without committing.
 */
package com.taobao.lifeservice.home2.library.taganalytics;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagAnalytics {
    /**
     * Registry of instances keyed by trackId; getInstance fills it and nothing here empties it.
     */
    private static Map<String, TagAnalytics> s_tag_analytics_instances = new HashMap<String, TagAnalytics>();
    private TagTracker mTracker = null;
    private String prePageName;// 上一个页面
    private String prePrePageName;// 上上一个页面
    private String preControlName;// 上一个点击事件
    private String prePreControlName;// 上上一个点击事件
    private String trackId;

    /**
     * Names that applyTag set as global properties on the tracker, so clearAllUTTagProperty can
     * remove them later; applying the same name twice adds it twice.
     */
    private List<String> tagList = new LinkedList<String>();
    /**
     * Open tags keyed by tag name; each one here receives click, custom event and step-counter
     * updates, and every tag not applied on the current page also gets page updates.
     */
    private Map<String, TagInfo> tagInfoMap = new HashMap<String, TagInfo>();
    /**
     * Tags applied since the last pageOut; pageOut gives them this page's name, leaves them out of
     * the next-page bookkeeping, then empties the list.
     */
    private List<TagInfo> currentPageTagInfoList = new LinkedList<TagInfo>();
    private String pre19999Event;// 上一个自定义事件
    private String prePre19999Event;// 上上一个自定义事件
    /**
     * Page keys from pageIn since the last pageOut; pageOut ignores a page whose key is not here.
     */
    private List<String> mPageAppeared = new LinkedList<String>();// 标识进入的页面
    /**
     * Key of the page most recently passed to pageIn; it is copied into each new TagInfo.
     */
    private String currentPageKey = null;
    
    /**
     * Returns the cached instance for trackId, creating and registering it on first use;
     * synchronized so two first calls for one id share a single instance. A null or empty id
     * throws IllegalArgumentException.
     */
    public static synchronized TagAnalytics getInstance(String trackId) {
        if(TextUtils.isEmpty(trackId)){
            throw new IllegalArgumentException("trackId is null.");
        }
        
        if (!TextUtils.isEmpty(trackId)) {
            if(s_tag_analytics_instances.containsKey(trackId)){
                return s_tag_analytics_instances.get(trackId);
            }else{
                TagAnalytics tagAnalytics = new TagAnalytics();
                tagAnalytics.setTrackId(trackId);
                s_tag_analytics_instances.put(trackId, tagAnalytics);
                return tagAnalytics;
            }
        }
        return null;
    }
    
    /**
     * Lazily creates the tracker; start() nulls mTracker, so the next call builds a fresh
     * TagTracker.
     */
    public TagTracker getTracker(){
        if(mTracker == null){
            mTracker = new TagTracker();
        }
        return mTracker;
    }
    
    /**
     * Same object as getTracker(), exposed as a plain UTTracker.
     */
    public UTTracker getUTTracker(){
        return getTracker();
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Non-static inner class, so each tracker reads and updates the tag state and trackId of the
     * TagAnalytics that created it.
     */
    public class TagTracker extends UTTracker {
        private String mNewPageName = null;

        @Override
        public void updatePageName(Object page, String newPageName) {
            super.updatePageName(page, newPageName);
            // Remembered only to name the page on the next pageDisAppear.
            mNewPageName = newPageName;
        }

        @Override
        public void pageDisAppear(Object page) {
            super.pageDisAppear(page);
            String newPageName = null;
            // mNewPageName is only ever set by updatePageName and is reset once used, so it names
            // only the next page that disappears instead of the class-derived name.
            if (!TextUtils.isEmpty(mNewPageName)) {
                newPageName = mNewPageName;
                mNewPageName = null;
            } else {
                newPageName = getPageName(page);
            }

            // pageOut runs after the superclass has handled the disappear.
            pageOut(page, newPageName);
        }

        @Override
        public void pageAppear(Object page) {
            super.pageAppear(page);
            // Every pageAppear variant keys the page by its object alone; a newPageName passed in
            // does not change the key.
            pageIn(page);
        }

        @Override
        public void pageAppearDonotSkip(Object page) {
            super.pageAppearDonotSkip(page);
            pageIn(page);
        }

        @Override
        public void pageAppearDonotSkip(Object page, String newPageName) {
            super.pageAppearDonotSkip(page, newPageName);
            pageIn(page);
        }

        @Override
        public void pageAppear(Object page, String newPageName) {
            super.pageAppear(page, newPageName);
            pageIn(page);
        }

        @Override
        public void send(Map<String, String> map) {
            if (map != null) {
                // Each non-null map gets the trackId under TAData before any other handling,
                // including maps marked dontStatic.
                map.put("TAData", trackId);
            }

            // Hits built by commitOneTagInfo carry dontStatic. The marker is removed and the map
            // sent straight on, so these summary hits are not counted as steps of the open tags.
            if (map != null && map.containsKey("dontStatic")) {
                map.remove("dontStatic"); // 只是标识不计算埋点
                super.send(map);
                return;
            }

            if (map != null && map.containsKey("EVENTID")) {
                Map<String, String> stepsnf = null;
                String eventId = map.get("EVENTID");
                // For 2101, ARG1 first goes through ctrlClicked, then stepInfo bumps the counters.
                // So a tag's click slot and its -cs count are updated by the same event.
                if ("2101".equals(eventId)) {
                    String controlName = map.get("ARG1");
                    if (controlName != null) {
                        ctrlClicked(controlName);
                    }

                    stepsnf = stepInfo(EventType.CONTROL);
                    if (stepsnf != null) {
                        map.putAll(stepsnf);
                    }
                } else if ("19999".equals(eventId)) {
                    String eventName = map.get("ARG1");
                    if (eventName != null) {
                        customeEvent(eventName);
                    }

                    stepsnf = stepInfo(EventType.CUSTOME_EVENT);
                    if (stepsnf != null) {
                        map.putAll(stepsnf);
                    }
                } else if ("2001".equals(eventId)) {
                    stepsnf = stepInfo(EventType.PAGE);
                    if (stepsnf != null) {
                        map.putAll(stepsnf);
                    }
                } else {
                    stepsnf = stepInfo(EventType.OTHER);
                    if (stepsnf != null) {
                        map.putAll(stepsnf);
                    }
                }
            }

            super.send(map);
        }

        /**
         * Drops a trailing "activity" in any letter case from the simple class name:
         * "OrderListActivity" becomes "OrderList". The 8 is the length of that suffix.
         */
        private String getPageName(Object page) {
            String pageName = page.getClass().getSimpleName();
            if(pageName == null){
                return pageName;
            }
            if (pageName.toLowerCase().endsWith("activity")) {
                return pageName.substring(0, pageName.length() - 8);
            }
            return pageName;
        }
    }

    /**
     * One applied tag with its context: up to two earlier pages, clicks and custom events, up to
     * five later ones of each, per-type step counters and a step log.
     */
    private class TagInfo {

        public String tagName;
        public String tagValue;
        public String tagDetailContent;
        public String pageName; // 页面名称
        public String pageKey; // 标记所在页面实例的标识

        public String prePageName; // 上一个页面名称
        public String prePrePageName; // 上上一个页面名称
        public String preControlName; // 上一个点击事件名称
        public String prePreControlName; // 上上一个点击事件名称
        public String pre19999EventName; // 上一个自定义事件名称
        public String prePre19999EventName; // 上上一个自定义事件名称

        public String nextPageName; // 下一个页面名称
        public String nextNextPageName; // 下下一个页面名称
        public String nextNextNextPageName;
        public String nextNextNextNextPageName;
        public String nextNextNextNextNextPageName;
        public String nextControlName; // 下一个点击事件名称
        public String nextNextControlName; // 下下一个点击事件名称
        public String nextNextNextControlName;
        public String nextNextNextNextControlName;
        public String nextNextNextNextNextControlName;
        public String next19999EventName; // 下一个自定义事件名称
        public String nextNext19999EventName; // 下下一个自定义事件名称
        public String nextNextNext19999EventName;
        public String nextNextNextNext19999EventName;
        public String nextNextNextNextNext19999EventName;

        /**
         * JSON array of step objects appended by addStep; it stays null until the first step.
         */
        public JSONArray steps = null;// 埋点行为数据

        /**
         * Raised by stepInfo once per matching event sent while the tag is open; curStep counts
         * every event type.
         */
        public int curNextPageStep = 0;
        public int curNextControlStep = 0;
        public int curNext19999EventStep = 0;
        public int curStep = 0;

        /**
         * Set from elapsedRealtime when the tag is created. Step durations and the committed hit's
         * duration are measured from it, so wall-clock changes do not affect them.
         */
        public long triggerTimestamp = 0;

        public TagInfo() {
            pageKey = null;
            steps = null;
            curNextPageStep = 0;
            curNextControlStep = 0;
            curNext19999EventStep = 0;
            curStep = 0;
            triggerTimestamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Forgets the two previous page, click and custom event names, so new tags start with no
     * history.
     */
    private void clearVariables() {
        preControlName = null;
        prePreControlName = null;
        prePrePageName = null;
        prePageName = null;
        pre19999Event = null;
        prePre19999Event = null;
    }

    /**
     * Removes each global property that applyTag set on the tracker, then empties the list.
     */
    private void clearAllUTTagProperty() {
        for (String tagName : tagList) {
            getTracker().removeGlobalProperty(tagName);
        }
        tagList.clear();
    }

    private void clearTagInfoInstances() {
        tagInfoMap.clear();
        currentPageTagInfoList.clear();
    }

    /**
     * Skips empty values and the string "0", so a counter still at zero, such as totalPageStep=0,
     * is left out of the hit.
     */
    private void setKVInfoHitBuilder(UTHitBuilders.UTCustomHitBuilder hitBuilder, String key, String value) {
        if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
            hitBuilder.setProperty(key, value);
        }
    }

    /**
     * Builds one custom hit named after the tag. It carries the tag's page, the time since the tag
     * was applied, any extra properties, and the context fields under short keys: p-1/p-2, c-1/c-2
     * and ce-1/ce-2 for earlier pages, clicks and custom events, and p1..p5, c1..c5 and ce1..ce5
     * for later ones. A null tagInfo sends nothing.
     */
    private void commitOneTagInfo(TagInfo tagInfo, boolean isLeaveBundle, Map<String, String> extraProperties) {
        if (tagInfo != null) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(tagInfo.tagName);
            // For example, a tag created at 10000 ms and committed at 12500 ms reports a duration
            // of 2500 ms.
            long delts = SystemClock.elapsedRealtime() - tagInfo.triggerTimestamp;
            builder.setEventPage(tagInfo.pageName);
            builder.setDurationOnEvent(delts);

            if (extraProperties != null) {
                builder.setProperties(extraProperties);
            }

            setKVInfoHitBuilder(builder, "tagDetailContent", tagInfo.tagDetailContent);
            setKVInfoHitBuilder(builder, "tagDetailContent", tagInfo.tagDetailContent);
            setKVInfoHitBuilder(builder, "tagValue", tagInfo.tagValue);
            setKVInfoHitBuilder(builder, "p-1", tagInfo.prePageName);
            setKVInfoHitBuilder(builder, "p-2", tagInfo.prePrePageName);
            setKVInfoHitBuilder(builder, "c-1", tagInfo.preControlName);
            setKVInfoHitBuilder(builder, "c-2", tagInfo.prePreControlName);
            setKVInfoHitBuilder(builder, "ce-1", tagInfo.pre19999EventName);
            setKVInfoHitBuilder(builder, "ce-2", tagInfo.prePre19999EventName);
            setKVInfoHitBuilder(builder, "p1", tagInfo.nextPageName);
            setKVInfoHitBuilder(builder, "p2", tagInfo.nextNextPageName);
            setKVInfoHitBuilder(builder, "p3", tagInfo.nextNextNextPageName);
            setKVInfoHitBuilder(builder, "p4", tagInfo.nextNextNextNextPageName);
            setKVInfoHitBuilder(builder, "p5", tagInfo.nextNextNextNextNextPageName);
            setKVInfoHitBuilder(builder, "c1", tagInfo.nextControlName);
            setKVInfoHitBuilder(builder, "c2", tagInfo.nextNextControlName);
            setKVInfoHitBuilder(builder, "c3", tagInfo.nextNextNextControlName);
            setKVInfoHitBuilder(builder, "c4", tagInfo.nextNextNextNextControlName);
            setKVInfoHitBuilder(builder, "c5", tagInfo.nextNextNextNextNextControlName);
            setKVInfoHitBuilder(builder, "ce1", tagInfo.next19999EventName);
            setKVInfoHitBuilder(builder, "ce2", tagInfo.nextNext19999EventName);
            setKVInfoHitBuilder(builder, "ce3", tagInfo.nextNextNext19999EventName);
            setKVInfoHitBuilder(builder, "ce4", tagInfo.nextNextNextNext19999EventName);
            setKVInfoHitBuilder(builder, "ce5", tagInfo.nextNextNextNextNext19999EventName);
            
            setKVInfoHitBuilder(builder, "totalPageStep", "" + tagInfo.curNextPageStep);
            setKVInfoHitBuilder(builder, "totalCtrlStep", "" + tagInfo.curNextControlStep);
            setKVInfoHitBuilder(builder, "total19999Step", "" + tagInfo.curNext19999EventStep);
            setKVInfoHitBuilder(builder, "totalStep", "" + tagInfo.curStep);
            
            // stepInfo is added only when at least one step was recorded.
            if(tagInfo.steps != null && tagInfo.steps.length() > 0){
                setKVInfoHitBuilder(builder, "stepInfo", "" + tagInfo.steps.toString());
            }
            
            // 标识不计算统计
            builder.setProperty("dontStatic", "yes");
            //标识已离开绑定的页面
            builder.setProperty("isLeaveBundle", "" + isLeaveBundle);

            // Sent through the tracker of the "daojia" instance; its send sees dontStatic and
            // forwards the hit without changing any tag counters.
            TagAnalytics.getInstance("daojia").getTracker().send(builder.build());
        }
    }

    /**
     * Commits each open tag with isLeaveBundle true. The map is not emptied here; stop clears it
     * afterwards.
     */
    private void commitTagInfo(Map<String, String> extraProperties) {
        Iterator<String> iterator = tagInfoMap.keySet().iterator();
        if (iterator != null) {
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                TagInfo tagInfo = tagInfoMap.get(key);
                boolean isLeaveBundle = true;
                commitOneTagInfo(tagInfo, isLeaveBundle, extraProperties);
            }
        }
    }

    /**
     * Resets all state without reporting. Global properties are removed through the current
     * tracker before mTracker is nulled, so the old tracker is the one cleaned.
     */
    public void start() {
        clearVariables();
        clearTagInfoInstances();
        clearAllUTTagProperty();
        mTracker = null;
    }

    public void stop() {
        stop(null);
    }

    /**
     * Commits before clearing, because the hits are built from the context that clearing discards.
     */
    public void stop(Map<String, String> extraProperties) {
        commitTagInfo(extraProperties);
        clearVariables();
        clearTagInfoInstances();
        clearAllUTTagProperty();
    }

    /**
     * Name and value are both required; the value also becomes a global property on the tracker
     * under the tag name.
     */
    public void applyTag(String tagName, String tagValue, String tagDetailContent) {
        if(TextUtils.isEmpty(tagName)){
            throw new IllegalArgumentException("tagName is empty.");
        }
        if(TextUtils.isEmpty(tagValue)){
            throw new IllegalArgumentException("tagValue is empty.");
        }
        
        // 控制只能对相同的标记生效一次
        if (tagInfoMap.containsKey(tagName)) {
            TagInfo oldTag = tagInfoMap.get(tagName);
            boolean isLeaveBundle = false;
            commitOneTagInfo(oldTag, isLeaveBundle, null);
            tagInfoMap.remove(oldTag);
        }

        getTracker().setGlobalProperty(tagName, tagValue);
        tagList.add(tagName);

        TagInfo tagInfo = new TagInfo();
        tagInfo.tagName = tagName;
        tagInfo.tagValue = tagValue;
        tagInfo.tagDetailContent = tagDetailContent;

        // Binds the tag to the page instance that was current when it was applied; pageOut
        // compares against this key.
        tagInfo.pageKey = currentPageKey;

        // Click and custom event history is copied now. Page history is copied later, by pageOut,
        // when the tag's page disappears.
        tagInfo.preControlName = preControlName;
        tagInfo.prePreControlName = prePreControlName;
        tagInfo.pre19999EventName = pre19999Event;
        tagInfo.prePre19999EventName = prePre19999Event;

        // Listing the tag here stops pageOut from recording the page it was applied on as one of
        // its next pages.
        currentPageTagInfoList.add(tagInfo);
        tagInfoMap.put(tagName, tagInfo);
    }
    
    /**
     * Drops the global property and the TagInfo without sending a hit for it.
     */
    public void cancelTag(String tagName) {
        if(TextUtils.isEmpty(tagName)){
            throw new IllegalArgumentException("tagName is empty.");
        }

        getTracker().removeGlobalProperty(tagName);
        tagInfoMap.remove(tagName);
    }
    
    /**
     * Appends a step {t: type, c: name, d: ms since the tag was applied, i: 1-based position}. For
     * example, the third step of a tag gets i=3.
     */
    private void addStep(TagInfo tagInfo, String eventType, String eventValue, long timestamp) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("t", eventType);
            obj.put("c", eventValue);
            obj.put("d", timestamp);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        // The first step creates the array and takes index 1.
        if(tagInfo.steps == null){
            tagInfo.steps = new JSONArray();
            try {
                obj.put("i", 1);
                tagInfo.steps.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                obj.put("i", tagInfo.steps.length() + 1);
                tagInfo.steps.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The key is the simple class name plus hashCode, for example "Home" + 12345 gives
     * "Home12345", so two live instances of one class usually get different keys.
     */
    private void pageIn(Object page){
        String pageKey = page.getClass().getSimpleName() + page.hashCode();
        mPageAppeared.add(pageKey);
        currentPageKey = pageKey;
    }
    
    private void pageOut(Object page, String pageName) {
        String pageKey = page.getClass().getSimpleName() + page.hashCode();
        
        // A disappear with no matching appear since the last pageOut changes nothing.
        if (!mPageAppeared.contains(pageKey)) {
            return;
        }

        // Tags applied since the last pageOut take this page as their own page. Those bound to a
        // different page key also take the current previous-page names as p-1 and p-2.
        for (TagInfo info : currentPageTagInfoList) {
            info.pageName = pageName;
            if(!pageKey.equals(info.pageKey)){
                info.prePageName = prePageName;
                info.prePrePageName = prePrePageName;
            }
        }

        // The history shifts only after the stamping above, so those tags see the pages before
        // this one, not this one.
        prePrePageName = prePageName;
        prePageName = pageName;

        // Every other open tag puts this page in its first empty next-page slot: a tag with p1 and
        // p2 set gets p3. After five pages only steps are added.
        Iterator<String> iterator = tagInfoMap.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            TagInfo tag = tagInfoMap.get(key);
            if (!currentPageTagInfoList.contains(tag)) {
                if (tag.nextPageName == null) {
                    tag.nextPageName = pageName;
                } else if (tag.nextNextPageName == null) {
                    tag.nextNextPageName = pageName;
                } else if (tag.nextNextNextPageName == null) {
                    tag.nextNextNextPageName = pageName;
                } else if (tag.nextNextNextNextPageName == null) {
                    tag.nextNextNextNextPageName = pageName;
                } else if (tag.nextNextNextNextNextPageName == null) {
                    tag.nextNextNextNextNextPageName = pageName;
                }
                
                long eventDuration = SystemClock.elapsedRealtime() - tag.triggerTimestamp;
                addStep(tag, "p", pageName, eventDuration);
            }
        }

        // Both lists reset, so a repeated disappear of the same page without a new appear is
        // ignored.
        currentPageTagInfoList.clear();
        mPageAppeared.clear();
    }

    /**
     * Unlike pageOut, every open tag records the click, including tags applied on the current
     * page.
     */
    private void ctrlClicked(String controlName) {
        Iterator<String> iterator = tagInfoMap.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            TagInfo tag = tagInfoMap.get(key);
            if (tag.nextControlName == null) {
                tag.nextControlName = controlName;
            } else if (tag.nextNextControlName == null) {
                tag.nextNextControlName = controlName;
            } else if (tag.nextNextNextControlName == null) {
                tag.nextNextNextControlName = controlName;
            } else if (tag.nextNextNextNextControlName == null) {
                tag.nextNextNextNextControlName = controlName;
            } else if (tag.nextNextNextNextNextControlName == null) {
                tag.nextNextNextNextNextControlName = controlName;
            }
            
            long eventDuration = SystemClock.elapsedRealtime() - tag.triggerTimestamp;
            addStep(tag, "c", controlName, eventDuration);
        }

        // Shifts the click history: clicks A then B leave preControlName=B and
        // prePreControlName=A.
        String tmp = preControlName;
        preControlName = controlName;
        prePreControlName = tmp;
    }
    
    /**
     * Same slot and step scheme as ctrlClicked, using step type "ce" and the custom event history.
     */
    private void customeEvent(String eventName) {
        Iterator<String> iterator = tagInfoMap.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            TagInfo tag = tagInfoMap.get(key);
            if (tag.next19999EventName == null) {
                tag.next19999EventName = eventName;
            } else if (tag.nextNext19999EventName == null) {
                tag.nextNext19999EventName = eventName;
            } else if (tag.nextNextNext19999EventName == null) {
                tag.nextNextNext19999EventName = eventName;
            } else if (tag.nextNextNextNext19999EventName == null) {
                tag.nextNextNextNext19999EventName = eventName;
            } else if (tag.nextNextNextNextNext19999EventName == null) {
                tag.nextNextNextNextNext19999EventName = eventName;
            }
            
            long eventDuration = SystemClock.elapsedRealtime() - tag.triggerTimestamp;
            addStep(tag, "ce", eventName, eventDuration);
        }
        
        String tmp = pre19999Event;
        pre19999Event = eventName;
        prePre19999Event = tmp;
    }
    
    private enum EventType {PAGE, CONTROL, CUSTOME_EVENT, OTHER};
    
    /**
     * For each open tag, raises the counter for this event type and curStep, and returns them as
     * tagName-ps, -cs or -ces plus tagName-s. For example, a tag X at 2 page steps and 3 total
     * steps gets X-ps=3 and X-s=4 on a PAGE event. With no open tags the map is empty, and OTHER
     * adds only -s.
     */
    public Map<String, String> stepInfo(EventType type) {
        Map<String, String> map = new HashMap<String, String>();
        
        Iterator<String> iterator = tagInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            TagInfo tag = tagInfoMap.get(key);
            switch (type) {
                case PAGE:
                    tag.curNextPageStep++;
                     map.put(tag.tagName + "-ps", "" + tag.curNextPageStep);
                    break;
                case CONTROL:
                    tag.curNextControlStep++;
                    map.put(tag.tagName + "-cs", "" + tag.curNextControlStep);
                    break;
                case CUSTOME_EVENT:
                    tag.curNext19999EventStep++;
                    map.put(tag.tagName + "-ces", "" + tag.curNext19999EventStep);
                    break;
                default:
                    break;
            }
            
            tag.curStep++;
            map.put(tag.tagName + "-s", "" + tag.curStep);
        }
        
        return map;
    }
}
