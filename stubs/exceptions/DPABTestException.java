// Stand-in for the A/B test SDK's error type (package exceptions, not served by a registry): the
// unchecked exception its entry points throw on misuse.
package exceptions;

public class DPABTestException extends RuntimeException {
    public DPABTestException(String message) {
        super(message);
    }
}
