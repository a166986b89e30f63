/*
 * Runnable that, when run, writes the boolean captured at construction into the camera fragment's
 * busy flag.
 */
package com.draverex.lapptimeapp.ui.fragment;

class CameraBusyRunnable
    implements Runnable
{

    final MyCameraFragment fragment;
    final boolean value;

    CameraBusyRunnable(MyCameraFragment mycamerafragment, boolean busy)
    {
        super();
        fragment = mycamerafragment;
        value = busy;
    }

    @Override
    public void run()
    {
        fragment.busy = value;
    }
}
