package com.draverex.lapptimeapp.model;

public class DraverexStatus {

    public Status status;

    public DraverexStatus(Status status) {
        this.status = status;
    }

    /**
     * True for every SYNC_* status. socketServiceShouldRun() uses the same set except SYNC_PAUSED.
     */
    public boolean isForDraverex() {
        return status == Status.SYNC_PROCESS ||
                status == Status.SYNC_LIMITED ||
                status == Status.SYNC_PAUSED ||
                status == Status.SYNC_FOUND ||
                status == Status.SYNC_PROFILE ||
                status == Status.SYNC_SUCCESS ||
                status == Status.SYNC_FAIL;


    }

    /**
     * SYNC_PAUSED still belongs to a draverex, but the socket service should not run while paused.
     */
    public boolean socketServiceShouldRun() {
        return status == Status.SYNC_PROCESS ||
                status == Status.SYNC_LIMITED ||
                status == Status.SYNC_FOUND ||
                status == Status.SYNC_PROFILE ||
                status == Status.SYNC_SUCCESS ||
                status == Status.SYNC_FAIL;

    }

    /**
     * Chooses the status to resume with. A null status starts OPEN. CHAT, USER_SUSPENDED, OPEN and
     * CLOSED return the same object. Any other status is copied only while the saved draverex is
     * still active; otherwise it becomes OPEN.
     */
    public static DraverexStatus getInitialDraverexStatus(DraverexStatus prevStatus, Draverex draverex) {
        DraverexStatus statusRes;
        if (prevStatus == null || prevStatus.status == null) {
            statusRes = new DraverexStatus(Status.OPEN);
        } else {
            //If previous status was chat, suspension, open or closed then leave it
            if (prevStatus.status == Status.CHAT
                    || prevStatus.status == Status.USER_SUSPENDED
                    || prevStatus.status == Status.OPEN
                    || prevStatus.status == Status.CLOSED) {
                statusRes = prevStatus;
            } else {
                //Check if last saved draverex is null or expired

                if (draverex == null || draverex.isExpired()) {
                    statusRes = new DraverexStatus(Status.OPEN);
                } else {
                    //If last saved draverex is active, then leave the previous status
                    statusRes = new DraverexStatus(prevStatus.status);
                }
            }
        }

        return statusRes;
    }

    /**
     * Closing is refused while matching, that is in SYNC_FOUND, SYNC_PROFILE, SYNC_SUCCESS or
     * SYNC_FAIL.
     */
    public boolean canCloseDraverex() {


        return !isMatching();
    }

    public boolean isMatching() {
        return status == Status.SYNC_FOUND ||
                status == Status.SYNC_PROFILE ||
                status == Status.SYNC_SUCCESS ||
                status == Status.SYNC_FAIL;

    }

    /**
     * Gson stores constants by name, so renaming one makes older saved statuses read as null,
     * which getInitialDraverexStatus treats as OPEN.
     */
    public enum Status {
        CLOSED,
        USER_SUSPENDED,
        OPEN, SYNC_PROCESS, SYNC_LIMITED,
        SYNC_PAUSED, SYNC_PROFILE, SYNC_FOUND, SYNC_FAIL, SYNC_SUCCESS,

        //Chatting
        CHAT,

        //Feedback
        FEEDBACK
    }
}
