// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

/**
 * Structured text (with mentions), as the JSON of its elements.
 */
public class AIMMsgStructContent {
    public String version;
    public String elements;
}
