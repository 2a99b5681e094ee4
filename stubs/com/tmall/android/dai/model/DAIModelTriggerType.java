// Stand-in for the outside library com.tmall.android.dai.model (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.model;

/** What starts a model's run; the program uses the user-track trigger. */
public enum DAIModelTriggerType {
    Ut
}
