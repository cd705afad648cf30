/*
 * Maintains the Facebook leaderboard: resetList turns a score JSON array into a list sorted by
 * descending score and merges the player's own entry into FBConstants.selfUser. It then either
 * requests a score upload or starts fetching missing profile pictures. Requests go out as empty
 * messages on FBConstants.FBHandler, with their data left in FBConstants fields, so the handler
 * must exist and initSelfUserData must have run before resetList or checkSocre. Pictures are
 * cached as files under CachePath and as texture regions keyed by path.
 */
package com.solbelor.racingcarcross.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbelor.glengine3d.opengl.texture.Texture;
import com.solbelor.glengine3d.opengl.texture.TextureManager;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;
import com.solbelor.glengine3d.opengl.texture.TextureRegionManager;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBManager
{
    // -----------------[ Variables ]-----------------//
    
	private static ArrayList<FBUserItem> _rankList 		= new ArrayList<FBUserItem>();
	private static HashMap<String, TextureRegion> _textureRegion = new HashMap<String, TextureRegion>();
	/**
	 * Index of the rank entry whose picture was last requested; resetList sets it back to 0.
	 */
	private static int _loadImageStep = 0;

	// -----------------[ Public Function.. ]-----------------//
	
	public static void resetList(JSONArray scores)
	{
		_rankList.clear();
		_loadImageStep = 0;
		FBUserItem item = null;
		JSONObject entry = null;
		JSONObject picture = null;
		JSONObject picData = null;
		JSONObject user = null;
		Boolean isSilhouette = false;
		int size = 0;
		
		if(scores != null)
		{
			size = scores.length();
			int rankS = 0;
			int p = 0;
			
			for(int i=0; i<size; i++)
			{
				try
				{
					// A missing key makes the getters throw JSONException, which drops only this
					// entry. When the picture or data object is absent the whole entry is lost,
					// because it is inserted only after those reads.
					entry = scores.getJSONObject(i);
					if(entry != null)
					{
						user = entry.getJSONObject("user");
						if(user != null)
						{
							item = new FBUserItem();
							item.score = entry.getInt("score");
							item.uid = user.getString("id");
							item.name = user.getString("name");
							picture = user.getJSONObject("picture");
								if(picture!=null)
								{
									picData = picture.getJSONObject("data");
									if(picData!=null)
									{
										isSilhouette = picData.getBoolean("is_silhouette");
										// Silhouette pictures leave imagePath and loaclImagePath
										// empty, so checkIfNeedLoadImage skips that user.
										if(!isSilhouette)
										{
											if(!(picData.getString("url").equals("")))
											{
												item.imagePath = picData.getString("url");
												item.loaclImagePath = httpTOLoacl(item.imagePath);
												if(item.imagePath.charAt(4)=='s')
												{
													item.imagePath.replaceFirst("https:", "http:");
												}
											}
										}
									}
								}
							
							// keep the list sorted by descending score
							rankS = _rankList.size(); 
							if(rankS==0)
							{
								_rankList.add(item);
							}
							else
							{
								p = 0;
								FBUserItem ranked = _rankList.get(p);
								// Walks past strictly higher scores and inserts before the first
								// score that is equal or lower, so ties go ahead of earlier
								// entries. For example, with [90, 50, 20] a new 50 stops at p=1
								// and gives [90, 50, 50, 20], while a new 10 reaches p=3, breaks
								// and is appended.
								while(ranked.score > item.score)
								{
									p++;
									if(p<rankS)
									{
										ranked = _rankList.get(p);
									}
									else
									{
										break;
									}
								}
								_rankList.add(p, item);
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		int rankSize = _rankList.size();
		Boolean ifNeedUpload = false;
		for(int i=0; i<rankSize; i++)
		{
			FBUserItem fbui = _rankList.get(i);
			if(fbui.uid.equals(FBConstants.selfUser.uid))
			{
				FBConstants.selfUser.name = fbui.name;
				FBConstants.selfUser.imagePath = fbui.imagePath;
				FBConstants.selfUser.loaclImagePath = fbui.loaclImagePath;
				
				// When the local best beats the server score it is queued for upload; otherwise
				// the server score replaces the local one.
				if(FBConstants.selfUser.score > fbui.score)
				{
					FBConstants.uploadScore = FBConstants.selfUser.score;
					FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_UPLOAD_SCORE);
					ifNeedUpload = true;
				}
				else
				{
					FBConstants.selfUser.score = fbui.score;
				}
				break;
			}
		}
		if(!ifNeedUpload) //if not upload score , check to load image; 
		{
			checkIfNeedLoadImage();
		}
		
	}
	
	public static String httpTOLoacl(String url)
	{
		String[] urlParts = url.split("/");
		String name = urlParts[urlParts.length-1];
		if(name==null || name.equals(""))
		{
			return "";
		}
		else
		{
			return FBConstants.CachePath + name;
		}
	}
	
	public static Boolean isFileExist(String path)
	{
		File f = new File(path);
		if(f.exists())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static void releaseAll()
	{
		_rankList.clear();
		_rankList = null;
		_textureRegion.clear();
		_textureRegion = null;
		FBConstants.selfUser = null;
	}
	
	public static void initSelfUserData(Context ctx)
	{
		FBConstants.selfUser = new FBUserItem();
		FBConstants.selfUser.score = DefaultPreferenceUtil.getInt(ctx, FBConstants.FBDATA_MAXSCORE, 0);
		FBConstants.selfUser.imagePath = "";
		FBConstants.selfUser.loaclImagePath = DefaultPreferenceUtil.getString(ctx, FBConstants.FBDATA_IMAGE, "");
    	FBConstants.selfUser.uid = DefaultPreferenceUtil.getString(ctx, FBConstants.FBDATA_UID, "");
    	FBConstants.selfUser.name = DefaultPreferenceUtil.getString(ctx, FBConstants.FBDATA_NAME, "me");
	}
	
	public static void saveUserData(Context ctx)
	{
		DefaultPreferenceUtil.setInt(ctx, FBConstants.FBDATA_MAXSCORE, FBConstants.selfUser.score);
    	DefaultPreferenceUtil.setString(ctx, FBConstants.FBDATA_IMAGE, FBConstants.selfUser.loaclImagePath);
    	DefaultPreferenceUtil.setString(ctx, FBConstants.FBDATA_UID, FBConstants.selfUser.uid);
    	DefaultPreferenceUtil.setString(ctx, FBConstants.FBDATA_NAME, FBConstants.selfUser.name);
	}
	
	public static TextureRegion getTextureRegion(String key)
	{
		// A region is cached only after its file decodes and loads as a texture; a missing or
		// unreadable file returns null and is tried again on the next call.
		TextureRegion region = _textureRegion.get(key);
		if(region==null)
		{
			if(isFileExist(key))
			{
				Bitmap bitmap = null;
				Texture texture = null;
				try
				{
					InputStream is = new BufferedInputStream (new FileInputStream(new File(key)));
					if (is != null) {
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					}
					if(bitmap!=null)
					{
						texture = TextureManager.getInstance().loadBitmap(bitmap);
					}	
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				if(texture!=null)
				{
					// The region covers the texture's top-left 50x50 pixels.
					TextureRegion tr = TextureRegionManager.getInstance().createTextureRegion(texture, 0, 0, 50, 50);
					_textureRegion.put(key, tr);
					region = tr;
				}
			}
			else
			{
				region = null;
			}
		}
		return region;
	}
    
    public static void checkIfNeedLoadImage()
    {
    	int rankSize = _rankList.size();
    	// Scans from the start and requests only the first user whose local picture file is
    	// absent, putting its remote URL in httpURL for the handler, so each call issues at most
    	// one load request.
    	if(_loadImageStep<rankSize)
    	{
    		FBUserItem fbui = null;
    		for(int i=0; i<rankSize; i++)
    		{
    			fbui = _rankList.get(i);
    			if( (fbui.loaclImagePath!=null) && (!fbui.loaclImagePath.equals("")) && !isFileExist(fbui.loaclImagePath))
    			{
    				_loadImageStep = i;
    				FBConstants.httpURL = fbui.imagePath;
    				FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_LOAD_IMAGE);
    				break;
    			}
    		}
    	}
    }
    
    public static void checkSocre(int score)
    {
    	// Only a new personal best changes anything. It is uploaded at once when a token is
    	// present; otherwise it stays local until resetList compares it with the server score.
    	if(FBConstants.selfUser.score < score)
    	{
    		FBConstants.selfUser.score = score;
    		if(FBConstants.isHaveToken)
    		{
    			FBConstants.uploadScore = FBConstants.selfUser.score;
    			FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_UPLOAD_SCORE);
    		}
    	}
    }
    
    public static int getLength()
    {
    	return _rankList.size();
    }
    
    public static ArrayList<FBUserItem> getList()
    {
    	// Returns the live list rather than a copy, so callers see the ranking and can change it
    	// directly.
    	return _rankList;
    }
}
