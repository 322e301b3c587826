/*
 * Caches the first value from a creation lambda and returns it on later calls, ignoring whatever
 * lambda is passed then.
 */
package com.yi.libcamera

class AnonymousMemoization<T> {
    /**
     * Volatile so a value stored inside the lock is visible to threads reading outside it.
     */
    @Volatile
    private var memoized: Any? = UNINITIALIZED.INSTANCE

    // Creates the value on first call only, using double-checked locking.
    operator fun invoke(creation: () -> T): T {
        val memOrUninitialized = memoized
        // A sentinel rather than null marks the empty state, so a null result is cached too.
        if (memOrUninitialized !== UNINITIALIZED.INSTANCE) {
            return memOrUninitialized as T
        } else {
            synchronized(this@AnonymousMemoization) {
                // Re-read under the lock because another thread may have stored a value after the
                // first check.
                val synchronizedMemVsUninitialized = memoized
                if (synchronizedMemVsUninitialized !== UNINITIALIZED.INSTANCE) {
                    return synchronizedMemVsUninitialized as T
                } else {
                    // If creation throws, nothing is stored and the next call runs creation again.
                    val typedObject: T = creation()
                    memoized = typedObject
                    return typedObject
                }
            }
        }
    }
}
