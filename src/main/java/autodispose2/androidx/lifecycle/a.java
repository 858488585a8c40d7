package autodispose2.androidx.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;

import unnamed.BaseException;
import unnamed.EventMapper;
import unnamed.LifecycleEndedException;
import unnamed.ScopeHelper;
import unnamed.ScopeProvider;

/**
 * 生命周期域提供器
 */
public final class a implements ScopeProvider<Lifecycle.Event> {

    private final LifecycleEventsObservable c;
    private final EventMapper<Lifecycle.Event> b;

    /**
     * Default mapper: each start event ends at its paired event, so a scope opened after ON_START
     * ends at ON_STOP.
     */
    private static final EventMapper<Lifecycle.Event> d =
            event -> l(event);

    private a(Lifecycle lifecycle, EventMapper<Lifecycle.Event> mapper) {
        // Each provider wraps the lifecycle in its own events observable.
        this.c = new LifecycleEventsObservable(lifecycle);
        this.b = mapper;
    }

    /**
     * 获取生命周期提供者
     */
    public static a f(Lifecycle lifecycle) {
        return g(lifecycle, d);
    }

    /**
     * 获取生命周期提供者
     */
    public static a g(
            Lifecycle lifecycle,
            EventMapper<Lifecycle.Event> corresponding) {
        return new a(lifecycle, corresponding);
    }

    /**
     * 获取生命周期提供者
     */
    public static a h(Lifecycle lifecycle,
                      Lifecycle.Event endEvent) {
        // Every event maps to endEvent, so the scope ends at that same event whenever it is
        // requested.
        return g(lifecycle, new b(endEvent));
    }

    /**
     * 获取生命周期提供者
     *
     * @param owner 持有的生命周期对象
     */
    public static a i(LifecycleOwner owner) {
        return f(owner.getLifecycle());
    }

    /**
     * 获取生命周期提供者
     *
     * @param owner 持有的生命周期对象
     */
    public static a j(
            LifecycleOwner owner,
            EventMapper<Lifecycle.Event> corresponding) {
        return g(owner.getLifecycle(), corresponding);
    }

    /**
     * 获取生命周期提供者
     *
     * @param owner 持有的生命周期对象
     */
    public static a k(LifecycleOwner owner,
                      Lifecycle.Event endEvent) {
        return h(owner.getLifecycle(), endEvent);
    }

    /**
     * 无论当前事件为何，始终返回固定的结束事件
     */
    private static class b implements EventMapper<Lifecycle.Event> {

        private final Lifecycle.Event a;

        b(Lifecycle.Event event) {
            this.a = event;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event e) throws BaseException {
            // The incoming event is ignored; the end event chosen at construction is always
            // returned.
            return a;
        }
    }

    /**
     * 获取对应的结束事件
     */
    private static Lifecycle.Event l(Lifecycle.Event event)
            throws BaseException {
        // ON_PAUSE maps to ON_STOP, not ON_DESTROY. ON_STOP, ON_DESTROY and any other event mean
        // the lifecycle has ended, so the request fails with LifecycleEndedException.
        switch (event) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            default:
                throw new LifecycleEndedException(
                        "Lifecycle has ended! Last event was " + event);
        }
    }

    @Override
    public CompletableSource requestScope() {
        return ScopeHelper.resolveScope(this);
    }

    /**
     * 获取生命周期事件观察者
     */
    @Override
    public Observable<Lifecycle.Event> events() {
        return c;
    }

    @Override
    public EventMapper<Lifecycle.Event> mapper() {
        return b;
    }

    /**
     * 最后一次发生的事件
     */
    @Override
    public Lifecycle.Event currentEvent() {
        c.b();
        return c.c();
    }

}
