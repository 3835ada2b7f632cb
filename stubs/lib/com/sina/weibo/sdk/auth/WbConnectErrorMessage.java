// Stand-in for the Sina Weibo SDK's WbConnectErrorMessage: only the members this app calls.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
