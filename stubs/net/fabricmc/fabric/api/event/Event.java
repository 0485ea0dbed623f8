// Stand-in for Fabric API's Event: listeners in the order they registered, called through the invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /**
     * The factory makes, from the live list of listeners, the invoker that calls them all.
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /**
     * For the stand-in game: a new game starts without an earlier game's listeners.
     */
    public void clear() {
        listeners.clear();
    }
}
