/*
 * Drawing state for one circle: radius, alpha and its offset, position and its offset, length, and
 * the closing flag.
 */
package com.sysavio.icharge.entity.model;

public class CircleModel {
    public int radius;

    // 透明度,范围0/(0-255)
    public int alpha;
    // 透明度偏移
    public int offsetAlpha;

    // x,y坐标
    public int x;
    public int y;

    // 偏移
    public int offsetX;
    public int offsetY;

    public int length;
    // 是否绘制闭合达到看起来是轨道效果
    public boolean turns;
}
