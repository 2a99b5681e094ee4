package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserIsLowEndDevice extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_ISLOWENDDEVICE = 8571824353001671811L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Arguments are not used. Results are the strings "true" or "false", not Boolean.
        return String.valueOf(NirvanaDevice.isLowLevelDevice());
    }
}
