/*
 * Device stand-in for the phone's GPU: answers the few GLES20 queries libGDX makes (a version
 * string, shaders that compile and programs that link). Every other call is Robolectric's no-op;
 * nothing is drawn.
 */
package com.symenia.games.word.search.device;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class GpuShadow extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        // Names other than GL_VERSION give "" here; a real driver answers them.
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
