// Stand-in for the message kit SDK: EnvParamsProvider, the environment values the kit hands to its
// callers, written from what the program's callers use.
package com.taobao.message.kit.provider;

public interface EnvParamsProvider {
    /** The IM app id of this app; its prefix names the account domain. */
    String getYwAppId();
}
