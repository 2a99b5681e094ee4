/*
 * Bare pair of a node's id and its parent folder's id, with no behavior.
 */
package android.alibaba.im.common.model.cloud;

public class FileNode {
    /**
     * 文件id
     */
    public long id;

    /**
     * 父文件夹id
     */
    public long parentId;
}
