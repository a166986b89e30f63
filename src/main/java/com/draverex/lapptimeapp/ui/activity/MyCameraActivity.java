/*
 * Camera flow that takes a photo and confirms it before returning to lapp creation. Both fragments
 * work on the same file in the pictures directory and report their button clicks back through
 * onItemClick. Confirming stores the file on the form received in the intent and passes that form
 * to CreateLappActivity.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.ui.fragment.BaseFragment;
import com.draverex.lapptimeapp.ui.fragment.MyCameraConfirmFragment;
import com.draverex.lapptimeapp.ui.fragment.MyCameraFragment;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.draverex.lapptimeapp.util.ImageUtils;

import java.io.File;

public class MyCameraActivity extends BaseActivity implements ItemClickListener {

    /**
     * Every instance uses this one name, so each run targets the same file.
     */
    public static String PHOTO_FILE_NAME = "shot.jpg";
    private File photoFile;
    private DraverexForm draverexForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_camera);

        photoFile = new File(ImageUtils.getPicturesDir(this), PHOTO_FILE_NAME);

        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MyCameraFragment.newInstance(photoFile, true))
                    .commit();
        }

        draverexForm = getIntent().getParcelableExtra("lapp_create_data");
    }

    public void showConfirmFragment() {

        // Adding to the back stack lets cancel on the confirm screen pop back to the camera
        // fragment.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, MyCameraConfirmFragment.newInstance(photoFile, true))
                .addToBackStack(null)
                .commit();

    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onItemClick(View clickedView, BaseFragment fragment) {
        if (fragment instanceof MyCameraFragment) {
            switch (clickedView.getId()) {
                case R.id.btn_cancel:
                    finish();
                    break;
            }
        } else if (fragment instanceof MyCameraConfirmFragment) {
            switch (clickedView.getId()) {
                case R.id.btn_confirm:
                    // With no form in the intent, the image is not recorded and a null extra is
                    // passed on.
                    if (draverexForm != null) {
                        draverexForm.image = photoFile;
                    }
                    Intent intent = new Intent().setClass(this,CreateLappActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing CreateLappActivity in the
                    // task, finishing the activities above it, this one included, and delivers the
                    // intent to it instead of creating another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("lapp_create_data", draverexForm);
                    startActivity(intent);
                    break;
                case R.id.btn_cancel:
                    getSupportFragmentManager().popBackStack();
                    break;
            }
        }
    }

}
