package com.alibaba.hermes.im.aimode.biz.model;

/**
 * What a removal or deletion did: whether the suppliers were removed and whether the project was
 * deleted.
 */
public class ProjectOperateResult {
    public boolean removeSuccess;
    public boolean deleteSuccess;

    /** Whether the operation did anything: the suppliers were removed or the project deleted. */
    public boolean isOperateSuccess() {
        return removeSuccess || deleteSuccess;
    }
}
