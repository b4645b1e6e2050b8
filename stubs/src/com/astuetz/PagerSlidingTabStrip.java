// Stand-in for com.astuetz.PagerSlidingTabStrip (served only against the old support library):
// the project uses just its nested IconTabProvider, which TabPagerAdapter implements; no code or
// layout uses the strip itself, so no view is here.
package com.astuetz;

public class PagerSlidingTabStrip {

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }
}
