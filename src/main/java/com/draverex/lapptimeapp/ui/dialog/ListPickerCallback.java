/*
 * Receives a list picker's result: one tapped option, or the confirmed set.
 */
package com.draverex.lapptimeapp.ui.dialog;

import java.util.ArrayList;

public interface ListPickerCallback {

    void onOptionSelected(String option);

    void onOptionsConfirmed(ArrayList<String> selectedOptions);

}
