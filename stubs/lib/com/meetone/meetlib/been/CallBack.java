// Stand-in for the MeetOne SDK's CallBack: only the members this app calls.
package com.meetone.meetlib.been;

import java.util.Map;

/** An authorisation result: data holds the "account", or is null when there is none. */
public class CallBack {

    public Map<String, String> data;
}
