package com.syradex.yoyopower.util;

/**
 * A schedule day choice: the label shown and the day code sent in the schedule SMS.
 */
public class DayItem {
    private String label;
    private int day;

    public DayItem(String label, int day) {
        this.label = label;
        this.day = day;
    }

    public String getLabel() {
        return label;
    }

    public int getDay() {
        return day;
    }
}
