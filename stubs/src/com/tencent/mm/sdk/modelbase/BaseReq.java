/* Stand-in for the WeChat SDK's request base: a request the app sends to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The caller's own mark, returned with the answer. */
    public String transaction;
    /** Which kind of request (SendAuth.TYPE, SendMessageToWX.TYPE). */
    public abstract int getType();
}
