/*
 * Implements a finite state machine keyed by name. States and events are registered by name,
 * addEdge links two states under one or more events, setEntranceState picks the start, and
 * handleEvent follows an edge when the current state has one for the event. Everything must be
 * registered before addEdge, which silently skips unknown states and passes null for unknown
 * events. On a transition the old state's onLeave runs before the new state's onEnter, then the
 * current state moves. Transitions are serialized on mStates; registration is not.
 */
package com.taobao.gpuview.support.media.support;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.Utils;

import java.util.HashMap;

public final class FSM {
    private final HashMap<String, State> mStates = new HashMap<>();
    private final HashMap<String, Event> mEvents = new HashMap<>();

    private State mCurrentState;

    public void addEdge(String from, String to, String... name) {
        State fs = mStates.get(from);
        State fe = mStates.get(to);
        if (fs != null && fe != null) {
            for (String event : name) {
                // An unregistered event name yields null here, and addNextState then drops that
                // edge.
                fs.addNextState(fe, mEvents.get(event));
            }
        }
    }

    public void handleEvent(Event event) {
        handleEvent(event, null);
    }

    public void register(Event event) {
        mEvents.put(event.mName, event);
    }

    public void handleEvent(Event event, Object obj) {
        synchronized (mStates) {
            // Event does not override equals or hashCode, so lookup is by identity and the
            // registered instance must be passed; a missing entrance state causes a
            // NullPointerException here. Events with no edge are ignored.
            State state = mCurrentState.mNextStates.get(event);
            if (state != null) {
                Log.d("fsm", "event:" + event.mName, " from:" + mCurrentState.mName, " to:" + state.mName);
                mCurrentState.leave(state, event, obj);
                state.enter(mCurrentState, event, obj);
                // During both callbacks mCurrentState still points at the old state.
                mCurrentState = state;
            }
        }
    }

    public void register(State state) {
        mStates.put(state.mName, state);
    }

    public void setEntranceState(String name) {
        mCurrentState = mStates.get(name);
    }

    public static final class Event {
        private final String mName;

        public Event(String name) {
            mName = name;
        }
    }

    public static class State {
        private final HashMap<Event, State> mNextStates = new HashMap<>();
        private final String mName;

        public State(String name) {
            mName = name;
        }

        private boolean addNextState(State state, Event event) {
            if (state != null && event != null) {
                // Utils.checkExpressionNot receives whether this state already has an edge for the
                // event; when it returns false the new edge is not added and the existing target
                // stays.
                if (!Utils.checkExpressionNot(mNextStates.containsKey(event), "Duplicate event " + event.mName + " from " + mName + " to " + state.mName)) {
                    return false;
                }

                mNextStates.put(event, state);
                return true;
            }

            return false;
        }

        private void enter(State from, Event event, Object obj) {
            onEnter(from, event, obj);
        }

        private void leave(State to, Event event, Object obj) {
            onLeave(to, event, obj);
        }

        /**
         * onEnter and onLeave do nothing here; subclasses override them to react to transitions.
         */
        public void onEnter(State from, Event event, Object obj) {

        }

        public void onLeave(State to, Event event, Object obj) {

        }
    }
}
