// Stand-in for the MeetOne SDK's MeetOneCallBack: only the members this app calls.
package com.meetone.meetlib;

import com.meetone.meetlib.been.CallBack;

import java.util.Map;

public interface MeetOneCallBack {

    /** map: the returned values; callBack: the same values as the authorisation result. */
    void callBack(Map<String, String> map, CallBack callBack);
}
