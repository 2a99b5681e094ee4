/*
 * Writes into a JSON document with a Jayway JsonPath expression and returns the changed root, so
 * template expressions can build or edit data inline.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.fastjson.JSONObject;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserJsonSet extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_JSONSET = 4991369220052153965L;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length < 2) {
            return null;
        }
        try {
            // The root is args[0] and it is changed in place; a null root is swapped for a new
            // empty JSONObject.
            if (args[0] == null) {
                args[0] = new JSONObject();
            }

            // The path is the text form of the second argument, and the optional third argument is
            // the value to write.
            JsonPath path = JsonPath.compile(String.valueOf(args[1]));

            Object value = null;
            if (args.length > 2) {
                value = args[2];
            }

           // With a definite path, a null value deletes the node and any other value sets it; with
           // an indefinite path the value is added to each matched array.
           if (path.isDefinite()) {
                //说明是寻址节点
               if (value == null) {
                   path.delete(args[0], Configuration.defaultConfiguration());
               } else {
                   path.set(args[0], value, Configuration.defaultConfiguration());
               }
           } else {
                //说明是多寻址节点
               if (value == null) {
                   // Nothing can be added for an indefinite path without a value, so the root is
                   // handed back unchanged.
                   return args[0];
               }
               path.add(args[0], value, Configuration.defaultConfiguration());
           }
           return args[0];
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure from compiling or applying the path is printed and gives null, not the
        // partly changed root.
        return null;
    }
}
