package com.draverex.lapptimeapp.ui.widget;

/**
 * The check that LappEditText.setValidator takes. LappEditText keeps it in a field and never calls
 * it, so it declares no methods.
 */
public interface Validator {
}
