package com.draverex.lapptimeapp.ui.fragment;

/**
 * Possible statuses for profile syncing
 */
enum SyncState {
    SYNC_FOUND,
    SYNC_PROFILE,
    SYNC_FAIL,
    SYNC_SUCCESS
}
