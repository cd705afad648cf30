/*
 * Plays the shop, coin-pack, life-pack and rewarded-video flows through the UI and checks coins,
 * unlocks, labels, saved preferences and analytics events. For billing, IabController.mHelper is
 * swapped for a counting helper that either defers to the real flow or answers each purchase as
 * paid, so tests can count flows and consumptions. Shop members are reached by field name through
 * shopField, and sprites without a field are found by their texture region. After each tap, frames
 * are advanced so animations and posted callbacks run before the assertions.
 */
package com.solbelor.racingcarcross;

import static com.solbelor.racingcarcross.PlayerPaths.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.apsalar.sdk.Apsalar;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.googlepay.IabController;
import com.solbelor.googlepay.IabHelper;
import com.solbelor.googlepay.IabResult;
import com.solbelor.googlepay.Purchase;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.ui.ShopScene;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopPayTest {

    /** The test's billing helper: counts purchase flows and consumptions; when paid, a flow comes back bought. */
    static class Billing extends IabHelper {
        /**
         * When true, every purchase flow succeeds; when false, the real helper runs, and the
         * unpaid test shows it grants nothing.
         */
        final boolean paid;
        int flows, consumed;

        Billing(boolean paid) {
            super(null, null);
            this.paid = paid;
        }

        @Override
        public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                final OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
            flows++;
            if (!paid) {
                super.launchPurchaseFlow(act, sku, requestCode, listener);
                return;
            }
            // The result is posted to the main handler rather than called directly, so the
            // listener runs on a later looper turn like a real asynchronous purchase.
            mMain.post(() -> listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "paid"), new Purchase(sku)));
        }

        @Override
        public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
            consumed++;
            // Counting before delegating means a consumption counts even if the real helper then
            // fails; the paid test expects one per pack bought.
            super.consumeAsync(purchase, listener);
        }
    }

    static ShopScene shop() {
        return App.director.shopScene;
    }

    static <T> T shopField(String name) {
        return field(shop(), name);
    }

    /** The shop's child showing the named region (the arrows and badges have no field). */
    static Sprite2D shown(BaseNode2D parent, String region) {
        // Matches regions by identity against the shared resources and returns the first sprite
        // found, failing the test if none shows that region.
        for (BaseNode2D n : kids(parent)) {
            if (n instanceof Sprite2D && ((Sprite2D) n).getTextureRegion() == App.resources.get(region)) {
                return (Sprite2D) n;
            }
        }
        throw new AssertionError("no " + region);
    }

    static void assertSelected(int car, String name) {
        assertSame(App.resources.get(name), ((Sprite2D) shopField("_carName")).getTextureRegion());
        assertSame(App.resources.car[car], ((Sprite3D) shopField("_showCar")).getModel());
        Sprite2D speedBar = (Sprite2D) kids(shopField("_attribute")).get(0);
        // The speed bar's third part grows with the car index over 8: car 2 gives 3 / 8 = 0.375.
        assertEquals((car + 1) / 8f, ((float[]) field(speedBar, "_part"))[2], 1e-6);
    }

    /** Opens the coin packs and taps one; a tap on a pack also closes the panel beneath it. */
    static void tapPack(GameDriver g, int pack) {
        openPacks(g);
        g.tap(kids(shopField("_exchangePanel")).get(pack));
        GameDriver.frames(400);
    }

    static void openPacks(GameDriver g) {
        g.tap(shopField("_exchangeBtn"));
        GameDriver.frames(400);
        assertTrue(((Sprite2D) shopField("_exchangePanel")).isVisible());
    }

    static long savedCoins() {
        // The -1 default tells a missing saved value apart from a saved zero.
        return DefaultPreferenceUtil.getLongDecode(RuntimeEnvironment.getApplication(), "Racing_Coins", -1);
    }

    @Test
    public void shopSelectsCarsAndBuysOnlyWithEnoughCoins() {
        seedCoins(50000);
        GameDriver g = launchToMenu();
        openShop(g);
        assertSelected(0, "blade");
        g.tap(shown(shop().shopNode, "selectright"));
        GameDriver.frames(400);
        assertSelected(1, "roller");
        Sprite2D buy = shopField("_buyBtn"), play = shopField("_playBtn");
        assertTrue(buy.isVisible());
        assertFalse(play.isVisible());
        // 40000 shown for car 1 is the price that, with 50000 seeded, leaves the 10000 asserted
        // after buying it.
        assertEquals("40000", ((TextSprite) ((Sprite2D) shopField("_unlockBy")).childByIndex(0)).getText());

        g.tap(((BaseNode2D[]) shopField("_itemList"))[2]);
        GameDriver.frames(400);
        assertSelected(2, "tornado");
        Sprite2D poor = shopField("_noEnoughCoins");
        // Car 2 costs more than the 50000 held, so buy opens the not-enough-coins dialog; child 1
        // closes it, and child 0 closes it and opens the coin packs.
        g.tap(buy);
        GameDriver.frames(500);
        assertTrue(kids(shop().shopNode).contains(poor));
        g.tap(poor.childByIndex(1));
        assertFalse(kids(shop().shopNode).contains(poor));
        g.tap(buy);
        GameDriver.frames(500);
        g.tap(poor.childByIndex(0));
        GameDriver.frames(400);
        assertFalse(kids(shop().shopNode).contains(poor));
        Sprite2D packs = shopField("_exchangePanel");
        assertTrue(packs.isVisible());
        // A tap at this point below the panel closes the packs without buying, so coins and car
        // 2's lock stay unchanged.
        g.tapAt(240, 700);
        GameDriver.frames(400);
        assertFalse(packs.isVisible());
        assertEquals(50000, App.owner.getCoins());
        assertFalse(App.global.unlockData[2]);

        g.tap(shown(shop().shopNode, "selectleft"));
        GameDriver.frames(400);
        assertSelected(1, "roller");
        g.tap(buy);
        GameDriver.frames(400);
        assertTrue(App.global.unlockData[1]);
        assertEquals(10000, App.owner.getCoins());
        assertTrue(play.isVisible());
        assertFalse(buy.isVisible());
        assertFalse(kids(shop().shopNode).contains(poor));
    }

    @Test
    public void aPoliceLightCosts4000AndItsCountShowsInShopAndRace() {
        seedCoins(7999);
        GameDriver g = launchToMenu();
        openShop(g);
        TextSprite count = shopField("_restToolNum");
        assertEquals("5", count.getText());
        Sprite2D add = (Sprite2D) kids(shopField("_toolBg")).get(0);
        // One light costs 4000: 7999 drops to 3999 and the count goes from 5 to 6, in both the
        // owner and the coins label.
        g.tap(add);
        assertEquals("6", count.getText());
        assertEquals(3999, App.owner.getCoins());
        assertEquals("3999", ((TextSprite) shopField("_coinsNum")).getText());
        // Not enough coins: the dialog shows at the same spot each time, and its cancel closes it.
        Sprite2D poor = shopField("_noEnoughCoins");
        // With 3999 left, each of five taps fails; checking centreY 327 every time shows the
        // dialog does not drift between openings.
        for (int i = 0; i < 5; i++) {
            g.tap(add);
            GameDriver.frames(500);
            assertTrue(kids(shop().shopNode).contains(poor));
            assertEquals(327, poor.centerY(), 0.5f);
            assertTrue(poor.childByIndex(1).centerY() > 0);
            g.tap(poor.childByIndex(1));
            assertFalse(kids(shop().shopNode).contains(poor));
        }
        assertEquals("6", count.getText());
        assertEquals(3999, App.owner.getCoins());

        startRace(g);
        Sprite2D police = field(App.director.gameScene.gameUI, "_policeBtn");
        assertEquals("6", ((TextSprite) field(police, "_num")).getText());
    }

    @Test
    public void coinAndLifePacksPayOnlyWhenBillingAnswersPaidAndAreConsumedOnce() {
        GameDriver g = launchToMenu();
        openShop(g);
        Billing unpaid = new Billing(false);
        IabController.mHelper = unpaid;
        tapPack(g, 0);
        assertEquals(1, unpaid.flows);
        assertEquals(0, unpaid.consumed);
        assertEquals(0, App.owner.getCoins());

        Billing paid = new Billing(true);
        IabController.mHelper = paid;
        tapPack(g, 0);
        // Pack 0 adds 80000; packs 1 and 2 together add the remaining 1270000, reaching 1350000,
        // and each of the three is consumed.
        assertEquals(80000, App.owner.getCoins());
        tapPack(g, 1);
        tapPack(g, 2);
        assertEquals(1350000, App.owner.getCoins());
        assertEquals(1350000, savedCoins());
        assertEquals("1350000", ((TextSprite) shopField("_coinsNum")).getText());
        assertEquals(3, paid.consumed);

        // the rank screen's life packs
        g.tapAt(240, 700);
        GameDriver.frames(400);
        g.tap(shopField("_playBtn"));
        Object rank = App.director.facebookScene;
        g.tap(field(rank, "_rankAdd"));
        GameDriver.frames(400);
        g.tap(field(rank, "_exBuy1"));
        GameDriver.frames(400);
        // The first life pack raises both daily counts to 7; afterwards its button is hidden, and
        // the second raises them to 12.
        assertEquals(7, Global.dailyLifeUp);
        assertEquals(7, Global.dailyLife);
        g.tap(field(rank, "_rankAdd"));
        GameDriver.frames(400);
        assertFalse(((Sprite2D) field(rank, "_exBuy1")).isVisible());
        g.tap(field(rank, "_exBuy2"));
        GameDriver.frames(400);
        assertEquals(12, Global.dailyLifeUp);
        assertEquals(12, Global.dailyLife);
        g.tap(field(rank, "_play"));
        GameDriver.frames(1500);
        g.back();
        // Playing a race spends one life, 12 to 11, and the third pack brings it back to 12
        // without raising the cap.
        assertEquals(11, Global.dailyLife);
        g.tap(field(rank, "_rankAdd"));
        GameDriver.frames(400);
        g.tap(field(rank, "_exBuy3"));
        GameDriver.frames(400);
        assertEquals(12, Global.dailyLife);
        // Three coin packs and three life packs give six flows, each consumed once, and no life
        // pack changes the coins.
        assertEquals(6, paid.flows);
        assertEquals(6, paid.consumed);
        assertEquals(1350000, App.owner.getCoins());
    }

    @Test
    public void theRewardedVideoAddsAndSaves1000CoinsFromMenuAndShop() {
        GameDriver g = launchToMenu();
        g.tap(shown(App.director.menuScene.menuScene2d.root, "main_freecoins"));
        GameDriver.frames(200);
        assertEquals(1000, App.owner.getCoins());
        assertEquals(1000, savedCoins());
        openShop(g);
        g.tap(shown(shop().shopNode, "shop_freecoins_bg"));
        GameDriver.frames(200);
        assertEquals(2000, App.owner.getCoins());
        assertEquals(2000, savedCoins());
        assertEquals("2000", ((TextSprite) shopField("_coinsNum")).getText());
        // The reward must also reach the saved preference on each tap, not just the in-memory
        // owner.
        assertTrue(Apsalar.events().contains("GetFreeCoins"));
    }

    @Test
    public void analyticsEventsAreSentAndTheStartCountSurvivesARestart() {
        // Only events sent after this point are checked, so entries already in the shared list
        // don't count.
        int before = Apsalar.events().size();
        seedCoins(40000);
        GameDriver g = launchToMenu();
        openShop(g);
        g.tap(((BaseNode2D[]) shopField("_itemList"))[1]);
        GameDriver.frames(400);
        g.tap(shopField("_buyBtn"));
        GameDriver.frames(400);
        tapPack(g, 0);
        List<String> sent = Apsalar.events().subList(before, Apsalar.events().size());
        assertTrue(sent.contains("StartGame count=0"));
        assertTrue(sent.contains("UnlockCar carIndex=1"));
        assertTrue(sent.contains("PreToBuy type=conins"));
        assertTrue(sent.contains("PreToBuyCoins_0.99"));

        before = Apsalar.events().size();
        exitAndRelaunch(g);
        // The start count goes from 0 to 1 across the relaunch, so it is read back from storage
        // rather than reset.
        assertTrue(Apsalar.events().subList(before, Apsalar.events().size()).contains("StartGame count=1"));
    }

    @Test
    public void withFreedomInstalledPayStartsNoPurchase() {
        PackageInfo freedom = new PackageInfo();
        freedom.packageName = "cc.cz.madkite.freedom";
        // Installs a package with the named id in the shadow package manager before launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(freedom);
        GameDriver g = launchToMenu();
        openShop(g);
        Billing paid = new Billing(true);
        IabController.mHelper = paid;
        tapPack(g, 0);
        // Neither the pack tap nor a direct App.pay call reaches the billing helper, so no flow
        // starts and coins stay at 0.
        App.pay(5);
        GameDriver.frames(200);
        assertEquals(0, paid.flows);
        assertEquals(0, App.owner.getCoins());
    }
}
