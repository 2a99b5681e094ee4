/*
 * Stand-in for the IJK player (tv.danmaku.ijk.media.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package tv.danmaku.ijk.media.player;

/** The player that hands decoding to the system player; see MonitorMediaPlayer. */
public class NativeMediaPlayer extends MonitorMediaPlayer {
}
