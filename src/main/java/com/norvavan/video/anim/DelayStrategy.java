package com.norvavan.video.anim;

/**
 * When each fragment of a text starts: fragment i of count starts i steps late.
 */
public class DelayStrategy {
    private final double step;

    private DelayStrategy(double step) {
        this.step = step;
    }

    public static DelayStrategy of(double step) {
        return new DelayStrategy(step);
    }

    public double delayFor(int index, int count) {
        return step * index;
    }
}
