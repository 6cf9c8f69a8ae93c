// Stand-in for AndroidEventBus's ThreadMode: the thread a @Subscriber method is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the Android main thread. */
    MAIN,
    /** On a background thread. */
    ASYNC,
    /** On the thread that posted the event. */
    POST
}
