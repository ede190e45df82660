/*
 * Holds one circle of a nine-point grid: its centre, radius, index and whether it is currently
 * selected, plus a hit test for touch points.
 */
package com.teltefen.library.view;

/**
 * 九宫格中的一个圆
 */
public class MyCycle {
    private int ox;          // 圆心横坐标
    private int oy;          // 圆心纵坐标
    private float r;         // 半径
    private int num;         // 序号 0-8
    private boolean onTouch; // 是否被选中

    public int getOx() {
        return ox;
    }

    public void setOx(int ox) {
        this.ox = ox;
    }

    public int getOy() {
        return oy;
    }

    public void setOy(int oy) {
        this.oy = oy;
    }

    public float getR() {
        return r;
    }

    public void setR(float r) {
        this.r = r;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isOnTouch() {
        return onTouch;
    }

    public void setOnTouch(boolean onTouch) {
        this.onTouch = onTouch;
    }

    /**
     * 点是否在圆内
     */
    public boolean isPointIn(float x, float y) {
        // Compares squared distances, so no square root is needed, and a point exactly on the edge
        // counts as inside: centre (100,100), r 50, point (130,140) gives 900+1600=2500 <= 2500.
        return (x - ox) * (x - ox) + (y - oy) * (y - oy) <= r * r;
    }
}
