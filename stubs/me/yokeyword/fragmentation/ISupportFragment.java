/*
 * Stand-in for me.yokeyword.fragmentation.ISupportFragment (YoKeyword's Fragmentation library, not
 * served by Maven Central). Written from this project's callers; not the library's source.
 *
 * The type of every screen that SupportActivity / SupportFragment navigate between. Only
 * SupportFragment implements it here.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    /**
     * Called once per view, the first time the fragment is visible to the user (resumed, not
     * hidden, and its parent fragment visible).
     *
     * @param savedInstanceState the state the fragment was created with, or null
     */
    void onLazyInitView(Bundle savedInstanceState);

    /**
     * Back was pressed while this fragment was the top visible one (after its own children
     * declined).
     *
     * @return true if the fragment handled back; false lets the parent / activity handle it
     */
    boolean onBackPressedSupport();
}
