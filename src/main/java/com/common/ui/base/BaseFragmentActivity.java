package com.common.ui.base;

import android.support.v4.app.FragmentActivity;

/** Base activity of the app's screens. */
public class BaseFragmentActivity extends FragmentActivity {
}
