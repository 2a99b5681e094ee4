package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.logging.Log;

/**
 * You can think of an <code>Element</code> as a building block
 * of your graphical composition.
 *
 */
public abstract class Element
{
    private static final String TAG = "Element";

    private Element nextSibling;
    private Element parentNode;
    private Element previousSibling;
    private Element firstChild;
    private Element lastChild;

    private boolean visible = true;

    /**
     * 0 once disposed. mutationGuard rejects any mutation after that.
     */
    protected long nPtr;

    private static native boolean nAppendChild(long ptr, long child);

    private static native boolean nDispose(long ptr);

    private static native boolean nRemoveChild(long ptr, long child);

    private static native void nSetHeight(long ptr, float height);

    private static native void nSetInPoint(long ptr, float pts);

    private static native void nSetOutPoint(long ptr, float pts);

    private static native void nSetVisible(long ptr, boolean visible);

    private static native void nSetWidth(long ptr, float width);

    private static native void nSetX(long ptr, float x);

    private static native void nSetY(long ptr, float y);

    /**
     * Returns null without throwing. Callers return it when a native call reports failure.
     */
    private static <T> T throwRTE() {
        return null;
    }

    public Element()
    {
        // Runs before subclass field initializers, so doInitialize must not rely on subclass
        // instance state.
        this.nPtr = doInitialize();
    }

    /**
     * Initialize the native handle of this Element.
     * <p>
     * This must be implemented by a subclass to create the appropriate graphical representation.
     *
     * @return a native references
     */
    public abstract long doInitialize();

    /**
     *
     * @param child to be inserted
     * @return the inserted child element
     */
    public final Element appendChild(@NonNull Element child)
    {
        mutationGuard();
        child.mutationGuard();

        // On native failure, null is returned and the Java tree is left untouched.
        if (!nAppendChild(nPtr, child.nPtr)) {
            return throwRTE();
        }
        // An element has only one parent. It is unlinked from the old one before joining this list
        // at the end.
        if (null != child.parentNode) {
            child.parentNode.removeChild(child);
        }

        if (null == firstChild) {
            firstChild = child;
            lastChild = child;
        } else {
            lastChild.nextSibling = child;
            child.previousSibling = lastChild;
            lastChild = child;
        }
        child.parentNode = this;

        return child;
    }

    /**
     * Get the first child node
     *
     * @return null if the element is a leaf
     */
    @Nullable
    public Element getFirstChild()
    {
        return firstChild;
    }

    /**
     * Get the last child node
     *
     * @return null if the element is a leaf
     */
    @Nullable
    public Element getLastChild()
    {
        return lastChild;
    }

    /**
     * Get the element this Element belongs to.
     *
     * Note: only one parent is allowed.
     *
     * @return the parent of the element, or null if it has none
     */
    public Element getParentNode()
    {
        return parentNode;
    }

    /**
     * Get the next sibling
     */
    public Element getNextSibling()
    {
        return nextSibling;
    }

    /**
     * Get the previous sibling
     */
    public Element getPreviousSibling()
    {
        return previousSibling;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public long getNativeHandle() {
        return nPtr;
    }

    @Override
    public void finalize()
    {
        // A nonzero handle at collection means release never ran. It is reported, not freed.
        if (0L != nPtr) {
            final String message = "leaking element " + this;
            Log.e(TAG, message);
            Trackers.sendError(0, new RuntimeException(message));
        }
    }

    public final void mutationGuard()
    {
        if (0L == nPtr) {
            throw new IllegalStateException();
        }
    }

    /**
     * Children are removed and disposed last to first, each subtree fully before this node.
     */
    private final void dispatchDispose()
    {
        while (null != lastChild) {
            removeChild(lastChild).dispose();
        }
    }

    private void dispose()
    {
        dispatchDispose();
        doDispose();
    }

    private void doDispose()
    {
        if (!nDispose(nPtr)) {
            throwRTE();
        }
        // Cleared even when the native dispose reports failure.
        nPtr = 0;
    }

    /**
     * Release the node resources, including those of its children.
     *
     * <p> Does nothing if the element is still attached to a parent
     * or has already been released.</p>
     */
    public void release()
    {
        // Attached elements are disposed through their root's release.
        if (null != parentNode) {
            Log.e(TAG, "attempting to release an attached Element");
            return;
        }

        if (0 == nPtr) {
            return;
        }

        dispose();
    }

    public final Element removeChild(@NonNull Element child)
    {
        mutationGuard();
        child.mutationGuard();

        if (this != child.parentNode) {
            throw new IllegalArgumentException("the element is not a child");
        }

        if (!nRemoveChild(nPtr, child.nPtr)) {
            return throwRTE();
        }

        final Element prev = child.previousSibling;
        final Element next = child.nextSibling;

        // Links prev and next to each other, then fixes the list ends below.
        if (null != prev) {
            prev.nextSibling = next;
        }
        if (null != next) {
            next.previousSibling = prev;
        }

        if (child == firstChild) {
            firstChild = next;
            if (null != next) {
                next.previousSibling = null;
            }
        }

        if (child == lastChild) {
            lastChild = prev;
            if (null != prev) {
                prev.nextSibling = null;
            }
        }

        // Resets the detached child so it can be appended elsewhere.
        child.parentNode = null;
        child.nextSibling = null;
        child.previousSibling = null;

        return child;
    }

    public void setInPoint(float pts)
    {
        mutationGuard();
        nSetInPoint(nPtr, pts);
    }

    public void setOutPoint(float pts)
    {
        mutationGuard();
        nSetOutPoint(nPtr, pts);
    }

    public void setPosition(float x, float y)
    {
        mutationGuard();
        nSetX(nPtr, x);
        nSetY(nPtr, y);
    }

    public void setSize(float width, float height)
    {
        mutationGuard();
        nSetWidth(nPtr, width);
        nSetHeight(nPtr, height);
    }

    public void setVisible(boolean visible)
    {
        mutationGuard();
        // Cached so isVisible needs no native call.
        this.visible = visible;
        nSetVisible(nPtr, visible);
    }

}
