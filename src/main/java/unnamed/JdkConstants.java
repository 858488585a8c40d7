/*
 * Holder for empty marker annotation types, ConstantAnnotation1 through ConstantAnnotation17. The
 * enclosing class is never meant to be instantiated.
 */
package unnamed;

/**
 * Constants helpers. This class should never be instantiated.
 */
@Deprecated
public final class JdkConstants {

    /**
     * Throws AssertionError, so even reflective construction fails; with the private modifier, no
     * instance can exist.
     */
    private JdkConstants() {
        throw new AssertionError("JdkConstants should not be instantiated");
    }

    /**
     * Each nested annotation declares no elements, retention or target, so it defaults to
     * class-file retention.
     */
    public @interface ConstantAnnotation1 {
    }

    public @interface ConstantAnnotation10 {
    }

    public @interface ConstantAnnotation11 {
    }

    public @interface ConstantAnnotation12 {
    }

    public @interface ConstantAnnotation13 {
    }

    public @interface ConstantAnnotation14 {
    }

    public @interface ConstantAnnotation15 {
    }

    public @interface ConstantAnnotation16 {
    }

    public @interface ConstantAnnotation17 {
    }

    public @interface ConstantAnnotation2 {
    }

    public @interface ConstantAnnotation3 {
    }

    public @interface ConstantAnnotation4 {
    }

    public @interface ConstantAnnotation5 {
    }

    public @interface ConstantAnnotation6 {
    }

    public @interface ConstantAnnotation7 {
    }

    public @interface ConstantAnnotation8 {
    }

    public @interface ConstantAnnotation9 {
    }
}
