package android.alibaba.track.base.model;

/**
 * A full-link trace of a chat operation (loading or sending messages) that travels with a
 * TrackFrom from the page that starts the operation to the code that finishes it.
 */
public interface IImFullTrack {
}
