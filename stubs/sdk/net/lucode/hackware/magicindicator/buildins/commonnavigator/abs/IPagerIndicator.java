// Stand-in for MagicIndicator's IPagerIndicator (buildins.commonnavigator.abs): the mark a
// CommonNavigator draws under its titles (e.g. LinePagerIndicator). It gets the title views once they
// are laid out, in page order and in its own coordinates, and follows the pager's page changes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<View> titleViews);
}
