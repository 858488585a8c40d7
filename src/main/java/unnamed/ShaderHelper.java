package unnamed;

import android.opengl.GLES20;

/**
 * Builds GL programs from shader source; must run on the thread that owns the GL context.
 */
public class ShaderHelper {

    /**
     * Compiles both shaders and links them into a program; returns its id, or 0 when a shader
     * does not compile or the program does not link.
     */
    public static int createProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        int program = 0;
        // If either shader failed, the other is still deleted below; glDeleteShader ignores 0.
        if (vertexShader != 0 && fragmentShader != 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                // A failed link leaves no program behind, so callers only test for 0.
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // A linked program keeps its shaders; these calls only release them with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // The failed shader is deleted here, so 0 is the only failure signal.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
