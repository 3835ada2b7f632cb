// Stand-in for the MeetOne SDK's MeetOneManager: only the members this app calls.
package com.meetone.meetlib;

import android.content.Context;

import com.meetone.meetlib.been.AppInfo;
import com.meetone.meetlib.been.Authorize;
import com.meetone.meetlib.been.CallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs nobody in by itself. A test hands it the next result with {@link #setNextOpenId(String)};
 * the next {@link #requestAuthorize} then calls back with a CallBack whose data holds that id
 * under "account", once. With no id handed in, the CallBack has no data (the user cancelled).
 */
public class MeetOneManager {

    private static final MeetOneManager INSTANCE = new MeetOneManager();

    private static volatile String nextOpenId;

    /** For tests: the account that the next authorisation returns. */
    public static void setNextOpenId(String openId) {
        nextOpenId = openId;
    }

    public static MeetOneManager getInstance() {
        return INSTANCE;
    }

    public void requestAuthorize(Context context, Authorize authorize, AppInfo appInfo, MeetOneCallBack callBack) {
        String openId = nextOpenId;
        nextOpenId = null;
        Map<String, String> data = new HashMap<>();
        CallBack result = new CallBack();
        if (openId != null) {
            data.put("account", openId);
            result.data = data;
        }
        callBack.callBack(data, result);
    }
}
