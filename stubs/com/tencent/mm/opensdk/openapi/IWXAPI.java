package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Stand-in for the WeChat open SDK's entry point (it talks only to an installed, signed WeChat).
 */
public interface IWXAPI {

    /** Starts WeChat with the request; false when it can't. */
    boolean sendReq(WXLaunchMiniProgram.Req req);
}
