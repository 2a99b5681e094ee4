/*
 * Shows a panel of permission rows for camera, microphone and album (storage), and lets the user
 * grant the ones still missing. The caller passes a map from permission name to granted flag
 * through setRes, and the rows are drawn from it once both the map and the view exist, in
 * whichever order they arrive. Tapping a row either asks the system again or opens the settings
 * page and finishes the activity. Each grant result updates the map and its row. Once no entry in
 * the map is false, the fragment removes itself, and when its view is destroyed the map is handed
 * to the callback.
 */
package com.taobao.taopai.business.record.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.util.PermissionUtil;

import java.util.Map;

public class TPPermissionFragment extends Fragment implements View.OnClickListener {
    /**
     * Becomes true only after onViewCreated has looked up every row view, so setRes touches the
     * views only when they exist; before that it just stores the map and onViewCreated applies it.
     */
    private boolean inited = false;

    /**
     * The map is kept by reference, and grant results are later written into it, so the caller's
     * own map changes too and the same object is passed to the callback.
     */
    public void setRes(Map<String, Boolean> res) {
        this.permissionGranteds = res;
        if(inited) {
            setGrantedsView();
        }
    }

    /**
     * Keys are Manifest permission names and values tell whether each one is granted; the code
     * needs the map to be set before the view is created.
     */
    Map<String,Boolean> permissionGranteds;

    /**
     * Receives the map, with any grants made here, when the fragment's view is destroyed.
     */
    public interface PermissionCallback{
        void onCall(Map<String,Boolean> permissionMap);
    }
    PermissionCallback mPermissionCallback;
    public void setPermissionCallback(PermissionCallback callback){
        mPermissionCallback = callback;
    }

    private TextView mDismissTextView;
    private FrameLayout mCamLayout;
    private ImageView mCamImageView;
    private TextView mCamTextView;
    private FrameLayout mAlbumLayout;
    private ImageView mAlbumImageView;
    private TextView mAlbumTextView;
    private FrameLayout mMicLayout;
    private ImageView mMicImageView;
    private TextView mMicTextView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tp_permission, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCamLayout = (FrameLayout) view.findViewById(R.id.permission_camera_layout);
        mCamTextView = (TextView) view.findViewById(R.id.permission_camera_textview);
        mCamImageView = (ImageView) view.findViewById(R.id.permission_camera_imageview);
        mAlbumLayout = (FrameLayout) view.findViewById(R.id.permission_album_layout);
        mAlbumTextView = (TextView) view.findViewById(R.id.permission_album_textview);
        mAlbumImageView = (ImageView) view.findViewById(R.id.permission_album_imageview);
        mMicLayout = (FrameLayout) view.findViewById(R.id.permission_mic_layout);
        mMicTextView = (TextView) view.findViewById(R.id.permission_mic_textview);
        mMicImageView = (ImageView) view.findViewById(R.id.permission_mic_imageview);

        mDismissTextView = (TextView) view.findViewById(R.id.permission_dismiss_textview);

        mCamLayout.setOnClickListener(this);
        mAlbumLayout.setOnClickListener(this);
        mMicLayout.setOnClickListener(this);
        mDismissTextView.setOnClickListener(this);

