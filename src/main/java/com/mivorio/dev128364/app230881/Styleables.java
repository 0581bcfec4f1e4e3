package com.mivorio.dev128364.app230881;

/** The attribute sets of the app's views (res/values/attrs.xml). */
final class Styleables {
    static final int[] SlidingPanel = R.styleable.SlidingPanel;

    private Styleables() {
    }
}
