package com.draverex.lapptimeapp.ui.fragment;

import android.content.Intent;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.activity.MyPlacePickerActivity;
import com.draverex.lapptimeapp.ui.dialog.ListPickerCallback;
import com.draverex.lapptimeapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;

class AttachOptionsListener implements ListPickerCallback {

    final ChatFragment fragment;

    AttachOptionsListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(String option) {
        ArrayList<String> optionsList = new ArrayList<>(Arrays.asList(fragment.getResources().getStringArray(R.array.arr_attach_options)));
        // The option is matched by its position in arr_attach_options, so the array order must
        // stay gallery, camera, audio, place; an unknown string gives -1 and does nothing.
        switch (optionsList.indexOf(option)) {

            case 0:
                // PICK IMAGES BUTTON
                ImageUtils.startGalleryPick(fragment);
                break;

            case 1:
                // PICK CAMERA BUTTON
                ImageUtils.startImageCapture(fragment, fragment.imageFile);
                break;

            case 2:
                // PICK AUDIO BUTTON
                ImageUtils.startAudioRecording(fragment, fragment.audioFile.getAbsolutePath());
                break;

            case 3:
                // PICK PLACE BUTTON
                fragment.startActivityForResult(new Intent(fragment.getActivity(), MyPlacePickerActivity.class), 103);
                break;
        }

    }

    @Override
    public void onOptionsConfirmed(ArrayList<String> options) {
        // Not applicable for this particular case
    }

}
