/*
 * The child screens HomeFragment can show, each value mapping to one child fragment.
 */
package com.draverex.lapptimeapp.ui.fragment;

enum HomeState {
    START,
    SINGLE_MULTI,
    CLOSED,
    SYNC_PAUSED,
    SYNC_PROGRESS,
    SYNC_LIMITED,
    SUSPENDED
}
