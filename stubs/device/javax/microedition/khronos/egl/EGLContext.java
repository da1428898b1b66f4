/*
 * Device stand-in: replaces the phone's EGL entry point, which no machine here has (its real class
 * loads native GL code). getEGL() answers an EGL10 that has one config and says yes to everything;
 * nothing is drawn.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) ((int[]) args[4])[0] = 1;
                // Calls returning objects, eglGetDisplay too, give null here.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
