/*
 * Builds a hidden 2D scene with a vertical list with one row per achievement title, plus a small
 * coin animation sprite. show records which screen opened it, then refreshes every row from
 * App.achievementManager. Clicking a lit rewards button pays the coins into App.owner, marks the
 * achievement rewarded and plays the coin animation. The back key hides the scene and re-shows the
 * screen named when it was opened.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.ui.ListView;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.achievement.Achievement;

public class AchievementScene
{
	public final Scene2D achievementScene;
	private ListView _list;
	private Sprite2D[] _itemList;
	/**
	 * Frame counter and accumulated frame time for the coin animation; showCoinsAnim resets both.
	 */
	private int _frameIdx = 1;
	private int _frameTime = 0;
	public final Sprite2D _coinsAnim;
	private String _from = null;

	public AchievementScene()
	{
		achievementScene = SceneManager.getInstance().createScene2D(
				"achievement_scene");
		achievementScene.setVisiable(false);

		// init List
		initListView();

		achievementScene.root.registeKeybackListener(new FkeybackListener()
		{
			public boolean onKeyBack()
			{
				hide();
				return true;
			}
		});
		_coinsAnim = new Sprite2D();
		_coinsAnim.setVisible(false);
		_coinsAnim.registeUpdate(new IUpdateHandler()
		{
			public void onUpdate()
			{
				// The frame advances once accumulated time passes 96: it shows coin1 through
				// coin5, and when the index reaches 6 the sprite hides.
				if (_frameTime > 96)
				{
					_coinsAnim.setTextureRegion(App.resources.get("coin"
							+ _frameIdx));
					_frameIdx++;

					if (_frameIdx == 6)
					{
						_coinsAnim.setVisible(false);
					}
					_frameTime = 0;
				}
				_frameTime += Clock.frameDuration();
			}

		});

		achievementScene.root.addChild(_coinsAnim);
	}

	private void showCoinsAnim(float x, float y)
	{
		_frameTime = 0;
		_frameIdx = 1;
		_coinsAnim.moveTo(x, y);
		_coinsAnim.setVisible(true);
	}

	private void initListView()
	{
		_list = new ListView();
		_list.setOrientation(true);
		_list.setSize(480, 800);
		_itemList = new Sprite2D[App.global.achievementTitles.length];

		String[] acName = App.global.achievementTitles;
		for (int i = 0; i < _itemList.length; i++)
		{
			_itemList[i] = createListItem(acName[i]);
			_list.addItem(_itemList[i]);
			// Rows are spaced 180 apart downward: row 0 at 300, row 1 at 120, row 2 at -60.
			_itemList[i].move(3, 300 - i * 180);
		}

		achievementScene.addChild(_list);

		_list.moveTo(240, 427);

	}

	/**
	 * The description resource name comes from replacing the first "ac_" in id with "des_", so
	 * "ac_x" gives "des_x".
	 */
	private Sprite2D createListItem(final String id)
	{
		Sprite2D item = new Sprite2D(App.resources.get("achiv_back"));
		final Sprite2D achievName = new Sprite2D(App.resources.get(id));
		Sprite2D achievDes = new Sprite2D(App.resources.get(id.replaceFirst(
				"ac_", "des_")));
		final TextSprite progress = new TextSprite(App.resources.getArray(
				"num0", "num1", "num2", "num3", "num4", "num5", "num6", "num7",
				"num8", "num9", "xiegan"), "0123456789/");
		progress.setText("00/00");
		progress.setAlign(1);
		progress.setScaleSelf(0.8f);
		// The order of addChild calls matters: updateListView reads children by position, 1 as
		// coins, 2 as cup, 3 as rewards and the last as progress.
		item.addChild(achievName);

		item.setTouchable(true);

		TextSprite coinsNum = new TextSprite(App.resources.getArray(
				"small_coin", "num0", "num1", "num2", "num3", "num4", "num5",
				"num6", "num7", "num8", "num9"), "c0123456789");
		coinsNum.setAlign(3);
		item.addChild(coinsNum);
		coinsNum.setRGBA(249f / 255f, 179f / 255f, 5f / 255f, 1);

		final Sprite2D cup = new Sprite2D(App.resources.get("achiv_comp"));
		item.addChild(cup);

		final Sprite2D rewards = new Sprite2D(
				App.resources.get("achiv_rewards_dark"));
		item.addChild(rewards);

		item.addChild(achievDes);

		rewards.move(130, -52);
		// The button starts untouchable; updateListView enables it only for a finished, unrewarded
		// achievement.
		rewards.setTouchable(false);
		cup.move(156, 2);
		coinsNum.move(205, 50);

		// Shifts the name so its left edge sits 10 units inside the row's left edge.
		achievName.move(-achievName.left() + item.left() + 10, 47);
		achievDes.moveTLTo(achievName.left(), achievName.bottom() - 10);

		coinsNum.setText("c0");

		item.addChild(progress);
		progress.move(-205, -55);

		rewards.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				// Looks the achievement up again by id at click time, so the reward amount is read
				// when the click happens.
				Achievement ac = App.achievementManager.getAchievement(id);
				App.owner.addCoins(ac.rewards);
				rewards.setVisible(false);
				ac.setRewards(true);
				showCoinsAnim(rewards.centerX(), rewards.centerY());
				App.resources.soundGetCoins.play();
			}

		});
		return item;
	}

	private void updateListView()
	{
		String[] titles = App.global.achievementTitles;
		int[] goal = App.global.achievementGoalValue;

		for (int i = 0; i < _itemList.length; i++)
		{
			Achievement ac = App.achievementManager
					.getAchievement(titles[i]);
			Sprite2D cup = (Sprite2D) _itemList[i].childByIndex(2);
			Sprite2D reward = (Sprite2D) _itemList[i].childByIndex(3);
			TextSprite coinsNum = (TextSprite) _itemList[i].childByIndex(1);
			TextSprite progress = (TextSprite) _itemList[i]
					.childByIndex(_itemList[i].size() - 1);

			int coins = ac.rewards;

			// Three states: finished and rewarded hides the button and coin count; finished but
			// unrewarded lights and enables the button; unfinished shows a dark, untouchable
			// button with the current progress.
			if (ac.isFinished())
			{
				cup.setVisible(true);
				if (ac.isRewarded())
				{
					reward.setVisible(false);
					coinsNum.setVisible(false);
				}
				else
				{
					reward.setVisible(true);
					reward.setTouchable(true);
					reward.setTextureRegion(App.resources
							.get("achiv_rewards_light"));
					coinsNum.setVisible(true);

					coinsNum.setText("c" + coins);
				}

				// A finished achievement shows goal over goal, not its current value.
				progress.setText(goal[i] + "/" + goal[i]);
				progress.setRGBA(20f / 255f, 229f / 255f, 4f / 255f, 1);
			}
			else
			{
				cup.setVisible(false);
				reward.setVisible(true);
				reward.setTouchable(false);
				reward.setTextureRegion(App.resources
						.get("achiv_rewards_dark"));
				coinsNum.setVisible(true);
				coinsNum.setText("c" + coins);
				progress.setRGBA(1, 1, 1, 1);
				progress.setText(ac.getCurrentValue() + "/" + goal[i]);
			}

		}
	}

	public void show(String from)
	{
		// hide compares this value, so a null throws there, and strings other than "end" or "menu"
		// leave no scene shown.
		_from = from;
		achievementScene.setVisiable(true);
		_list.setMask(true);
		updateListView();
	}

	private void hide()
	{
		achievementScene.setVisiable(false);
		if (_from.equalsIgnoreCase("end"))
		{
			// Opened from the end screen, the game scene is shown again beneath the end scene.
			App.director.gameScene.show();
			App.director.endScene.show();
		}
		else if (_from.equalsIgnoreCase("menu"))
		{
			App.director.menuScene.show();
		}
	}
}
