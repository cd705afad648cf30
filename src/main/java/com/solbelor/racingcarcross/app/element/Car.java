/*
 * A player car: a 3D sprite with wheel, flame, shadow and _jingDeng child sprites, paired with a
 * physics rigid body. While underController is set, _updateHandler moves the sprite every frame
 * from _vy (forward) and _vx (tilt-driven sideways), handles braking wear, boost and crash
 * recovery, and then writes the sprite's pose into the body. hurt calls startPhys, which clears
 * underController and launches the body; from then on the motion state's _syncGraphicsHandler
 * copies the body pose back onto the sprite until recover or reset hands control back. _inReady
 * and _isOnRecover gate both the per-frame update and the tilt input from _sensorHandler. The
 * constructor must run initModel before the other init steps and call reset last, because reset
 * touches every child sprite and physObj.
 */
package com.solbelor.racingcarcross.app.element;

import android.hardware.SensorEvent;
import android.view.Surface;

import com.solbelor.bullet.PhyscisObject;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;
import com.solbelor.glengine3d.device.Device;
import com.solbelor.glengine3d.engine.camera.Camera;
import com.solbelor.glengine3d.engine.handler.ISensorHandler;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.scene.Scene3D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.element.roadscene.RoadManager;
import com.solbelor.racingcarcross.app.ui.GameScene;
import com.solbelor.racingcarcross.app.ui.element.PoliceLightBtn;
import com.solbelor.racingcarcross.particle.DustParticle;

import org.gs.bullet.util.Point3;
import org.gs.bullet.util.Quaternion;
import org.gs.bullet.util.Vector3;

public class Car extends Sprite3D
{   
	/**
	 * Immutable per-type stats. The point getters use integer division, which truncates: maxSpeed
	 * 230 gives 5 top-speed points, acc 10 gives 2 and handle 5 gives 2; life and brake are
	 * returned unchanged.
	 */
	public static class CarParams
	{
		public final int handle;
		public final int maxSpeed;
		public final int life;
		public final int brake;
		public final int acc;
		public final int cost;
		public final int type;
		public final float scoreRateFactor;
		
		public CarParams(final int carType,final int handle, final int maxSpeed,final int life, final int brake,final int acc, final int cost, final float scoreRateFactor)
		{
			this.handle = handle;
			this.maxSpeed = maxSpeed;
			this.life = life;
			this.brake = brake;
			this.acc = acc;
			this.cost = cost;
			this.type = carType;
			this.scoreRateFactor = scoreRateFactor;
		}
		
		public int getTopSpeedPoint()
		{
			return maxSpeed / 40;
		}
		
		public int getAccPoint()
		{
			return acc/4;
		}
		
		public int getLiefPoint()
		{
			return life;
		}
		
		public int getHandlingPoint()
		{
			return handle / 2;
		}
		
		public final int getBrakePoint() {
			return brake ;
		}
		
	}
	
	/**
	 * Grows while the brake is held and shrinks otherwise, clamped to 0..1; reaching 1 sets
	 * _isBrakeBroken.
	 */
	private float _brakePercent;
	
	
	private Sprite3D _wheelFrontLeft;
	private Sprite3D _wheelFrontRight;
	private Sprite3D _wheelNear;
	private Sprite3D _carShadow;
	private Fire _fireLeft;
	private Fire _fireRight;
	private JingDeng _jingDeng;
	private boolean _inReady;
	//for particles
	private static boolean isParticalesExist = false;
	public final int PARTICALE_NUM = 30;
	private DustParticle[] _dustParticalesLeft;
	private DustParticle[] _dustParticalesRight;
	private static boolean isFrontParticales;
	
