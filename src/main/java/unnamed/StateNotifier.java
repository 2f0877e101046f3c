/*
 * Passes the owner's current connection state to its callback; setConnectState runs it on a new
 * thread.
 */
package unnamed;

class StateNotifier implements Runnable {
    final CmdSocket owner;

    StateNotifier(CmdSocket owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mCntCbk != null) {
            owner.mCntCbk.onConnectStateChanged(owner, owner.mCntState);
        }
    }
}
