// Stand-in for the outside library com.facebook (not served by a registry): only the members the program calls, written from its callers.
package com.facebook;

public class GraphResponse {
}
