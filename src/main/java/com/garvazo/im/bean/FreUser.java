/*
 * One friend entry: nickname, user ID and user name, all text.
 */
package com.garvazo.im.bean;

public class FreUser
{
    private String nickName;
    private String userId;
    private String userName;
}
