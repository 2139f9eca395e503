package com.synerex.app.eventbus;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Posted on the activity's EventBusActivityScope to open a screen over the tabs; MainFragment
 * receives it and starts targetFragment.
 */
public class StartFragmentEvent {
    public ISupportFragment targetFragment;

    public StartFragmentEvent(ISupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
