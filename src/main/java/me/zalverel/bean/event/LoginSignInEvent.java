/*
 * Holds no fields; only its type tells receivers anything.
 */
package me.zalverel.bean.event;

public class LoginSignInEvent {

    public LoginSignInEvent() {

    }
}
