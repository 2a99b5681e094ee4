// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class OceanRegisterResponseData extends RpcResponse {
}
