/*
 * Declares an empty FragmentActivity subclass that adds no behavior of its own.
 */
package com.norvedor.oppostudy.forum;

import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

}
