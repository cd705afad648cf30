/*
 * Car list entry: a car sprite on a "carbottom" background with a "lock" overlay whose visibility
 * is the locked state.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;

class CarListItem extends Sprite2D
{
	private Sprite2D _lockMask;

	public CarListItem(Sprite2D car)
	{
		super(App.resources.get("carbottom"));
		addChild(car);

		_lockMask = new Sprite2D(App.resources.get("lock"));
		addChild(_lockMask);
	}
	
	public boolean isLock()
	{
		// Locked exactly when the overlay is visible; setLock changes both at once.
		return _lockMask.isVisible();
	}

	public void setLock(boolean isLock)
	{
		_lockMask.setVisible(isLock);
	}
}
