/*
 * Shows the albums in a plain vertical RecyclerView built in code. Once the view exists, the album
 * list is loaded on the database queue and handed to the adapter on success. Taps are forwarded to
 * the pick listener if one is set. When the view goes, the adapter is released and dropped, which
 * also makes a late load result be ignored. Whether videos count is fixed at creation through the
 * arguments bundle, so it survives the fragment being recreated.
 */
package android.alibaba.support.base.activity.toolbox.fragment;

import android.alibaba.support.base.activity.toolbox.adapter.MultiAlbumAdapter;
import android.alibaba.support.base.activity.toolbox.data.model.AlbumItem;
import android.alibaba.support.base.activity.toolbox.data.source.AlbumsDataSource;
import android.graphics.Color;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The list of albums shown over the picker: "all photos" first, then each bucket. A tap hands the
 * album to the listener.
 */
public class FragmentMultiAlbum extends Fragment implements MultiAlbumAdapter.OnItemClickListener {

    /**
     * Key of the needVideo flag in the arguments bundle.
     */
    private static final String ARG_NEED_VIDEO = "_name_need_video";

    public interface OnAlbumPickListener {
        void onAlbumPicked(AlbumItem albumItem);
    }

    /**
     * Not kept in the arguments, so it is lost if the system recreates the fragment and must be
     * set again.
     */
    private OnAlbumPickListener mOnAlbumPickListener;
    private MultiAlbumAdapter mAdapter;

    public static FragmentMultiAlbum newInstance(boolean needVideo) {
        FragmentMultiAlbum fragment = new FragmentMultiAlbum();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NEED_VIDEO, needVideo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAlbumPickListener(OnAlbumPickListener listener) {
        mOnAlbumPickListener = listener;
    }

    /** Whether the list is on screen. */
    public boolean isShown() {
        // Only checks that the fragment is added and not hidden, not the visibility of its view.
        return isAdded() && !isHidden();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new MultiAlbumAdapter(inflater.getContext());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments mean pictures only.
        final boolean needVideo = getArguments() != null && getArguments().getBoolean(ARG_NEED_VIDEO, false);
        final AlbumsDataSource dataSource = new AlbumsDataSource(view.getContext());
        // The query runs off the main thread on the database queue; the data source uses the
        // application context.
        Async.on(this, new Job<List<AlbumItem>>() {
            @Override
            public List<AlbumItem> doJob() throws Exception {
                return dataSource.loadAlbums(needVideo);
            }
        }).success(new Success<List<AlbumItem>>() {
            @Override
            public void result(List<AlbumItem> albums) {
                // A result can arrive after the view is destroyed, when mAdapter is null, or after
                // detaching, so such a result is dropped.
                if (mAdapter != null && isAdded()) {
                    mAdapter.setDatas(albums);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    @Override
    public void onItemClicked(View view, AlbumItem data) {
        // With no listener set, a tap does nothing.
        if (mOnAlbumPickListener != null) {
            mOnAlbumPickListener.onAlbumPicked(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            // Lets the adapter release what it holds for the context before the reference is
            // cleared; a new adapter is built if the view is created again.
            mAdapter.onContextDestroy();
            mAdapter = null;
        }
    }
}
