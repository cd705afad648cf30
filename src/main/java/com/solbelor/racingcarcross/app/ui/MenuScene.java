/*
 * Builds the main menu from three scenes: a 2D background, a 3D scene with a fixed camera, and a
 * 2D UI scene. All three start hidden, and show/hide switch them together along with the menu
 * music. The constructor adds a back-key exit, a Wheel control and, in free builds, an animated
 * free-coins tile. When Facebook is not ready at that moment, it also adds a login popup over a
 * black mask; the popup removes itself on "later" or once network and token are both ready.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.Scene3D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Fbutton;
import com.solbelor.racingcarcross.app.FlurryConstant;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.ui.element.BlackMask;
import com.solbelor.racingcarcross.dataanalysis.DataAnalysis;
import com.solbelor.racingcarcross.facebook.FBConstants;
import com.solbelor.util.BuildUtil;

public class MenuScene {
	/**
	 * Tags under which the three scenes are created in SceneManager.
	 */
	public final String TAG_MENU_3D = "menu3d";
	public final String TAG_MENU_2D = "menu2d";
	public final String TAG_MENU_3D_BG = "menu3d_bg";

	public final Scene2D bgScene;
	public final Scene3D menuScene3d;
	public final Scene2D menuScene2d;

	public MenuScene() {
		bgScene = SceneManager.getInstance().createScene2D(TAG_MENU_3D_BG);
		menuScene3d = SceneManager.getInstance().createScene3D(TAG_MENU_3D);
		menuScene3d.setPerspective(74.121F, 2.0F, 1000.0F);

		menuScene3d.getCamera().setPosition(-3.575F, -21.102F, 1.095F);
		menuScene3d.getCamera().setUpAngle(2.24F);
		menuScene3d.getCamera().setRightAngle(11.18F);
		menuScene3d.getCamera().turnCamera(11.83F);
		menuScene2d = SceneManager.getInstance().createScene2D(TAG_MENU_2D);

		// All three scenes stay hidden until show is called.
		bgScene.setVisiable(false);
		menuScene3d.setVisiable(false);
		menuScene2d.setVisiable(false);

		Sprite2D bg = new Sprite2D(App.resources.get("mainback"));
		bgScene.root.addChild(bg);
		bg.moveBLTo(0, 0);

		// Back on the menu exits the whole game.
		menuScene2d.root.registeKeybackListener(new FkeybackListener() {

			@Override
			public boolean onKeyBack() {
				App.exitGame();
				return true;
			}

		});

		this.initUI();
		// The popup is built only here, from the flags at construction time, so one dismissed with
		// "later" is not shown again by this object.
		if ((!FBConstants.isNetWorkReady) || (!FBConstants.isHaveToken)) {
			this.initFacebookLogin();
		}
	}

	private void initUI() {
		Wheel mainCircle = new Wheel(bgScene.root);
		menuScene2d.addChild(mainCircle);

		mainCircle.moveTo(320, 90);
		if (!BuildUtil.isPaidMode()) {
			this.initFreeCoins();
		}
	}

	private void initFacebookLogin() {
		final Sprite2D bg = new Sprite2D(App.resources.get("login_bg"));
		this.menuScene2d.addChild(bg);
		final BlackMask blackMask = new BlackMask();

		final Fbutton facebookButton = new Fbutton(
				App.resources.get("login_fb_btn"));
		final Fbutton laterButton = new Fbutton(
				App.resources.get("login_later_btn"));

		facebookButton.registeClickListener(new FClickListener() {

			@Override
			public void onClick(float x, float y) {
				// Same choice as the end-screen share button but with no share step: when network
				// and token are both ready, the click does nothing.
				if (!FBConstants.isNetWorkReady) {
					FBConstants.FBHandler
							.sendEmptyMessage(FBConstants.FB_SHOW_NETWORK_ALERT);
				} else {
					if (!FBConstants.isHaveToken) {
						FBConstants.FBHandler
								.sendEmptyMessage(FBConstants.FB_LOGIN);

					}
				}
			}

		});
		laterButton.registeClickListener(new FClickListener() {

			@Override
			public void onClick(float x, float y) {
				bg.removeSelf();
				blackMask.removeSelf();
			}

		});
		bg.moveBLTo(100, 300);
		bg.setTouchable(true);
		// The mask is added after the popup, so bg.moveTop below is what brings the popup back
		// above the mask.
		this.menuScene2d.addChild(blackMask);

		bg.addChild(facebookButton);
		bg.addChild(laterButton);
		blackMask.prepare();
		blackMask.setIntercept(true);
		bg.move(-60, 0);

		facebookButton.moveBLTo(166, 360);
		laterButton.moveBLTo(166, 310);
		bg.moveTop();

		// Polled each frame, so a login finished through FBHandler closes the popup and mask
		// without another click.
		bg.registeUpdate(new IUpdateHandler() {

			@Override
			public void onUpdate() {
				if ((FBConstants.isNetWorkReady) && (FBConstants.isHaveToken)) {
					bg.removeSelf();
					blackMask.removeSelf();
				}
			}

		});
	}

	private void initFreeCoins() {
		Sprite2D bg = new Sprite2D(App.resources.get("main_freecoins"));
		this.menuScene2d.addChild(bg);

		Sprite2D coinIcon = new Sprite2D(App.resources.get("freecoin01"));

		coinIcon.registeUpdate(new IUpdateHandler() {
			private int _idx = 0;
			private String names[] = new String[] { "freecoin01", "freecoin02",
					"freecoin03", "freecoin04", "freecoin05", "freecoin06",
					"freecoin07", "freecoin08", "freecoin09", "freecoin10",
					"freecoin11" };
			private int _count = 0;

			@Override
			public void onUpdate() {
				// Subtracting 80 carries leftover time into the next step. The index increments
				// before use, so after freecoin11 it wraps to -1 and the next step shows
				// freecoin01.
				if (_count > 80) {
					_idx++;

					coinIcon.setTextureRegion(App.resources.get(names[_idx]));
					if (_idx == 10) {
						_idx = -1;
					}
					_count -= 80;
				}
				_count += Clock.frameDuration();
			}
		});

		bg.addChild(coinIcon);
		coinIcon.move(50, 40);
		bg.moveTRTo(480, 854);

		// A click opens the offer wall and logs the click to Flurry and DataAnalysis.
		bg.registeClickListener(new FClickListener() {

			@Override
			public void onClick(float x, float y) {
				App.openOfferWall();
				FlurryConstant.logClickFreeCoins(FlurryConstant.MENU_FREE_COINS);
				DataAnalysis.clickFreeCoinsAt("freecoins");
			}

		});

		// In the Amazon build the tile is still built and animated but is hidden.
		if (Global.isAmazonVersion) {
			bg.setVisible(false);
		}
	}

	/**
	 * Shows all three scenes and starts the menu music; hide undoes both.
	 */
	public void show() {
		this.bgScene.setVisiable(true);
		this.menuScene3d.setVisiable(true);
		this.menuScene2d.setVisiable(true);

		App.resources.musicMenuBg.play();
	}

	public void hide() {
		this.bgScene.setVisiable(false);
		this.menuScene3d.setVisiable(false);
		this.menuScene2d.setVisiable(false);

		App.resources.musicMenuBg.pause();
	}

}
