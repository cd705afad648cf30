/*
 * Holds the player's saved progress: eight Car objects built from the resource and parameter
 * tables, a coin balance, a police-light count and the index of the current car. saveToPreference
 * writes the index, coins and police count through DefaultPreferenceUtil's encode setters under
 * the three key constants. loadFromPreference reads them back and then calls selectCar so the
 * current car's fire texture matches the stored index.
 */
package com.solbelor.racingcarcross.app.owner;

import android.content.Context;

import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.element.Car;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class Owner
{
	/**
	 * Used only as the default when no police count is stored; a freshly constructed Owner starts
	 * at zero instead.
	 */
	private static final int INIT_POLICE_NUM = 5;
	// ----------------------DATA--------------------------
	private int _carIndex;
	/**
	 * Static, and set to each index just before that car is constructed, so it is left at 7 after
	 * the constructor's loop.
	 */
	public static int selectCarIndex;
	private Car[] _racingCar;
	private long _coins;
	private int _policeLightNum;

	public static final String OWNER_CARINDEX = "Racing_CarIndex";
	public static final String OWNER_COINS = "Racing_Coins";
	public static final String OWNER_TOOLS_POLICE = "Racing_Tools_Police";

	public Owner()
	{
		_racingCar = new Car[8];

		// The count is fixed at 8, so App.resources.car and App.global.carParams need at least
		// eight entries or construction throws.
		for (int i = 0; i < 8; i++)
		{
			selectCarIndex = i;
			_racingCar[i] = new Car(App.resources.car[i], App.global.carParams[i]);
		}

		_coins = 0;
		_policeLightNum = 0;
		selectCar(0);
	}

	public void saveToPreference(Context ctx)
	{
		DefaultPreferenceUtil.setIntEncode(ctx, OWNER_CARINDEX, _carIndex);
		DefaultPreferenceUtil.setLongEncode(ctx, OWNER_COINS, _coins);
		DefaultPreferenceUtil.setIntEncode(ctx, OWNER_TOOLS_POLICE,
				_policeLightNum);
	}

	public void loadFromPreference(Context ctx)
	{
		_carIndex = DefaultPreferenceUtil.getIntDecode(ctx, OWNER_CARINDEX, 0);
		_coins = DefaultPreferenceUtil.getLongDecode(ctx, OWNER_COINS, 0);
		_policeLightNum = DefaultPreferenceUtil.getIntDecode(ctx,
				OWNER_TOOLS_POLICE, INIT_POLICE_NUM);

		// Reapplies the selection so the fire texture follows the loaded index; a stored index
		// outside 0 to 7 throws here.
		selectCar(_carIndex);
	}

	/**
	 * Reloads the coin balance only, leaving the car index and police count as they are.
	 */
	public void loadCoinsFromPreference(Context ctx)
	{
		_coins = DefaultPreferenceUtil.getLongDecode(ctx, OWNER_COINS, 0);
	}

	public void addCoins(long add)
	{
		// No bound is checked, so a negative amount subtracts and the balance can go below zero.
		_coins += add;
	}

	public long getCoins()
	{
		return _coins;
	}

	public int getPoliceLightNum()
	{
		return _policeLightNum;
	}

	public void addPoliceLightNum(int add)
	{
		_policeLightNum += add;
	}

	// ------------------- CAR------
	public int getCarIndex()
	{
		return _carIndex;
	}

	public void selectCar(int index)
	{
		// No range check is made; getCar on the next line throws for an index outside the array.
		_carIndex = index;
		getCar().setFireTexture(index);
	}

	public Car getCar()
	{
		return _racingCar[_carIndex];
	}

	public Car getCar(int index)
	{
		return _racingCar[index];
	}
}
