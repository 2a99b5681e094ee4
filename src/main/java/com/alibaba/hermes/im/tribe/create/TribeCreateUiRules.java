/*
 * Enables the new-group confirm action only when at least two members are selected and no create
 * is in progress; for example, count 2 while not creating gives true, and count 1 gives false.
 */
package com.alibaba.hermes.im.tribe.create;

/**
 * 新建群聊页 UI 规则：至少选 2 人且不在创建中时，确定入口可用。
 */
public final class TribeCreateUiRules {

    private TribeCreateUiRules() {
    }

    public static boolean isConfirmEnabled(int selectedMemberCount, boolean creating) {
        return selectedMemberCount > 1 && !creating;
    }
}
