package com.draverex.lapptimeapp.bus.event;

/**
 * Flags kept in memory by the app (DraverexApp.getMiscData()) and posted as they change:
 * moderated is set once a moderated draverex has been handled, showModeratedDialog asks the home
 * screen to show the moderated dialog (it clears the flag once shown).
 */
public class MiscDataEvent {

    /**
     * Both flags start false in a new instance, as they are after clearSessionData.
     */
    public boolean moderated;
    public boolean showModeratedDialog;
}
