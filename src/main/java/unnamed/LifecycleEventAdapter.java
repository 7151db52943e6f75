/*
 * Lifecycle listener whose behaviour depends on kind. Kind 0 wraps a ResumeWatcher: on resume it
 * schedules a DeferredTask, unregisters the watcher and passes events on to a delegate listener.
 * Kind 1 runs a StartCallback on ON_START and unregisters itself. Any other kind, including the 2
 * set by the one-argument constructor, invokes the handlers held in the CallbackInfo for the
 * target's class.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public final class LifecycleEventAdapter implements LifecycleListener {
    public final byte kind;
    public final Object target;
    public final Object delegate;

    /**
     * Looks up the target class's CallbackInfo in the shared CallbackCache and creates it through
     * the cache when it is absent.
     */
    public LifecycleEventAdapter(Object target) {
        this.kind = (byte) 2;
        this.target = target;
        CallbackCache registry = CallbackCache.INSTANCE;
        Class targetClass = this.target.getClass();
        CallbackInfo info = (CallbackInfo) registry.infoByClass.get(targetClass);
        if (info == null) {
            info = registry.createInfo(targetClass, null);
        }

        this.delegate = info;
    }

    @Override
    public final void onEvent(LifecycleSource source, LifecycleEvent event) {
        switch (kind) {
            case 0:
                ResumeWatcher watcher = (ResumeWatcher) target;
                switch (event) {
                    case ON_RESUME:
                        // Uses a Handler from HandlerFactory.createAsync on API 28 and later, and
                        // a plain main-looper Handler before that; DeferredTask is posted 500 ms
                        // later.
                        Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? HandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                        handler.postDelayed(new DeferredTask(), 500L);
                        // Unregisters the watcher from its lifecycle so the delayed task is
                        // scheduled for this resume only.
                        watcher.lifecycle.removeListener(watcher);
                        // falls through: the delegate also gets ON_RESUME
                    case ON_CREATE:
                    case ON_START:
                    case ON_PAUSE:
                    case ON_STOP:
                    case ON_DESTROY:
                        LifecycleListener delegateListener = (LifecycleListener) delegate;
                        // With a null delegate, the event is simply not forwarded.
                        if (delegateListener != null) {
                            delegateListener.onEvent(source, event);
                        }
                        break;
                    case ON_ANY:
                        // ON_ANY serves only as a handler-lookup wildcard, so an actual ON_ANY
                        // event goes to throwUnsupported.
                        AxisFormatter.throwUnsupported("ON_ANY must not been send by anybody");
                        break;
                    default:
                        AxisFormatter.throwUnexpected();
                }

                return;
            case 1:
                if (event == LifecycleEvent.ON_START) {
                    ((ListenerRegistry) target).removeListener(this);
                    StartCallback callback = (StartCallback) delegate;
                    callback.onStarted();
                }
                break;
            default:
                CallbackInfo info = (CallbackInfo) delegate;
                HashMap handlers = info.handlersByEvent;
                // Handlers for the exact event run first, then those registered for ON_ANY; when
                // no list exists, null is passed.
                CallbackInfo.invokeHandlers((List) handlers.get(event), source, event, target);
                CallbackInfo.invokeHandlers((List) handlers.get(LifecycleEvent.ON_ANY), source, event, target);
                break;
        }
    }

    /**
     * Lets the caller pick the kind; the delegate must match it: a LifecycleListener (or null) for
     * 0, a StartCallback for 1, and a CallbackInfo otherwise.
     */
    public LifecycleEventAdapter(Object target, Object delegate, byte kind) {
        this.kind = kind;
        this.target = target;
        this.delegate = delegate;
    }
}
