package com.solbelor.racingcarcross.app;

import com.solbelor.glengine3d.engine.ui.ListView;

/**
 * The shop's car strip: the engine's list under the name ShopScene uses.
 */
public class ListNode extends ListView {
}
