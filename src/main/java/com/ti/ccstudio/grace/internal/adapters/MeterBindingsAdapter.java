/*
 * Extends the slider adapter with meter display settings: three zone limits as floats, an arc
 * length and a minor tick count. Each setting is a plain field, and its set and bind methods store
 * the same value without notifying anyone.
 */
package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;

public class MeterBindingsAdapter extends SliderBindingsAdapter {

    public MeterBindingsAdapter(IModelContext context, String guid) {
        super(context, guid);
    }

    /**
     * The limits start at 0.0 until set or bound, and are stored as given in any order.
     */
    protected float greenLimit;

    public float getGreenLimit() {
        return greenLimit;
    }

    public void setGreenLimit(float greenLimit) {
        this.greenLimit = greenLimit;
    }

    public void bindGreenLimit(float newLimit) {
        this.greenLimit = newLimit;
    }


    protected float yellowLimit;

    public float getYellowLimit() {
        return yellowLimit;
    }

    public void setYellowLimit(float yellowLimit) {
        this.yellowLimit = yellowLimit;
    }

    public void bindYellowLimit(float newLimit) {
        this.yellowLimit = newLimit;
    }

    protected float redLimit;

    public float getRedLimit() {
        return redLimit;
    }

    public void setRedLimit(float redLimit) {
        this.redLimit = redLimit;
    }

    public void bindRedLimit(float newLimit) {
        this.redLimit = newLimit;
    }

    /**
     * Defaults to 240 until set or bound.
     */
    protected int arcLength = 240;

    public int getArcLength() {
        return arcLength;
    }

    public void setArcLength(int arcLength) {
        this.arcLength = arcLength;
    }

    public void bindArcLength(int arcLength) {
        this.arcLength = arcLength;
    }

    /**
     * Defaults to 5 minor ticks.
     */
    protected int minorTicks = 5;

    public int getMinorTicks() {
        return minorTicks;
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
    }

    public void bindMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
    }
}
