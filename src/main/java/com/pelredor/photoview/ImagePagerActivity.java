package com.pelredor.photoview;

import android.app.Activity;

public class ImagePagerActivity extends Activity {
}
