/*
 * Builds and runs a leaderboard screen. It shows a ranked friend list, a daily-life counter with a
 * refill countdown, a play button that spends one life, Facebook share and invite buttons, and two
 * overlays: an out-of-lives prompt and an exchange page with three purchase buttons. The
 * constructor creates every node once, wires the input listeners, then registers per-frame
 * handlers that re-read Global and FBConstants state each frame to refresh textures, text and
 * visibility. show() rebuilds the list from FBManager every time the screen appears. Both overlays
 * share one BlackMask, slide in and out through Animation, and are hidden when the animation ends.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.animition.AnimationEndListener;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FDownListener;
import com.solbelor.glengine3d.engine.handler.lis.FUpListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.NativeTextSprite;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.FbListview;
import com.solbelor.racingcarcross.app.Fbutton;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.ui.element.BlackMask;
import com.solbelor.racingcarcross.dataanalysis.DataAnalysis;
import com.solbelor.racingcarcross.facebook.FBConstants;
import com.solbelor.racingcarcross.facebook.FBManager;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class FacebookScene
{
    /**
     * The scene every node here is added to; show() and hide() toggle its visibility.
     */
    private Scene2D          facebookScene;
	private Sprite2D        _rankCarLeft;
	private Sprite2D        _rankCarRight;
	private Sprite2D        _rankTop;
	private Sprite2D        _next;
	private Sprite2D        _play;
	private Sprite2D        _lifeTire;
	private Sprite2D        _rankBar1;
	private Sprite2D        _rankBar2;
	private Sprite2D        _rankTimeBg;
	private Sprite2D        bg1;
	private Sprite2D        bg2;
	private Sprite2D 	    _rankLightLeft;
	private Sprite2D 	    _rankLightRight;
	private TextSprite      _lifeTex;
	private TextSprite      _countdown;
	private Fbutton         _backBtn;
	private Fbutton         _rankAdd;
	private Fbutton         _fbInvite;
	private Fbutton         _fbShare;
	
	private Sprite2D        _exbg;
	private Sprite2D        _ex1;
	private Sprite2D        _ex2;
	private Sprite2D        _ex3;
	private Fbutton          _exBuy1;
	private Fbutton          _exBuy2;
	private Fbutton          _exBuy3;
	private Fbutton          _exBack;
	private Sprite2D        _pointOut;
	private Fbutton         _pointOutBuy;
	private Fbutton         _pointOutClose;
	private Fbutton         _pointOutInvite;
	private BlackMask 		_blackMask;
	/**
	 * One highlight sprite shared by every row; clicking a row moves it to that row. Because the
	 * field is static, building another FacebookScene replaces it for all rows.
	 */
	private static Sprite2D _selectedFrame;
	
	/**
	 * initLayout must run first, because listener() and childrenUpdate() register handlers on the
	 * fields it creates.
	 */
	public FacebookScene()
	{
		initLayout();
		listener();
		childrenUpdate();
	}	

	public void initLayout()
	{
		facebookScene                = SceneManager.getInstance().createScene2D("facebookScene");
		facebookScene.setVisiable(false);
		
		// The character string has one entry per texture (11 of each), so this sprite can only
		// draw digits and the slash used in text such as 3/5.
		_lifeTex                     = new TextSprite(App.resources.getArray("num0", "num1", "num2", "num3",
                "num4", "num5", "num6", "num7", "num8", "num9","xiegan"), "0123456789/");
		// The apostrophe separates minutes from seconds, as in 05'07.
		_countdown                     = new TextSprite(App.resources.getArray(
		        "num0", "num1", "num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9","maohao"), "0123456789'");
		_play                        = new Sprite2D(App.resources.get("main_play"));
		bg1                          = new Sprite2D(App.resources.get("rank_bg"));
		bg2                          = new Sprite2D(App.resources.get("rank_bg"));
		_backBtn                     = new Fbutton(App.resources.get("b"), App.resources.get("bdown"));
		_rankCarLeft                 = new Sprite2D(App.resources.get("rank_car"));
		_rankCarRight                = new Sprite2D(App.resources.get("rank_car"));
		_rankTop                     = new Sprite2D(App.resources.get("rank_top"));
		_next                        = new Sprite2D(App.resources.get("rank_timing_next"));
		_lifeTire                    = new Sprite2D(App.resources.get("rank_tire"));
		_rankBar1                    = new Sprite2D(App.resources.get("rank_loadingbar_1"));
		_rankBar2                    = new Sprite2D(App.resources.get("rank_loadingbar_2"));
		_rankTimeBg                  = new Sprite2D(App.resources.get("rank_timing_bg"));
		_rankAdd                     = new Fbutton(App.resources.get("ad_01"));
		_rankLightLeft				 = new Sprite2D(App.resources.get("rank_light"));
		_rankLightRight 			 = new Sprite2D(App.resources.get("rank_light"));
		_fbInvite	                 = new Fbutton(App.resources.get("rank_fbinvite_btn"));
		_fbShare	                 = new Fbutton(App.resources.get("rank_share_btn"));
		// The list field is declared further down. It starts empty here and is filled by initList
		// on each show().
		_rankList 					 = new FbListview();

		_selectedFrame               = new Sprite2D(App.resources.get("rank_green_item"));
		
		facebookScene.addChild(bg1);
		facebookScene.addChild(bg2);
		facebookScene.addChild(_rankList);
		facebookScene.addChild(_rankCarLeft);
		facebookScene.addChild(_rankCarRight);
		facebookScene.addChild(_play);
		facebookScene.addChild(_rankTop);
		facebookScene.addChild(_rankBar2);
		facebookScene.addChild(_rankBar1);
		facebookScene.addChild(_rankTimeBg);
		facebookScene.addChild(_next);
		facebookScene.addChild(_countdown);
		facebookScene.addChild(_lifeTex);
		facebookScene.addChild(_rankLightLeft);
		facebookScene.addChild(_rankLightRight);
		facebookScene.addChild(_fbInvite);
		facebookScene.addChild(_fbShare);
		facebookScene.addChild(_rankAdd);
		facebookScene.addChild(_backBtn);
		facebookScene.addChild(_lifeTire);	
		
		bg1.moveBLTo(0.5f, 0);
		// bg2 uses the same texture as bg1. It is placed at x 239.5 and flipped horizontally, so
		// the two halves mirror each other about x 240, the horizontal centre used across the
		// layout. The two cars are paired the same way.
		bg2.moveBLTo(239.5f, 0);
		_rankCarLeft.moveBRTo(240.5f, 245);
		bg2.flipXSelf();
		
		_rankCarRight.moveBLTo(239.5f, 245);
		_rankCarRight.flipXSelf();
		
		_rankTop.moveBLTo(18, 725f);
		_rankBar1.moveBLTo(115, 772f);
		_rankBar2.moveBLTo(115, 772f);
		_rankTimeBg.moveCenterTo(240, 732f);
		_next.moveBLTo(155, 720f);
		
		// 0.7 is the resting size of the play button. The down listener enlarges it to 0.75 and
		// the up listener restores 0.7, so these values must stay in step.
		_play.setScaleSelf(0.7f);
		_play.move(240, 162f);
		_lifeTex.moveBLTo(275, 805);

		// This resting spot is reused as the start point of the roll animation in the play click,
		// and show() moves the tire back here.
		_lifeTire.moveBLTo(31f, 769f);
		_countdown.setRGBA(99f/255f, 243f/255f, 48f/255f, 1.0f);
		_countdown.moveBLTo(250, 733f);
		_rankAdd.moveBLTo(378f, 766f);
		_rankLightLeft.moveBLTo(27f, 310);
		_rankLightRight.moveBLTo(447, 310);
		_fbInvite.move(375f, 162f);
		_fbShare.move(105f, 162f);

        _backBtn.moveTo(400, 50);
        _backBtn.setIntercept(true);
        
        _exbg               = new Sprite2D(App.resources.get("ex_bg"));
        _ex1                = new Sprite2D(App.resources.get("ex_9.99"));
        _ex2                = new Sprite2D(App.resources.get("ex_19.99"));
        _ex3                = new Sprite2D(App.resources.get("ex_0.99"));
        _exBuy1             = new Fbutton(App.resources.get("ex_buy"));
        _exBuy2             = new Fbutton(App.resources.get("ex_buy"));
        _exBuy3             = new Fbutton(App.resources.get("ex_buy"));
        _exBack             = new Fbutton(App.resources.get("back"), App.resources.get("backdown"));
        _blackMask           =new BlackMask();
        // Each price sprite sits 25 units left inside its buy button, and the buttons and the back
        // button are children of _exbg, so animating _exbg moves the whole page together.
        _exBuy1.addChild(_ex1);
        _exBuy2.addChild(_ex2);
        _exBuy3.addChild(_ex3);
        _ex1.move(-25f, 0f);
        _ex2.move(-25f, 0f);
        _ex3.move(-25f, 0f);
        _exbg.addChild(_exBuy1);
        _exbg.addChild(_exBuy2);
        _exbg.addChild(_exBuy3);
        _exbg.addChild(_exBack);
        // All three buy buttons are sized from _exBuy1's width and height, using half of each as
        // negative offsets and 141 by 200 as the extent (integer division of 282 and 400 by 2).
        _exBuy1.setSize(-_exBuy1.width() / 2, -_exBuy1.height() / 2, 282 / 2, 400 / 2);
        _exBuy2.setSize(-_exBuy1.width() / 2, -_exBuy1.height() / 2, 282 / 2, 400 / 2);
        _exBuy3.setSize(-_exBuy1.width() / 2, -_exBuy1.height() / 2, 282 / 2, 400 / 2);
        
      
        // Offsets are relative to _exbg: the columns sit 157 apart left, centre and right, and the
        // third button is 20 units off the other two in y.
        _exBuy1.move(-157, -95);
        _exBuy2.move(0, -95);
        _exBuy3.move(157, -75);
        _exBack.move(-157, -175);
        facebookScene.addChild(_exbg);

        _pointOut			    = new Sprite2D(App.resources.get("ex_tc_bg"));
        _pointOutBuy			= new Fbutton(App.resources.get("ex_tc_buy"));
        _pointOutInvite		    = new Fbutton(App.resources.get("ex_tc_invite"));
        _pointOutClose			= new Fbutton(App.resources.get("close"));
        _pointOutClose		.setSize(50, 50);
        _pointOut.addChild(_pointOutBuy);
        _pointOut.addChild(_pointOutInvite);
        _pointOut.addChild(_pointOutClose);

        _pointOutBuy.move(-120, -85);
        _pointOutInvite.move(120, -85);
        _pointOutClose.move(-180, 100);
        facebookScene.addChild(_pointOut);
		// The prompt is parked at its on-screen spot and hidden; showPointOut slides it in from x
		// -240.
		_pointOut.moveTo(240, 427);
        _pointOut.setVisible(false);
        // The mask is added after both overlays, and all three start hidden.
        facebookScene.addChild(_blackMask);
        _exbg.setVisible(false);
        _blackMask.setVisible(false);
	}
	
	private void listener()
	{
        _play.registeDownListener(new FDownListener()
        {

            @Override
            public void onDown(float x, float y)
            {
                _play.setScaleSelf(0.75f);
            }

        });

        _play.registeUpListener(new FUpListener()
        {
            @Override
            public void onUp(float x, float y)
            {
                _play.setScaleSelf(0.7f);

            }
        });
        _play.registeClickListener(new FClickListener()
        {
            @Override
            public void onClick(float x, float y)
            {
                // With no lives left, the click opens the out-of-lives prompt and then refills
                // dailyLife to dailyLifeUp, so the next click starts a race. For example,
                // dailyLife 0 with dailyLifeUp 5 shows the prompt and sets dailyLife to 5.
                if (Global.dailyLife<=0)
                {
                	showPointOut();
                	Global.dailyLife=Global.dailyLifeUp;
                }
                else
                {			
                	 // Otherwise the click sets mode 1 and spends a life. The tire then rolls from
                	 // its resting centre (31 plus half its width, 769 plus half its height) to x
                	 // 600 at the same height, and the scene switches to modeScene only when that
                	 // roll ends.
                	 App.global.mode = 1;	
                	 Global.dailyLife--;
                     Animation.getInstance().executeMove(_lifeTire, new int[] { 70 },
                             new float[] { 31f + _lifeTire.width()/2, _lifeTire.height()/2 + 769f, 600, _lifeTire.height()/2 + 769f });
                     _lifeTire.whenAnimationEnd(new AnimationEndListener()
                     {
                         @Override
                         public void onAnimationEnd()
                         {
                         	_play.setTouchable(true);
                         	hide();
                         	App.director.modeScene.show();
                         }
                     });
                     // Play stays untouchable until the roll ends, so repeated clicks cannot spend
                     // more lives or start another animation. The end listener re-enables it
                     // before hiding the scene.
                     _play.setTouchable(false);
                }
            }
        });
	
	
		// The back button and the hardware back key behave the same: hide this scene and open the
		// shop with "menu".
		_backBtn.registeClickListener(new FClickListener()
		{
			@Override
			public void onClick(float x, float y)
			{
				hide();
				App.director.shopScene.show("menu");
			}
		});
		
		facebookScene.root.registeKeybackListener(new FkeybackListener(){
			@Override
			public boolean onKeyBack() {
				hide();
				App.director.shopScene.show("menu");
				// Returning true reports the back key as handled by this scene.
				return true;
			}
		});
		
		_rankAdd.registeClickListener(new FClickListener(){

			@Override
			public void onClick(float x, float y) 
			{
				showExchangePage();     
			}   
		});
		
	    _exBack.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y)
            {
            	hideExchangePage();
            }
        });
	    
	    _fbShare.registeClickListener(new FClickListener() {

			@Override
			public void onClick(float x, float y) {
                // One button covers three states. With no network it raises an alert; with network
                // but no token it requests login; otherwise it shares and records the share. The
                // per-frame handler swaps its texture to the login image for the first two states.
                if (!FBConstants.isNetWorkReady)
				{
					FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_SHOW_NETWORK_ALERT);
				}
                else
                {
                	if (!FBConstants.isHaveToken)
    				{
    					FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_LOGIN);
    				} else
    				{
    					FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_SHARE);
    					DataAnalysis.preFacebookShare();
    				}
    			}
            }

		});


	    
	    // The invite click itself checks neither network nor token; the per-frame handler hides
	    // this button unless both are present.
	    _fbInvite.registeClickListener(new FClickListener() {
			@Override
			public void onClick(float x, float y) 
			{
				FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_INVITE);
				DataAnalysis.prefacebookInvite();
			}	});
		
		// The order matters because both overlays share _blackMask. hidePointOut hides the mask at
		// once, and showExchangePage then shows it again. Reversed, the mask would end up hidden
		// under the open page.
		_pointOutBuy.registeClickListener(new FClickListener() {
			@Override
			public void onClick(float x, float y) {
				hidePointOut();
				showExchangePage();	
				}	});
		
	    _pointOutClose.registeClickListener(new FClickListener() {
            public void onClick(float x, float y) {
                 hidePointOut();
             }
         });
	    
	    _pointOutInvite.registeClickListener(new FClickListener() {
			
			@Override
			public void onClick(float x, float y) {
				hidePointOut();
				 // The prompt always closes; the invite is sent only when the network is up and a
				 // token exists.
				 if(FBConstants.isNetWorkReady&&FBConstants.isHaveToken){
				FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_INVITE);
				 }
			}
		});
	    
	    
	    
	    // The page closes straight after App.pay is called; nothing here waits for the payment
	    // result.
	    _exBuy1.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y) {
            	App.pay(3);
            	DataAnalysis.preToBuyLifeLimit(3);
                hideExchangePage();
            }
        });
	    
	    _exBuy2.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y) {
            	App.pay(4);
            	DataAnalysis.preToBuyLifeLimit(4);
                hideExchangePage();
            }
        });
	    
	    _exBuy3.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y) {
            	// The third offer works only while lives are below the maximum. At full lives the
            	// click does nothing and the page stays open.
            	if(Global.dailyLife<Global.dailyLifeUp){
            	App.pay(5);
            	DataAnalysis.preToBuyLifeLimit(5);
                hideExchangePage();}
            }
        });

	}
	
	/**
	 * Each handler runs every frame, so the screen follows changes to Global and FBConstants
	 * without explicit refresh calls.
	 */
	private void childrenUpdate()
	{

		_next.registeUpdate(new IUpdateHandler()
		{
			@Override
			public void onUpdate()
			{
				// Below the maximum the timer shows the next-life image and the countdown; at full
				// lives it shows the full image and hides the countdown.
				if (Global.dailyLife<Global.dailyLifeUp)
				{
					_next.setTextureRegion(App.resources.get("rank_timing_next")); 
					_countdown.setVisible(true);
				}
				else
				{
					_next.setTextureRegion(App.resources.get("rank_timing_full"));
					_countdown.setVisible(false);
				}
				
			}
		});

		_lifeTex.registeUpdate(new IUpdateHandler()
		{
			@Override
			public void onUpdate()
			{
				// ifGiveLife runs before remainingTime is read, so the frame shows the updated
				// value. The four branches pad minutes and seconds to two digits each: 305 seconds
				// gives 5 and 5, shown as 05'05, and 725 gives 12'05.
				App.ifGiveLife();
				if(Global.remainingTime / 60 >= 10 && Global.remainingTime % 60 >= 10)
                    _countdown.setText(Global.remainingTime / 60+"'"+Global.remainingTime%60);
                else if(Global.remainingTime / 60 < 10 && Global.remainingTime % 60 >= 10)
                    _countdown.setText("0"+Global.remainingTime / 60+"'"+Global.remainingTime%60);
                else if(Global.remainingTime / 60 >= 10 && Global.remainingTime % 60 < 10)
                    _countdown.setText(Global.remainingTime / 60+"'"+"0"+Global.remainingTime%60);
                else if(Global.remainingTime / 60 < 10 && Global.remainingTime % 60 < 10)
                    _countdown.setText("0"+Global.remainingTime / 60+"'"+"0"+Global.remainingTime%60);
				_lifeTex.setText(Global.dailyLife+"/"+Global.dailyLifeUp);
				// The float casts avoid integer division. For example, 3 of 5 lives crops the bar
				// to 0.6 of its width, where integer division would give 0.
				_rankBar1.setPart(0, 0, (float)Global.dailyLife/(float)Global.dailyLifeUp, 1);
			}
		});
		
		_fbShare.registeUpdate(new IUpdateHandler() {
			@Override
			public void onUpdate() {
				// Missing either network or token shows the login image on the share button and
				// hides invite; with both present, share and invite both show.
				if(!FBConstants.isNetWorkReady||!FBConstants.isHaveToken)
				{
					_fbShare.setTextureRegion(App.resources.get("rank_fblogin_btn"));
					_fbInvite.setVisible(false);
					
				}
				else
				{
		            _fbShare.setTextureRegion(App.resources.get("rank_share_btn"));
					_fbInvite.setVisible(true);
				}
			}
		});
		
		_lifeTire.registeUpdate(new IUpdateHandler() {
			
			@Override
			public void onUpdate() {
				// The spin is a fixed -2 per frame, not scaled by frame time, so its speed follows
				// the frame rate.
				_lifeTire.rotateSelf(-2f);
			}
		});
		
		// cycles the ad button through its frames
		_rankAdd.registeUpdate(new IUpdateHandler()
        {
            private int    _idx = 0;
            private String[] names  = 
                  { "ad_01", "ad_02", "ad_03","ad_04","ad_05","ad_06","ad_06"};
            private int _count=0;
            @Override
            public void onUpdate()
            {
                // _count adds up frame durations, and once it passes 160 the button advances one
                // frame and the count restarts. _idx is incremented before use, so names[0] is
                // only the texture set in initLayout. The cycle runs ad_02 to ad_06, shows ad_06 a
                // second time at index 6, then wraps to 0 so the next step shows ad_02.
                if (_count>160)
                {
                    _idx++;
                    _rankAdd.setTextureRegion(App.resources.get(names[_idx]));
                    if (_idx==6)
                    {
                        _idx = 0;
                    }
                    _count=0;
                }
                _count+=Clock.frameDuration();

            }
        });

	}
	
    /**
     * The prompt is raised to the top, then slides from x -240 to 240 at y 427 over 10.
     */
    private void showPointOut()
    {
        _blackMask.setVisible(true);
        _pointOut.setVisible(true);
        _pointOut.setTouchable(true);
        _blackMask.prepare();
        _blackMask.setIntercept(true);
        _pointOut.moveTop();
        Animation.getInstance().executeMove(_pointOut, new int[] { 10 },
                new float[] { -240, 427, 240, 427 });
    }

    /**
     * The prompt slides from x 240 to 720, off the right side. The mask is hidden at once, but the
     * prompt is hidden only when the slide ends.
     */
    private void hidePointOut()
    {
        Animation.getInstance().executeMove(_pointOut, new int[] { 10 },
                new float[] { 240, 427, 720, 427 });
    	_blackMask.setVisible(false);
        _pointOut.whenAnimationEnd(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd()
            {
            	_pointOut.setVisible(false);
            }
        });
    }
	
	/**
	 * The page slides up from y -200 to 240. The first two offers are hidden when their preference
	 * flags are false; the flags default to true, so the offers show when no value has been
	 * stored.
	 */
	private void showExchangePage()
    {
    	_blackMask.setVisible(true);
        _exbg.setVisible(true);
        _exbg.setTouchable(true);
        _blackMask.prepare();
        _blackMask.setIntercept(true);
        Animation.getInstance().executeMove(_exbg, new int[] { 15 }, new float[] { 240, -200, 240, 240 });
        _exbg.moveTop();
        if (!DefaultPreferenceUtil.getBoolean(App._ctx, "exbuy1", true)){
            _exBuy1.setVisible(false);
        }
        if (!DefaultPreferenceUtil.getBoolean(App._ctx, "exbuy2", true)){
            _exBuy2.setVisible(false);
        }
    }
    
    /**
     * Unlike hidePointOut, both the page and the mask stay visible until the slide back to y -200
     * finishes.
     */
    private void hideExchangePage()
    {
        Animation.getInstance().executeMove(_exbg, new int[] { 15 }, new float[] { 240, 240, 240, -200 });
        _exbg.whenAnimationEnd(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd()
            {
            	_exbg.setVisible(false);
            	_blackMask.setVisible(false);
             }
        });
    }
	
	private FbListview _rankList;
	
    /**
     * The list is cleared and rebuilt on each call, so it reflects the current FBManager data.
     * Rows sit at y = 138 - 86*i relative to the list centre: row 0 at 138, row 2 at -34. With no
     * entries, one row is built from selfUser with index 0 and uid "ttt".
     */
    public void initList()
    {
    	_rankList.removeAll();
        _rankList.setOrientation(true);
        _rankList.setSize(480f, 360f);
        _rankList.moveTo(240f, 527f);
        int length = FBManager.getLength();
        if (length > 0)
        {
            for (int i = 0; i < length; i++)
            {
                Item item = new Item(FBManager.getList().get(i).name,
                        FBManager.getList().get(i).loaclImagePath,
                        FBManager.getList().get(i).score, i,
                        FBManager.getList().get(i).uid);
                _rankList.addChild(item.itemNode);
                item.itemNode.move(0, (i * -86) + 138);
            }
        } else
        {
            Item item = new Item(FBConstants.selfUser.name,
                    FBConstants.selfUser.loaclImagePath, FBConstants.selfUser.score, 0, "ttt");
            _rankList.addChild(item.itemNode);
            item.itemNode.move(0f, 138f);
        }
        // Called once after every row has been added.
        _rankList.initAllChildren();
    }
	
	/**
	 * One leaderboard row. _uid is the user id, and it also keys the send-life cooldown in the
	 * preferences.
	 */
	public class Item
    {
        public Sprite2D         itemNode;
        private TextSprite      _score;
        private Sprite2D        _photo;
        private Sprite2D        _top;
        private Sprite2D        _NO;
        private Sprite2D        _rankphotoFrame;
        private Sprite2D        _rankSend;
        private Sprite2D        _rankSendBg;
        private NativeTextSprite       _name;
        private TextSprite      _rankPlace;
        private TextSprite      _sendRemainTime;
        /**
         * _userId and _uid receive the same uid. _userId is copied to giftRequestId when a life is
         * sent, while _uid becomes giftToUserId and forms the preference keys.
         */
        private String _userId;
        private String _uid;

        /**
         * InitLayout must run first, because every later call uses the sprites it creates.
         * update() then starts the per-frame cooldown check.
         */
        public Item(String name, String photoPath, int score, int index,String uid)
        {
        	_uid = uid;
            InitLayout(index);
            ifShowSend(uid);
            setUserId(uid);
            setName(name, index);
            setScore(score);
            setPhoto(photoPath);
            showRank(index);
            listener();
            update();
        }

        private void InitLayout(int index)
        {
            itemNode = new Sprite2D(App.resources.get("rank_bule_item"));
            _rankSendBg = new Sprite2D(App.resources.get("rank_send_bg"));
            _rankSend = new Sprite2D(App.resources.get("rank_send_t"));
            _rankphotoFrame = new Sprite2D(App.resources.get("rank_photo"));
            // A native text sprite can show any name, unlike the digit-only TextSprites used for
            // score, place and timer.
            _name = new NativeTextSprite(FBConstants.pubFont, 50);
            _name.setRGBA(99f/255f, 243f/255f, 48f/255f, 1f);
            _photo = new Sprite2D();
            _rankPlace = new TextSprite(App.resources.getArray("rank_0",
                    "rank_1", "rank_2", "rank_3", "rank_4", "rank_5", "rank_6",
                    "rank_7", "rank_8", "rank_9", "rank_point"), "0123456789.");
            // Only digit characters are mapped, so setScore can show only non-negative scores.
            _score = new TextSprite(App.resources.getArray("num0",
                    "num1", "num2", "num3", "num4", "num5", "num6",
                    "num7", "num8", "num9"), "0123456789");
            _sendRemainTime = new TextSprite(App.resources.getArray("num0",
                    "num1", "num2", "num3", "num4", "num5", "num6",
                    "num7", "num8", "num9","maohao"), "0123456789'");
            _top = new Sprite2D();
            _NO = new Sprite2D();

            // The send icon and the cooldown timer share the send background. ifSendLife and the
            // click handler keep exactly one of them visible: the icon when a life can be sent,
            // the timer during cooldown.
            _rankSendBg.addChild(_rankSend);
            _rankSendBg.addChild(_sendRemainTime);
            _rankSendBg.setTouchable(true);
            _rankSend.move(9, 0);
            _sendRemainTime.move(-13, 0);
            _sendRemainTime.setVisible(false);
            _sendRemainTime.setScaleSelf(0.6f);

            

            itemNode.addChild(_name);
            itemNode.addChild(_photo);
            itemNode.addChild(_rankphotoFrame);
            itemNode.addChild(_rankPlace);
            itemNode.addChild(_top);
            itemNode.addChild(_NO);
            itemNode.addChild(_score);
            itemNode.addChild(_rankSendBg);
            
            itemNode.setTouchable(true);
            
    
            _photo.move(-155f, 0f);
            _score.move(-50, -15);
            _rankphotoFrame.move(-155f, 0f);
            _rankSendBg.move(150f, 0f);
            _top.move(-175, -18);
            _rankPlace.move(-195, -23);
            _NO.move(-163, 23);
            _name.move(-100f, -5f);

            // These start hidden; showRank reveals either the medal pair or the place number.
            _top.setVisible(false);
            _NO.setVisible(false);
            _rankPlace.setVisible(false);
           
        }

        private void update()
        {
            itemNode.registeUpdate(new IUpdateHandler()
            {
                @Override
                public void onUpdate()
                {
                    ifSendLife();
                }
            });
        }

        private void listener()
        {
            _rankSendBg.registeClickListener(new FClickListener()
            {
                @Override
                public void onClick(float x, float y)
                {
                    // The click counts only while the send icon is visible, that is, outside the
                    // cooldown. It hides the icon, shows the timer, and stores the start time and
                    // an active flag that ifSendLife reads each frame.
                    if (_rankSend.isVisible())
                    {
                        DataAnalysis.sendLife();
                        _rankSend.setVisible(false);
                        _sendRemainTime.setVisible(true);
                        _sendRemainTime.setScaleSelf(0.6f);
                        // The time is stored as wall-clock seconds, so the cooldown outlasts a
                        // reboot.
                        int currentTime = (int) ((System.currentTimeMillis()) / 1000);
                    	// Two keys per user: "pre_sendlife_time" plus the uid stores the start
                    	// time in seconds, and the bare uid stores whether a cooldown is running.
                    	DefaultPreferenceUtil.setInt(App._ctx, "pre_sendlife_time" + _uid, currentTime);
                    	DefaultPreferenceUtil.setBoolean(App._ctx, _uid, true);
                    	FBConstants.giftRequestId = _userId;
                       
                        // The cooldown starts even when the gift request cannot be sent because
                        // the network or token is missing.
                        if (FBConstants.isNetWorkReady
								&& FBConstants.isHaveToken)
						{
							FBConstants.giftToUserId = _uid;
							FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_SEND_GIFT);
						}
                       
                    }
                }
            });
            _rankSendBg.registeDownListener(new FDownListener()
            {
                @Override
                public void onDown(float x, float y)
                {
                    // Press feedback applies only while a life can be sent.
                    if (_rankSend.isVisible())
                    {
                        _rankSendBg.setScaleSelf(1.05f);
                    }
                }
            });
            _rankSendBg.registeUpListener(new FUpListener()
            {
                @Override
                public void onUp(float x, float y)
                {
                    if (_rankSend.isVisible())
                    {
                        _rankSendBg.setScaleSelf(1f);
                    }
                }
            });
            // removeSelf takes the shared frame off the previously selected row, so only one row
            // carries it at a time.
            itemNode.registeClickListener(new FClickListener(){
				@Override
				public void onClick(float x, float y)
				{
					_selectedFrame.removeSelf();
					itemNode.addChild(_selectedFrame);
					_selectedFrame.moveBottom();
				}	
            });
           
        }
        
        /**
         * Nothing happens while the uid flag is false. If the clock reads earlier than the stored
         * start, the display is left unchanged. Once SENDLIFE_TIME seconds have passed, the icon
         * returns and the flag is cleared; otherwise the remaining time is shown padded like the
         * life countdown, so 599 seconds reads 09'59.
         */
        private void ifSendLife()
        {
			if (DefaultPreferenceUtil.getBoolean(App._ctx, _uid, false))
			{
				int currentTime = (int) ((System.currentTimeMillis()) / 1000);
				int preTime = DefaultPreferenceUtil.getInt(App._ctx,
						"pre_sendlife_time" + _uid, 0);
				if (currentTime >= preTime)
				{
					if (currentTime - preTime >= Global.SENDLIFE_TIME)
					{
						_rankSend.setVisible(true);
						_sendRemainTime.setVisible(false);
						DefaultPreferenceUtil.setBoolean(App._ctx, _uid, false);
					} else
					{
						_rankSend.setVisible(false);
						_sendRemainTime.setVisible(true);
						int remainTime = Global.SENDLIFE_TIME - (currentTime - preTime);
						if(remainTime / 60 >= 10 && remainTime % 60 >= 10)
                            _sendRemainTime.setText(remainTime / 60+"'"+remainTime%60);
                        else if(remainTime / 60 < 10 && remainTime % 60 >= 10)
                            _sendRemainTime.setText("0"+remainTime / 60+"'"+remainTime%60);
                        else if(remainTime / 60 >= 10 && remainTime % 60 < 10)
                            _sendRemainTime.setText(remainTime / 60+"'"+"0"+remainTime%60);
                        else if(remainTime / 60 < 10 && remainTime % 60 < 10)
                            _sendRemainTime.setText("0"+remainTime / 60+"'"+"0"+remainTime%60);
					}
				}
			}

		}

        /**
         * index is not used; only the text is set.
         */
        public void setName(String name, int index)
        {
            _name.setText(name);
        }
        
        /**
         * The send button is hidden on the player's own row, and also when FBManager has no
         * entries, which is when initList builds only the fallback self row. A null uid skips the
         * first check.
         */
        private void ifShowSend(String uid)
        {
            if (uid != null&& uid.equals(FBConstants.selfUser.uid))
            {
            	_rankSendBg.setVisible(false);
            }
            else if(FBManager.getLength() ==0){
            	_rankSendBg.setVisible(false);
            }
        }

        public void setScore(int score)
        {
            _score.setText(String.valueOf(score));
        }
        
        public void setUserId(String userId)
        {
            _userId = userId;
        }
        
        

        /**
         * The default photo is used when the path is null or empty or when FBManager has no
         * texture for it; otherwise the loaded texture is shown.
         */
        private void setPhoto(String photoPath)
        {
            if (photoPath == null||photoPath.equals("")||FBManager.getTextureRegion(photoPath) ==null)
            {
                _photo.setTextureRegion(App.resources.get("defaultphoto"));
            } else
            {
                _photo.setTextureRegion(FBManager.getTextureRegion(photoPath));
            }

        }

        /**
         * Indexes 0 to 2 get the top1 to top3 medal textures. Any later index shows its place as
         * index+1 followed by a dot, so index 3 reads "4.".
         */
        private void showRank(int index)
        {
            if (index < 3)
            {
                _top.setVisible(true);
                _NO.setVisible(true);
                
                switch (index)
                {
                case 0:
                    _top.setTextureRegion(App.resources.get("top1_d"));
                    _NO.setTextureRegion(App.resources.get("top1"));
                    break;

                case 1:
                    _top.setTextureRegion(App.resources.get("top2_d"));
                    _NO.setTextureRegion(App.resources.get("top2"));
                    break;
                case 2:
                    _top.setTextureRegion(App.resources.get("top3_d"));
                    _NO.setTextureRegion(App.resources.get("top3"));
                    break;
                }
            } else
            {
                _top.setVisible(false);
                _NO.setVisible(false);
                _rankPlace.setVisible(true);
                _rankPlace.setText((index+1)+".");
            }
        }
    }
	
    /**
     * The list is rebuilt on every show, and the tire is moved back because the play animation
     * leaves it at x 600.
     */
    public void show()
	{
        facebookScene.setVisiable(true);
		initList();
		_lifeTire.moveBLTo(31f, 769f);
		App.ifGiveLife();
		App.resources.musicMenuBg.play();
	}
	/**
	 * Hiding also sets the scene manager's background colour to 0,0,0,0 and pauses the menu music
	 * that show() started.
	 */
	public void hide()
	{
		facebookScene.setVisiable(false);
		SceneManager.getInstance().setBackgroundColor(0, 0, 0, 0);	
		App.resources.musicMenuBg.pause();
	}
}
