package com.synerex.app.base.activity;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Common base of the app's activities: fragment navigation (loadRootFragment, start, pop, back
 * handling) comes from Fragmentation's SupportActivity.
 */
public class CommonBaseActivity extends SupportActivity {
}
