/*
 * Image back end with no player. Every change notification does nothing, getComposotor returns
 * null, and maskCompare returns 0 for every input.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;

public class DefaultImageSupply extends AbstractImageSupply {

    @Override
    public void dataOperationChange(Project project) {
        // 图片
    }

    @Override
    public void effectTrackChange() {
        // 图片
    }

    @Override
    public void filterTrackChange() {
        // 图片
    }

    @Override
    public Object getComposotor() {
        return null;
    }


    @Override
    public int maskCompare(int aint) {
        return 0;
    }


    @Override
    public void stickerTrackChange() {
        // 图片
    }

    @Override
    public void textTrackChange() {
        // 图片

    }
}
