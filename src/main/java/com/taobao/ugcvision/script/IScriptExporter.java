/*
 * Turns a StandardScript into a single string form.
 */
package com.taobao.ugcvision.script;

public interface IScriptExporter {
    String export(StandardScript standardScript);
}
