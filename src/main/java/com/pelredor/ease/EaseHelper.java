package com.pelredor.ease;

import android.content.Context;

public class EaseHelper {
    private static EaseHelper instance;

    public static EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }
        return instance;
    }

    public void init(Context context) {
    }
}
