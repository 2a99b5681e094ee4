package com.alibaba.hermes.im.aimode.biz.model;

/**
 * What moving suppliers to another project did: the move itself, then the deletion of the
 * emptied source project or the removal of the suppliers the destination already had.
 */
public class ProjectMoveToOperateResult {
    public boolean moveToSuccess;
    public int totalCount; //要移动的供应商数
    public int duplicateCount; //目标项目已有的供应商数，-1 表示移动失败
    public boolean needDeleteProject;
    public boolean deleteSuccess;
    public String deleteProjectError;
    public boolean needRemoveDuplicate;
    public boolean removeDuplicateSuccess;
    public String removeDuplicateError;

    /** Every supplier was already in the destination. */
    public boolean moveToSuccessAllDuplicate() {
        return moveToSuccess && totalCount > 0 && duplicateCount >= totalCount;
    }

    /** Some, not all, suppliers were already in the destination. */
    public boolean moveToSuccessPartDuplicate() {
        return moveToSuccess && duplicateCount > 0 && duplicateCount < totalCount;
    }

    /** None of the suppliers was in the destination. */
    public boolean moveToSuccessNoDuplicate() {
        return moveToSuccess && duplicateCount == 0;
    }
}
