/*
 * Runs on the main thread after FetchAddressIntentService has stored a result in lastAddress. It
 * saves the address to the user session, announces it on the bus and then uploads it.
 */
package com.draverex.lapptimeapp.service;

import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.model.GeoAddress;
import com.draverex.lapptimeapp.prefs.UserSession;

class AddressPostRunnable implements Runnable {
    final FetchAddressIntentService service;

    AddressPostRunnable(FetchAddressIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        GeoAddress geoAddress = new GeoAddress(FetchAddressIntentService.lastAddress);
        UserSession.setUserAddress(geoAddress);
        // produceAddressEvent builds its own GeoAddress from lastAddress, so bus subscribers get a
        // separate object from the one saved in the session.
        BusProvider.getInstance().post(service.produceAddressEvent());

        // Make the API call
        service.sendAddressToServer(geoAddress);
    }
}
