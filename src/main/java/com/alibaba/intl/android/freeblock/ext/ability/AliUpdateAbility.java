/*
 * Applies field edits from the "dataModify" parameter to the data bound to a DinamicX root view,
 * then re-renders that view with the edited data. handleExecuteWithData turns each key/value of
 * dataModify into an action: remove when the value is the string "nil", modify otherwise. It
 * copies the view's top-level data and hands both to executeUpdateActions. That method walks each
 * key as a path into the copy and applies the operator at the last segment. It then keeps the
 * previous data on the root view's tag, swaps in the new data and renders the template again. Only
 * a successful render returns a result; every other path returns null.
 */
package com.alibaba.intl.android.freeblock.ext.ability;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.StringTokenizer;

/**
 * 更新能力，用来对数据源的字段进行操作，比如删除某字段，更新字段某个值
 */
public class AliUpdateAbility extends AKBaseAbility {

    /**
     * abilityId
     */
    public static final long ALIUPDATE = -1236141303686507102L;

    /**
     * Keys of each action object, written in handleExecuteWithData and read back in
     * executeUpdateActions, so both sides must use the same names.
     */
    private static final String PATH_OPERATOR = "operator";
    private static final String PATH_KEY = "key";
    private static final String PATH_VALUE = "value";

    /**
     * delimiter for split
     */
    private static final String DELIMITER = " .[]";

    // 修改
    private static final String OPERATOR_ACTION_MODIFY = "modify";
    // 删除
    private static final String OPERATOR_ACTION_REMOVE = "remove";
    // 元素Json合并
    private static final String OPERATOR_ACTION_MERGE = "merge";

    /**
     * Wraps the real work so that any Throwable, such as a null root-view runtime context at the
     * data lookup, is printed and turned into a null result instead of reaching the ability
     * framework.
     */
    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        try {
            AKAbilityExecuteResult executeResult = handleExecuteWithData(akBaseAbilityData, akAbilityRuntimeContext, akIAbilityCallback);
            return executeResult;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    private AKAbilityExecuteResult handleExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        JSONObject viewData = null;

        if (akBaseAbilityData == null) {
            return createErrorResult("params is null", true);
        }
        if (akAbilityRuntimeContext == null) {
            return createErrorResult("abilityRuntimeContext is null", true);
        }

        // Only a DinamicX UI runtime context exposes the view's bound data; any other context type
        // leaves viewData null, and the method returns null without changing anything.
        if (akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext) {
            viewData = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext().getData();
        }

        if (viewData == null) {
            return null;
        }

        Object dataModify = akBaseAbilityData.get("dataModify");

        if (!(dataModify instanceof JSONObject)) {
            return createErrorResult("params.actions is not JSONArray", true);
        }

        JSONObject dataModifyObject = (JSONObject) dataModify;

        JSONArray updateActions = new JSONArray();

        // Example: {"title": "Hi", "badge": "nil"} becomes a modify action for title with value
        // "Hi" and a remove action for badge, in keySet order. Keys act as paths, so
        // "items[0].price" targets a nested field. Merge is never produced here and is reachable
        // only through direct calls to executeUpdateActions.
        for (String key : dataModifyObject.keySet()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PATH_KEY, key);
            jsonObject.put(PATH_VALUE, dataModifyObject.get(key));
            if ("nil".equals(dataModifyObject.get(key))) {
                jsonObject.put(PATH_OPERATOR, OPERATOR_ACTION_REMOVE);

            } else {
                jsonObject.put(PATH_OPERATOR, OPERATOR_ACTION_MODIFY);

            }

            updateActions.add(jsonObject);
        }

