/*
 * Final ScopeBase subclass; its private constructor stops construction from anywhere else.
 */
package unnamed;

public final class Defaults extends ScopeBase {


    private Defaults() {
    }

}
