/*
 * Scrollable list node whose children move together under a drag, in either a vertical or a
 * horizontal direction. The touch handler moves children directly and keeps a smoothed drag speed
 * in _moveV. On release, onManagerUpdate keeps moving them with that speed, slowing each update,
 * until it reaches zero or the content snaps back to the list edges. Each move shows only the
 * children whose centers fall in a fixed screen window. The hit test treats top as larger than
 * bottom, so y grows upward.
 */
package com.solbelor.racingcarcross.app;

import com.solbelor.glengine3d.engine.handler.lis.FTouchListener;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;

public class FbListview extends BaseNode2D {
	public boolean movable = true;

	/**
	 * Smoothed drag delta per touch event, later used as the fling step per update and decayed by
	 * 1 per update.
	 */
	private float _moveV;

	private boolean _vertical = true;
	
	/**
	 * Set on release and cleared when the fling stops or snaps to an edge.
	 */
	private boolean _inLastMoveing = false;

	public void addItem(BaseNode2D node) {
		super.addChild(node);
	}

	// Moves every child and shows only those whose center is in the visible area
	private void moveAllChildren(float dx, float dy) {
		// The window is hard-coded: vertical lists show children with center y in (360, 800) and
		// center x in (0, 480), and horizontal lists swap the axes. All bounds are strict.
		for (int i = 0; i < _children.size(); i++) {
			BaseNode2D node = _children.get(i);

			node.move(dx, dy);

			float centery = _children.get(i).centerY();
			float centerx = _children.get(i).centerX();
			if (_vertical) {
				if (centery > 360 && centery < 800 && centerx > 0
						&& centerx < 480) {
					node.setVisible(true);
				} else {
					node.setVisible(false);
				}
			} else {
				if (centerx > 360 && centerx < 800 && centery > 0
						&& centery < 480) {
					node.setVisible(true);
				} else {
					node.setVisible(false);
				}
			}
		}
	}

	/**
	 * This first pass uses 340 rather than 360 as the lower bound, but the alignment move that
	 * follows re-applies moveAllChildren's 360 window.
	 */
	public void initAllChildren() {
		for (int i = 0; i < _children.size(); i++) {
			BaseNode2D node = _children.get(i);

			float centery = _children.get(i).centerY();
			float centerx = _children.get(i).centerX();
			if (_vertical) {
				if (centery > 340 && centery < 800 && centerx > 0
						&& centerx < 480) {
					node.setVisible(true);
				} else {
					node.setVisible(false);
				}
			} else {
				if (centerx > 340 && centerx < 800 && centery > 0
						&& centery < 480) {
					node.setVisible(true);
				} else {
					node.setVisible(false);
				}
			}
		}
		// Aligns the first item's top with the list's top edge, even for horizontal lists.
		moveAllChildren(0, top() - getItemTop());
	}

	/**
	 * With no children the list center is returned, so empty content has zero extent.
	 */
	public float getItemLeft() {
		if (_children.size() == 0)
			return this.centerX();
		return _children.get(0).left();
	}

	public float getItemRight() {
		if (_children.size() == 0)
			return this.centerX();
		return _children.get(_children.size() - 1).right();
	}

	/**
	 * Vertical example: items spanning 1000 down to 200 in a list 400 high give a range of 400;
	 * with the list top at 800 the scroll is 200, so the result is 0.5. The result is not capped
	 * at 1.
	 */
	public float getPercent() {
		float result = 0;
		if (_vertical) {
			float scrollRange = getItemTop() - getItemBottom() - height();

			if (scrollRange <= 0)
				return 0;
			float scrolled = getItemTop() - top();

			if (scrolled <= 0)
				return 0;
			else {
				result = scrolled / scrollRange;
			}
		} else {
			float scrollRange = getItemRight() - getItemLeft() - width();

			if (scrollRange <= 0)
				return 0;
			float scrolled = left() - getItemLeft();
			
			if (scrolled <= 0)
				return 0;
			else {
				result = scrolled / scrollRange;
			}
		}
		return result;
	}

	protected float getItemTop() {
		if (_children.size() == 0)
			return this.centerY();
		return _children.get(0).top();
	}

	protected float getItemBottom() {
		if (_children.size() == 0)
			return this.centerY();
		return _children.get(_children.size() - 1).bottom();
	}

	public void setOrientation(boolean vertical) {
		_vertical = vertical;
	}

