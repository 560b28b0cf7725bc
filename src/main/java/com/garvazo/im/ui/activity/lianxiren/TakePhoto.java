/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package com.garvazo.im.ui.activity.lianxiren;

public class TakePhoto {
}
