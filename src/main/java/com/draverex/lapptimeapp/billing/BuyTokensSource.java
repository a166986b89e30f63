/*
 * Enum with three values for where token buying starts, NONE among them.
 */
package com.draverex.lapptimeapp.billing;

public enum BuyTokensSource {
    NONE,
    BOOST,
    DRAVEREX_UPGRADE
}
