/*
 * Coin icon with a number beside it, used as a floating label. showAt sets the text and moves the
 * node from (x, y) to (x, y + 100) in one 500 step.
 */
package com.solbelor.racingcarcross.app.ui.element;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;

public class PlusCoin extends Sprite2D
{
	/**
	 * The glyph images match the characters of "+0123456789" by position, so the text may use only
	 * a plus sign and digits.
	 */
	private TextSprite	_number	= new TextSprite(App.resources.getArray("plus", "num0", "num1", "num2",
										"num3", "num4", "num5", "num6", "num7", "num8", "num9"),
										"+0123456789");

	public PlusCoin()
	{
		super(App.resources.get("coin"));
		addChild(_number);
		_number.move(20, 0);
		_number.setText("0");
		// Orange-yellow tint, given as 249, 179 and 5 out of 255.
		_number.setRGBA(249f / 255, 179f / 255, 5f / 255, 1);
	}

	public void showAt(float x, float y, String text)
	{
		_number.setText(text);
		Animation.getInstance().executeMoveByDuration(this, new int[] { 500 },
				new float[] { x, y, x, y + 100 });
	}

}
