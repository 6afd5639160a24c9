/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;

public class MyMessageActivity extends Activity {
}
