/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.dsl.existView): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.dsl.existView;

/** A view the page already has, known by id to the DSL. */
public class ViewInfo {
    public String id;
    public android.view.View view;
}
