/*
 * Accessor of V over receivers D and E that adds a two-receiver setValue and a matching Setter.
 */
package unnamed;

public interface Property<D, E, V> extends Accessor<D, E, V>, Valued<V> {
    void setValue(D first, E second, V value);


    @NotNull
    Property.Setter<D, E, V> getSetter();

    public interface Setter<D, E, V> extends Valued.Setter<V>, Function3<D, E, V, Unit> {
    }
}
