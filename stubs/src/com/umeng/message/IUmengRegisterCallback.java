/* Stand-in for the Umeng push SDK's register callback: told the device's registration id. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
