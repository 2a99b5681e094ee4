// Stand-in for the outside library com.xujiaji.happybubble (not served by a registry): only the members the program calls, written from its callers.
package com.xujiaji.happybubble;

public class Util {
}
