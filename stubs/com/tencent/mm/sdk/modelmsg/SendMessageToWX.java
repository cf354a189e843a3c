package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's send-message call; Req is the request that IWXAPI.sendReq takes.
 */
public class SendMessageToWX {

    /** A message sent to a chat (WXSceneSession) or to the timeline (WXSceneTimeline). */
    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
