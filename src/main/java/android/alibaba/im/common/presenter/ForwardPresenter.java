package android.alibaba.im.common.presenter;

import android.util.Pair;

import java.util.List;

/**
 * Each selected pair holds the file id first and its parent node id second.
 */
public interface ForwardPresenter {

    /**
     * 转发批量文件到目标用户
     *
     * @param selectedFileList 选中的文件信息  key=文件id value=文件的父节点id
     * @param loginId          发送者ID
     * @param toLoginId        目标用户loginId
     */
    public void batchForward(List<Pair<Long, Long>> selectedFileList, String loginId, String toLoginId);

}
