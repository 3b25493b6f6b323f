/*
 * Stand-in for the UMS pay SDK's State (vendor AAR, not served): a state with an id, and the
 * change event that StateTracker publishes.
 */
package com.chinaums.pppay.state;

public class State {

    private final int id;

    public State(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static class StateChange {
        public final int sourceId;
        public final int targetId;
        public final Object event;

        public StateChange(int sourceId, int targetId, Object event) {
            this.sourceId = sourceId;
            this.targetId = targetId;
            this.event = event;
        }
    }
}
