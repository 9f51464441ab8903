package com.oblatro.util;

/**
 * 网络类型枚举：
 * NONE 表示当前网络不可用；
 * UNKNOW 表示当前网络可用，但是网络类型无法识别；
 * WIFI 表示当前网络类型为wifi环境；
 * MOBILE_GPRS 表示当前网络类型为移动GPRS网络；
 * MOBILE_EDGE 表示当前网络类型为移动EDGE网络；
 * MOBILE_3G 表示当前网络类型为移动3G网络
 */
public enum NetType{
    /**
     * ordinal() follows this order: NONE is 0 and MOBILE_3G is 5.
     */
    NONE,
    UNKNOW,
    WIFI,
    MOBILE_GPRS,
    MOBILE_EDGE,
    MOBILE_3G
}
