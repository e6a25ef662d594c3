/*
 * Mutable pair of public int dimensions, both zero until assigned.
 */
package com.umeng.umzid.ad;

public class TouchPoint {
    public int width;
    public int height;
}
