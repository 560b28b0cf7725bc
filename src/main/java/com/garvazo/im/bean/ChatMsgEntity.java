/*
 * Declares a class with no fields or methods.
 */
package com.garvazo.im.bean;

public class ChatMsgEntity {
}
