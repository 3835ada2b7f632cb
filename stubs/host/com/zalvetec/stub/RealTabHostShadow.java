// The host's part: lets Android's own TabHost run under Robolectric. Robolectric's built-in TabHost
// shadows (of TabHost and its TabSpec) keep no tab views and find the tab widget only through the
// activity, which fails while the app's tab host sets itself up during inflation.
package com.zalvetec.stub;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
