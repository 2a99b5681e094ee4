/*
 * Holds JavaScript snippets that, when a link with target="_blank" is clicked, add target=_blank
 * to the link's URL query unless it already has a target parameter.
 */
package android.alibaba.support.hybird;

public class Constants {
    /**
     * Registers the body click listener after DOMContentLoaded, so it can be injected before the
     * body exists.
     */
    public static final String AUTO_UPDATE_LINK_TARGET_JS_FOR_UC_WEBVIEW = "window.addEventListener(\"DOMContentLoaded\",function(e){document.body.addEventListener(\"click\",function(){var target=event.target||event.srcElement;var target=target.closest(\"a\");if(target!=null){console.log(\"current click element is : \",target);var targetV=target.getAttribute(\"target\");console.log(\"current targetV is \"+targetV);if(targetV!==null&&targetV!==undefined&&targetV.toLocaleLowerCase()===\"_blank\"){var link=target.getAttribute(\"href\");if(link!==null&&link!==undefined&&link!==\"\"){var uri=new URL(link,document.baseURI);if(!uri.searchParams.has(\"target\")){uri.searchParams.append(\"target\",\"_blank\");target.setAttribute(\"href\",uri.toString())}}}}})});";

    /**
     * Runs immediately, so document.body must already exist when it is evaluated.
     */
    public static final String AUTO_UPDATE_LINK_TARGET_JS_FOR_WEBVIEW = "(function(e){document.body.addEventListener(\"click\",function(){var target=event.target||event.srcElement;var target=target.closest(\"a\");if(target!=null){console.log(\"current click element is : \",target);var targetV=target.getAttribute(\"target\");console.log(\"current targetV is \"+targetV);if(targetV!==null&&targetV!==undefined&&targetV.toLocaleLowerCase()===\"_blank\"){var link=target.getAttribute(\"href\");if(link!==null&&link!==undefined&&link!==\"\"){var uri=new URL(link,document.baseURI);if(!uri.searchParams.has(\"target\")){uri.searchParams.append(\"target\",\"_blank\");target.setAttribute(\"href\",uri.toString())}}}}})})()";
}
