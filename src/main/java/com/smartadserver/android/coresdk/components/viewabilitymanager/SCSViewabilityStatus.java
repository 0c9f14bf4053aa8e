package com.smartadserver.android.coresdk.components.viewabilitymanager;

import java.util.Arrays;

/**
 * Immutable value pairing the viewable flag with the visible ratio, compared by value.
 */
public class SCSViewabilityStatus {

    /**
     * Whether or not the monitored view is currently viewable.
     */
    private boolean viewable;

    /**
     * The ratio at which the monitored view is displayed on screen (from 0 to 1).
     */
    private double percentage;

    public SCSViewabilityStatus(boolean viewable, double percentage) {
        this.viewable = viewable;
        this.percentage = percentage;
    }

    public boolean isViewable() {
        return viewable;
    }

    public double getPercentage() {
        return percentage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SCSViewabilityStatus)) return false;

        SCSViewabilityStatus that = (SCSViewabilityStatus) o;

        // Double.compare is exact: any change in the ratio counts as different, and NaN equals
        // NaN.
        return viewable == that.viewable && Double.compare(that.percentage, percentage) == 0;
    }

    @Override
    public int hashCode() {
        // Boxing to Boolean and Double keeps the hash consistent with the Double.compare-based
        // equals.
        return Arrays.hashCode(new Object[]{viewable, percentage});
    }
}
