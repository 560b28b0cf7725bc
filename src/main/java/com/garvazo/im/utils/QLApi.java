/*
 * A public class that declares no fields, constructors or methods.
 */
package com.garvazo.im.utils;

public class QLApi {

}
