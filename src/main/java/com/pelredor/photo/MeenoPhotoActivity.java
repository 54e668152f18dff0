package com.pelredor.photo;

import android.app.Activity;

public class MeenoPhotoActivity extends Activity {
}
