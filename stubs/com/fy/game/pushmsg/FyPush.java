// Stand-in for the maker's push library, which no registry serves: it only keeps the context.
package com.fy.game.pushmsg;

import android.content.Context;

public class FyPush {
    private static final FyPush instance = new FyPush();
    public Context context;

    public static FyPush getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
