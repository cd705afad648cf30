/*
 * Full-screen 480 by 854 rectangle that, on each prepare call, turns fully transparent black and
 * then fades to 60 percent opaque black.
 */
package com.solbelor.racingcarcross.app.ui.element;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.world3d.node.primitive.GLRectangle;

public class BlackMask extends GLRectangle
{
	public BlackMask()
	{
		super(480, 854);
	}

	public void prepare()
	{
		setRGBA(0f, 0f, 0f, 0f);
		// The running animation is stopped first so that a fade left over from an earlier prepare
		// cannot override the new one.
		stopAnimation();
		Animation.getInstance().executeColor(this, new int[] { 20 }, new float[][] { { 0f, 0f, 0f, 0f },
				{ 0f, 0f, 0f, 0.6f } });
		moveBLTo(0, 0);
	}
}
