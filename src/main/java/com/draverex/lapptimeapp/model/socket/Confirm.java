/*
 * Plain holder for a single public confirm flag, settable through either constructor.
 */
package com.draverex.lapptimeapp.model.socket;

public class Confirm {

    public boolean confirm;

    public Confirm() {
    }

    public Confirm(boolean confirm) {
        this.confirm = confirm;
    }
}
