/*
 * Stand-in for the network channel SDK's A/B experiment service of another app flavour
 * (anet.channel.ab): the same as NormalABTest, in no experiment.
 */
package anet.channel.ab;

public class AEABTest extends NormalABTest {
}
