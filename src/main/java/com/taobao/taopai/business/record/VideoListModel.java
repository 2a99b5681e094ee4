/*
 * Presents the video tracks directly under the project's video track group as a list with one
 * selected index, and notifies observers through its own Observable implementation. Nothing is
 * cached: every count or item query walks the group's children again, so the answer reflects the
 * project as it is at that moment. Changes are sent to the registered callbacks in the order they
 * were added.
 */
package com.taobao.taopai.business.record;

import androidx.databinding.Observable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of the project's video track group, with one of them selected. Observers hear
 * PROPERTY_CURRENT_INDEX when the selection changes and PROPERTY_ITEMS when a clip is removed.
 */
public class VideoListModel implements Observable {

    public static final int PROPERTY_ITEMS = 12;
    public static final int PROPERTY_CURRENT_INDEX = 13;

    private final Project project;
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();
    /**
     * -1 means nothing is selected. setCurrentIndex stores any value, and getItem answers null
     * when the index is out of range.
     */
    private int currentIndex = -1;

    public VideoListModel(Project project) {
        this.project = project;
    }

    /**
     * Keeps only VideoTrack children, in document order; a missing group gives an empty list.
     */
    private List<VideoTrack> items() {
        List<VideoTrack> list = new ArrayList<>();
        TrackGroup group = ProjectCompat.getVideoTrackGroup(project);
        if (group == null) {
            return list;
        }
        NodeList<Node> children = group.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof VideoTrack) {
                list.add((VideoTrack) node);
            }
        }
        return list;
    }

    public int getItemCount() {
        return items().size();
    }

    public VideoTrack getItem(int index) {
        List<VideoTrack> items = items();
        // Any index out of range, -1 included, gives null.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public VideoTrack getCurrentItem() {
        return getItem(currentIndex);
    }

    public void setCurrentIndex(int index) {
        // Selecting the same index again sends no event.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        notifyPropertyChanged(PROPERTY_CURRENT_INDEX);
    }

    public void selectLast() {
        // On an empty list this selects -1, which means nothing is selected.
        setCurrentIndex(getItemCount() - 1);
    }

    /**
     * Removes the selected clip from the project and selects the clip that took its place, or
     * the new last clip.
     */
    public void removeSelected() {
        int index = currentIndex;
        if (index < 0 || index >= getItemCount()) {
            return;
        }
        ProjectCompat.removeVideoTrackByIndex(project, index);
        // With 3 clips, removing index 2 leaves 2 clips and selects min(2, 1) = 1; removing index
        // 0 keeps 0; removing the only clip gives -1.
        currentIndex = Math.min(index, getItemCount() - 1);
        // The items event goes out before the selection event.
        notifyPropertyChanged(PROPERTY_ITEMS);
        notifyPropertyChanged(PROPERTY_CURRENT_INDEX);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyPropertyChanged(int propertyId) {
        // Iterates over a copy, so a callback may add or remove callbacks during notification
        // without a ConcurrentModificationException.
        for (OnPropertyChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onPropertyChanged(this, propertyId);
        }
    }
}
