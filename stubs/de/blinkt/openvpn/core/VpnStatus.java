/*
 * Stand-in for the OpenVPN core's status hub, which no registry serves here: the current state,
 * its listeners and a log of messages.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    public enum ConnectionStatus {
        /**
         * Three levels; the real enum adds connecting, auth-failed, no-network and others.
         */
        LEVEL_CONNECTED, LEVEL_NOTCONNECTED, LEVEL_WAITING_FOR_USER_INPUT
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    private static final List<StateListener> listeners = new ArrayList<StateListener>();
    /** Messages as Strings, or string resource ids as Integers. */
    private static final List<Object> log = new ArrayList<Object>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static int lastResId;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    /**
     * The listener is called back at once with the current state.
     */
    public static synchronized void addStateListener(StateListener listener) {
        // A listener added twice is held twice; the real hub skips one already registered.
        listeners.add(listener);
        listener.updateState(lastState, lastMessage, lastResId, lastLevel);
    }

    public static synchronized void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static synchronized boolean isVPNActive() {
        // True only when connected; the real check is also true while connecting.
        return lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static synchronized String getLastCleanLogMessage(Context context) {
        if (log.isEmpty()) {
            return "";
        }
        Object last = log.get(log.size() - 1);
        return last instanceof Integer ? context.getString((Integer) last) : (String) last;
    }

    public static synchronized void clearLog() {
        log.clear();
    }

    public static synchronized void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        lastState = state;
        lastMessage = msg;
        lastResId = resid;
        lastLevel = level;
        if (!msg.isEmpty()) {
            log.add(msg);
        }
        for (StateListener listener : new ArrayList<StateListener>(listeners)) {
            listener.updateState(state, msg, resid, level);
        }
    }

    public static synchronized void logException(String context, Exception e) {
        log.add(context + ": " + e.getMessage());
    }

    public static synchronized void logError(int resourceId) {
        log.add(resourceId);
    }
}
