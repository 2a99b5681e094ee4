/*
 * Depth-first search of an accessibility node tree for the first descendant whose class name
 * equals the given name and, when text is given, whose text equals it exactly; the root node
 * itself is never tested, and a root with no children yields null.
 */
package com.taobao.daldafen.common.notification.as;

import android.view.accessibility.AccessibilityNodeInfo;

class ASUtils {

    public static AccessibilityNodeInfo findNodeByClassNameAndText(AccessibilityNodeInfo accessibilityNodeInfo, String className, String findText) {
        if (accessibilityNodeInfo == null || className == null) {
            return null;
        }

        int childCount = accessibilityNodeInfo.getChildCount();
        if (childCount == 0) {
            return null;
        }

        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = accessibilityNodeInfo.getChild(i);
            if (child != null) {
                CharSequence childClsName = child.getClassName();
                // A node of the matching class but with other text is neither returned nor
                // searched below; only nodes of other classes are descended into.
                if (childClsName.equals(className)) {
                    // A null findText accepts any text, so the first node of that class wins.
                    if (findText == null) {
                        return child;
                    }

                    if (child.getText() != null && findText.equals(child.getText().toString())) {
                        return child;
                    }
                } else {
                    if (child.getChildCount() > 0) {
                        AccessibilityNodeInfo nodeInfo = findNodeByClassNameAndText(child, className, findText);
                        if (nodeInfo != null) {
                            return nodeInfo;
                        }
                    }
                }
            }
        }
        return null;
    }
}
