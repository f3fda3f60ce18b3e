package com.tencent.android.tpush;

/** Stand-in for the XG push SDK's notification-click result (see XGPushBaseReceiver); the app reads none of it. */
public class XGPushClickedResult {
}
