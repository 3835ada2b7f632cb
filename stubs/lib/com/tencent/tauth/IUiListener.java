// Stand-in for the Tencent QQ SDK's IUiListener: only the members this app calls.
package com.tencent.tauth;

public interface IUiListener {

    /** response: a JSONObject, here with the user's "openid". */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
