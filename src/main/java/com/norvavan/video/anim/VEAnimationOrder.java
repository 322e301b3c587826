/*
 * Maps a fragment index among count fragments to an order slot: unchanged, mirrored, or random.
 */
package com.norvavan.video.anim;

public enum VEAnimationOrder {
    Ascending,
    Descending,
    Random;

    public int getOrder(int index, int count) {
        switch (this) {
            case Ascending:
                return index;
            case Descending:
                // For 5 fragments, index 0 gets 4 and index 4 gets 0.
                return count - index - 1;
            default:
                return (int) (Math.random() * count);
        }
    }
}
