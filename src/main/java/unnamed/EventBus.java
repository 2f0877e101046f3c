/*
 * Holds one shared Otto Bus in a public static field.
 */
package unnamed;

import com.squareup.otto.Bus;

public final class EventBus {
    public static Bus bus = new Bus();

    public EventBus(){}
    static public Bus getBus() { return  EventBus.bus; }

}
