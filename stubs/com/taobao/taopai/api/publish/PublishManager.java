/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.publish): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.publish;

import com.taobao.tixel.api.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.Single;

/** Publishes videos and images, and tells how each publication goes. */
public interface PublishManager {
    void cancelPublication(String publicationID);

    Observable<? extends PublicationStatus> createSimpleJob(MutablePublication publication);

    Observable<PublicationStatus> getPublicationStatusObservable(String publicationID);

    Single<Publication> publish(Consumer<MutablePublication> builder);

    void removePublication(String publicationID);

    void close();
}
