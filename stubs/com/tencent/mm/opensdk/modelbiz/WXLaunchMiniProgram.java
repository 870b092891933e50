package com.tencent.mm.opensdk.modelbiz;

/**
 * Stand-in for the WeChat open SDK's request to launch a mini program.
 */
public class WXLaunchMiniProgram {

    public static class Req {
        public String userName;
        public String path;
        public int miniprogramType;
    }
}
