/*
 * Tracks a current State and moves it along registered source-to-target transitions when events
 * arrive. addTransition hooks a listener onto a caller's Notifier. When that notifier fires while
 * the tracker sits at the source, the tracker jumps to the target and publishes a
 * State.StateChange through its own public notifier. Transitions compare states by getId(), so
 * distinct State objects with equal ids count as the same state.
 */
package com.chinaums.pppay.state;

import java.util.ArrayList;
import java.util.ListIterator;

public final class StateTracker {
    private State currentState = null;
    private boolean stateLocked = false;
    private ArrayList<State> observedStates = new ArrayList<State>();
    private ArrayList<Transition> transitions = new ArrayList<Transition>();
    public Notifier notifier = new Notifier();

    private final class Transition {
        public State source;
        public State target;

        public Transition(State src, State dest) {
            source = src;
            target = dest;
        }
    }

    /**
     * A linear scan over every registered transition, matching on ids rather than object identity.
     */
    private boolean hasTransition(State source, State target) {
        ListIterator<Transition> i = transitions.listIterator();
        while(i.hasNext()) {
            Transition t = i.next();
            if(t.source.getId() == source.getId() && t.target.getId() == target.getId()) {
                return true;
            }
        }
        return false;
    }

    public final State getCurrentState() {
        return currentState;
    }

    /**
     * Only the first call has effect, because stateLocked is never cleared afterwards.
     */
    public final void setInitialState(State initialState) {
        if(!this.stateLocked) {
            currentState = initialState;

            stateLocked = true;
        }
    }


    /**
     * A pair whose ids are already registered is skipped entirely, so it never gets a second
     * listener, even from a different Notifier.
     */
    public final void addTransition(Notifier src, final State source, final State target) {
        // Not thread safe.
        if(!hasTransition(source, target)) {
            this.transitions.add(new Transition(source, target));
            src.addListener(new Notifier.Listener() {
                @Override
                public final void onEvent(Object state) {
                    // Reads currentState, so a state must be set before any hooked notifier fires.
                    // Example: with A->B and B->C registered, firing the B->C notifier while at A
                    // changes nothing.
                    if( currentState.getId() != target.getId() && 
                        currentState.getId() == source.getId() &&
                        hasTransition(source, target)) {
                        currentState = target;
                        State.StateChange stateChangeObject = new State.StateChange(source.getId(), target.getId(), state);
                        notifier.publish(stateChangeObject);
                    }
                }
            });
        }
    }

    // Records each state at most once.
    public final void trackState(State state) {
        // indexOf uses State.equals, unlike the id comparison used for transitions.
        if (observedStates.indexOf(state) < 0) {
            observedStates.add(state);
        }
    }
	
    /**
     * Ignores stateLocked and publishes no StateChange.
     */
    public final void setCurrentState(State state) {
        this.currentState = state;
    }
}
