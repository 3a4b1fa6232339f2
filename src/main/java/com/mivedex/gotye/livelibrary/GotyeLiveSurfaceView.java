/*
 * Supplies a SurfaceView whose drawing surface is handed to a GotyeLivePlayerSDK when created,
 * with rendering stopped when it is destroyed. setLivePlayer must be called before the surface is
 * created, since both callbacks call the player.
 */
package com.mivedex.gotye.livelibrary;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GotyeLiveSurfaceView extends SurfaceView implements GotyeLiveDisplay, SurfaceHolder.Callback
{
	private GotyeLivePlayerSDK mLivePlayer = null;
	private boolean mCreated = false;

	SurfaceHolder holder = getHolder();

	
	public GotyeLiveSurfaceView(Context context){
		this(context, null, 0);
	}
	
	public GotyeLiveSurfaceView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public GotyeLiveSurfaceView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		holder.setFormat(PixelFormat.RGBA_8888);
		holder.addCallback(this);
	}
	
	@Override
	public void setLivePlayer(GotyeLivePlayerSDK livePlayer){
		if (mLivePlayer != null){
			// A second call is rejected even when it passes the same player.
			throw new RuntimeException("setLivePlayer could not be called twice");
		}
		mLivePlayer = livePlayer;
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface is created twice without a destroy in between, rendering to the old
		// surface is stopped before the new one is attached.
		if(mCreated){
			surfaceDestroyed(holder);
		}
		Surface surface = holder.getSurface();
		mLivePlayer.attachGotyeLiveSurface(surface);
		mCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mLivePlayer.stopGotyeLiveRenderFrame();
		mCreated = false;
	}
	
	
}
