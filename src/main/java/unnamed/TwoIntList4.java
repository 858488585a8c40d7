/*
 * Packs two objects of any type into a raw List built by ListBuilder.asList.
 */
package unnamed;

import java.util.List;

public final class TwoIntList4 {


    public static List listOf(Object first, Object second) {
        Object[] values = new Object[]{first, second};
        return ListBuilder.asList(values);
    }
}
