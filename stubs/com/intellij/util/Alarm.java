// Stand-in for the host IDE API: runs requests on the event thread after a delay; pending ones can be cancelled.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public class Alarm {
    private final List<Timer> myRequests = new ArrayList<>();

    public synchronized void addRequest(Runnable request, int delayMillis) {
        Timer timer = new Timer(delayMillis, null);
        timer.addActionListener(e -> {
            synchronized (this) {
                myRequests.remove(timer);
            }
            request.run();
        });
        timer.setRepeats(false);
        myRequests.add(timer);
        timer.start();
    }

    public synchronized int cancelAllRequests() {
        int count = myRequests.size();
        for (Timer timer : myRequests) timer.stop();
        myRequests.clear();
        return count;
    }
}
