/*
 * Stand-in for the UC web engine (com.uc.webview.export.extension): a plain replacement that lets the
 * program's code run; written from what its callers use. A native view embedded in a page.
 */
package com.uc.webview.export.extension;

public interface IEmbedView {
}
