/*
 * Friend list payload: error text, result text and FreUser entries.
 */
package com.garvazo.im.bean;

import java.util.List;

public class FreList
{
    private String err;
    private String result;
    private List<FreUser> list;
}
