package Fast.View.TabFrament;

/**
 * Adding or reordering values changes the results of ordinal().
 */
public enum TabFramentMode {
    Default,//默认模式
    ViewPager,//ViewPager模式
}
