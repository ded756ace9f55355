package com.a602.game602sdk.activity;

import android.app.Activity;

/** issue 7 */
public class SetRealNameActivity extends Activity {
}
