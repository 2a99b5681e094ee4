// Stand-in for the outside library pl.droidsonroids.gif (not served by a registry): only the members the program calls, written from its callers.
package pl.droidsonroids.gif;

public class GifImageView {
}
