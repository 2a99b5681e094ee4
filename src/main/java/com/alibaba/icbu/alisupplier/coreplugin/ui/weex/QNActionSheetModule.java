/*
 * Shows a Weex action sheet as a native context menu and reports the user's choice back to script.
 * Options, title, and the optional cancel and destructive indices are read from params. The menu
 * is built without the cancel entry, and a parallel list maps each menu position back to its
 * original index or to "destructive". A pick goes to onInfo as a button or destructive event, and
 * dismissing the dialog sends a cancel event. The plain callback is invoked right away, before the
 * user chooses anything.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.weex;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXActionSheetModule;
import com.taobao.qui.component.CoContextMenu;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：自定义 actionsheet dialog. <br>
 */
public class QNActionSheetModule extends WXActionSheetModule {

    private String mTAG = "QNActionSheetModule";

    @Override
    protected void showBottomSheetDialog(JSONObject params, JSCallback callback, final JSCallback failCallback, final JSCallback onInfo) {

        // "options" is required; its size is read below without a null check.
        final JSONArray optionArray = params.getJSONArray("options");
        String title = params.getString("title");
        // -1 means no cancel button, since loop indices start at 0 and never match it.
        int cancelButtonIndex = -1;
        if (params.containsKey("cancelButtonIndex")) {
            cancelButtonIndex = params.getIntValue("cancelButtonIndex");
        }

        // Same -1 sentinel for no destructive button.
        int destructiveIndex = -1;
        if (params.containsKey("destructiveButtonIndex")) {
            destructiveIndex = params.getIntValue("destructiveButtonIndex");
        }

        int optionNumber = optionArray.size();

        List<String> optionList = new ArrayList<>();
        final List<String> indexList = new ArrayList<>();
        // The cancel option is left out of the menu, which shifts menu positions. indexList restores
        // original indices: with options [A,B,C] and cancel 1, the menu shows A,C and picking C
        // reports buttonIndex "2".
        for (int i = 0; i < optionNumber; i++) {
            if (cancelButtonIndex != i) {
                String title1 = optionArray.getString(i);
                optionList.add(title1);
                //index 索引对应
                if (destructiveIndex == i) {
                    // A destructive entry reports only its type, without a buttonIndex.
                    indexList.add("destructive");
                } else {
                    indexList.add(String.valueOf(i));
                }
            }
        }

        final String[] dataSource = optionList.toArray(new String[optionList.size()]);

        CoContextMenu menu = CoContextMenu.builder().title(title).items(dataSource).listener(new CoContextMenu.SelectMenuListener() {
            @Override public void onSelectMenu(int position) {
                if (onInfo != null) {
                    // indexList and dataSource are filled in the same loop, so a menu position
                    // indexes both consistently.
                    String result = indexList.get(position);
                    HashMap paramsc = new HashMap(1);
                    if ("destructive".equals(result)) {
                        paramsc.put("type", "destructive");
                    } else {
                        paramsc.put("type", "button");
                        paramsc.put("buttonIndex", result);
                    }
                    onInfo.invoke(paramsc);
                }
            }
        }).build(mWXSDKInstance.getContext());

        // Only a built menu gets the cancel listener and is shown.
        if (menu != null) {
            menu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    HashMap paramsc = new HashMap(1);
                    paramsc.put("type", "cancel");
                    if (onInfo != null) {
                        onInfo.invoke(paramsc);
                    }
                }
            });
            menu.show();
        }

        // Invoked even when no menu was shown; selections arrive later and only through onInfo.
        callback.invoke(null);

    }
}
