// Stand-in for the outside library uk.co.senab.photoview (not served by a registry): only the members the program calls, written from its callers.
package uk.co.senab.photoview;

public class PhotoView {
}
