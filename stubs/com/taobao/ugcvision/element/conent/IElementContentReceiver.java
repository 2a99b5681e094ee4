// Stand-in for the UGC vision element-content API (com.taobao.ugcvision.element.conent): only the members the program calls, written from its callers.
// Something that shows element content by key: it can be read back, set, and report input.
package com.taobao.ugcvision.element.conent;

public interface IElementContentReceiver {
    ElementContent readContent(String key);

    void setContent(String key, ElementContent content);

    void setContentInputListener(IElementContentInputListener listener);
}
