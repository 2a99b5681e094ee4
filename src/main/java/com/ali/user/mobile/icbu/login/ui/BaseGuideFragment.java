// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.ui;

import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;

public class BaseGuideFragment extends BaseFragmentMaterial {
}
