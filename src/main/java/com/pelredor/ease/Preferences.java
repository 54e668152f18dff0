package com.pelredor.ease;

import android.content.Context;

public class Preferences {

    public static void init(Context context) {
    }
}
