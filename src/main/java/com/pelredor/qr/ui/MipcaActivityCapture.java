package com.pelredor.qr.ui;

import android.app.Activity;

public class MipcaActivityCapture extends Activity {
}
