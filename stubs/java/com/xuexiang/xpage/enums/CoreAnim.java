// Stand-in for the XPage library: the page switch animations the app uses.
package com.xuexiang.xpage.enums;

/**
 * Page switch animation.
 */
public enum CoreAnim {
    /**
     * 没有动画
     */
    none,
    /**
     * 左右滑动
     */
    slide
}
