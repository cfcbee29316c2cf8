// Stand-in for the Datalogic SDK's com.datalogic.decode.BarcodeManager (the scan engine of a
// Datalogic device). This host has no scan engine: the manager keeps the registered listeners
// and tells the stop listeners when decoding is stopped.
package com.datalogic.decode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {

    private final List<ReadListener> readListeners = new ArrayList<>();
    private final List<StartListener> startListeners = new ArrayList<>();
    private final List<StopListener> stopListeners = new ArrayList<>();
    private final List<TimeoutListener> timeoutListeners = new ArrayList<>();

    public void addReadListener(ReadListener listener) throws DecodeException {
        add(readListeners, listener);
    }

    public void addStartListener(StartListener listener) throws DecodeException {
        add(startListeners, listener);
    }

    public void addStopListener(StopListener listener) throws DecodeException {
        add(stopListeners, listener);
    }

    public void addTimeoutListener(TimeoutListener listener) throws DecodeException {
        add(timeoutListeners, listener);
    }

    public void removeReadListener(ReadListener listener) throws DecodeException {
        readListeners.remove(listener);
    }

    public void removeStartListener(StartListener listener) throws DecodeException {
        startListeners.remove(listener);
    }

    public void removeStopListener(StopListener listener) throws DecodeException {
        stopListeners.remove(listener);
    }

    public void removeTimeoutListener(TimeoutListener listener) throws DecodeException {
        timeoutListeners.remove(listener);
    }

    /**
     * Unlike the Datalogic SDK, which stops the device's scan engine, this stub only calls the
     * stop listeners, over a copy of the list so a listener may remove itself.
     */
    public void stopDecode() {
        for (StopListener listener : new ArrayList<>(stopListeners))
            listener.onScanStopped();
    }

    private static <T> void add(List<T> listeners, T listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
