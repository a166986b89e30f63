/*
 * On any broadcast it receives, sets the app-wide sessionActive flag to true and posts an empty
 * PlainEvent so bus subscribers can react.
 */
package com.draverex.lapptimeapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.PlainEvent;
import com.draverex.lapptimeapp.app.DraverexApp;

public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DraverexApp.sessionActive = true;
        BusProvider.getBus().post(new PlainEvent());
    }
}
