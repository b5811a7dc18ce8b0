/*
 * GPU stand-in: EGL10.EGL_NO_CONTEXT is one of these; this one needs no native code.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * Keeps neither the handle nor a GL, unlike Android's class of this name, so getGL gives null.
     */
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
