/*
 * Defers fetching a GL program's texture uniforms until first read, then caches them. Subclasses
 * name the uniforms in create, and the value getter runs create at most once, on a ProgramHandle
 * built from the program's fields. A sentinel in _value marks the not-yet-built state.
 */
package com.norvavan.video.gl

sealed class LazyTextureHandle<T : TextureHandle>(val program: AbstractGLProgram) :
    Lazy<T> {

    /**
     * Volatile so the lock-free read in value sees a handle stored inside the lock.
     */
    @Volatile
    private var _value: Any? = SharedInstance.INSTANCE

    abstract fun ProgramHandle.create(): T

    class LazyTextureMat(
        program: AbstractGLProgram,
        private val textureName: String,
        private val matrixName: String,
    ) : LazyTextureHandle<TextureHandle.TextureMat>(program) {

        override fun ProgramHandle.create(): TextureHandle.TextureMat =
            TextureHandle.TextureMat(uniform(textureName), uniform(matrixName))

        /**
         * Yields a separate lazy handle with the same texture and matrix names plus the crop
         * uniform; nothing cached by this handle is shared with it.
         */
        infix fun crop(cropName: String): LazyTextureHandle<TextureHandle.TextureMat>.LazyTexureMatCrop =
            LazyTexureMatCrop(program, textureName, matrixName, cropName)

    }

    inner class LazyTexureMatCrop(
        program: AbstractGLProgram,
        private val textureName: String,
        private val matrixName: String,
        private val cropName: String
    ) : LazyTextureHandle<TextureHandle.TextureMatCrop>(program) {

        override fun ProgramHandle.create(): TextureHandle.TextureMatCrop {
            return TextureHandle.TextureMatCrop(
                uniform(textureName), uniform(matrixName), uniform(cropName)
            )
        }

    }

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== SharedInstance.INSTANCE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            // Double-checked: the handle is created once, on first access
            return synchronized(this) {
                // Checked again under the lock, since another thread may have built the handle
                // between the first check and taking the lock.
                val _v2 = _value
                if (_v2 !== SharedInstance.INSTANCE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    ProgramHandle(program.program, program.vertexShader, program.fragmentShader)
                        .create()
                        .also { _value = it }
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== SharedInstance.INSTANCE

    /**
     * Reports the uninitialised state instead of reading value, so printing never triggers the
     * uniform lookup.
     */
    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
