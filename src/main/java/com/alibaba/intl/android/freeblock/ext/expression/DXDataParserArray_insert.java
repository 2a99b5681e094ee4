/*
 * Expression function that copies the first argument's JSONArray elements into a new array. It
 * then inserts values at positions given by index/value argument pairs, applied left to right; a
 * wrong argument count returns null.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Arrays;
import java.util.List;

public class DXDataParserArray_insert extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAY_INSERT = 6743303360137728287L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // Needs the array plus at least one complete index/value pair, so the count must be odd
        // and at least three.
        if (args == null || args.length < 3 || args.length % 2 != 1) {
            return null;
        }
        JSONArray result= new JSONArray();
        Object first = args[0];
        if (first instanceof JSONArray){
            result.addAll(((JSONArray) first).toJavaList(Object.class));
        }
        List<Object> otherArgs =  Arrays.asList(args).subList(1,args.length);
        for (int i = 0; i < otherArgs.size()/2; i++) {
            // The index is parsed from its string form, so a null index argument throws
            // NullPointerException.
            int index = DXNumberUtil.parseInt(otherArgs.get(i*2).toString());
            // Later pairs see earlier inserts, and an index equal to the size appends: [a,b] with
            // pairs (0,x),(0,y) gives [y,x,a,b], while index 3 on that two-element array is
            // skipped.
            if ( index >= 0 && index <= result.size()){
                result.add(index,otherArgs.get(i*2+1));
            }
        }

        return result;
    }
}
