// Stand-in for JCore's JCollectionAuth (cn.jiguang, not served): the privacy consent switch of the
// push SDK; the stand-in collects nothing, so consent changes nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
