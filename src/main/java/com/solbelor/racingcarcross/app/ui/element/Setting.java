/*
 * Settings popup with music and sound toggles and a left or right hand choice. open adds the
 * full-screen main node to a parent and scales it from 0.1 up to 1.1 and back to 1.0. It also
 * syncs the ban icons and the hand picture with AudioCenter and App.global. close shrinks main to
 * 0.1 and removes it when that animation ends. A tap outside the panels or the back key closes the
 * popup. open does nothing while the popup is open, and both methods do nothing while an animation
 * on main is running.
 */
package com.solbelor.racingcarcross.app.ui.element;

import com.solbelor.glengine3d.debug.Debug;
import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.animition.AnimationEndListener;
import com.solbelor.glengine3d.engine.audio.AudioCenter;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;

public class Setting
{
	public final GameNode2D	main			= new GameNode2D();

	private Sprite2D		_audioSetting;

	private Sprite2D		_handSetting;

	private Sprite2D		_musicBtn;
	private Sprite2D		_soundBtn;

	/**
	 * The ban icons hold the toggle state: a visible icon means that channel is muted.
	 */
	private Sprite2D		_musicBan;
	private Sprite2D		_soundBan;

	private boolean			_isOpen;

	public Setting()
	{
		main.setSize(480, 854);
		_audioSetting = new Sprite2D(App.resources.get("settingblank"));
		_handSetting = new Sprite2D(App.resources.get("righthand"));

		_musicBtn = new Sprite2D(App.resources.get("music"));
		_soundBtn = new Sprite2D(App.resources.get("sound"));

		_musicBan = new Sprite2D(App.resources.get("soundban"));
		_soundBan = new Sprite2D(App.resources.get("soundban"));

		_musicBtn.addChild(_musicBan);
		_soundBtn.addChild(_soundBan);
		_musicBan.setVisible(false);
		_soundBan.setVisible(false);

		_audioSetting.addChild(_musicBtn);
		_audioSetting.addChild(_soundBtn);
		_musicBtn.move(-70, 0);
		_soundBtn.move(70, 0);

		main.addChild(_audioSetting);
		main.addChild(_handSetting);
		_audioSetting.move(0, 180);
		_handSetting.move(0, 30);

		main.scale(0.1f);
		initTouchEvent();

		_isOpen = false;

		main.registeKeybackListener(new FkeybackListener()
		{

			@Override
			public boolean onKeyBack()
			{
				close();
				return true;
			}
		});
	}

	private void initTouchEvent()
	{
		// main spans the whole 480 by 854 area, so any tap that no panel handles reaches this
		// listener and closes the popup.
		main.setIntercept(true);
		main.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				close();
			}
		});

		_handSetting.setIntercept(true);
		_handSetting.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				// An x above 260 selects right hand and anything else selects left hand. For
				// example, x = 300 sets the righthand picture and isRightHand to true, while x =
				// 260 selects left.
				if (x > 260)
				{
					_handSetting.setTextureRegion(App.resources.get("righthand"));
					App.global.isRightHand = true;
				}
				else
				{
					_handSetting.setTextureRegion(App.resources.get("lefthand"));
					App.global.isRightHand = false;
				}
				App.resources.soundClick.play();
			}
		});

		// Empty handler, with intercept set on the panel: taps on the audio panel background do
		// nothing.
		_audioSetting.setIntercept(true);
		_audioSetting.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{

			}
		});

		_musicBtn.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				// The tap flips the icon and the AudioCenter music mute together, so they stay in
				// step.
				if (_musicBan.isVisible())
				{
					_musicBan.setVisible(false);
					AudioCenter.getInstance().unMuteAllMusic();
				}
				else
				{
					_musicBan.setVisible(true);
					AudioCenter.getInstance().muteALlMusic();
				}
				App.resources.soundClick.play();
			}
		});

		_soundBtn.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				if (_soundBan.isVisible())
				{
					_soundBan.setVisible(false);
					AudioCenter.getInstance().unMuteAllSound();
				}
				else
				{
					// Same flip for sound effects, driven by the visibility of _soundBan.
					AudioCenter.getInstance().muteAllSound();
					_soundBan.setVisible(true);
				}
				App.resources.soundClick.play();
			}
		});
	}

	public void open(GameNode2D parent)
	{
		if (!_isOpen && main.getAnimation() == null)
		{
			Debug.err("show setting");
			parent.addChild(main);
			main.scale(10);
			// x 240 is the horizontal middle of the 480-wide area.
			main.moveCenterTo(240, 327);
			// Two segments of 200 and 100: grow from 0.1 to 1.1, then settle to 1.0.
			Animation.getInstance().executeScaleByDuration(main, new int[] { 200, 100 },
					new float[] { 0.1f, 1.1f, 1.0f });
			_isOpen = true;

			// The icons are re-read from AudioCenter on each open, because audio state may have
			// changed elsewhere.
			_musicBan.setVisible(AudioCenter.getInstance().isMusicMute());
			// The sound ban icon is shown when sound is off.
			_soundBan.setVisible(AudioCenter.getInstance().isSoundOn() ? false : true);

			if (App.global.isRightHand)
			{
				_handSetting.setTextureRegion(App.resources.get("righthand"));
			}
			else
			{
				_handSetting.setTextureRegion(App.resources.get("lefthand"));
			}
		}
	}

	public void close()
	{
		if (main.getAnimation() == null)
		{
			Debug.err("close setting");
			Animation.getInstance().executeScaleByDuration(main, new int[] { 100 },
					new float[] { 1.0f, 0.1f });
			main.whenAnimationEnd(new AnimationEndListener()
			{
				@Override
				public void onAnimationEnd()
				{
					main.removeSelf();
				}
			});
			// _isOpen is cleared at once, not when the shrink ends, but open is still blocked by
			// the running animation until main is removed.
			_isOpen = false;
		}
	}
}
