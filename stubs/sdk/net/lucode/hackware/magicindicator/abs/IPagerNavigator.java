// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator: the view a
// MagicIndicator hosts (CommonNavigator, or the app's own, e.g. ScaleCircleNavigator). The indicator
// hands it the pager's page changes.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The navigator is now shown by a MagicIndicator. */
    void onAttachToMagicIndicator();

    /** Another navigator replaced this one. */
    void onDetachFromMagicIndicator();

    /** The pages changed: rebuild from the data. */
    void notifyDataSetChanged();
}
