package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.billing.BuyTokensSource;

/**
 * A product chosen in the boutique: text is the product id, state what the purchase is for.
 */
public class TextStateEvent {

    public String text;
    public BuyTokensSource state;

    /**
     * Both fields are kept as given, and null is not checked here.
     */
    public TextStateEvent(String text, BuyTokensSource state) {
        this.text = text;
        this.state = state;
    }
}
