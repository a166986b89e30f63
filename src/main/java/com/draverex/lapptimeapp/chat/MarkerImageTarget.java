/*
 * Picasso target that sets a loaded bitmap as the icon of the wrapped marker options; failure and
 * placeholder events are ignored.
 */
package com.draverex.lapptimeapp.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MarkerImageTarget implements Target {
    private MarkerOptions markerOptions;

    public MarkerImageTarget(MarkerOptions options) {
        this.markerOptions = options;
    }

    /**
     * Identity follows the wrapped options, so two targets wrapping equal options count as the
     * same target.
     */
    @Override
    public int hashCode() {
        return this.markerOptions.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof MarkerImageTarget) {
            equals = this.markerOptions.equals(((MarkerImageTarget) o).markerOptions);
        }
        return equals;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Only markers added from these options after this call show the new icon.
        this.markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
