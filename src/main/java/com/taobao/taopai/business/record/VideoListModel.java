package com.taobao.taopai.business.record;

import androidx.databinding.Observable.OnPropertyChangedCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.v1.VideoTrack;

public class VideoListModel {
    public VideoListModel(Project p0) {
    }

    public void removeSelected() {
    }

    public void addOnPropertyChangedCallback(OnPropertyChangedCallback p0) {
    }

    public void selectLast() {
    }

    public int getItemCount() {
        return 0;
    }

    public int getCurrentIndex() {
        return 0;
    }

    public VideoTrack getCurrentItem() {
        return null;
    }
}
