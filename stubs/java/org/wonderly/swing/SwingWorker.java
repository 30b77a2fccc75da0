/*
 * Stand-in for org.wonderly.swing.SwingWorker (a library no registry serves):
 * start() runs setup() on the event thread, construct() on a worker thread, then finished() on the event thread.
 */
package org.wonderly.swing;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public abstract class SwingWorker
{
    /** Computes the value, off the event thread. */
    public abstract Object construct();

    /** Runs on the event thread before construct(). */
    public void setup()
    {
    }

    /** Runs on the event thread after construct() has returned. */
    public void finished()
    {
    }

    public void start()
    {
        runOnEventThread(new Runnable() {
            public void run()
            {
                setup();
            }
        });
        Thread worker = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    construct();
                }
                finally
                {
                    EventQueue.invokeLater(new Runnable() {
                        public void run()
                        {
                            finished();
                        }
                    });
                }
            }
        }, "SwingWorker");
        worker.start();
    }

    private static void runOnEventThread(Runnable r)
    {
        if (EventQueue.isDispatchThread())
        {
            r.run();
            return;
        }
        try
        {
            EventQueue.invokeAndWait(r);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e.getCause());
        }
    }
}
