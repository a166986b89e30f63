/*
 * Runs the in-app camera screen: a filtered live preview, front/rear and mirror toggles, a face
 * guide overlay, capture with a shutter sound, and import from the gallery. setupViews builds a
 * CameraPreviewManager on the surface container. startCameraWithPermission restarts the preview
 * once the camera permission is held and asks for that permission otherwise, and onPause pauses
 * the preview. The busy flag and the delayed runnables on the shared Handler keep switch clicks
 * from overlapping. A gallery pick is copied into photoFile through CameraUriTask, and resizeImage
 * ends by showing the host's confirm screen.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.ui.activity.MyCameraActivity;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.draverex.lapptimeapp.util.AppUtils;
import com.draverex.lapptimeapp.util.CameraHelper;
import com.draverex.lapptimeapp.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import timber.log.Timber;

public class MyCameraFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The host activity, set in onAttach; it receives cancel clicks.
     */
    private ItemClickListener callbacks;
    /**
     * Destination file from the arguments; a gallery result is handled only while it is non-null.
     */
    File photoFile;
    private boolean isImage;
    private CameraHelper cameraCapabilities;
    private MediaActionSound shutterSound;
    /**
     * Time of the last camera restart in startCameraWithPermission; gallery import is ignored for
     * one second after it. It stays 0 until then, so import works right away.
     */
    private long lastClickTime;
    /**
     * Set while a camera switch or a capture is in progress; capture and switch clicks are ignored
     * until a delayed runnable clears it.
     */
    boolean busy = false;
    /**
     * Created on the thread that constructs the fragment, so the delayed busy resets run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Package-visible so helper classes built with this fragment can reach it; it outlives view
     * recreation and is read again in setupViews.
     */
    CameraPreviewManager cameraController;

    @Bind(R.id.btn_import_photo)
    View mBtnImportPhoto;
    @Bind(R.id.btn_capture)
    View mBtnCapture;
    @Bind(R.id.btn_cancel)
    ImageButton mBtnCancel;
    @Bind(R.id.btn_front_rear)
    ImageButton mBtnFrontRear;
    @Bind(R.id.btn_mirror)
    ImageButton mBtnMirror;
    @Bind(R.id.btn_smile_toggle)
    View mBtnSmileToggle;
    @Bind(R.id.selfie_head)
    View mSelfieHead;
    @Bind(R.id.container_surface_view)
    FrameLayout mContainerSurfaceView;

    /**
     * Set when a gallery result arrives, so the following onResume adds no layout listener;
     * onPause clears it.
     */
    private boolean importing = false;

    public static MyCameraFragment newInstance(final File photoFile, final boolean isImage) {
        MyCameraFragment fragment = new MyCameraFragment();
        Bundle args = new Bundle();
        args.putSerializable("file", photoFile);
        args.putSerializable("is_image", isImage);
        fragment.setArguments(args);
        return fragment;
    }

    public MyCameraFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.callbacks = (ItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoFile = (File) getArguments().getSerializable("file");
            isImage = getArguments().getBoolean("is_image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_camera, container, false);
        setupViews(rootView);
        DraverexApp.getInstance().trackScreen("My Camera");
        return rootView;
    }

    @SuppressLint("NewApi")
    private void setupViews(View rootView) {
        ButterKnife.bind(this, rootView);

        // The sound is loaded once here and played on capture; play and release check the same
        // canUseMediaSound condition.
        if (AppUtils.canUseMediaSound()) {
            shutterSound = new MediaActionSound();
            shutterSound.load(MediaActionSound.SHUTTER_CLICK);
        }

        // Keeps the display on for the hosting activity's window; nothing in this class clears the
        // flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mBtnImportPhoto.setOnClickListener(this);
        mBtnCapture.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnFrontRear.setOnClickListener(this);
        mBtnMirror.setOnClickListener(this);
        mBtnSmileToggle.setOnClickListener(this);


        cameraCapabilities = new CameraHelper(getActivity());
        // The switch button is shown only when both a front and a back camera exist.
        if (!cameraCapabilities.hasFrontCamera() || !cameraCapabilities.hasBackCamera()) {
            mBtnFrontRear.setVisibility(View.GONE);
        }


        // Defaults to the front camera when one exists, otherwise to the back camera.
        int cameraId = cameraCapabilities.hasFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;

        boolean useFront = true;

        // When the view is rebuilt while the fragment lives on, the old controller's camera id and
        // front flag carry over to the new controller built for the new container.
        if (cameraController != null) {
            cameraId = cameraController.getCameraId(); // lock to our current settings
            useFront = cameraController.isUseFront();
        }

        cameraController = new CameraPreviewManager(getActivity(), cameraCapabilities, mContainerSurfaceView);
        // The camera id is set on the new controller before updateFrontRearIcon reads it.
        cameraController.setFilter(createFilter());
        cameraController.setCameraId(cameraId);
        cameraController.setUseFront(useFront);
        updateFrontRearIcon();
    }


    /**
     * Three paths: without CAMERA permission, either a dialog explains the request and its
     * listener continues from there, or the system request runs with code 20, which
     * onRequestPermissionsResult answers. With permission, the restart time is recorded and the
     * preview restarts.
     */
    final void startCameraWithPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                InfoDialog confirmDialog = InfoDialog.newInstance(getString(
                        R.string.permission_camera_title), null, null, getString(
                        R.string.all_ok), getString(R.string.all_cancel));
                confirmDialog.show(getActivity().getSupportFragmentManager(), "confirm");
                confirmDialog.setButtonListener(new CameraPermissionDialogListener(this));
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        20);
            }
        } else {
            lastClickTime = System.currentTimeMillis();
            cameraController.restartCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a gallery pick, onActivityResult runs before onResume and sets importing, so no
        // CameraLayoutListener is added while the import runs.
        if (!importing) {
            mContainerSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new CameraLayoutListener(this));
        }

    }

    @Override
    public void onPause() {
        // Clearing importing here lets the next resume register the layout listener again.
        importing = false;
        cameraController.pauseCamera();
        super.onPause();
    }


    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        // Same condition as at creation, so shutterSound is non-null whenever it holds.
        if (shutterSound != null && AppUtils.canUseMediaSound()) {
            shutterSound.release();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (callbacks != null)
                    callbacks.onItemClick(v, this);
                break;
            case R.id.btn_front_rear:
                // Marks busy, switches the camera, updates the icon and clears busy after 300 ms,
                // so taps within that window are dropped.
                if (!busy) {
                    busy = true;
                    cameraController.nextCamera();
                    updateFrontRearIcon();
                    resetBusyDelayed(false, 300);
                }
                break;
            case R.id.btn_mirror:
                // Mirroring is allowed only while the front camera is active and uses the same 300
                // ms busy window.
                if (!busy && cameraController.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    busy = true;
                    cameraController.switchCamera();
                    resetBusyDelayed(false, 300);
                }
                break;
            case R.id.btn_capture:
                // A capture is refused while busy; shutterSound is non-null below because it was
                // created under the same check.
                if (busy)
                    break;
                if (AppUtils.canUseMediaSound()) {
                    shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                }

                takePicture();

                break;
            case R.id.btn_import_photo:
                // Example: after a restart at time t, a tap at t + 800 ms is ignored and a tap at
                // t + 1200 ms opens the gallery.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    ImageUtils.startGalleryPick(this);
                }
                break;
            case R.id.btn_smile_toggle:
                if (mSelfieHead.getVisibility() == View.VISIBLE) {
                    mSelfieHead.setVisibility(View.GONE);
                } else {
                    mSelfieHead.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Preview filter: a brightness filter of 0.1, followed by a tone curve read from the raw
     * carousel resource.
     */
    private GPUImageFilter createFilter() {
        GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
        toneCurve.setFromCurveFileInputStream(getResources().openRawResource(R.raw.carousel));
        List<GPUImageFilter> filterList = new LinkedList<>();
        filterList.add(new jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter(0.1f));
        filterList.add(toneCurve);
        return new GPUImageFilterGroup(filterList);
    }


    private void takePicture() {
        // Does nothing until the controller holds an open camera.
        if (cameraController == null ||
                cameraController.camera == null)
            return;
        Camera.Parameters params = cameraController.camera.getParameters();
        // Sets the JPEG rotation to 90 degrees for this shot; depending on the device, this
        // rotates the pixels or only sets the EXIF orientation, which fixRotationExif can read
        // back.
        params.setRotation(90);
        cameraController.camera.setParameters(params);
        try {
            // Only the JPEG callback is given, with the shutter and raw callbacks null; if the
            // capture fails to start, busy is cleared so later clicks still work.
            cameraController.camera.takePicture(null, null,
                    new CameraPictureCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            busy = false;
        }
    }

    /**
     * Creates parent directories and writes JPEG at quality 80; false when the file could not be
     * written.
     */
    boolean saveBitmap(File file, Bitmap bitmap) {
        try {
            // mkdirs returns false when the folders already exist, so its result is not checked; a
            // real failure surfaces as the IOException from opening the stream.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // compress returns false when encoding fails, and that becomes the result.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts a CameraBusyRunnable holding this fragment and the given value, to run on the handler
     * after delayMillis.
     */
    void resetBusyDelayed(boolean busy, long delayMillis) {
        handler.postDelayed(new CameraBusyRunnable(this, busy), delayMillis);
    }

    /**
     * Sets the button drawable's level to 0 for the front camera and 1 for any other; drawables
     * that are not a LevelListDrawable are left unchanged.
     */
    private void updateFrontRearIcon() {
        Drawable icon = mBtnFrontRear.getDrawable();
        if (icon instanceof LevelListDrawable && cameraCapabilities != null) {
            if (cameraController.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                icon.setLevel(0);
            } else {
                icon.setLevel(1);
            }
        }
    }

    /**
     * Reads the EXIF orientation of filePath and rotates the bitmap to match; for example
     * ORIENTATION_ROTATE_270 gives a 270-degree turn through ImageUtils.rotateBitmap. Normal,
     * flipped or transposed orientations, or EXIF that cannot be read, leave rotate at 0, and the
     * same bitmap is returned.
     */
    Bitmap fixRotationExif(Bitmap bitmap, String filePath) {
        ExifInterface exif;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Timber.v("---------------- fixRotationExif detected exif rotation: " + orientation);
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        if (rotate != 0) {
            return ImageUtils.rotateBitmap(bitmap, rotate);
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            // The picked URI is copied into photoFile through CameraUriTask; importing is set
            // first so that onResume leaves the camera listener alone.
            case 102:

                if (data != null && photoFile != null) {
                    importing = true;
                    new CameraUriTask(this, getActivity(), data.getData(), photoFile)
                            .execute();
                }


                break;
            default:
                break;
        }
    }


    /**
     * Scales the file in place, with one path as both source and destination and 1100 by 1100 as
     * the bounds, then has the host show the confirm screen. The host must be a MyCameraActivity,
     * or the cast throws.
     */
    void resizeImage(File file) {
        ImageUtils.resizeAndSaveJpeg(file.getAbsolutePath(),
                file.getAbsolutePath(), 1100, 1100);
        ((MyCameraActivity) getActivity())
                .showConfirmFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 20: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraWithPermission();
                }
                return;
            }
        }
    }
}
