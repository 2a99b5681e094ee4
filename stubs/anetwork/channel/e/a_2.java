/*
 * Stand-in for the network SDK (anetwork): the retry callback of an older version of the SDK.
 * No member is called here.
 */
package anetwork.channel.e;

public interface a_2 {
}
