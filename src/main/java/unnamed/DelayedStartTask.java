/*
 * Runnable with two modes. Mode 0 waits until 3.5 s after target.lastEventTime, then posts a mode
 * 1 task to target.handler unless the target is cancelled. Mode 1 starts target.pendingAnimator.
 */
package unnamed;

public final class DelayedStartTask implements Runnable {
    public final byte type;
    public final DelayedAnimation target;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Wait until 3.5 s have passed since the last event, then start the animation
                do {
                    // lastEventTime is re-read on each pass, so a newer event pushes the start
                    // back; e.g. an event 1000 ms ago leaves 2500 ms to sleep.
                    long timeLeft = this.target.lastEventTime + 3500L - System.currentTimeMillis();
                    if (timeLeft <= 0L) {
                        DelayedAnimation animator = this.target;
                        if (!animator.cancelled) {
                            animator.pendingAnimator.setStartDelay(0L);
                            this.target.handler.post(new DelayedStartTask(this.target, (byte) 1));
                        }

                        return;
                    }

                    try {
                        // An interrupted sleep is ignored and the wait is recomputed.
                        Thread.sleep(timeLeft, 0);
                    } catch (InterruptedException ignored) {
                    }
                } while (true);
            default:
                this.target.pendingAnimator.start();
        }
    }

    public DelayedStartTask(DelayedAnimation target, byte type) {
        this.type = type;
        this.target = target;
    }
}
