// Stand-in for the packer marker class: the program calls it only as mark(check() ? 1 : 0); it does nothing. Only the members the program calls, written from its callers.
package pnf.this_.object.does.not;

public class Exist {
    public static boolean a() {
        return false;
    }
    public static void b(int arg0) {}
    public static boolean check() {
        return false;
    }
    public static boolean flag() {
        return false;
    }
    public static boolean isFlagged() {
        return false;
    }
    public static void mark(int arg0) {}
}
