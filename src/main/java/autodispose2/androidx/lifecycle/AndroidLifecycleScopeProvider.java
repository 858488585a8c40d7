/*
 * Gives AutoDispose a scope bound to an androidx Lifecycle. Every from overload ends in the
 * private constructor, which wraps the lifecycle in a LifecycleEventsObservable and keeps an
 * end-event function. That function is correspondingEvent by default, or an UntilEventFunction
 * when a fixed end event is given. requestScope passes this provider to LifecycleScopes, which
 * works from lifecycle(), correspondingEvents() and peekLifecycle().
 */
package autodispose2.androidx.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;

import autodispose2.OutsideScopeException;
import autodispose2.lifecycle.CorrespondingEventsFunction;
import autodispose2.lifecycle.LifecycleEndedException;
import autodispose2.lifecycle.LifecycleScopeProvider;
import autodispose2.lifecycle.LifecycleScopes;

/**
 * 生命周期域提供器
 */
public final class AndroidLifecycleScopeProvider implements LifecycleScopeProvider<Lifecycle.Event> {

    private final LifecycleEventsObservable lifecycleObservable;
    private final CorrespondingEventsFunction<Lifecycle.Event> boundaryResolver;

    /**
     * Shared by every provider made without a function of its own; it holds no state.
     */
    private static final CorrespondingEventsFunction<Lifecycle.Event> DEFAULT_CORRESPONDING_EVENTS =
            event -> correspondingEvent(event);

    /**
     * Private, so each instance comes from a from overload; the observable is made once here and
     * is the one that lifecycle() returns.
     */
    private AndroidLifecycleScopeProvider(Lifecycle lifecycle, CorrespondingEventsFunction<Lifecycle.Event> mapper) {
        this.lifecycleObservable = new LifecycleEventsObservable(lifecycle);
        this.boundaryResolver = mapper;
    }

    /**
     * 获取生命周期提供者
     */
    public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle) {
        return from(lifecycle, DEFAULT_CORRESPONDING_EVENTS);
    }

    /**
     * 获取生命周期提供者
     */
    public static AndroidLifecycleScopeProvider from(
            Lifecycle lifecycle,
            CorrespondingEventsFunction<Lifecycle.Event> corresponding) {
        return new AndroidLifecycleScopeProvider(lifecycle, corresponding);
    }

    /**
     * 获取生命周期提供者
     */
    public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle,
                                                     Lifecycle.Event endEvent) {
        // Sets a fixed end event: with ON_DESTROY, the scope ends at destroy whatever the event
        // was when it was requested.
        return from(lifecycle, new UntilEventFunction(endEvent));
    }

    /**
     * 获取生命周期提供者
     *
     * @param owner 持有的生命周期对象
     */
    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner) {
        // The LifecycleOwner overloads call getLifecycle once, at creation, and then delegate to
        // the matching Lifecycle form.
        return from(owner.getLifecycle());
    }

    /**
     * 获取生命周期提供者
     *
     * @param owner 持有的生命周期对象
     */
    public static AndroidLifecycleScopeProvider from(
            LifecycleOwner owner,
            CorrespondingEventsFunction<Lifecycle.Event> corresponding) {
        return from(owner.getLifecycle(), corresponding);
    }

    /**
     * 获取生命周期提供者
     *
     * @param owner 持有的生命周期对象
     */
    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner,
                                                     Lifecycle.Event endEvent) {
        return from(owner.getLifecycle(), endEvent);
    }

    /**
     * 无论当前事件为何，始终返回固定的结束事件
     */
    private static class UntilEventFunction implements CorrespondingEventsFunction<Lifecycle.Event> {

        private final Lifecycle.Event untilEvent;

        UntilEventFunction(Lifecycle.Event event) {
            this.untilEvent = event;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event e) throws OutsideScopeException {
            // The current event e is ignored.
            return untilEvent;
        }
    }

    /**
     * 获取对应的结束事件
     */
    private static Lifecycle.Event correspondingEvent(Lifecycle.Event event)
            throws OutsideScopeException {
        // ON_CREATE, ON_START and ON_RESUME map to their counterparts, and ON_PAUSE maps to
        // ON_STOP, the next ending event after a pause.
        switch (event) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            // ON_STOP, ON_DESTROY and ON_ANY have no later end event here, so asking for a scope
            // after any of them throws LifecycleEndedException.
            default:
                throw new LifecycleEndedException(
                        "Lifecycle has ended! Last event was " + event);
        }
    }

    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    /**
     * 获取生命周期事件观察者
     */
    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return lifecycleObservable;
    }

    @Override
    public CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents() {
        return boundaryResolver;
    }

    /**
     * 最后一次发生的事件
     */
    @Override
    public Lifecycle.Event peekLifecycle() {
        // backfillEvents runs on every peek and always before getValue; keep the two calls in this
        // order.
        lifecycleObservable.backfillEvents();
        return lifecycleObservable.getValue();
    }

}
