// Stand-in for the outside library pnf.this_.object.does.not (not served by a registry): only the members the program calls, written from its callers.
package pnf.this_.object.does.not;

public class Exist {
}
