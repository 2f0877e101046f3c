/*
 * Draws an external OES texture, fed by a SurfaceTexture, as a quad that covers the whole
 * viewport. Each call to draw reads the SurfaceTexture's transform, binds the program and texture,
 * and points the position and texture-coordinate attributes into one interleaved buffer. It then
 * sets an identity model-view-projection matrix and draws a four-vertex strip. A GL context must
 * be current on the calling thread.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ExternalTextureDrawer {

    // A full-view quad as a triangle strip, each vertex x, y, z then s, t.
    @SuppressWarnings("unused") private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(4 * 5 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[] {
                    -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
                     1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
                    -1.0f,  1.0f, 0.0f, 0.0f, 1.0f,
                     1.0f,  1.0f, 0.0f, 1.0f, 1.0f });
    @SuppressWarnings("unused") private int   textureId;
    @SuppressWarnings("unused") private int   programHandle;
    @SuppressWarnings("unused") private int   positionHandle;
    @SuppressWarnings("unused") private int   texCoordHandle;
    @SuppressWarnings("unused") private int   mvpMatrixHandle;
    @SuppressWarnings("unused") private int   texMatrixHandle;
    /**
     * Reset to identity on every draw, so vertices at -1 and 1 land exactly on the viewport edges.
     */
    @SuppressWarnings("unused") private float mvpMatrix[] = new float[16];
    @SuppressWarnings("unused") private float texMatrix[] = new float[16];

    /**
     * 在渲染线程调用
     */
    public final void draw(SurfaceTexture surfaceTexture) {
        // texMatrix holds 16 floats; it is refilled from the SurfaceTexture every frame.
        surfaceTexture.getTransformMatrix(texMatrix);

        GLES20.glUseProgram(programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        // put left the position at 20, past the data, and glVertexAttribPointer reads from the
        // buffer's current position, so the buffer is rewound first.
        vertexBuffer.position(0);
        // The stride is 4 * (3 + 2) = 20 bytes, because each vertex is five floats.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 4 * (3 + 2), vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Position 3 is vertex 0's s coordinate; the same 20-byte stride then steps to each
        // following s, t pair.
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * (3 + 2), vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.texMatrixHandle, 1, false, this.texMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
