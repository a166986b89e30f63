/*
 * Enumerates two values, HOME and SYNCED, with no behaviour attached to either.
 */
package com.draverex.lapptimeapp.ui.activity;

enum HomeSyncState {
    HOME,
    SYNCED
}
