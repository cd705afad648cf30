/*
 * Full-screen help picture that slides in from the right and slides back out. open adds it to the
 * given parent and moves it from x 720 to x 240 at y 427. The back hit area or the back key calls
 * close, which runs the reverse move, plays the click sound and removes the node when the move
 * ends. Both methods check getAnimation() first, so a slide that is already running is not
 * restarted.
 */
package com.solbelor.racingcarcross.app.ui.element;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.animition.AnimationEndListener;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;

public class Help extends Sprite2D
{
	public Help()
	{
		super(App.resources.get("helpscreen"));
		setIntercept(true);

		// Empty handler: taps on the picture itself do nothing, and only the back area closes the
		// screen.
		registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{

			}
		});

		// Untextured 100 by 80 hit area moved by (0, -320) from the centre. It acts as the close
		// target.
		GameNode2D back = new GameNode2D();
		back.setSize(100, 80);
		addChild(back);
		back.move(0, -320);

		back.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				close();
			}
		});

		registeKeybackListener(new FkeybackListener()
		{

			@Override
			public boolean onKeyBack()
			{
				close();
				return true;
			}
		});
	}

	private void close()
	{
		if (getAnimation() == null)
		{
			Animation.getInstance().executeMoveByDuration(this, new int[] { 320 },
					new float[] { 240, 427, 720, 427 });
			whenAnimationEnd(new AnimationEndListener()
			{
				@Override
				public void onAnimationEnd()
				{
					removeSelf();
				}
			});
			App.resources.soundClick.play();
		}
	}

	public void open(BaseNode2D parent)
	{
		if (getAnimation() == null)
		{
			parent.addChild(this);
			Animation.getInstance().executeMoveByDuration(this, new int[] { 320 },
					new float[] { 720, 427, 240, 427 });
		}
	}

}
