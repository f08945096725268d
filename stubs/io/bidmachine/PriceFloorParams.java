// Stand-in for BidMachine SDK (not served here): PriceFloorParams.
package io.bidmachine;

import java.util.ArrayList;
import java.util.List;

public class PriceFloorParams {
    private final List<Double> floors = new ArrayList<>();

    public PriceFloorParams addPriceFloor(double price) { floors.add(price); return this; }

    /** The highest floor, 0 without one. */
    public double highest() {
        double max = 0;
        for (double f : floors) max = Math.max(max, f);
        return max;
    }
}
