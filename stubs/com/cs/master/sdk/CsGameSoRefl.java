// Stand-in for the maker's native check loader: records and logs that it was attached.
package com.cs.master.sdk;

import android.content.Context;
import android.util.Log;

public class CsGameSoRefl {

    private static final CsGameSoRefl instance = new CsGameSoRefl();
    private String attachedPackage;

    public static CsGameSoRefl getInstance() {
        return instance;
    }

    public void attach(Context context, boolean debug) {
        attachedPackage = context.getPackageName();
        Log.d("CsGameSoRefl", "attached " + attachedPackage + " debug=" + debug);
    }
}
