// Stand-in for the outside library com.tmall.oreo.exception (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.oreo.exception;

public class OreoException extends Exception {
    public OreoException() { super(); }
    public OreoException(String arg0) { super(arg0); }
    public OreoException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public OreoException(Throwable arg0) { super(arg0); }
}