	/**
	 * Replaces both arrays with PARTICALE_NUM new particles per side, at x offsets of -2.494 and
	 * +2.494, and adds them as children. The front variant uses y 2 and hides them at once; the
	 * other uses y -2 and leaves their visibility as constructed. This must run before
	 * updateParticales, which indexes both arrays.
	 */
	public void generateParticales(boolean isPositionFront)
	{
		_dustParticalesLeft = new DustParticle[PARTICALE_NUM];
		_dustParticalesRight = new DustParticle[PARTICALE_NUM];
		if(isPositionFront)
		{
			
			int i;
			for(i = 0; i < PARTICALE_NUM; i++)
			{	
				_dustParticalesLeft[i] = new DustParticle(App.resources.dust, -2.494f, 2, 2, true);
				_dustParticalesRight[i] = new DustParticle(App.resources.dust, 2.494f, 2, 2, false);
				_dustParticalesLeft[i].setAlphaBlend(true);
				_dustParticalesRight[i].setAlphaBlend(true);
				addChild(_dustParticalesLeft[i]);
				addChild(_dustParticalesRight[i]);	
				_dustParticalesLeft[i].setVisible(false);
				_dustParticalesRight[i].setVisible(false);
			}
		}
		else
		{
			int i;
			for(i = 0; i < PARTICALE_NUM; i++)
			{	
				_dustParticalesLeft[i] = new DustParticle(App.resources.dust, -2.494f, -2, 2, true);
				_dustParticalesRight[i] = new DustParticle(App.resources.dust, 2.494f, -2, 2, false);
				_dustParticalesLeft[i].setAlphaBlend(true);
				_dustParticalesRight[i].setAlphaBlend(true);
				addChild(_dustParticalesLeft[i]);
				addChild(_dustParticalesRight[i]);				
			}
		}
	
	}
	/**
	 * With the flag on, every particle is shown, and any particle whose life has dropped below
	 * zero is reset. The y offset is 6 when isFrontParticales is set, otherwise -2. The particle
	 * is then placed at the car's translation plus its own x, y, z. With the flag off, all
	 * particles are only hidden.
	 */
	public void updateParticales()
	{
		if(isParticalesExist)
		{
			for(int i = 0; i < PARTICALE_NUM; i++)
			{
				_dustParticalesRight[i].setVisible(true);
				_dustParticalesLeft[i].setVisible(true);
				if(_dustParticalesLeft[i].life < 0)
				{
					_dustParticalesLeft[i].active = false;
					_dustParticalesLeft[i].reset(-2.494f, isFrontParticales ? 6 : -2 ,2, true);
					_dustParticalesLeft[i].moveTo(translateX() + _dustParticalesLeft[i].x, translateY() + _dustParticalesLeft[i].y, translateZ() + _dustParticalesLeft[i].z);
				}
				if(_dustParticalesRight[i].life < 0)
				{
					_dustParticalesRight[i].active = false;
					_dustParticalesRight[i].reset(2.494f, isFrontParticales ? 6 :-2 , 2, false);
					
					_dustParticalesRight[i].moveTo(translateX() + _dustParticalesRight[i].x, translateY() + _dustParticalesRight[i].y, translateZ() + _dustParticalesRight[i].z);
				}				
			}
		}
		else
		{
			for(int i = 0; i < PARTICALE_NUM; i++)
			{
				_dustParticalesRight[i].setVisible(false);
				_dustParticalesLeft[i].setVisible(false);
			}
		}
	}
	/**
	 * Decremented by hurt, which ends the game when it reaches 0; reset restores it from
	 * params.life.
	 */
	private int _life;
	
	private void initFire()
	{
		_fireLeft = new Fire();
		_fireRight = new Fire();
		this.addChild(_fireLeft);
		this.addChild(_fireRight);
		// Starting offsets only; resetFire later places both flames per mode and car type.
		_fireLeft.move(-0.943f, -5.537f,1.197f);
		_fireRight.move(0.943f, -5.537f,1.197f);
	}
	
	private void initCarShadow()
	{
		// The shadow texture is indexed by params.type. In mode 2 it is first widened to 1.5 on x;
		// resetCarShadow later sets the width to 1.2 in that mode.
		_carShadow = new Sprite3D(App.resources.carShadows[params.type]);
		addChild(_carShadow);
		if(App.global.mode == 2)
			_carShadow.setScale(1.5f,1,1);
		_carShadow.setAlphaBlend(true);
	}
	
	private void initJingDeng()
	{
		_jingDeng = new JingDeng();
		this.addChild((_jingDeng));
		resetJingDeng();
	}
	
	/**
	 * Places _jingDeng relative to the car's current translation by car type. Types 3 and 4 use
	 * the default offset, and the light always ends hidden.
	 */
	private void resetJingDeng()
	{
		_jingDeng.setScaleSelf(0.8f);
		switch(params.type)
		{
		case 0:
			_jingDeng.moveTo(this.translateX() - 0.6f, this.translateY() - 0.165f, this.translateZ() + 4.1063004f);
			break;
		case 1:
			_jingDeng.moveTo(this.translateX() - 0.5f, this.translateY() , this.translateZ() + 5.62625f);
			break;
		case 2:
			_jingDeng.moveTo(this.translateX() - 0.5f, this.translateY(), this.translateZ() + 5.5764f);
			break;
		case 5:
			_jingDeng.moveTo(this.translateX() - 1.0f, this.translateY() + 0.817f, this.translateZ() + 5.328f);
			break;
		case 6:
			_jingDeng.moveTo(this.translateX() - 1.0f, this.translateY() + 0.817f, this.translateZ() + 5.289f);
			break;
		case 7:
			_jingDeng.moveTo(this.translateX() - 1.0f, this.translateY() + 0.817f, this.translateZ() + 5.289f);
			break;
		default:
			_jingDeng.moveTo(this.translateX() - 0.5f, this.translateY() , this.translateZ() + 5.0017f);
			break;
		}
		_jingDeng.setVisible(false);
	}
	
	/**
	 * Boost acceleration added to _vy per second. _vy is forward speed in units per second. _vx is
	 * the sideways rate from tilt and is applied negated on x.
	 */
	private float _acc;
	private boolean _isAcc;
	private float _vy;
	private float _vx;
	
	public boolean isAcclerate()
	{
		return _isAcc;
	}
	
