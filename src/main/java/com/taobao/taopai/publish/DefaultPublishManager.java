/*
 * Gives clients a PublishManager backed by an in-process PublishManagerService, reached through a
 * bound Android service. The connection is wrapped in a cached Single, so every call shares one
 * bind, and service calls are subscribed on the main thread. Status updates reported by the
 * service reach Connection, which pushes them into one BehaviorSubject per publication ID; publish
 * and getPublicationStatusObservable create these subjects. createSimpleJob skips the service and
 * runs an upload job directly.
 */
package com.taobao.taopai.publish;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.workspace.app.ServiceHostService;
import com.taobao.tixel.api.function.Consumer;
import com.brinoro.export.IUploaderManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

public final class DefaultPublishManager implements PublishManager {

    private static final String TAG = "DefaultPublishManager";

    private final PublishModuleTracker tracker;

    private final Connection connection;

    private final Single<PublishManagerService> serviceSingle;

    /**
     * Keyed by publication ID; a subject is added on first request and is not removed here, even
     * after it completes.
     */
    private final HashMap<String, BehaviorSubject<PublicationStatus>> subjects = new HashMap<>();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public DefaultPublishManager(Context context, PublishModuleTracker tracker) {
        this.tracker = tracker;
        this.connection = new Connection(context);
        // cache makes the bind happen once and replays the same service, or the same error, to
        // later subscribers. The empty subscription starts binding right away and ignores any
        // error.
        this.serviceSingle = Single.create(connection).subscribeOn(AndroidSchedulers.mainThread()).cache();
        this.serviceSingle.subscribe(service -> {
        }, err -> {
        });
    }

    private void doJobFinish(Publication publication, PublicationStatus status) {
        String publicationID = publication.getId();
        // Status for a publication with no subject is dropped, so nothing is recorded before a
        // subject exists.
        BehaviorSubject<PublicationStatus> subject = this.subjects.get(publicationID);
        if (null != subject) {
            subject.onNext(status);
            subject.onComplete();
        }
    }

    private void doJobUpdate(Publication publication, PublicationStatus status) {
        String publicationID = publication.getId();
        BehaviorSubject<PublicationStatus> subject = this.subjects.get(publicationID);
        if (null != subject) {
            subject.onNext(status);
        }
    }

    @Override
    public void cancelPublication(@NonNull String publicationID) {
        // Fire-and-forget: the mapped result and any error are ignored.
        serviceSingle.map(service -> service.cancelPublication(publicationID)).subscribeOn(AndroidSchedulers.mainThread()).subscribe((a, b) -> {
        });
    }

    @Override
    public Observable<? extends PublicationStatus> createSimpleJob(@NonNull MutablePublication publication) {
        // The job is not registered with the service, so cancelPublication and the status subjects
        // never see it. Its callbacks are posted on the main thread.
        IUploaderManager manager = ServiceHostService.getUploaderManager();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return PublishManagerService.createJob(manager, publication, this.tracker, mainHandler);
    }

    @Nullable
    @Override
    public Observable<PublicationStatus> getPublicationStatusObservable(String publicationID) {
        // Always returns a subject, creating and registering one for an unknown ID, so callers may
        // subscribe before any status arrives.
        BehaviorSubject<PublicationStatus> result = this.subjects.get(publicationID);
        if (null != result) {
            return result;
        }
        BehaviorSubject<PublicationStatus> subject = BehaviorSubject.create();
        this.subjects.put(publicationID, subject);
        return subject;
    }

    @NonNull
    @Override
    public Single<Publication> publish(@NonNull Consumer<MutablePublication> builder) {
        return serviceSingle.map(service -> {
            Publication result = service.publish(builder);
            String publicationID = result.getId();
            // registers the status subject for this publication
            getPublicationStatusObservable(publicationID);
            return result;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void removePublication(@NonNull String publicationID) {
        serviceSingle.map(service -> {
            service.removePublication(publicationID);
            return publicationID;
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe((key, err) -> {
        });
    }

    @Override
    public void close() {
        this.connection.close();
    }

    public final class Connection implements ServiceConnection, SingleOnSubscribe<PublishManagerService>, PublishManagerService.Client {

        private final Context context;

        /**
         * Set while connected and cleared on disconnect or close, while the cached Single keeps
         * the first service it delivered.
         */
        private PublishManagerService service;

        private SingleEmitter<PublishManagerService> emitter;

        public Connection(Context context) {
            this.context = context;
        }

        /**
         * Detaches from the service before unbinding, so its job callbacks stop reaching this
         * manager.
         */
        public void close() {
            if (null != service) {
                service.removeClient(this);
                service = null;
            }
            this.context.unbindService(this);
        }

        @Override
        public void onJobFinish(Publication publication, PublicationStatus status) {
            doJobFinish(publication, status);
        }

        @Override
        public void onJobUpdate(Publication publication, PublicationStatus status) {
            doJobUpdate(publication, status);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "service connected " );
            // The cast holds only when the service hands back its PublishManagerService binder in
            // the same process. onSuccess counts once, and RxJava ignores a second call after a
            // reconnect.
            service = (PublishManagerService)binder;
            service.addClient(this);
            emitter.onSuccess(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            this.service = null;
        }

        @Override
        public void subscribe(SingleEmitter<PublishManagerService> emitter) {
            // Runs once because of cache; storing the emitter lets onServiceConnected complete the
            // Single later.
            this.emitter = emitter;
            Intent intent = new Intent(this.context, ServiceHostService.class);
            intent.setAction("com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER");
            boolean result = this.context.bindService(intent, this,
                Context.BIND_AUTO_CREATE |
                Context.BIND_IMPORTANT | Context.BIND_ABOVE_CLIENT |
                Context.BIND_ADJUST_WITH_ACTIVITY);

            if (!result) {
                // Single.create delivers an exception thrown here as the Single's error.
                throw new RuntimeException("service not connected");
            }
        }

    }

}
