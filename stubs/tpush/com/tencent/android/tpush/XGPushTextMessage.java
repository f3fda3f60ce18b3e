package com.tencent.android.tpush;

/** Stand-in for the XG push SDK's text message (see XGPushBaseReceiver); the app reads none of it. */
public class XGPushTextMessage {
}