	public void showPoliceLight()
	{
		_jingDeng.setVisible(true);
		// The static flag is shared with PoliceLightBtn; onUpdate hides the light again once that
		// flag is cleared.
		PoliceLightBtn.policeLightOn = true;
		App.director.gameScene.gameIn.roadCarManager.notifyPolice();
		App.resources.musicJingche.play();
	}
	
	public boolean isPloiceLightOn()
	{
		return _jingDeng.isVisible();
	}
	
	public void hidePoliceLight()
	{
		_jingDeng.setVisible(false);
		App.director.gameScene.gameIn.roadCarManager.stopNotifyPolice();
		App.resources.musicJingche.pause();
	}
	
	public void acclerate()
	{
		// status() != 1 skips play() when the run sound is already in that state, so the loop is
		// not restarted each time boost is triggered.
		if(App.resources.musicRun.status() != 1)//如果加速音效未在播放
			App.resources.musicRun.play();
		
		setFireVisiable(true);
		//加速流星特效UI
		RoadManager.rateEffect.addTo(((Scene3D)SceneManager.getInstance().getScene("gameScene3D")).getRoot());
		_isAcc = true;
		// The initial boost is 1.5 times the stat, e.g. acc 40 gives 60; onUpdate may lower it
		// later.
		_acc = params.acc * 1.5f;
	}
	
	/**
	 * Ends boost: stops the run sound, hides the flames, removes the rate effect and zeroes the
	 * global accDis and accTime counters.
	 */
	public void renormal()
	{
		_isAcc = false;
		App.resources.musicRun.pause();
		setFireVisiable(false);
		//移除加速流星特效UI
		RoadManager.rateEffect.removeself();
		
		App.global.accDis = 0;
		App.global.accTime = 0;
	}
	
	public final CarParams params;
	
	
	private int _wheelrotate = 0;
	
	private void initWheel()
	{
		int type = params.type;
		// Index [0] of carFrontWheels is the right front wheel and [1] the left; a single
		// carNearWheels sprite serves as the rear wheel.
		_wheelFrontRight = new Sprite3D(App.resources.carFrontWheels[type][0]);
		_wheelFrontLeft = new Sprite3D(App.resources.carFrontWheels[type][1]);
		_wheelNear = new Sprite3D(App.resources.carNearWheels[type]);
		this.addChild(_wheelNear);
		this.addChild(_wheelFrontRight);
		this.addChild(_wheelFrontLeft);
}
	
