/*
 * Device stand-in: replaces the phone's EGL context handle (EGL10's constants build one), whose
 * real class loads native GL code that no machine here has.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        // Gives null and keeps no handle, unlike Android's class, which returns the context's GL.
        return null;
    }
}
