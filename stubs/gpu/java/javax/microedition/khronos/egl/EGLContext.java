/*
 * GPU stand-in (there is no GPU or EGL here): replaces android-all's EGLContext, whose EGL needs
 * native code, with an EGL10 that reports one matching config and initialises nothing. eglInitialize
 * fails, so the GL thread of GLSurfaceView stops at once and the start draws the frames itself.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };
    private static final EGLConfig CONFIG = new EGLConfig() {
    };
    /**
     * Android's EGLContext hands out its native EGLImpl. This proxy answers three calls itself and
     * gives false or null for every other call.
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    switch (method.getName()) {
                        case "eglGetDisplay":
                            return DISPLAY;
                        case "eglChooseConfig":
                            if (args[2] != null) {
                                ((EGLConfig[]) args[2])[0] = CONFIG;
                            }
                            ((int[]) args[4])[0] = 1;
                            return true;
                        case "eglGetError":
                            return EGL10.EGL_SUCCESS;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
