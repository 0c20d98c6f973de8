// Stand-in for the Sybase utility library's EventQueuePumper: on the event-dispatch thread, dispatches the queued AWT events while a condition holds.
package com.sybase.util;

import java.awt.ActiveEvent;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;

public class EventQueuePumper {
    public interface Condition {
        boolean keepGoing();
    }

    /** Dispatches the events waiting in the queue while the condition holds; returns when none is left.
     *  Does nothing off the event-dispatch thread. */
    public static void pump(Condition condition) {
        if (!EventQueue.isDispatchThread()) {
            return;
        }
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        while (condition.keepGoing() && queue.peekEvent() != null) {
            AWTEvent event;
            try {
                event = queue.getNextEvent();
            } catch (InterruptedException e) {
                return;
            }
            Object source = event.getSource();
            if (event instanceof ActiveEvent) {
                ((ActiveEvent) event).dispatch();
            } else if (source instanceof Component) {
                ((Component) source).dispatchEvent(event);
            } else if (source instanceof MenuComponent) {
                ((MenuComponent) source).dispatchEvent(event);
            }
        }
    }
}