	/**
	 * Puts the first item on the top edge, or on the left edge when horizontal, without changing
	 * _moveV.
	 */
	public void layout() {
		if (_vertical)
			moveAllChildren(0, top() - getItemTop());
		else
			moveAllChildren(left() - getItemLeft(), 0);
	}

	public FbListview() {
		this.registeScreenTouch(new FTouchListener() {
			private boolean _isPressed;
			private float _last;
			private float _down;

			// Action codes 0, 1 and 2 are down, up and move. Returning _isPressed leaves touches
			// that began outside the list unconsumed.
			@Override
			public boolean onTouchEvent(AbsTouchEvent event) {
				if (movable) {
					float ex, ey;
					ex = event.getX();
					ey = event.getY();

					switch (event.getAction()) {
					case 1: // up
						// Applies one more step of the last smoothed delta and hands the motion to
						// onManagerUpdate.
						if (_isPressed) {

							if (_vertical)
								moveAllChildren(0, _moveV);
							else
								moveAllChildren(_moveV, 0);

							_inLastMoveing = true;
						}
						break;

					case 0: // down
						if (_vertical) {
							_last = ey;
							if (ex > left() && ex < right() && ey > bottom()
									&& ey < top()) {
								_isPressed = true;
								_moveV = 0;
								_down = event.getCurrentY();
							} else
								_isPressed = false;
						} else {
							_last = ex;
							if (ex > left() && ex < right() && ey > bottom()
									&& ey < top()) {
								_isPressed = true;
								_moveV = 0;
								_down = event.getCurrentX();
							} else
								_isPressed = false;
						}
						break;
					case 2: // move
						if (_isPressed) {
							if (_vertical) {
								// Averages the previous value with the new delta: deltas of 10 and
								// 10 starting from 0 give 5 and then 7.5.
								_moveV = (_moveV + (ey - _last)) / 2;
								moveAllChildren(0, ey - _last);
								// Once the finger is more than 5 pixels from the down point, every
								// child is sent notifyUp on each further move event.
								if (Math.abs(ey - _down) > 5) {
									for (int i = 0; i < _children.size(); i++)
										_children.get(i).notifyUp(event);
								}
							} else {
								_moveV = (_moveV + (ex - _last)) / 2;
								moveAllChildren(ex - _last, 0);
								if (Math.abs(ex - _down) > 5) {
									for (int i = 0; i < _children.size(); i++)
										_children.get(i).notifyUp(event);
								}
							}

						}
						break;
					}

					// Updated after every action, so the next move delta is measured from this
					// event.
					if (_vertical)
						_last = ey;
					else
						_last = ex;
					return _isPressed;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	protected void onManagerUpdate() {
		super.onManagerUpdate();
		// The speed moves toward zero by 1 per update, for example 3.5, 2.5, 1.5, 0.5, 0, and the
		// fling stops at zero or when a snap happens.
		if (_inLastMoveing){
			if (_vertical) {
				if (_moveV > 0) {
					_moveV = (_moveV - 1) < 0 ? 0 : _moveV - 1;
				} else if (_moveV < 0) {
					_moveV = (_moveV + 1) > 0 ? 0 : _moveV + 1;
				}
				moveAllChildren(0, _moveV);
				// Snaps the bottom when the last item has risen above the list bottom or the
				// content is shorter than the list; the top check that follows can still override
				// this in the same update.
				if (getItemBottom() > bottom()
						|| getItemTop() - getItemBottom() < height() ) {
					moveAllChildren(0, bottom() - getItemBottom());
					_inLastMoveing = false;
				}
				if (getItemTop() < top()) {
					moveAllChildren(0, top() - getItemTop());
					_inLastMoveing = false;
				}
				if(_moveV==0)
					_inLastMoveing = false;
			} else {
				if (_moveV > 0) {
					_moveV = (_moveV - 1) < 0 ? 0 : _moveV - 1;
				} else if (_moveV < 0) {
					_moveV = (_moveV + 1) > 0 ? 0 : _moveV + 1;
				}
				moveAllChildren(_moveV, 0);
				// Unlike the vertical case, an else-if is used here, so at most one edge snap is
				// applied per update.
				if (getItemLeft() > left()
						|| getItemRight() - getItemLeft() < width() ) {
					moveAllChildren(left() - getItemLeft(), 0);
					_inLastMoveing = false;
				} else if (getItemRight() < right()) {
					moveAllChildren(right() - getItemRight(), 0);
					_inLastMoveing = false;
				}
				if(_moveV==0)
					_inLastMoveing = false;
			}
		}
	}
}
