/*
 * Converts any TemporalAccessor to a LocalTime; LocalTime.from throws DateTimeException when no
 * time can be obtained.
 */
package unnamed;

import java.time.LocalTime;
import java.time.temporal.TemporalAccessor;

public final class TimeConverter {
    public static LocalTime toLocalTime(TemporalAccessor accessor) {
        LocalTime time = LocalTime.from(accessor);
        return time;
    }

}
