/*
 * Three severity levels, declared in the ordinal order WARNING, ERROR, HIDDEN.
 */
package unnamed;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN
    ;
}
