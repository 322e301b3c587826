package com.yi.libcamera

// Wraps the function so its results are cached by an AnonymousMemoization.
val <A, B> ((A) -> B).lazy: (A) -> B
    get() = AnonymousMemoization<B>().run {
        { a: A -> this { this@lazy(a) } }
    }