	/**
	 * Offsets are added to the car's current translation. Types 0 to 4 also set the car's own
	 * scale; types 5 to 7 leave the scale unchanged, and any other type moves nothing.
	 */
	public void resetWheels()
	{
		switch(params.type)
		{
		case 0:
			this.setScaleSelf(1.1f);
			_wheelFrontRight.moveTo(translateX() + 2.1835f, translateY() + 3.5519001f, translateZ() + 0.96580005f);
			_wheelFrontLeft.moveTo(translateX() + -2.1835f, translateY() + 3.5519001f, translateZ() + 0.96580005f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -2.6069999f, translateZ() + 0.96580005f);
			break;
		case 1:
			this.setScaleSelf(1.25f);
			_wheelFrontRight.moveTo(translateX() + 1.88375f, translateY() + 3.20125f, translateZ() + 1.225f);
			_wheelFrontLeft.moveTo(translateX() + -1.88375f, translateY() + 3.20125f, translateZ() + 1.225f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -3.6925f, translateZ() + 1.3025f);
			break;
		case 2:
			this.setScaleSelf(1.2f);
			_wheelFrontRight.moveTo(translateX() + 1.8960001f, translateY() + 3.1332002f, translateZ() + 1.2264f);
			_wheelFrontLeft.moveTo(translateX() + -1.8960001f, translateY() + 3.1332002f, translateZ() + 1.2264f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -3.6156f, translateZ() + 0.4032f);
			break;
		case 3:
			this.setScaleSelf(1.1f);
			_wheelFrontRight.moveTo(translateX() + 2.0295f, translateY() + 4.0062f, translateZ() + 1.0252f);
			_wheelFrontLeft.moveTo(translateX() + -2.0295f, translateY() + 4.0062f, translateZ() + 1.0252f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -2.805f, translateZ() + 1.1803f);
			break;
		case 4:
			this.setScaleSelf(1.1f);
			_wheelFrontRight.moveTo(translateX() + 2.0295f, translateY() + 3.8588f, translateZ() + 1.1176001f);
			_wheelFrontLeft.moveTo(translateX() + -2.0295f, translateY() + 3.8588f, translateZ() + 1.1176001f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -2.7489002f, translateZ() + 1.1176001f);
			break;
		case 5:
			_wheelFrontRight.moveTo(translateX() + 2.3f, translateY() + 4.221f, translateZ() + 1.518f);
			_wheelFrontLeft.moveTo(translateX() + -2.3f, translateY() + 4.221f, translateZ() + 1.518f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -3.084f, translateZ() + 1.518f);
			break;
		case 6:
			_wheelFrontRight.moveTo(translateX() + 2.056f, translateY() + 3.225f, translateZ() + 1.172f);
			_wheelFrontLeft.moveTo(translateX() + -2.056f, translateY() + 3.225f, translateZ() + 1.172f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -2.282f, translateZ() + 1.172f);
			break;
		case 7:
			_wheelFrontRight.moveTo(translateX() + 2.355f, translateY() + 4.172f, translateZ() + 1.513f);
			_wheelFrontLeft.moveTo(translateX() + -2.355f, translateY() + 4.172f, translateZ() + 1.513f);
			_wheelNear.moveTo(translateX() + 0.0f, translateY() + -3.087f, translateZ() + 1.513f);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The same MotionState is attached to each new body in initModel, so the sync handler keeps
	 * firing after a model swap.
	 */
	private final MotionState motion = new MotionState();

	public PhyscisObject physObj;

	/**
	 * On a swap the old body is taken out of the dynamics world only if the car has a parent, i.e.
	 * it is in a scene. The old physics object is recycled while getModel() still returns the old
	 * model, so setModel must come after that call. The new body gets the shared motion state and
	 * this car as user pointer, and it is re-added only when the old one was removed.
	 */
	public void initModel(Model model)
	    {
	    	final boolean isModelSwap = physObj != null;
	    	
	    	boolean isInWorld = false;
	    	if(isModelSwap)
	    	{
	    		if(getParent() != null){
	    			isInWorld = true;
	    			App.phyWorld.dynamicsWorld.removeRigidBody(physObj.body);
	    			}
	    		
	    		App.resources.recyclePhysicsObject(getModel(), physObj);
	    		
	    	}
	    	
	    	setModel(model);
	    	physObj = App.resources.getPhysicsObject(model);
	    	physObj.body.setMotionState(motion);
	    	physObj.body.setUserPointer(this);
	    	
	    
	        
	        if(isInWorld)
	    		App.phyWorld.dynamicsWorld.addRigidBody(physObj.body);
	    }
	    

	
	private boolean _isBrakeBroken;
	private void breakBrake()
	{
		_isBrakeBroken = true;
	}
	public boolean isBrakeBroken() {
		return _isBrakeBroken;
	}
	
	public float getBrakePercent()
	{
		return _brakePercent;
	}
	
	private boolean _isBrake;
	public void brake()
	{
		_isBrake = true;
		// Integer division: brake 20 gives a target speed of 70. onUpdate leaves _vy alone while
		// braking, so the car holds this speed until cancelBrake restores NORMAL_SPEED.
		_vy = 80 - params.brake/2;
	}
	public void cancelBrake()
	{
		_isBrake = false;
		_vy = NORMAL_SPEED;
	}
	public boolean isBrake()
	{
		return _isBrake;
	}
	
	private boolean _isOnRecover = false;
	public boolean isOnRecover()
	{
		return _isOnRecover;
	}
	/**
	 * 撞车后恢复,位置,速度,角度都将改变
	 */
	public void recover()
	{
		_isOnRecover = true;
		underController = true;
		setRotateSelf(0,0,0,1);
		// Puts the car 50 units behind the camera. onUpdate then drives it forward at 100 per
		// second until it leads the camera by 15, and only then clears _isOnRecover. _life and _vy
		// are not touched here.
		moveTo(0,App.director.gameScene.gameIn.gameScene3D.getCamera().getPosition().y -50, 1);
		_isAcc = false;
		_isBrake = false;
		_lastAngle = 0;
		resetFire();
		resetWheels();
		resetCarShadow();
		resetJingDeng();
		// onUpdate syncs the body only once recovery is over, so it is moved off the crash site
		// now and stopped; otherwise the first step after recovery would hit what it lies against.
		tempTransform.originPoint.set(centerX(),centerY(), centerZ());
		tempTransform.setRotation(0,0,0,1);
		physObj.body.setWorldTransform(tempTransform);
		physObj.body.setLinearVelocity(new Vector3(0,0,0));
		_inHurt = false;
	}
	
	/**
	 * Scene child and rigid body are added together; removeSelf takes both out again.
	 */
	public void addToWorld( final Scene3D scene){
		scene.addChild(this);
		App.phyWorld.dynamicsWorld.addRigidBody(physObj.body);
	}
	
	@Override
	public void removeSelf()
	{
		super.removeSelf();
		App.phyWorld.dynamicsWorld.removeRigidBody(physObj.body);
	}
	
	/**
	 * Cruising speed; without boost, onUpdate lets _vy decay down to this value and holds it
	 * there.
	 */
	public static final int NORMAL_SPEED = 90;
	public void reset() {
		
		underController = true;
		setRotateSelf(0,0,0,1);
		// The reset helpers below compute positions from translateX/Y/Z, so they run after this
		// move, and the body is then placed at the car's center.
		moveTo(0,-15, 1);
		_isAcc = false;
		_isBrake = false;
		_lastAngle = 0;
		resetFire();
		resetWheels();
		resetCarShadow();
		resetJingDeng();
		_life = params.life;
		_inHurt = false;
		_isOnRecover = false;
		_vy = NORMAL_SPEED;
		_vx = 0;
		_acc = 0;
		_isBrakeBroken = false;
		_inReady = false;
		_jingDeng.setVisible(false);
		// Clears the shared button flag too; otherwise onUpdate's check would not match the hidden
		// light.
		PoliceLightBtn.policeLightOn = false;
		tempTransform.originPoint.set(centerX(),centerY(), centerZ());
		tempTransform.setRotation(0,0,0,1);
		physObj.body.setWorldTransform(tempTransform);
	}
	
	public Car(final Model model,final CarParams params)
	{
		super(model);
		this.params = params;
		// physObj is still null here, so initModel takes the non-swap path and only creates and
		// wires the body.
		initModel(model);
		underController = true;
		physObj.body.setActivationState(4);
		
		initWheel();
		initFire();
		initCarShadow();
		initJingDeng();
		// Starting pose for the motion state; reset below then sets the body's world transform
		// from the sprite's center.
		this.motion.worldTransform.originPoint.set(0, 100F, 10.0F);
		motion.worldTransform.setRotation(0, 0.0f, 0.0f, 1.0f);
		motion.setSyncGraphicsHandler(_syncGraphicsHandler);
		
		registeUpdate(_updateHandler);
		registeSensor(_sensorHandler);
		
		// Last, because it repositions the wheels, flames, shadow and _jingDeng and writes
		// physObj's transform, all created above.
		reset();
	}
	
	
	/**
	 * player user ,AI Not
	 */
	public boolean underController;
	/**
	 * Runs when the motion state reports a new body pose, but acts only while physics is in charge
	 * (underController false). It moves the sprite to the body's origin and turns the quaternion
	 * into angle and axis, with angle = 2·acos(w); for w ≈ 0.7071 that is 90 degrees. The angle is
	 * divided by 100 before rotate, giving 0.9 degrees per call. When x, y and z are all zero the
	 * axis falls back to z.
	 */
	private MotionState.SyncGraphicsHandler _syncGraphicsHandler = new MotionState.SyncGraphicsHandler() {

		@Override
		public void syncGraphics(Transform trans) 
		{
			if(!underController)
			{
			
			final Point3 pos = trans.originPoint;
			final Quaternion rot = trans.rotation;
			
			moveTo(pos.x, pos.y, pos.z);

			final double angle = Math.acos(rot.w) * 2;
			double x,y,z;
			final double rr = rot.x * rot.x + rot.y * rot.y + rot.z * rot.z;
			if(rr == 0)
			{
				x = 0;
				y = 0;
				z = 1;
			}else{
				x = rot.x / rr;
				y = rot.y / rr;
				z = rot.z / rr;
				
			}
			
			rotate((float) (180 * angle / Math.PI) / 100F ,translateX(),translateY(),translateZ(), (float)x, (float)y, (float)z);
			}
		}
	};
	
	/**
	 * Yaw already applied to the sprite; rotate is incremental, so each frame turns only by the
	 * difference.
	 */
	private float _lastAngle = 0;
	private IUpdateHandler _updateHandler
	= new IUpdateHandler(){
		final Transform worldTransform = new Transform();
		@Override
		public void onUpdate() {
		
		if(underController && !_inReady)
		{
			final GameScene.GameUI ui = App.director.gameScene.gameUI;
			
			
			
			float t = Clock.frameDurationSecond();
			
			if(_isOnRecover)
			{
				// Recovery: advance 100 units per second. Once the lead over the camera passes 15,
				// snap it back to exactly 15 (a lead of 15.8 moves by -0.8) and re-attach the
				// camera. Mode 1 follows only y; mode 2 first recentres the camera's x to 0 and
				// then follows fully.
				move(0,t * 100F,0);
				
				final float deltaY = translateY() - App.director.gameScene.gameIn.gameScene3D.getCamera().getPosition().y;
				if(deltaY > 15)
				{
					move(0,15 - deltaY,0);
					_isOnRecover = false;
					switch(App.global.mode)
					{
					case 1:
						App.director.gameScene.gameIn.gameScene3D.getCamera().followY(Car.this);
						break;
					case 2:
						final Camera camera = App.director.gameScene.gameIn.gameScene3D.getCamera();
						camera.setPosition(0,camera.getPosition().y, camera.getPosition().z);
						camera.follow(Car.this);
						break;
						
					}
					
				}
			}
			else
			{
			//update brake
			if(isBrake())
			{
				//稍后精细其时间参数
				_brakePercent += Clock.frameDurationSecond()*0.5f / (2.25f + 0.25f * Car.this.params.brake);
				if(_brakePercent > 1)
				{
					breakBrake();
					_brakePercent = 1;
				}
			}
			else
			{
				// Released, wear falls by 0.5·brake per second, e.g. 1.5 per second for brake 3.
				_brakePercent -= Clock.frameDurationSecond() * 0.5f * Car.this.params.brake;
				if(_brakePercent < 0)
				{
					_brakePercent = 0;
				}
				
				
				//加速降速
				if(_isAcc)
				{
					// Full boost (1.5·acc) holds while the speed above 120 is under half of
					// maxSpeed's; for maxSpeed 200 that means _vy below 160. Past that, _acc drops
					// by acc per second but not below 1. Speed only rises while under maxSpeed, so
					// one frame's step can overshoot it.
					if(_vy - 120 < (params.maxSpeed - 120)/2)
						_acc = 1.5f * params.acc;
					else
					{
						_acc -= params.acc * t;
						if(_acc < 1.0f)
						_acc = 1;
					}
					if(_vy < params.maxSpeed)
						_vy += _acc * t;
				
				App.director.gameScene.gameUI.addSpeedProcess(0.5f * Clock.frameDurationSecond()/App.global.scoreRate);
				}else{
					
					// Without boost, a speed above 90 decays by 50 per second; at or below 90 it
					// snaps to NORMAL_SPEED.
					_vy = _vy <= NORMAL_SPEED ?  NORMAL_SPEED : _vy - 50 * t;
				}
				if(isPloiceLightOn() && !PoliceLightBtn.policeLightOn)
					hidePoliceLight();
				
				
				
			}
			// _vx is negated on x; the same sign is used when startPhys launches the body.
			move(-_vx * Clock.frameDurationSecond(),_vy * Clock.frameDurationSecond(), 0);
			
			
			
			//show warning
			if(Math.abs(translateX() + 0.5f) > 13 && !ui.isWarningVisible())
			{
				ui.showWarning();
			}
			else if(Math.abs(translateX() + 0.5f) <= 13 && ui.isWarningVisible())
			{
				ui.hideWarning();
			}
			//height score
			if(App.global.scoreRate > 0 && !_isAcc)
				ui.addSpeedProcess(-1 * Clock.frameDurationSecond());
			
			//rotate
			final float angle = (float) Math.atan2(120, -_vx);
			
			// yaw is in degrees and is 0 when _vx is 0. For example, _vx = 120 gives
			// atan2(120, -120) = 135°, so yaw = 45.
			final float yaw = angle * 180F / (float)Math.PI - 90;
			rotate(yaw - _lastAngle, translateX(),translateY(),translateZ(), 0,0,1);
			// setRotateSelf replaces each wheel's orientation; front wheels steer at twice the
			// body yaw, the rear wheel at the yaw itself. The accumulated spin is then reapplied
			// around x on top.
			_wheelFrontRight.setRotateSelf(2 * yaw, 0,0,1);
			_wheelFrontLeft.setRotateSelf(2 * yaw, 0,0,1);
			
			_wheelNear.setRotateSelf(yaw, 0,0,1);
			
			// Spin advances 40 degrees per frame, so its visual speed follows frame rate rather
			// than _vy.
			_wheelrotate += 40;
			_wheelFrontRight.rotateSelf(-_wheelrotate, 1,0,0);
			_wheelFrontLeft.rotateSelf(-_wheelrotate, 1,0,0);
			_wheelNear.rotateSelf(- _wheelrotate, 1,0,0);
			_lastAngle = yaw;
			
			
			//magic, sync the physical body, this is important.
			
			 worldTransform.originPoint.set(Car.this.centerX(), Car.this.centerY(), Car.this.centerZ());
			 // This is yaw in radians. angle - π/2 is 0 when _vx is 0.
			 worldTransform.setRotation( angle - (float)Math.PI/2F, 0, 0, 1);
	        // Teleports the body to the sprite, so collisions test against where the player car
	        // was drawn this frame.
	        physObj.body.setWorldTransform(worldTransform);
			}	
		}
	}
	};
	
	
	/**
	 * Maps accelerometer tilt to _vx for the current display rotation. For ROTATION_0 this is
	 * values[0]·handle, so handle 5 with a reading of 4 gives 20. Input is ignored after game
	 * over, while ready, during recovery and while physics drives the car.
	 */
	private ISensorHandler _sensorHandler = new ISensorHandler() {
		private boolean _turnSoundLock = false;
		@Override
		public void onSensor(final SensorEvent event)
		{
			
			if(!App.global.isGameOver && !_inReady && !_isOnRecover  && underController)
			{
				float[] values = event.values;
					switch(Device.displayRotation)//手机显示方向
					{
					case Surface.ROTATION_0:
						_vx = values[0] *params.handle;
						break;
					case Surface.ROTATION_90:
						
						_vx = -values[1] *params.handle;
						break;
					case Surface.ROTATION_270:
						_vx = values[1] *params.handle;
						break;
					case Surface.ROTATION_180:
						_vx = -values[0] *params.handle;
						break;
					}
					
					// The turn sound plays once when |_vx| passes 18, and re-arms only after it
					// falls back to 18 or less.
					if(Math.abs(_vx) > 18 && !_turnSoundLock)
					{
						App.resources.soundTurn.play();
						_turnSoundLock = true;
					}
					
					if(Math.abs(_vx) <= 18)
					{
						_turnSoundLock = false;
					}
			}	
		}
	};
	
	/**
	 * Freezes per-frame motion and tilt input until start is called.
	 */
	public void ready()
	{
		_inReady = true;
	}
	
	public void start()
	{
		_inReady = false;
	}
	
	public void setFireTexture(final int textureIndex)
	{
		_fireLeft.setTextureIndex(textureIndex);
		_fireRight.setTextureIndex(textureIndex);
	}

	
	
	/**
	 * Positions the shadow per mode and car type, relative to the car's translation. Mode 2 also
	 * sets the width to 1.2; any other mode leaves the shadow where it is.
	 */
	private void resetCarShadow()
	{
		switch(App.global.mode)
		{
		case 1:
			switch(params.type)
			{
			case 0:
				_carShadow.moveTo(translateX() + 1.2f, translateY() - 0.5f, translateZ() + 0.1f);
				break;
			case 1:
				_carShadow.moveTo(translateX() +  0.8f, translateY() - 1.5f, translateZ() + 0.1f);
				break;
			case 2:
				_carShadow.moveTo(translateX() +   0.8f, translateY() - 1.5f, translateZ() + 0.1f);
				break;
			case 3:
				_carShadow.moveTo(translateX() +  0.8f, translateY() - 0.5f, translateZ() + 0.1f);
				break;
			case 4:
				_carShadow.moveTo(translateX() +  1, translateY() - 0.5f, translateZ() + 0.1f);
				break;
			case 5:
				_carShadow.moveTo(translateX() +  1, translateY() - 0.8f, translateZ() + 0.1f);
				break;
			case 6:
				_carShadow.moveTo(translateX() +  0.8f, translateY() + 0.5f, translateZ() + 0.1f);
				break;
			case 7:
				_carShadow.moveTo(translateX() +  1, translateY() - 0.8f, translateZ() + 0.1f);
				break;
			}
			break;
		case 2:
			_carShadow.setScale(1.2f, 1, 1);
			switch(params.type)
			{
			case 0:
				_carShadow.moveTo(translateX() + 0.2f, translateY() - 0.1f, translateZ() + 0.01f);
				break;
			case 1:
				_carShadow.moveTo(translateX() +  0.8f, translateY() - 1.5f, translateZ() + 0.01f);
				break;
			case 2:
				_carShadow.moveTo(translateX() +   0.8f, translateY() - 2.0f, translateZ() + 0.01f);
				break;
			case 3:
				_carShadow.moveTo(translateX() +  0.6f, translateY() - 0.1f, translateZ() + 0.01f);
				break;
			case 4:
				_carShadow.moveTo(translateX() +  0.8f, translateY() - 0.1f, translateZ() + 0.01f);
				break;
			case 5:
				_carShadow.moveTo(translateX() +  0.5f, translateY() + 0.1f, translateZ() + 0.01f);
				break;
			case 6:
				_carShadow.moveTo(translateX() +  0.2f, translateY() + 1.0f, translateZ() + 0.01f);
				break;
			case 7:
				_carShadow.moveTo(translateX() +  0.5f, translateY() + 0.1f, translateZ() + 0.01f);
				break;
			}
			break;
		}
	}
	
	/**
	 * Places both flames per mode and car type, then always hides them; only acclerate shows them
	 * again. In other modes the flames are only hidden.
	 */
	private void resetFire()
	{
		switch(App.global.mode)
		{
		case 1:
			switch(params.type)
			{
			case 0:
				_fireLeft.moveTo(translateX() - 1.0373f, translateY() - 6.5306997f,translateZ() + 1.3167001f);
				_fireRight.moveTo(translateX() + 1.0373f, translateY() - 6.5306997f,translateZ() + 1.3167001f);
				break;
			case 1:
				_fireLeft.moveTo(translateX() - 1.10375f, translateY() - 10.438749f,translateZ() + 1.49625f);
				_fireRight.moveTo(translateX() + 1.10375f, translateY() - 10.438749f,translateZ() + 1.49625f);
				break;
			case 2:
				_fireLeft.moveTo(translateX() - 1.0944f, translateY() - 10.220401f,translateZ() + 3.3732002f);
				_fireRight.moveTo(translateX() + 1.0944f, translateY() - 10.220401f,translateZ() + 3.3732002f);
				break;
			case 3:
				_fireLeft.moveTo(translateX() - 1.4806f, translateY() - 6.6000004f,translateZ() + 1.6687f);
				_fireRight.moveTo(translateX() + 1.4806f, translateY() - 6.6000004f,translateZ() + 1.6687f);
				break;
			case 4:
				_fireLeft.moveTo(translateX() - 1.3937f, translateY() - 6.9685f,translateZ() + 2.1362002f);
				_fireRight.moveTo(translateX() + 1.3937f, translateY() - 6.9685f,translateZ() + 2.1362002f);
				break;
			case 5:
				_fireLeft.moveTo(translateX() - 1.458f, translateY() - 7.863f,translateZ() + 1.875f);
				_fireRight.moveTo(translateX() + 1.458f, translateY() - 7.863f,translateZ() + 1.875f);
				break;
			case 6:
				_fireLeft.moveTo(translateX() - 1.009f, translateY() - 7.068f,translateZ() + 2.265f);
				_fireRight.moveTo(translateX() + 1.009f, translateY() - 7.068f,translateZ() + 2.265f);
				break;
			case 7:
				_fireLeft.moveTo(translateX() - 1.301f, translateY() - 7.408f,translateZ() + 1.804f);
				_fireRight.moveTo(translateX() + 1.301f, translateY() - 7.408f,translateZ() + 1.804f);
				break;
			}
			break;
		case 2:
			switch(params.type)
			{
			case 0:
				_fireLeft.moveTo(translateX() - 1.0373f, translateY() - 6.5306997f,translateZ() + 1.3167001f);
				_fireRight.moveTo(translateX() + 1.0373f, translateY() - 6.5306997f,translateZ() + 1.3167001f);
				break;
			case 1:
				_fireLeft.moveTo(translateX() - 1.10375f, translateY() - 11.063749f,translateZ() + 2.7462502f);
				_fireRight.moveTo(translateX() + 1.10375f, translateY() - 11.063749f,translateZ() + 2.7462502f);
				break;
			case 2:
				_fireLeft.moveTo(translateX() - 1.0944f, translateY() - 10.220401f,translateZ() + 3.1332002f);
				_fireRight.moveTo(translateX() + 1.0944f, translateY() - 10.220401f,translateZ() + 3.1332002f);
				break;
			case 3:
				_fireLeft.moveTo(translateX() - 1.3706001f, translateY() - 6.6000004f,translateZ() + 1.6687f);
				_fireRight.moveTo(translateX() + 1.3706001f, translateY() - 6.6000004f,translateZ() + 1.6687f);
				break;
			case 4:
				_fireLeft.moveTo(translateX() - 1.3937f, translateY() - 6.9685f,translateZ() + 1.4762f);
				_fireRight.moveTo(translateX() + 1.3937f, translateY() - 6.9685f,translateZ() + 1.4762f);
				break;
			case 5:
				_fireLeft.moveTo(translateX() - 1.258f, translateY() - 7.863f,translateZ() + 1.675f);
				_fireRight.moveTo(translateX() + 1.208f, translateY() - 7.863f,translateZ() + 1.675f);
				break;
			case 6:
				_fireLeft.moveTo(translateX() - 0.909f, translateY() - 6.868f,translateZ() + 1.265f);
				_fireRight.moveTo(translateX() + 1.009f, translateY() - 6.868f,translateZ() + 1.265f);
				break;
			case 7:
				_fireLeft.moveTo(translateX() - 1.301f, translateY() - 7.408f,translateZ() + 1.804f);
				_fireRight.moveTo(translateX() + 1.251f, translateY() - 7.408f,translateZ() + 1.804f);
				break;
			}
			break;
		default:
			break;
		}
		
		_fireLeft.setVisible(false);
		_fireRight.setVisible(false);
	}
	
	public int getLife()
	{
		return _life;
	}
	
	public float getVy() {
		return _vy;
	}
	
	public void setFireVisiable(final boolean isVisible)
	{
		_fireLeft.setVisible(isVisible);
		_fireRight.setVisible(isVisible);
	}
	
	private boolean _inHurt;
	/**
	 * _inHurt makes repeated contacts in one crash cost a single life; only recover and reset
	 * clear it. startPhys runs before renormal, so the launch uses the current speeds. The game
	 * ends when _life reaches exactly 0, and the score is truncated to int for the end scene.
	 */
	public void hurt()
	{
		if(!_inHurt)
		{
			App.resources.soundHurt.play();
			App.global.everHurt = true;
			_life --;
			_inHurt = true;
			
			startPhys();
			
			renormal();
			
			App.director.gameScene.gameUI.releaseSpeedProcess();
			//移除警灯
			hidePoliceLight();
			
			
			if(_life == 0)
			{
				App.global.isGameOver = true;
				App.director.endScene.show((int)App.global.score, App.global.time, App.global.coins);
			}
		}
	}
	
	public boolean isInHurt()
	{
		return _inHurt;
	}
	
	/**
	 * Acts only on the first call while controlled. The body is launched at half the current
	 * speeds, with x negated as in onUpdate: _vx 10 and _vy 120 give (-5, 60, 0).
	 */
	public void startPhys()
	{
		if(underController)
		{
			underController = false;
			physObj.body.setLinearVelocity(new Vector3(-_vx /2,_vy / 2,0));
			App.resources.musicRun.pause();
			setFireVisiable(false);
		}
	}
	
	/**
	 * Scratch transform shared by reset and recover to place the body at the sprite's center.
	 */
	private Transform tempTransform = new Transform();
}
