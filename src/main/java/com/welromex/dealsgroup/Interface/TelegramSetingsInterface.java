/*
 * A single no-argument callback, OneDeleted, for implementers to receive.
 */
package com.welromex.dealsgroup.Interface;

public interface TelegramSetingsInterface {
    void OneDeleted();
}
