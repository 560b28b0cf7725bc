/*
 * Empty class with no fields or methods.
 */
package com.garvazo.im.data;

public class GongGaoData {

}
