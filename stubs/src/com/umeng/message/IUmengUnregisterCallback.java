/* Stand-in for the Umeng push SDK's unregister callback: told the id that was unregistered. */
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
