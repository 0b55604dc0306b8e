// Stand-in for the swipe-menu list library (not served by any registry here): fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
