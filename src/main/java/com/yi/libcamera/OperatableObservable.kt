package com.yi.libcamera

open class OperatableObservable<T>(initialValue: T) : () -> T {
    private var _value: T = initialValue
    val value: T
        get() = _value

    override fun invoke(): T = _value

    inline infix fun modify(block: T.() -> T) {
        set(value.block())
    }

    // Decides whether a new value is accepted; subclasses are expected to override it.
    open fun onSet(oldValue: T, newValue: T): Boolean = TODO()

    /**
     * A value refused by onSet is dropped without error, and the current value stays unchanged.
     */
    fun set(value: T) {
        if (onSet(_value, value)) {
            _value = value
        }
    }
}
