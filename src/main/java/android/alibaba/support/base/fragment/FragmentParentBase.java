package android.alibaba.support.base.fragment;

/**
 * Fragment 基类（旧名称），行为与 {@link ParentBaseFragment} 相同
 */
public class FragmentParentBase extends ParentBaseFragment {
}
