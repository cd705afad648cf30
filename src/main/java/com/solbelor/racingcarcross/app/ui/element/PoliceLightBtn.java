/*
 * Button for the police light tool that shows a count and a cooldown. cold() starts a 15000
 * cooldown. Each update frame lowers it by the frame duration and reveals more of the light image.
 * At zero the light switches to the tool_light image and policeLightOn is cleared. Once the
 * tool_light image has been shown for more than 1000 of accumulated frame time, it switches back
 * to police_light. reset clears the cooldown and reloads the count from the owner.
 */
package com.solbelor.racingcarcross.app.ui.element;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.utils.Utils;

public class PoliceLightBtn extends Sprite2D
{
	/**
	 * Static, so every instance shares it. It is set true on each frame of a cooldown and false
	 * when a cooldown ends.
	 */
	public static boolean policeLightOn = true;
	private Sprite2D	  _lightFront;

	private TextureRegion _lightRegion;

	private int			  _coldTime  = 15000;
	private int			  _coldCount;

	private int			  _flashCount	 = 0;

	private TextSprite	  _num;

	public PoliceLightBtn()
	{
		super(App.resources.get("police_light_bg"));
		setMulTouch(true);
		_lightRegion = App.resources.get("tool_light");
		_lightFront = new Sprite2D(App.resources.get("police_light"));
		addChild(_lightFront);

		_num = Utils.createNumber();
		addChild(_num);
		_num.setScaleSelf(0.7f);
		_num.setRGBA(1, 243f / 255, 0, 1);
		_num.move(25, -32);

		setTouchable(true);

		registeUpdate(new IUpdateHandler()
		{
			@Override
			public void onUpdate()
			{
				// The flash timer only runs while the tool_light image is shown, that is, after a
				// cooldown has ended.
				if (_lightFront.getTextureRegion() == _lightRegion)
				{
					_flashCount += Clock.frameDuration();
					if (_flashCount > 1000)
					{
						_lightFront.setTextureRegion(App.resources.get("police_light"));
						_flashCount = 0;
					}
				}

				if (isCold())
				{
					_coldCount -= Clock.frameDuration();
					policeLightOn = true;
					if (_coldCount <= 0)
					{
						_coldCount = 0;
						_lightFront.setTextureRegion(App.resources.get("tool_light"));
						policeLightOn = false;
						_flashCount = 0;
					}
					// The visible fraction is 1 minus remaining over total. With 3750 of 15000
					// left, the part is 0.75 of the height.
					_lightFront.setPart(0, 0, 1, 1f - _coldCount * 1f / _coldTime);
				}
			}
		});

		_coldCount = 0;

	}

	public void setNum(int num)
	{
		_num.setText(num + "");
	}

	@Override
	public void reset()
	{
		_coldCount = 0;
		_lightFront.setPart(0, 0, 1, 1);
		setNum(App.owner.getPoliceLightNum());
		_flashCount = 0;
	}

	/**
	 * A cooldown is active exactly while _coldCount is non-zero, so the update clamps it to 0 when
	 * it ends.
	 */
	public boolean isCold()
	{
		return _coldCount != 0;
	}

	public void cold()
	{
		_coldCount = _coldTime;
		_lightFront.setPart(0, 0, 1, 0);
	}
}
