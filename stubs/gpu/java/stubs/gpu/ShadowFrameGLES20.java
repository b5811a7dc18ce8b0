/*
 * GPU stand-in (there is no GPU here): a Robolectric shadow of GLES20 that lets libGDX's shaders
 * compile and link, and keeps what a frame cleared and drew, so that a run can read it: the clear
 * colour and, for each glDrawArrays, the vertices of the last glBufferData (x, y, z and the packed
 * colour of libGDX's ShapeRenderer, four floats a vertex). Registered in robolectric.properties.
 */
package stubs.gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLES20.class)
public class ShadowFrameGLES20 extends ShadowGLES20 {
    public static final float[] clearColor = new float[4];
    /** The vertices of each draw since the last reset. */
    public static final List<float[]> draws = new ArrayList<float[]>();
    private static float[] buffer = new float[0];

    public static void reset() {
        draws.clear();
    }

    public static int triangles() {
        int vertices = 0;
        for (float[] draw : draws) {
            vertices += draw.length / 4;
        }
        return vertices / 3;
    }

    /** The distinct colours drawn, alpha left out. */
    public static Set<Integer> colors() {
        Set<Integer> colors = new HashSet<Integer>();
        for (float[] draw : draws) {
            for (int i = 3; i < draw.length; i += 4) {
                colors.add(Float.floatToRawIntBits(draw[i]) & 0xffffff);
            }
        }
        return colors;
    }

    /** The GL10 that GLSurfaceView hands its renderer: it names an OpenGL ES 2.0 and does nothing. */
    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getName().equals("glGetString") ? "OpenGL ES 2.0 stand-in" : null;
            }
        });
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Always reports a compiled shader, and 0 for any other query, where a real driver reports
        // the actual status.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    @Implementation
    protected static void glBufferData(int target, int size, Buffer data, int usage) {
        // Keeps a float copy of the bytes instead of uploading them. Only the newest upload is
        // kept, and data must be a ByteBuffer.
        FloatBuffer floats = ((ByteBuffer) data).duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer = new float[size / 4];
        floats.get(0, buffer);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // Records the vertices rather than drawing them; mode is ignored.
        float[] draw = new float[count * 4];
        System.arraycopy(buffer, first * 4, draw, 0, draw.length);
        draws.add(draw);
    }
}
