package com.pelredor.photopicker.crop;

import android.app.Activity;

public class UCropActivity extends Activity {
}
