// Stand-in for the Tencent QQ SDK's Tencent: only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs nobody in by itself. A test hands it the next result with {@link #setNextOpenId(String)};
 * the next {@link #login} then answers its listener's onComplete with a JSONObject holding that
 * id under "openid", once. With no id handed in, login answers onCancel.
 */
public class Tencent {

    private static volatile String nextOpenId;

    /** For tests: the open id that the next login completes with. */
    public static void setNextOpenId(String openId) {
        nextOpenId = openId;
    }

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * The listener is called before login returns, unlike the QQ SDK, which opens its sign-in
     * screen and reports later through onActivityResultData.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = nextOpenId;
        nextOpenId = null;
        if (openId == null) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    /** No session is kept here, so there is nothing to end. */
    public void logout(Context context) {
    }

    /** No result comes back through activity results here; login answers directly. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
