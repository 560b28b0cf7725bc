/*
 * Exposes two permission name strings as constants in a nested permission class, so code can refer
 * to them by field name.
 */
package com.dravovan.braingoing;

/* Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dravovan.braingoing.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.tencent.qcloud.timchat.permission.MIPUSH_RECEIVE";
    }
}
