/*
 * Opens the game through a launch link that carries two request ids, then checks that the first
 * request id is kept and that the 2D menu is the scene shown.
 */
package com.solbelor.racingcarcross;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.facebook.FBConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstPageStartsTheGameAndKeepsTheGiftRequest() {
        GameDriver game = GameDriver.launch("racingcarcross://launch?request_ids=123,456");
        System.out.println("Shown: " + GameDriver.shownScenes());
        // Of "123,456" only the first id, 123, is expected as the gift request.
        assertEquals("123", FBConstants.giftRequestId);
        assertTrue(GameDriver.shownScenes().contains("menu2d"));
        assertTrue(App.director.menuScene.menuScene2d.isVisiable());
    }
}
