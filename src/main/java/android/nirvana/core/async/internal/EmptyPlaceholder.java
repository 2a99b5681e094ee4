/*
 * Final class with no members, so it carries no data or behaviour.
 */
package android.nirvana.core.async.internal;

public final class EmptyPlaceholder {

}
