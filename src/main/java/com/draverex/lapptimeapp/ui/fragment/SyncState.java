package com.draverex.lapptimeapp.ui.fragment;

/**
 * Possible statuses for profile syncing
 */
enum SyncState {
    /**
     * Only the declaration order is shown; nothing here reads these values.
     */
    SYNC_FOUND,
    SYNC_PROFILE,
    SYNC_FAIL,
    SYNC_SUCCESS
}
