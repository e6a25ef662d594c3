/*
 * Describes an in-app event: an action string, up to two weakly held arguments, and keyed
 * parameters inherited from the parameter base class. Events are built only through create, which
 * fills the action and wraps non-null arguments in weak references, so an argument may read as
 * null once collected. The append overloads all route to the typed appendX methods, which store
 * via the base class and return this for chaining. Equality depends on the action alone.
 */
package com.ellaza.ads.base.thread.event;

import java.lang.ref.WeakReference;

/**
 * 当前App应用的本地实时事件，以便其他组件对象监听事件，已在实现事件监听等待时使用弱引用保存Event对象实例的参数数据
 *
 */
public abstract class Event extends com.ellaza.ads.base.params.BaseParams {
    private String action;
    private WeakReference<Object> arg1Ref;
    private WeakReference<Object> arg2Ref;


    /**
     * Delegates to appendInt so the call returns this same event for chaining.
     */
    public com.ellaza.ads.base.params.Params append(String key, int value) {
        return appendInt(key, value);
    }

    /**
     * Returns null when no argument was given or it has been collected; the cast is unchecked, so
     * a wrong type fails at the caller's assignment.
     */
    public final <T> T getArg1() {
        if (arg1Ref != null) {
            return (T) arg1Ref.get();
        }
        return null;
    }

    public final <T> T getArg2() {
        if (arg2Ref != null) {
            return (T) arg2Ref.get();
        }
        return null;
    }

    public static Event create(String act, Object arg) {
        return create(act, arg, null);
    }

    /**
     * Null arguments leave their reference null rather than wrapping null, which getArg1 and
     * getArg2 both treat as absent.
     */
    public static Event create(String act, Object arg1, Object arg2) {
        Event e = new EventImpl();
        e.action = act;
        if (arg1 != null) {
            e.arg1Ref = new WeakReference<>(arg1);
        }
        if (arg2 != null) {
            e.arg2Ref = new WeakReference<>(arg2);
        }
        return e;
    }

    public final Event appendString(String key, String value) {
        super.append(key, value);
        return this;
    }

    public final Event appendInt(String key, int value) {
        super.append(key, value);
        return this;
    }

    public final Event appendBoolean(String key, boolean value) {
        super.append(key, value);
        return this;
    }

    public com.ellaza.ads.base.params.Params append(String key, String value) {
        return appendString(key, value);
    }

    public com.ellaza.ads.base.params.Params append(String key, boolean value) {
        return appendBoolean(key, value);
    }

    public final String getAction() {
        return action;
    }

    /**
     * Only the action is compared: two events with the same action but different arguments or
     * parameters are equal.
     */
    public boolean equals(Object o) {
        return o instanceof Event && java.util.Objects.equals(action, ((Event) o).action);
    }

    public int hashCode() {
        return action.hashCode();
    }

    public String toString() {
        return "Event{" +
                "action='" + action + '\'' +
                ", arg1=" + arg1Ref +
                ", timestamp=0" +
                '}';
    }

    /**
     * Clears the base parameters first, then drops both argument references so the getters return
     * null afterwards.
     */
    @Override
    public boolean release() {
        super.release();
        this.arg1Ref = null;
        this.arg2Ref = null;
        return true;
    }

    /**
     * Private constructor means only the nested EventImpl can extend this, making create the only
     * way to build an event.
     */
    private Event() {
    }

    static final class EventImpl extends Event {
        public final com.ellaza.ads.base.params.Params append(String key, int value) {
            return super.appendInt(key, value);
        }

        public final com.ellaza.ads.base.params.Params append(String key, String value) {
            return super.appendString(key, value);
        }

        public final com.ellaza.ads.base.params.Params append(String key, boolean value) {
            return super.appendBoolean(key, value);
        }
    }
}
