/*
 * Stand-in for the API gateway SDK (mtopsdk): where an answer came from.
 */
package mtopsdk.mtop.domain;

public enum ResponseSource {
    NETWORK_REQUEST,
    FRESH_CACHE,
    EXPIRED_CACHE
}
