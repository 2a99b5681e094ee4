// Stand-in for the outside library com.taobao.android.upp.diff.exception (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.diff.exception;

public class DiffException extends Exception {
    public DiffException() { super(); }
    public DiffException(String arg0) { super(arg0); }
    public DiffException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public DiffException(Throwable arg0) { super(arg0); }
}
