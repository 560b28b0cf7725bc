/*
 * Friend list reply: command, type and nested FreList, private, without accessors.
 */
package com.garvazo.im.bean;

public class FrdListResult
{
    private String cmd;
    private String type;
    private FreList frdList;
}