        inited = true;
        setGrantedsView();
    }

    /**
     * A row's visibility is changed only when its permission is a key in the map. The album row
     * stands for both storage permissions and counts as granted if either is: READ=true and
     * WRITE=false short-circuits to true, so the row is shown as granted. Each row setter calls
     * checkPermissionSuccess, so a map that is already all true closes the panel right here.
     */
    private void setGrantedsView() {
        if(permissionGranteds.containsKey(Manifest.permission.CAMERA)) {
            mCamLayout.setVisibility(View.VISIBLE);
            setCamPermisssionConfim(permissionGranteds.get(Manifest.permission.CAMERA));
        }
        if(permissionGranteds.containsKey(Manifest.permission.RECORD_AUDIO)) {
            mMicLayout.setVisibility(View.VISIBLE);
            setMicPermisssionConfim(permissionGranteds.get(Manifest.permission.RECORD_AUDIO));
        }
        if(permissionGranteds.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)||permissionGranteds.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mAlbumLayout.setVisibility(View.VISIBLE);
            setAlbumPermisssionConfim(permissionGranteds.get(Manifest.permission.READ_EXTERNAL_STORAGE)||permissionGranteds.get(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.permission_camera_layout) {
            if (!permissionGranteds.get(Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_CAMERA, REQ_CAMERA_PERMISSION);
                } else {
                    new PermissionPageUtils(getContext()).jumpPermissionPage();
                    getActivity().finish();
                }
            }
        } else if (id == R.id.permission_album_layout) {
            // The album row acts when either storage permission is missing, but the rationale is
            // checked for READ_EXTERNAL_STORAGE only; below API 23 this row does nothing.
            if ((!permissionGranteds.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                    !permissionGranteds.get(Manifest.permission.READ_EXTERNAL_STORAGE)
            )&& Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_STORAGE, REQ_STORAGE_PERMISSION);
                } else {
                    new PermissionPageUtils(getContext()).jumpPermissionPage();
                    getActivity().finish();
                }
            }
        } else if (id == R.id.permission_mic_layout) {
            // Unlike the camera and album rows, the microphone row still calls requestPermissions
            // below API 23.
            if (!permissionGranteds.get(Manifest.permission.RECORD_AUDIO)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_MIC, REQ_MIC_PERMISSION);
                    } else {
                        new PermissionPageUtils(getContext()).jumpPermissionPage();
                        getActivity().finish();
                    }
                } else {
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_MIC, REQ_MIC_PERMISSION);
                }
            }
        } else if (id == R.id.permission_dismiss_textview) {
            getActivity().finish();
        }
    }

    /**
     * Request codes that tell onRequestPermissionsResult which row a result belongs to, so they
     * must stay distinct.
     */
    public static final int REQ_CAMERA_PERMISSION = 3;
    public static final int REQ_MIC_PERMISSION = 4;
    public static final int REQ_STORAGE_PERMISSION = 5;

    /**
     * Fires each time the view is torn down, for example after finish() removes the fragment, and
     * reports the map with any updates made by grant results.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mPermissionCallback!=null) {
            mPermissionCallback.onCall(permissionGranteds);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length == 0)
            return;
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            new PermissionPageUtils(getContext()).jumpPermissionPage();
        } else {
            switch (requestCode) {
                case REQ_CAMERA_PERMISSION:
                    permissionGranteds.put(Manifest.permission.CAMERA,grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    setCamPermisssionConfim(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    break;
                case REQ_MIC_PERMISSION:
                    permissionGranteds.put(Manifest.permission.RECORD_AUDIO,grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    setMicPermisssionConfim(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    break;
                case REQ_STORAGE_PERMISSION:
                    permissionGranteds.put(Manifest.permission.READ_EXTERNAL_STORAGE,grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    permissionGranteds.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    setAlbumPermisssionConfim(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * An activated layout with enabled text and icon shows the granted state. Like the other two
     * row setters it ends in checkPermissionSuccess, so the last grant closes the panel, and it
     * needs the view to be created first.
     */
    public void setCamPermisssionConfim(boolean granted) {

        if (granted) {
            mCamLayout.setActivated(true);
            mCamTextView.setEnabled(true);
            mCamImageView.setEnabled(true);
        } else {
            mCamLayout.setActivated(false);
            mCamTextView.setEnabled(false);
            mCamImageView.setEnabled(false);
        }
        checkPermissionSuccess();
    }


    public void setAlbumPermisssionConfim(boolean granted) {

        if (granted) {
            mAlbumLayout.setActivated(true);
            mAlbumTextView.setEnabled(true);
            mAlbumImageView.setEnabled(true);
        } else {
            mAlbumLayout.setActivated(false);
            mAlbumTextView.setEnabled(false);
            mAlbumImageView.setEnabled(false);
        }
        checkPermissionSuccess();
    }



    public void setMicPermisssionConfim(boolean granted) {

        if (granted) {
            mMicLayout.setActivated(true);
            mMicTextView.setEnabled(true);
            mMicImageView.setEnabled(true);
        } else {
            mMicLayout.setActivated(false);
            mMicTextView.setEnabled(false);
            mMicImageView.setEnabled(false);
        }
        checkPermissionSuccess();
    }


    /**
     * Closes the panel when every value in the map is true; an empty map holds no false, so it
     * closes at once as well.
     */
    public void checkPermissionSuccess() {
        if (!permissionGranteds.containsValue(false)) {
            finish();
        }
    }


    public void finish() {
        finish(true);
    }

    /**
     * Removes this fragment through the activity's support fragment manager, so it must still be
     * attached. Only an exit animation is set, with 0 for the enter animation. The commit is
     * scheduled, and onDestroyView, which calls the callback, runs after it.
     */
    public void finish(boolean animation) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (animation) {
            fragmentTransaction.setCustomAnimations(0, R.anim.taopai_fragment_out_bottom);
        }
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }
}
