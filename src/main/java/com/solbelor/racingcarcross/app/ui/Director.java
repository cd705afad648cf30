/*
 * Creates every UI scene once and switches between them, pairing scene calls with game pause or
 * resume and background music.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.ui.element.Help;

public class Director
{
	/**
	 * All scenes are built when the Director is built, in field order.
	 */
	public final MenuScene menuScene = new MenuScene();
	public final GameScene gameScene = new GameScene();
	public final PauseScene pauseScene = new PauseScene();
	public final EndScene endScene = new EndScene();
	public final ShopScene shopScene = new ShopScene();
	public final AchievementScene achievementScene = new AchievementScene();
	public final FacebookScene facebookScene = new FacebookScene();
	public final ModeScene modeScene = new ModeScene();
	public final Help help = new Help();

	public void showMenu()
	{
		menuScene.show();
	}

	public void showPause()
	{
		// The pause scene is shown before the game scene is paused; hidePause reverses this.
		pauseScene.show();
		gameScene.pause();
	}

	public void startGame()
	{
		// The task is chosen by the current car's key, and the car is handed to gameIn before
		// App.resetGame runs.
		App.taskManager.selectTask(App.global.carKeys[App.owner.getCarIndex()]);
		gameScene.gameIn.referCar(App.owner.getCar());
		gameScene.show();
		App.resetGame();
		gameScene.resume();
		// First-time users get the tutorial instead of the task display.
		if (App.global.isFirstUser)
		{
			gameScene.showTutorial();
		}
		else
		{
			gameScene.showTask();
		}
		App.resources.musicBg.play();

	}

	public void showGame()
	{
		gameScene.show();
		App.resources.musicBg.resume();
	}

	public void hideGame()
	{
		gameScene.hide();
		App.resources.musicBg.pause();
	}

	public void hideShop()
	{
		shopScene.hide();
	}

	public void hideEnd()
	{
		endScene.hide();
	}

	public void hidePause()
	{
		pauseScene.hide();
		gameScene.resume();
	}

	public void hideMenu()
	{
		menuScene.hide();
	}

	public void resetGame()
	{
		gameScene.reset();
	}
}
