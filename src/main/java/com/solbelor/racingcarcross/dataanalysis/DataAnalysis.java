/*
 * Reports game and Facebook events to the Apsalar analytics service through static wrappers, with
 * startSession opening the session before events and endSession closing it. Each purchase step
 * sends two events: a generic one tagged with a type, then one whose name ends with the first
 * column of the Global.PAYDATA row picked by payIndex. Three methods also report a running count
 * from AnalysisStoreData and then increment it in memory only, and persisting that count is left
 * to AnalysisStoreData.save.
 */
package com.solbelor.racingcarcross.dataanalysis;

import android.app.Activity;

import com.apsalar.sdk.Apsalar;
import com.solbelor.racingcarcross.app.Global;

public class DataAnalysis
{
	public static String API_KEY = "YOUR_APSALAR_API_KEY";
	public static String SECRET  = "YOUR_APSALAR_SECRET";

	public static void startSession(Activity activity)
	{
		Apsalar.startSession(activity, API_KEY, SECRET);
	}

	public static void endSession()
	{
		Apsalar.endSession();
		
	}

	// game process
	public static void startGame()
	{
		// The count is reported before it is incremented, so the first game after a fresh install
		// sends 0 and then startGameCount becomes 1.
		Apsalar.event("StartGame", "count", AnalysisStoreData.startGameCount);
		AnalysisStoreData.startGameCount++;
	}

	public static void clickFreeCoinsAt(String pageName)
	{
		Apsalar.event("ClickFreeCoins", "pageName", pageName);
	}

	public static void getFreeCoins()
	{
		Apsalar.event("GetFreeCoins");
	}

	public static void unlockCar(int carIndex)
	{
		Apsalar.event("UnlockCar", "carIndex", carIndex);
	}

	public static void preToBuyCoins(int payIndex)
	{
		Apsalar.event("PreToBuy", "type", "conins");
		// payIndex must be a valid row of Global.PAYDATA, or this throws
		// ArrayIndexOutOfBoundsException after the generic event has already been sent.
		Apsalar.event("PreToBuyCoins_" + Global.PAYDATA[payIndex][0]);
	}

	public static void completeBuyCoin(int payIndex)
	{	
		Apsalar.event("ComPleteBuy", "type", "conins");
		Apsalar.event("CompleteBuyCoins_" + Global.PAYDATA[payIndex][0]);
	}

	public static void preToBuyLifeLimit(int payIndex)
	{
		Apsalar.event("PreToBuy", "type", "facebook");
		Apsalar.event("PreToBuyLifeLimit_" + Global.PAYDATA[payIndex][0]);
	}

	public static void completeBuyLifeLimit(int payIndex)
	{ 
		Apsalar.event("CompleteBuy", "type", "facebook");
		Apsalar.event("CompleteBuyBuyLifeLimit_" + Global.PAYDATA[payIndex][0]);
	}

	// facebook process

	public static void preFacebookLogin()
	{ 
		Apsalar.event("PreFacebookLogin");
	}

	public static void completeFacebookLogin()
	{ 
		Apsalar.event("CompleteFacebookLogin");
	}

	public static void prefacebookInvite()
	{	
		Apsalar.event("PrefacebookInvite"); 
	}

	public static void completeFacebookInvite()
	{
		Apsalar.event("CompleteFacebookInvite");
		Apsalar.event("TotalInviteCount", "count", AnalysisStoreData.inviteCount);
		AnalysisStoreData.inviteCount++;
	}

	public static void preFacebookShare()
	{ 
		Apsalar.event("PreFcebookShare");
	}

	public static void completeFacebookShare()
	{ 
		Apsalar.event("CompleteFcebookShare");
	}

	public static void sendLife()
	{ 
		Apsalar.event("facebookSendLife");
		Apsalar.event("facebookSendLifeCount", "count", AnalysisStoreData.sendlifeCount);
		AnalysisStoreData.sendlifeCount++;
	}
	
	public static String getid()
	{
		return Apsalar.getDeviceId();
	}
}
