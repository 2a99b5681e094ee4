/*
 * Response envelope whose payload is the registration privacy configuration.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class PrivacyConfigRpcResponse extends RpcResponse<RegistrationPrivacyConfigDTO> {
}
