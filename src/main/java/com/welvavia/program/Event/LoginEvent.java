/*
 * Event object carrying one login state string, which getMessage reads and setMessage replaces.
 */
package com.welvavia.program.Event;

public class LoginEvent {
    private String state;

    public LoginEvent(String state){
        this.state=state;
    }

    public String getMessage() {
        return state;
    }

    public void setMessage(String state) {
        this.state = state;
    }
}
