/*
 * Extension helpers that load a resource sprite from a Context and give lazy uniform and attribute
 * lookups on an AbstractGLProgram, which wrap its three ids in a ProgramHandle when first read.
 */
package com.norvavan.video.gl

import android.content.Context
import com.norvavan.video.sprite.ResourceSprite

fun Context.stillSprite(id: Int): ResourceSprite {
    return ResourceSprite.create(id, this.resources)
}

fun AbstractGLProgram.uniform(name: String): Lazy<Uniform> {
    return lazy {
        ProgramHandle(program, vertexShader, fragmentShader).uniform(name)
    }
}
fun AbstractGLProgram.attribute(name: String): Lazy<VertexAttribute> {
    return lazy {
        ProgramHandle(program, vertexShader, fragmentShader).attribute(name)
    }
}

fun lazyAttribute(program: AbstractGLProgram, name: String): Lazy<VertexAttribute> = program.attribute(name)
