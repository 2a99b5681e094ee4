// Written from the program's own callers: the members they use.
package com.taobao.login4android.biz.getAlipayCookies.mtop;

import com.ali.user.mobile.rpc.RpcResponse;

public class GetAlipayCookiesResponseData extends RpcResponse<String[]> {
}
