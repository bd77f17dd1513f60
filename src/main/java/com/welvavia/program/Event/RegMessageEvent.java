/*
 * Event object that carries a phone number in a public, mutable field.
 */
package com.welvavia.program.Event;

public class RegMessageEvent {
    public String phone;
    public RegMessageEvent(String phone){
        this.phone=phone;
    }
}
