// Stand-in for the message SDK wrapper: IdentifierSupport, written from what the program's callers use.
package com.taobao.messagesdkwrapper.internal.tool.support;

public interface IdentifierSupport {
}
