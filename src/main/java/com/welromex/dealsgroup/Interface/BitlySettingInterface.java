/*
 * Two callbacks: one takes a key id and name, one takes nothing.
 */
package com.welromex.dealsgroup.Interface;

public interface BitlySettingInterface {
    void SetActiveApi(String ApiKeyId, String KeyName);
    void OneDeleted();
}
