/*
 * Returns the application's version code from the SourcingBase runtime context and ignores both
 * the arguments and the DinamicX runtime context; nothing is caught, so any failure reaches the
 * caller.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 获取当前应用版本号
 */
public class DXDataParserAliGetVersionCode extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIGETVERSIONCODE = -5098389082078208312L;


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return SourcingBase.getInstance().getRuntimeContext().getVersionCode();
    }
}
