/*
 * A circular menu: a ring sprite carries six button items and six background circles, laid out on
 * a radius of 130 around its center and spaced 48° apart. Dragging inside the ring rotates the
 * whole sprite. Tapping an item animates the wheel until that item reaches a fixed target point,
 * then runs the action tied to its index. While _onAnim is set, a per-frame handler reads each
 * item's angle about the center and re-spaces the items in a band around -90° against a neighbor.
 * Entry i of _items and entry i of _itemsback are always moved and selected as a pair.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.animition.AnimationEndListener;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FTouchListener;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.math.MathUtil;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Fbutton;
import com.solbelor.racingcarcross.facebook.FBConstants;
import com.solbelor.util.BuildUtil;

import java.util.ArrayList;

class Wheel extends Sprite2D {

	private boolean _onAnim = false;
	private ArrayList<WheelItem> _items;
	private ArrayList<WheelItem> _itemsback;
	private int _selectedIndex;
	private float _rotateAngle;
	private final float _targetX;
	private final float _targetY;

	private boolean _onCW;

	private WheelSelecteListener _listener;

	public Wheel(GameNode2D gameNode2D) {
		super(App.resources.get("main_circle"));
		this._itemsback = new ArrayList<Wheel.WheelItem>();
		this._items = new ArrayList<Wheel.WheelItem>();

		addItem(new WheelItem(App.resources.get("smallcircle"),
				App.resources.get("smallcircle_selected"), App.resources
						.get("nei-huan")), _itemsback);
		addItem(new WheelItem(App.resources.get("smallcircle"),
				App.resources.get("smallcircle_selected"), App.resources
						.get("nei-huan")), _itemsback);
		addItem(new WheelItem(App.resources.get("smallcircle"),
				App.resources.get("smallcircle_selected"), App.resources
						.get("nei-huan")), _itemsback);
		addItem(new WheelItem(App.resources.get("smallcircle"),
				App.resources.get("smallcircle_selected"), App.resources
						.get("nei-huan")), _itemsback);
		addItem(new WheelItem(App.resources.get("smallcircle"),
				App.resources.get("smallcircle_selected"), App.resources
						.get("nei-huan")), _itemsback);
		addItem(new WheelItem(App.resources.get("smallcircle"),
				App.resources.get("smallcircle_selected"), App.resources
						.get("nei-huan")), _itemsback);

		addItem(new WheelItem(App.resources.get("main_buttonachiv_blue"),
				App.resources.get("main_subtitle_achiv")), _items);
		addItem(new WheelItem(App.resources.get("main_buttonhelp_blue"),
				App.resources.get("main_subtitle_help")), _items);
		addItem(new WheelItem(App.resources.get("main_fb_blue"),
				App.resources.get("main_fb")), _items);
		addItem(new WheelItem(App.resources.get("main_buttoncar_blue"),
				App.resources.get("main_subtitle_shop")), _items);
		addItem(new WheelItem(App.resources.get("main_buttonmoregame_blue"),
				App.resources.get("main_subtitle_moregame")), _items);
		addItem(new WheelItem(App.resources.get("main_buttonsetting_bule"),
				App.resources.get("main_subtitle_setting")), _items);

		// The items start at -30° and step by 48°, giving -30, 18, 66, 114, 162 and 210. Six steps
		// cover 288°, so 72° are left open between the last item and the first.
		_rotateAngle = -30f;

		// Item 3 starts selected, and _targetX/_targetY are taken from item 3. Keep the two in step.
		_selectedIndex = 3;
		// Both lists get the same layout and selection, so each background circle sits under the
		// button with the same index.
		forceUpdate(_rotateAngle, _itemsback, _selectedIndex);
		forceUpdate(_rotateAngle, _items, _selectedIndex);

		// The target point is fixed here, after layout, from item 3's position plus a constant
		// offset. select() later rotates whichever item is tapped onto this point.
		_targetX = _items.get(3).centerX() + 320;
		_targetY = _items.get(3).centerY() + 90;

		this.setTouchable(true);

		for (int i = 0; i < _items.size(); i++) {
			final int index = i;
			// Each click marks the wheel as animating, starts the rotation toward the tapped item,
			// and notifies the optional listener with the item and its index.
			_items.get(i).registeClickListener(new FClickListener() {
				@Override
				public void onClick(float x, float y) {
					_onAnim = true;
					select(index);
					if (_listener != null) {
						_listener.select(_items.get(index), index);
					}
					App.resources.soundClick.play();
				}
			});
		}

		this.registeUpdate(new IUpdateHandler() {
			// This array holds one angle per item index, so the handler relies on exactly six
			// items in both lists.
			private float[] _angleRecoder = new float[6];

			@Override
			public void onUpdate() {
				if (_onAnim) {
					if (_onCW) {
						for (int i = 0; i < _items.size(); i++) {
							WheelItem item = _items.get(i);

							float cx = centerX();
							float cy = centerY();

							float icx = item.centerX();
							float icy = item.centerY();

							double angle = Math.atan2(icy - cy, icx - cx);
							float degree = (float) (180 * angle / Math.PI);

							this._angleRecoder[i] = degree;
						}
						for (int i = 0; i < this._angleRecoder.length; i++) {
							// When turning clockwise, an item whose angle is in (-120, -60) is
							// pulled to sit 48° past the previous item. For example, with the
							// previous item at -130 and this one at -70, dAngle is -70 - (-82) =
							// 12, and rotating by -12 puts it at -82.
							if ((this._angleRecoder[i] > -120 && this._angleRecoder[i] < -60)) {
								int prevIdx = (i + 5) % 6;
								float dAngle = this._angleRecoder[i]
										- (this._angleRecoder[prevIdx] + 48);
								_items.get(i).rotatePosition(-formatAngle(dAngle),
										centerX(), centerY());
								_itemsback.get(i).rotatePosition(-formatAngle(dAngle),
										centerX(), centerY());
							}
						}

					} else {
						for (int i = 0; i < _items.size(); i++) {
							WheelItem item = _items.get(i);

							float cx = centerX();
							float cy = centerY();

							float icx = item.centerX();
							float icy = item.centerY();

							double angle = Math.atan2(icy - cy, icx - cx);
							float degree = (float) (180 * angle / Math.PI);
							this._angleRecoder[i] = degree;
						}
						for (int i = 0; i < this._angleRecoder.length; i++) {
							// When turning counter-clockwise, an item in (-110, -30) is placed 48°
							// before the next item. With the next item at -20 and this one at -80,
							// dAngle is -20 - 48 + 80 = 12, which moves it to -68.
							if ((this._angleRecoder[i] > -110 && this._angleRecoder[i] < -30)) {
								int nextIdx = (i + 1) % 6;
								float dAngle = this._angleRecoder[nextIdx] - 48
										- this._angleRecoder[i];
								_items.get(i).rotatePosition(dAngle, centerX(),
										centerY());
								_itemsback.get(i).rotatePosition(dAngle, centerX(),
										centerY());
							}
						}

					}
				}
			}

		});

		// The play button is a child of the wheel, so it turns with it. Its click opens the shop
		// scene directly, with no rotation.
		Sprite2D play = new Fbutton(App.resources.get("main_play"));
		this.addChild(play);
		play.registeClickListener(new FClickListener() {

			@Override
			public void onClick(float x, float y) {
				App.director.hideMenu();
				App.director.shopScene.show("menu");
				App.resources.soundClick.play();
			}
		});

		registeScreenTouch(new FTouchListener() {

			private boolean _selected = false;
			private float _lastAngle = 0;

			@Override
			public boolean onTouchEvent(AbsTouchEvent event) {
				float x = event.getX();
				float y = event.getY();

				float cx = centerX();
				float cy = centerY();

				// r is the touch point's distance from the wheel center. The items lie at radius
				// 130, so only presses inside the band from 70 to 160 start a drag.
				float r = MathUtil.dis(x, y, cx, cy);

				float degree = (float) (Math.atan2(y - cy, x - cx) * 180 / Math.PI);

				switch (event.getAction()) {
				case 0:
					if (r > 70 && r < 160) {
						_selected = true;
						_onAnim = true;

					} else {
						_selected = false;
						_onAnim = false;
					}
					break;

				// Action 2 rotates by the change in angle since the previous event. A falling
				// angle is recorded as clockwise, which the per-frame handler reads.
				case 2:
					if (_selected) {
						float d = (degree - _lastAngle);
						_onCW = (d < 0) ? true : false;
						rotatePosition(degree - _lastAngle, centerX(), centerY());
					}
					break;

				}

				// This runs for every event, including the press, so the first move is measured
				// from the press point.
				_lastAngle = degree;

				return false;
			}
		});
	}

	/**
	 * Returns the signed angle, in degrees, from the first point to the second around (cx, cy),
	 * folded by formatAngle. For example, a point at 0° and one at 30° give 30.
	 */
	private float calDegree(float x1, float y1, float x2, float y2, float cx,
			float cy) {
		float degree1 = (float) (Math.atan2(y1 - cy, x1 - cx) * 180 / Math.PI);
		float degree2 = (float) (Math.atan2(y2 - cy, x2 - cx) * 180 / Math.PI);

		return formatAngle(degree2 - degree1);
	}

	public void select(int targetIndex) {

		// Taps are ignored while an animation is already attached to the wheel.
		if (this.getAnimation() == null) {

			this._items.get(this._selectedIndex).unSelected();
			this._itemsback.get(this._selectedIndex).unSelected();

			WheelItem sItem = this._items.get(targetIndex);
			this._itemsback.get(targetIndex).beSelected();
			sItem.beSelected();
			float cx = sItem.centerX();
			float cy = sItem.centerY();

			// For an item at 0° and a target at 30°, calDegree gives 30, so deltaAngle is -30. The
			// animation then rotates by +30 and _onCW becomes false.
			float deltaAngle = -calDegree(cx, cy, _targetX, _targetY, this.centerX(),
					this.centerY());

			this._onAnim = true;
			Animation.getInstance().executeRotatePositionByDuration(this,
					new int[] { 320 }, this.centerX(), this.centerY(),
					new float[] { 0, -deltaAngle });
			this._selectedIndex = targetIndex;
			this._onCW = ((deltaAngle) > 0) ? true : false;

			App.resources.soundRotate.play();

			// The action runs only after the rotation finishes. Cases follow the order items were
			// added: achievements, help, the network or login message, shop, more games (skipped
			// in paid builds), then settings.
			this.whenAnimationEnd(new AnimationEndListener() {

				@Override
				public void onAnimationEnd() {
					_onAnim = false;
					switch (_selectedIndex) {
					case 0:
						App.director.hideMenu();
						App.director.achievementScene.show("menu");
						break;

					case 1:
						App.director.help.open(App.director.menuScene.menuScene2d.root);
						break;
					case 2:
						if (!FBConstants.isNetWorkReady) {
							FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_SHOW_NETWORK_ALERT);
						} else if (!FBConstants.isHaveToken){
							FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_LOGIN);
						}
						break;
					case 3:
						App.director.hideMenu();
						App.director.shopScene.show("menu");
						App.resources.soundClick.play();
						break;
					case 4:
						if (!BuildUtil.isPaidMode()) {
							App.openMoreGame();
						}
						break;
					case 5:
						App.showSetting(App.director.menuScene.menuScene2d.root);
						break;
					}

				}
			});
		}
	}

	/**
	 * Keeping the item in its list and attaching it as a child makes it draw and rotate with the
	 * wheel.
	 */
	private void addItem(WheelItem item, ArrayList<WheelItem> items) {
		items.add(item);
		addChild(item);
	}

	/**
	 * Places item i at angle startAngle + 48·i on radius 130. With startAngle -30, item 0 lands at
	 * about (cx+112.6, cy-65). It then marks selectedIndex as selected without unselecting the
	 * others.
	 */
	public void forceUpdate(float startAngle, ArrayList<WheelItem> items, int selectedIndex) {
		float cx = centerX();
		float cy = centerY();

		float angle = startAngle;
		for (int i = 0; i < items.size(); i++) {
			float offsetx = (float) (130 * Math.cos(degreeToRadian(angle)));
			float offsety = (float) (130 * Math.sin(degreeToRadian(angle)));
			items.get(i).moveTo(cx + offsetx, cy + offsety);
			angle += 48f;
		}
		items.get(selectedIndex).beSelected();
	}

	/**
	 * For inputs from -360 to 540 the result falls in (-180, 180]. For example, 270 gives -90,
	 * -200 gives 160, and 400 gives 40.
	 */
	private float formatAngle(float angle) {
		if (angle < -360) {
			angle += (int) (Math.abs(angle) / 360f);
		}

		if (angle < -180) {
			angle += 360;
		}
		if (angle > 360) {
			angle = angle % 360;
		}
		if (angle > 180) {
			angle -= 360;
		}
		return angle;
	}

	private float degreeToRadian(float degree) {
		return (float) (degree * Math.PI / 180);
	}

	/**
	 * A menu sprite that swaps between two texture regions. When built with a third region, it
	 * carries a hidden ring child that is shown and spun while the item is selected.
	 */
	public static class WheelItem extends Sprite2D {

		private TextureRegion _unSelectedRegion;
		private TextureRegion _selectedRegion;

		Sprite2D _cycleSprite2d;

		public WheelItem(TextureRegion unSelectedRegion,
				TextureRegion selectedRegion) {
			super(unSelectedRegion);
			_unSelectedRegion = unSelectedRegion;
			_selectedRegion = selectedRegion;
		}

		public WheelItem(TextureRegion unSelectedRegion,
				TextureRegion selectedRegion, TextureRegion cycleRegion) {
			super(unSelectedRegion);
			_unSelectedRegion = unSelectedRegion;
			_selectedRegion = selectedRegion;
			_cycleSprite2d = new Sprite2D(cycleRegion);
			this.addChild(_cycleSprite2d);
			_cycleSprite2d.setVisible(false);
		}

		public void beSelected() {
			this.setTextureRegion(_selectedRegion);
			if (_cycleSprite2d != null) {
				_cycleSprite2d.setVisible(true);
				// While the update handler runs, the ring turns by -2 degrees on each frame.
				_cycleSprite2d.registeUpdate(new IUpdateHandler() {
					@Override
					public void onUpdate() {
						_cycleSprite2d.rotateSelf(-2f);
					}
				});
			}
		}

		public void unSelected() {
			this.setTextureRegion(_unSelectedRegion);
			if (_cycleSprite2d != null) {
				_cycleSprite2d.setVisible(false);

			}
		}
	}

	/**
	 * Called from an item's click handler after the rotation has started, before the
	 * end-of-animation action runs.
	 */
	public static interface WheelSelecteListener {
		public void select(WheelItem item, int index);
	}

}
