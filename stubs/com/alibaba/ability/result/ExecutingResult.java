// Stand-in for the outside library com.alibaba.ability.result (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.result;

public class ExecutingResult {
}
