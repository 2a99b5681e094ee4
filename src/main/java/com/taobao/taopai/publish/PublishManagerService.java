/*
 * Runs publication upload jobs inside the host process and exposes itself as a Binder so
 * DefaultPublishManager can call it directly. publish builds a publication, checks it, registers
 * its job by ID, reports the start to the tracker and starts the job with this object as callback.
 * Job callbacks then fan out to weakly held clients. Methods that touch jobs or clients check that
 * they run on the thread of the Handler made in the constructor, while the static createJob runs
 * one job per subscription without registering it.
 */
package com.taobao.taopai.publish;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.CollectionUtil;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.function.Consumer;
import com.brinoro.export.IUploaderManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PublishManagerService
    extends Binder
    implements Closeable, JobCallback {

    private static final String TAG = "PublishManagerService";

    private final Handler handler;

    private final IUploaderManager uploaderManager;

    private final PublishModuleTracker tracker;

    /**
     * Jobs stay here after finishing until removePublication takes them out.
     */
    private final HashMap<String, UploaderPublicationJob> activeJobs = new HashMap<>();

    /**
     * Weak references let a client be collected without removing itself; stale entries are pruned
     * on each add and remove.
     */
    private final ArrayList<WeakReference<Client>> clients = new ArrayList<>();

    private static void sanityCheck(UploaderPublication publication) throws IllegalArgumentException {
        if (TextUtils.isEmpty(publication.getBizScene())) {
            throw new IllegalArgumentException("bizScene not set");
        }
    }

    public interface Client {
        void onJobFinish(Publication publication, PublicationStatus status);
        void onJobUpdate(Publication publication, PublicationStatus status);
    }

    public static Observable<? extends PublicationStatus> createJob(IUploaderManager uploadManager, MutablePublication publication, PublishModuleTracker tracker, Handler clientCallbackHandler) {

        // The ID and publication are made once per createJob call, so every subscription to the
        // returned Observable starts a new job with the same ID.
        String jobID = createJobId();
        final UploaderPublication uploaderPublication = new UploaderPublication(jobID, publication);

        return Observable.create(emitter -> {

            JobCallback callback = new JobCallback() {

                @Override
                public void onJobFinish(UploaderPublicationJob job) {
                    tracker.onPublishEnd(job.getPublication(), job);
                    emitter.onComplete();
                }

                @Override
                public void onJobUpdate(UploaderPublicationJob job) {
                    emitter.onNext(job);
                }

            };

            UploaderPublicationJob job = new UploaderPublicationJob(uploadManager, uploaderPublication);
            job.start(callback, clientCallbackHandler);
            // Disposing the subscription cancels the job. Jobs on this path skip sanityCheck and
            // tracker.onPublishStart, and only their finish is tracked.
            emitter.setCancellable(job::cancel);

        });
    }

    public PublishManagerService(Context context, IUploaderManager uploaderManager, PublishModuleTracker tracker) {
        // Handler() binds to the constructing thread's Looper, which fixes the thread that
        // mutationGuard accepts, so that thread must have a Looper.
        this.handler = new Handler();
        this.uploaderManager = uploaderManager;
        this.tracker = tracker;
    }

    private void mutationGuard() {
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            throw new CalledFromWrongThreadException();
        }
    }

    public void addClient(@NonNull Client client) {
        mutationGuard();
        removeStaleClients();
        // Clients are compared by identity, so adding the same client twice keeps a single entry.
        if (null == CollectionUtil.findFirst(clients, (WeakReference<Client> r) -> r.get() == client )) {
            clients.add(new WeakReference<>(client));
        }
    }

    @NonNull
    public String cancelPublication(@NonNull String publicationID) {
        mutationGuard();
        UploaderPublicationJob job = activeJobs.get(publicationID);
        if (null != job) {
            job.cancel();
        }

        // Returns the ID so the RxJava map in DefaultPublishManager gets a non-null value.
        return publicationID;
    }

    @Nullable
    public Publication findPublication(@NonNull String publicationID) {
        mutationGuard();
        UploaderPublicationJob job = activeJobs.get(publicationID);
        return null != job ? job.getPublication() : null;
    }

    @Override
    public void onJobFinish(UploaderPublicationJob job) {
        // The tracker hears of the finish before clients do, and the job stays in activeJobs.
        tracker.onPublishEnd(job.getPublication(), job);
        for (WeakReference<Client> client : clients) {
            Client c = client.get();

            if (c != null) {
                c.onJobFinish(job.getPublication(), job);
            }
        }
    }

    @Override
    public void onJobUpdate(UploaderPublicationJob job) {
        for (WeakReference<Client> client : clients) {
            Client c = client.get();
            if (c != null) {
                c.onJobUpdate(job.getPublication(), job);
            }
        }
    }

    public Publication publish(Consumer<MutablePublication> builder) {

        Log.d(TAG, "creating a new publish job");
        mutationGuard();

        MutablePublication publication = new MutablePublication();
        // The builder fills a fresh publication. sanityCheck then throws IllegalArgumentException
        // when bizScene is empty, before any job is created or tracked.
        builder.accept(publication);
        String jobID = createJobId();
        final UploaderPublication uploaderPublication = new UploaderPublication(jobID, publication);
        sanityCheck(uploaderPublication);

        UploaderPublicationJob job = new UploaderPublicationJob(uploaderManager, uploaderPublication);

        // The job is registered before it starts, so findPublication and cancelPublication see it
        // from then on.
        this.activeJobs.put(jobID, job);
        tracker.onPublishStart(uploaderPublication);
        job.start(this, this.handler);

        return uploaderPublication;
    }

    public void removeClient(@NonNull Client client) {
        mutationGuard();
        removeStaleClients();
        CollectionUtil.removeFirst(clients, (WeakReference<Client> r) -> r.get() == client );
    }

    public void removePublication(@NonNull String publicationID) {
        mutationGuard();
        // Unlike cancelPublication, this also drops the job from activeJobs.
        UploaderPublicationJob job = activeJobs.remove(publicationID);
        if (null != job) {
            job.cancel();
        }
    }

    @NonNull
    private static String createJobId() {
        return UUID.randomUUID().toString();
    }

    private void removeStaleClients() {
        CollectionUtil.removeAll(clients, r -> r.get() == null);
    }

    @Override
    public void close() {
        // Only checks the calling thread; no jobs or clients are released.
        mutationGuard();
    }

}
