package android.alibaba.support.base.activity;

/**
 * 二级页面基类（新名称），行为与 {@link ActivityParentSecondary} 相同
 */
public class ParentSecondaryActivity extends ActivityParentSecondary {
}
