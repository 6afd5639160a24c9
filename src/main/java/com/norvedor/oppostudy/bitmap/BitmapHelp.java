/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.norvedor.oppostudy.bitmap;

public class BitmapHelp {
}
