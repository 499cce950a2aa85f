// Stand-in for MagicIndicator's IPagerTitleView (buildins.commonnavigator.abs): one title of a
// CommonNavigator. The navigator tells it when its page is selected or not, and, while the pager
// scrolls, how far its page has come in (enter) or gone out (leave), from 0 to 1.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent);

    void onLeave(int index, int totalCount, float leavePercent);
}
