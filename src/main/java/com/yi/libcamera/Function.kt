/*
 * Maps raw integer codes to the camera functions Video, Photo and both, and tests which abilities
 * each one covers; 0x03 equals 0x01 OR 0x02.
 */
package com.yi.libcamera

enum class Function(val rawValue: Int) {
    Video(0x01),
    Photo(0x02),
    VideoAndPhoto(0x03);

    /**
     * Covers only Video and Photo abilities; any other CameraAbility yields false for all three.
     */
    operator fun contains(function: CameraAbility) =
        when (this) {
            Video          -> when (function) {
                CameraAbility.Video -> true
                else                -> false
            }
            Photo          -> when (function) {
                CameraAbility.Photo -> true
                else                -> false
            }
            VideoAndPhoto -> when (function) {
                CameraAbility.Video, CameraAbility.Photo -> true
                else                                     -> false
            }
        }

    /**
     * The second invoke scans Video, Photo, VideoAndPhoto in that order: no abilities returns
     * Video, Video plus Photo returns VideoAndPhoto, and no match throws NoSuchElementException.
     */
    companion object {
        /**
         * Any code other than 1, 2 or 3 throws.
         */
        operator fun invoke(rawValue: Int) : Function = when (rawValue) {
            Video.rawValue         -> Video
            Photo.rawValue         -> Photo
            VideoAndPhoto.rawValue -> VideoAndPhoto
            else                   ->
                throw IllegalArgumentException("unrecognized Function for rawValue $rawValue")
        }

        // First function that covers every requested ability
        operator fun invoke(vararg functions: CameraAbility) : Function =
            listOf(Video, Photo, VideoAndPhoto)
                .first { function ->
                    functions.all { function.contains(it) }
                }
    }
}
