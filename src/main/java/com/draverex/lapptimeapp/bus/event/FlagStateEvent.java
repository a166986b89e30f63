package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.billing.BuyTokensSource;

/**
 * The result of a credits purchase: flag is true on success, state is what the purchase was
 * started for.
 */
public class FlagStateEvent {

    public boolean flag;
    /**
     * Travels with the result so the subscriber knows what the purchase was for.
     */
    public BuyTokensSource state;

    public FlagStateEvent(boolean flag, BuyTokensSource state) {
        this.flag = flag;
        this.state = state;
    }
}
