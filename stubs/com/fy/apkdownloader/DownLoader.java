// Stand-in for the maker's download library, which no registry serves: it only keeps the context.
package com.fy.apkdownloader;

import android.content.Context;

public class DownLoader {
    private static final DownLoader instance = new DownLoader();
    public Context context;

    public static DownLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
