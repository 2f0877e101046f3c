/*
 * Base state machine that stores its state through copy(). Each setState with a non-null value
 * passes the stored copy to a StateBroadcaster, then to the optional listener together with the
 * previous state. Handlers register through addHandler or subscribe; subscribe casts its argument
 * to StateHandler.
 */
package unnamed;

import java.io.Serializable;

/**
 * State base class.
 */
public abstract class StateMachineBase implements StateMachine {

    protected State state;
    private StateListener listener;
    protected StateBroadcaster broadcaster;

    @Override
    public Object unsubscribe(Object obj) {
        return this.removeHandler((StateHandler) obj);
    }

    @Override
    public Object subscribe(Object obj) {
        return this.addHandler((StateHandler) obj);
    }

    public StateMachineBase(State initialState) {
        this.state = initialState;
        this.broadcaster = new StateBroadcaster(initialState, this);
    }

    public StateMachine addHandler(StateHandler handler) {
        this.broadcaster.register(handler);
        return this;
    }

    public StateMachine removeHandler(StateHandler handler) {
        this.broadcaster.unregister(handler);
        return this;
    }

    protected void broadcast(String event, Serializable value) {
        this.broadcaster.sendBroadcast(event, value);
    }

    protected void broadcastName(String event) {
        this.broadcaster.sendBroadcast(event);
    }

    @Override
    public State getState() {
        return this.state != null ? this.state.copy() : null;
    }

    @Override
    public synchronized void setState(State state) {
        // A null state is ignored: nothing changes and no one is notified.
        if(state != null){
            State oldState = this.state;

            // The broadcaster and the listener both receive this stored copy, and the listener
            // also gets the previously stored value as oldState.
            this.state = state.copy();

            if(this.broadcaster != null){
                this.broadcaster.updateState(this.state);
            }
            if(this.listener != null){
                this.listener.onStateChanged(this, oldState, this.state);
            }
        }
    }

    protected void setListener(StateListener listener) {
        this.listener = listener;
    }
}
