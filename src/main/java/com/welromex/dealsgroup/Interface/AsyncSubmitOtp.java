/*
 * Callback receiving a boxed status flag, a message, a token and a user string.
 */
package com.welromex.dealsgroup.Interface;

public interface AsyncSubmitOtp {
    void processFinish(Boolean status, String message, String token, String user);
}
