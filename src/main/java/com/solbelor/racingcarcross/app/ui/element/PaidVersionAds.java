/*
 * Banner for the paid version: a background, one ad image inside a holder node, and a get-now
 * picture. Tapping anywhere on the banner opens the paid version's market page and logs the click.
 * show() switches the holder's mask on and makes the banner visible.
 */
package com.solbelor.racingcarcross.app.ui.element;

import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.FlurryConstant;

public class PaidVersionAds extends Sprite2D
{
	/**
	 * One-slot array; only index 0 is ever filled.
	 */
	private Sprite2D[]	_ads		= new Sprite2D[1];

	private GameNode2D	_maskNode	= new GameNode2D();

	public PaidVersionAds()
	{
		super(App.resources.get("pro_ad_bg"));
		_ads[0] = new Sprite2D(App.resources.get("pro_ad_0"));

		// The holder is sized to the ad image before show() enables its mask.
		_maskNode.setSize(_ads[0].width(), _ads[0].height());
		addChild(_maskNode);
		_maskNode.move(-100, 0);

		_maskNode.addChild(_ads[0]);

		Sprite2D getNow = new Sprite2D(App.resources.get("pro_ad_getnow"));
		addChild(getNow);
		getNow.move(130, -30);

		registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				App.openPaidVersionMarket();
				FlurryConstant.logClickPaidVersion(2);
			}
		});
	}

	public void show()
	{
		_maskNode.setMask(true);
		setVisible(true);
	}

}
