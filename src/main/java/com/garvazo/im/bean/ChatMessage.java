package com.garvazo.im.bean;

/**
 * 消息实体bean
 */
public class ChatMessage extends BaseBean{
}
