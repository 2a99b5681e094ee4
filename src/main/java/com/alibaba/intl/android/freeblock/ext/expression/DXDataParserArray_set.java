/*
 * Expression function that copies the first argument's JSONArray elements into a new array and
 * replaces entries at positions given by index/value argument pairs. The argument-count rule
 * matches the insert function, and a wrong count returns null.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Arrays;
import java.util.List;

/**
 * 更新对应index的数据
 */
public class DXDataParserArray_set extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAY_SET = 2311459087677062611L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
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
            // Only existing positions are replaced, so the array never grows: on [a,b] the pair
            // (2,x) is ignored. When two pairs share an index, the later value wins.
            if ( index >= 0 && index < result.size()){
                result.set(index,otherArgs.get(i*2+1));
            }
        }
        return result;
    }
}