        try {
            // 复制一份顶层数据后再进行修改
            JSONObject newData = new JSONObject();
            // putAll copies only the top-level entries. Nested JSONObject and JSONArray values are
            // the same instances as in the current data, so edits below the first path segment
            // also change objects reachable from the old data kept on the view tag.
            newData.putAll(viewData);
            return executeUpdateActions(akAbilityRuntimeContext, newData, updateActions);
        } catch (Throwable e) {
            // Exceptions from the walk, such as an out-of-range array index or an index too large
            // for an int, land here and become null through createErrorResult.
            return createErrorResult("executeUpdateActions error " + e.getMessage(), true);
        }
    }


    /**
     * Tokens are appended in order and later polled front to back, so the first token is the
     * outermost field.
     */
    private void parseFieldNamePathQueue(String fieldsNamePath, Queue<String> fieldQueue) {
        StringTokenizer stringTokenizer = new StringTokenizer(fieldsNamePath, DELIMITER, false);
        while (stringTokenizer.hasMoreTokens()) {
            fieldQueue.offer(stringTokenizer.nextToken());
        }
    }


    /**
     * Actions are applied in array order to the same viewData, so later actions see earlier edits.
     * The first invalid action returns at once, which leaves the earlier edits on viewData and
     * skips the render.
     */
    public AKAbilityExecuteResult executeUpdateActions(AKAbilityRuntimeContext akAbilityRuntimeContext, JSONObject viewData, JSONArray actions) {
        /*
        更新方案目前支持三种操作:
        1. 更新：modify
        2. 删除: remove
        3. 元素级Json合并：merge
         */

        for (Object actionObject : actions) {
            if (!(actionObject instanceof JSONObject)) {
                return createErrorResult("action is not JSONObject", true);
            }

            JSONObject action = (JSONObject) actionObject;

            // 获取操作
            String operator = action.getString(PATH_OPERATOR);
            if (TextUtils.isEmpty(operator)) {
                return createErrorResult("operator is empty", true);
            }
            // 更新字段
            String fieldsNamePath = action.getString(PATH_KEY);
            if (TextUtils.isEmpty(fieldsNamePath)) {
                return createErrorResult("key is empty", true);
            }
            // 更新值
            Object value = action.get(PATH_VALUE);

            // 根据字段名的路径获取到最后一个节点的字段名
            ArrayDeque<String> fieldNamePathQueue = new ArrayDeque<>();
            parseFieldNamePathQueue(fieldsNamePath, fieldNamePathQueue);

            // The cursor starts at the root and moves one level deeper for each token except the
            // last, which names the field or index the operator acts on.
            Object tempViewModel = viewData;

            // 左移至最后一个字段（数组/json），根据operator进行操作
            while (!fieldNamePathQueue.isEmpty()) {
                String fieldName = fieldNamePathQueue.poll();
                // Last token: the operator is applied to the container reached so far. If that
                // container is null, or neither an object nor an array, nothing happens for this
                // action and the loop goes on to the next one.
                if (fieldNamePathQueue.isEmpty()) {
                    if (tempViewModel instanceof JSONObject) {
                        switch (operator) {
                            // Modify creates the field if it is missing and overwrites it
                            // otherwise; removing an absent field has no effect.
                            case OPERATOR_ACTION_MODIFY: {
                                ((JSONObject) tempViewModel).put(fieldName, value);
                                break;
                            }
                            case OPERATOR_ACTION_REMOVE: {
                                ((JSONObject) tempViewModel).remove(fieldName);
                                break;
                            }
                            case OPERATOR_ACTION_MERGE: {
                                // Merge copies the value's top-level entries into the existing
                                // object and overwrites matching keys; both the existing field and
                                // the value must already be JSON objects.
                                Object leafObject = ((JSONObject) tempViewModel).get(fieldName);
                                if (!(leafObject instanceof JSONObject) || !(value instanceof JSONObject)) {
                                    return createErrorResult("operator=" + operator + ", value is not JSONObject", true);
                                }
                                ((JSONObject) leafObject).putAll((JSONObject) value);
                                break;
                            }
                            default: {
                                return createErrorResult("unSupportOperator = " + operator, true);
                            }
                        }
                    } else if (tempViewModel instanceof JSONArray) {
                        JSONArray leafJsonArray = (JSONArray) tempViewModel;

                        // Array segments must be plain digits, so a minus sign or any other
                        // character is rejected here before parsing.
                        if (!TextUtils.isDigitsOnly(fieldName)) {
                            return createErrorResult("index is not number index=" + fieldName, true);
                        }

                        int index = Integer.parseInt(fieldName);

                        switch (operator) {
                            case OPERATOR_ACTION_MODIFY: {
                                // Replaces in place by removing and then inserting at the same
                                // index, so the index must already exist. For example, [a,b,c]
                                // with index 1 and value x becomes [a,x,c].
                                leafJsonArray.remove(index);
                                leafJsonArray.add(index, value);
                                break;
                            }
                            case OPERATOR_ACTION_REMOVE: {
                                // Removing shifts later elements left, so a later action in the
                                // same batch that addresses this array sees the shifted positions.
                                leafJsonArray.remove(index);
                                break;
                            }
                            case OPERATOR_ACTION_MERGE: {
                                Object object = leafJsonArray.get(index);
                                if (!(object instanceof JSONObject) || !(value instanceof JSONObject)) {
                                    return createErrorResult("operator=" + operator + ", value is not JSONObject", true);
                                }
                                ((JSONObject) object).putAll((JSONObject) value);
                                break;
                            }
                            default: {
                                return createErrorResult("unSupportOperator = " + operator, true);
                            }
                        }
                    }
                } else {
                    // A missing key yields null here. If two or more segments follow, the next
                    // pass rejects it; if only the last segment follows, the final step does
                    // nothing.
                    if (tempViewModel instanceof JSONObject) {
                        tempViewModel = ((JSONObject) tempViewModel).get(fieldName);
                    } else if (tempViewModel instanceof JSONArray) {
                        if (!TextUtils.isDigitsOnly(fieldName)) {
                            return createErrorResult("fieldsNamePath=" + fieldsNamePath + ", index is not number index=" + fieldName, true);
                        }
                        tempViewModel = ((JSONArray) tempViewModel).get(Integer.parseInt(fieldName));
                    } else {
                        return createErrorResult("fieldsNamePath=" + fieldsNamePath + ", field=" + fieldName + ", is not JSONObject or JSONArray", true);
                    }
                }
            }

        }

        // True only when the engine returns a DXResult whose result field is non-null.
        boolean result = false;
        try {
            if (akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext) {
                DXRuntimeContext runtimeContext = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext();

                if (runtimeContext == null) {
                    return null;
                }

                DXRootView rootView = runtimeContext.getRootView();
                if (rootView == null) {
                    return null;
                }

                JSONObject oldData = runtimeContext.getData();

                // The data in place before the swap is kept on the root view under
                // update_view_data before setData replaces it.
                rootView.setTag(R.id.update_view_data, oldData);
                // setData must run before rendering, because the render call reads the data back
                // through getData.
                runtimeContext.setData(viewData);

                DinamicXEngine engine = runtimeContext.getEngineContext().getEngine();
                if (engine == null) {
                    return null;
                }

                // The options reuse the root's current width and height specs and its user
                // context, so the re-render is laid out under the same constraints.
                DXRenderOptions dxRenderOptions = new DXRenderOptions.Builder().withHeightSpec(runtimeContext.getRootHeightSpec()).withWidthSpec(runtimeContext.getRootWidthSpec()).withUserContext(runtimeContext.getUserContext()).build();
                DXResult dxResult = engine.renderTemplate(runtimeContext.getContext(), rootView, rootView.getDxTemplateItem(), runtimeContext.getData(), 0, dxRenderOptions);

                if (dxResult == null) {
                    result = false;
                } else {
                    result = dxResult.result != null;
                }
            } else {
                result = false;
            }
        } catch (Throwable e) {
            return createErrorResult("iViewModel.updateFields error=" + e.getMessage(), true);
        }

        if (result) {
            return new AKAbilityFinishedResult(viewData);
        }

        return createErrorResult("iViewModel.updateFields result=" + result, true);

    }


    /**
     * Always returns null and ignores both arguments, so every error path in this class ends as a
     * null result with no message.
     */
    private AKAbilityExecuteResult createErrorResult(String msg, boolean showtip) {
        return null;
    }

    /**
     * 类似工厂方法，用于创建能力实例
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AliUpdateAbility build(Object o) {
            return new AliUpdateAbility();
        }
    }
}
