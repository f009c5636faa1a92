/*
 * Renders one video channel as a tile on a shared canvas and keeps the state needed to redraw it
 * each frame. Raw RGB_565 frames arrive through render, are decoded into a reused bitmap, and are
 * drawn with an optional zoom crop, a 180-degree rotation and overlays: name, timestamp, signal,
 * lock and favorite icons. drawState is set by render, showConnecting, showConnectionFailed and
 * clearVideo, and selects what each render call draws. Results go to the owner's Handler as
 * messages: what=1 on state changes, 19 on connect timeout (arg1 = channel) and 3 after a capture
 * (arg2 0 success, 1 failure). Audio packets go separately to an AudioDevice, guarded by lock.
 */
package com.samsung.ssm12.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.ssm12.R;
import com.samsung.ssm12.util.BlobCodec;
import com.samsung.ssm12.util.SwipeTracker;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.VideoInfo;
import com.samsung.techwin.model.cache.Page;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Draws one channel tile onto a shared canvas at (mXPos + mMarginX, mYPos) with size width ×
 * height. drawState selects what is drawn: 0 connecting spinner, 1 failed, 2 playing, 3 HD icon, 4
 * cleared, 5 logo, 6 name only, 7 disconnect icon.
 */
public class DrawStream 
{
	/**
	 * render reads this every call unless drawState is 4: -1 forces the logo state 5, 0 forces
	 * state 7 or 6 depending on the page, 1 leaves drawState unchanged, and any other value forces
	 * name-only state 6.
	 */
	private int videoStatus = 1;	// Live Video Status
	/**
	 * Only render, showConnecting, showConnectionFailed and clearVideo write this. State 4 is
	 * sticky inside render: neither arriving frames nor videoStatus move it, so only
	 * showConnecting or showConnectionFailed leave it.
	 */
	private int drawState = 0;
	
	private Context context = null;
	private Handler handler = null;
	/**
	 * Static, so the resource bitmaps below are decoded by the first instance's loadBitmaps and
	 * shared by every tile afterwards.
	 */
	private static boolean mbInited = false;

	private static Bitmap mCameraLossBitmap = null;
	/**
	 * Twenty pre-rotated spinner frames, indexed by miProgressFrameCount.
	 */
	private static Bitmap[] mProgressBitmap = null;
	private static Bitmap mHDBitmap = null;
	/**
	 * Index 0 is the full-signal icon; drawSignal picks 1 or 2 as the time since the last frame
	 * nears the video-loss timeout.
	 */
	private static Bitmap[] mNetworkBitmap = null;
	private static Bitmap mLockBitmap = null;
	private static Bitmap m_favoriteBitmap	= null;
	private static Bitmap mLogoBitmap = null;
	private static Bitmap mDisconnectBitmap = null;

	/**
	 * Current spinner frame in 0..19, advanced by drawConnecting and also read by snapshot.
	 */
	private int miProgressFrameCount = 0;
	private String mConnectLabel = "";	
	private boolean mbShowLock = false;
	private boolean mbFavorite	= false;
	
	private Paint textPaint = null;
	private Paint whitePaint = null;
	private Paint strokePaint = null;
	
	private int mXPos = 0;
	private int mYPos = 0;
	private int width = 0;
	private int height = 0;
	private int mMarginX = 0;
	private int handle = -1;
	private int channel = 0;
	private boolean enabled = true;
	
	/**
	 * Applied as a 180-degree turn in drawFrame, saveCapture, snapshot and getLastFrame.
	 */
	private boolean rotated = false; 
	/**
	 * While set, render skips the video-loss timeout and showConnecting does nothing.
	 */
	private boolean paused = false;
	/**
	 * Guards audioPlayer so that creation and writing in onAudioData never interleave with
	 * stopping in releaseAudio.
	 */
	private Object lock = new Object();
	
	// Audio
	private boolean audioOn = false;
	private AudioDevice audioPlayer;
	
	// Connect Timeout
	private boolean mbUseTimeout = false; 
	/**
	 * Compared with mConnectTimer.elapsed() in drawConnecting; the default is 60.0.
	 */
	private float mConnTimeOut = 60.0f;
	private SwipeTracker mConnectTimer = new SwipeTracker();
	/**
	 * Paces the spinner: drawConnecting advances one frame each time this exceeds 0.05, then
	 * resets it.
	 */
	private SwipeTracker mProgressFrameTransiton = new SwipeTracker();

	// VideoLoss TImeOut
	private boolean mbUseVideoLossTimeOut = false;	
	/**
	 * Reset on every received frame and by setPaused; render compares it with mVideoLossTimeOut,
	 * and drawSignal compares it with fractions of that value.
	 */
	private SwipeTracker videoTimer = new SwipeTracker();
	private float mVideoLossTimeOut = 60.0f;
	
	// Show Text
	private SwipeTracker mStatusTextTimer = new SwipeTracker();
	/**
	 * Centered status text under the icon, drawn by drawStatusText and set only through
	 * setStatusText.
	 */
	private String mTipsLabel = "";
	/**
	 * Gates drawName only; drawStatusText does not check it.
	 */
	private boolean mbShowTips = true;
	
	//Show CH Name
	private boolean mbShowName = false;
	private boolean mbShowSubtitle = false;
	private int mNameColor = Color.WHITE;
	private String mChannelName = "";
	private String mSubtitle = "";
	/**
	 * The string actually drawn. It is built from mChannelName and mSubtitle by setNameLabels and
	 * may be shortened in place by drawName.
	 */
	private String mNameLabel = "";
	/**
	 * Latest decoded frame. It is reused while incoming frames keep the same size, and is recycled
	 * and nulled by showConnecting, showConnectionFailed and clearVideo.
	 */
	private Bitmap mLastBitmap = null;
	
	private boolean mbShowTime = false;
	/**
	 * Zero means draw the device's current time; any other value is formatted by
	 * BlobCodec.formatTimestamp.
	 */
	private long gulCurTime = 0;
	private int miTimeColor = Color.WHITE;
	
	// Show Network Loss
	private boolean mbSignal = false;
	
	// Bottom offset for the status icons
	private int bottomMargin = 0;
	
	//Zoom 
	private boolean zoomEnabled = false;
	/**
	 * Offsets of the zoom overview box from the tile's left and bottom edges, set by setZoom.
	 */
	private int mZoomXPos = 0;
	private int mZoomYPos = 0;
	private ZoomController zoomController;
	private Page page;
	
	/**
	 * context must be assigned before loadBitmaps and initPaints, because both read resources or
	 * dp sizes through it. The page looked up here is what render consults when videoStatus is 0.
	 */
	public DrawStream(Context context, Handler handler, int channel, String name)
	{ 
		this.context = context;
		this.handler = handler;
		this.channel = channel;
		mChannelName = name;
		mNameLabel = name;
		
		page = LoginManager.findPage(this.channel);
		mConnectLabel = context.getText(R.string.Connecting).toString();
				
		loadBitmaps();
		initPaints();
	}
	
	/**
	 * Overwrites the pixels of an existing bitmap in place from raw bytes, with no allocation. For
	 * RGB_565 the array needs width × height × 2 bytes, e.g. 614,400 for a 640×480 frame.
	 */
	private Bitmap fillBitmap(Bitmap bitmap, byte[] imageData)
	{
		ByteBuffer imageBuffer = ByteBuffer.wrap(imageData);
		imageBuffer.rewind();
		if (bitmap != null) bitmap.copyPixelsFromBuffer(imageBuffer);
		return bitmap;
	}
	
	/**
	 * Allocates a new RGB_565 bitmap and copies the bytes in. Only Error subclasses such as
	 * OutOfMemoryError are caught and turned into null; exceptions propagate to the caller.
	 */
	private Bitmap createBitmapFromBytes(byte[] imageData, int width, int height)
	{
		Bitmap bitmap = null;
		try {
			ByteBuffer imageBuffer = ByteBuffer.wrap(imageData);
			imageBuffer.rewind();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			if (bitmap != null) bitmap.copyPixelsFromBuffer(imageBuffer);
		} catch ( Error e ) {
			Log.e( "DrawStream", "[DrawStream] createBitmapFromBytes Exception" );
			Log.e( "DrawStream", Log.getStackTraceString( e ) );
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Packs type into what, the handle into arg1 and the value into arg2. With no handler, the
	 * message is silently dropped.
	 */
	private void sendMessage(int type, int handle, int value, Object data)
	{
		if (handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = type;
			msg.arg1 = handle;
			msg.arg2 = value;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Text is drawn twice at the same spot: first textPaint strokes a black outline, then
	 * whitePaint fills it in mNameColor, so the name stays readable over any frame. Subtracting
	 * ascent, which is negative, puts the glyph tops at the chosen y.
	 */
	private void drawName(Canvas canvas)
	{
		if (!mbShowTips) return;
	
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(BlobCodec.dpToPx(context, 17));
		whitePaint.setTextAlign(Paint.Align.LEFT);
		whitePaint.setTextSize(BlobCodec.dpToPx(context, 17));
	
		// The shortened label is stored back into mNameLabel, so later frames measure the short
		// form. setNameLabels (called by setSize and setSubtitle) restores the full label.
		int measuredWidth = (int)Math.ceil(textPaint.measureText(mNameLabel));
		// Example: with width 150 and a label measuring 200 px, characters are dropped from the
		// end one at a time until label plus "..." measures at most 140.
		if(measuredWidth > width - 10)
		{
			int		iCnt = 0;
			String	strCh2 = mNameLabel;
	
			measuredWidth = (int)Math.ceil(textPaint.measureText(strCh2));
			// Cut characters until the label plus "..." fits
			while(measuredWidth > width - 10)
			{
				iCnt++;
				String	strCh1 = mNameLabel.substring(0, mNameLabel.length() - iCnt);
				strCh2 = strCh1 + "...";
				measuredWidth = (int)Math.ceil(textPaint.measureText(strCh2));
			}
			mNameLabel = strCh2;
		}
		
		whitePaint.setColor(mNameColor);
		// Below the top row, when a timestamp is shown, the name sits 35 dp above the tile, over
		// the timestamp line at 15 dp. Otherwise it sits 5 dp inside the tile's top edge.
		if(mbShowTime && mYPos != 0)
		{
			canvas.drawText(mNameLabel, mXPos + BlobCodec.dpToPx(context, 5) + mMarginX, mYPos - BlobCodec.dpToPx(context, 35) - textPaint.ascent(), textPaint);
			canvas.drawText(mNameLabel, mXPos + BlobCodec.dpToPx(context, 5) + mMarginX, mYPos - BlobCodec.dpToPx(context, 35) - whitePaint.ascent(), whitePaint);
		}
		else
		{
			canvas.drawText(mNameLabel, mXPos + BlobCodec.dpToPx(context, 5) + mMarginX, mYPos + BlobCodec.dpToPx(context, 5) - textPaint.ascent(), textPaint);
			canvas.drawText(mNameLabel, mXPos + BlobCodec.dpToPx(context, 5) + mMarginX, mYPos + BlobCodec.dpToPx(context, 5) - whitePaint.ascent(), whitePaint);
		}
		
		// whitePaint is shared with the other text drawers, which expect it to be white.
		whitePaint.setColor(Color.WHITE);
	}
	
	/**
	 * Centers the bitmap in the tile with integer division, e.g. tile width 320 and icon width 64
	 * give x offset 128. It locks the bitmap because the status bitmaps are static and shared by
	 * all tiles.
	 */
	private void drawStatusBitmap(Canvas canvas, Bitmap bitmap)
	{
		synchronized (bitmap) {
			try {
				int xPos = (width - bitmap.getWidth()) / 2;
				int yPos = (height - bitmap.getHeight()) / 2;
				canvas.drawBitmap(bitmap, xPos + mXPos + mMarginX, yPos + mYPos, null);
			} catch ( Exception e )
			{
				Log.e( "DrawStream", "[DrawStream] drawStatusBitmap Exception " + e);
			}
		}
	}
	
	/**
	 * The existing bitmap is reused only while it exists, is not recycled and matches the frame's
	 * dimensions. Otherwise a new one is allocated and the zoom controller learns the new content
	 * size. If allocation fails, mLastBitmap keeps the previous frame.
	 */
	private void updateFrame(VideoInfo videoInfo)
	{
		if ( videoInfo != null )
		{
			Bitmap bitmap = null;
			if ( mLastBitmap == null || mLastBitmap.isRecycled() || mLastBitmap.getWidth() != videoInfo.getWidth() || mLastBitmap.getHeight() != videoInfo.getHeight() )
			{
				bitmap = createBitmapFromBytes( videoInfo.getData(), videoInfo.getWidth(), videoInfo.getHeight() );
				if ( zoomController != null && bitmap != null )
				{
					zoomController.setContentSize( bitmap.getWidth(), bitmap.getHeight() );
				}
			}
			else
			{
				bitmap = fillBitmap( mLastBitmap, videoInfo.getData() );
			}
			if ( bitmap != null )
			{
				mLastBitmap = bitmap;
			}
		}
	}
	
	/**
	 * On the top row (mYPos 0) the time sits 25 dp inside the tile, below the name at 5 dp. On
	 * other rows it sits 15 dp above the tile.
	 */
	private void drawTimestamp(Canvas canvas) {
		if ( !mbShowTime ) return;
		textPaint.setTextSize( BlobCodec.dpToPx( context, 12 ) );
		whitePaint.setTextSize( BlobCodec.dpToPx( context, 12 ) );
		whitePaint.setColor(miTimeColor);
		String timeText;
		if ( gulCurTime == 0 ) {
			timeText = BlobCodec.currentTimeText();
		} else {
			timeText = BlobCodec.formatTimestamp(gulCurTime);
		}
		if ( mYPos == 0 ) {
			canvas.drawText( timeText, mXPos + BlobCodec.dpToPx( context, 5 ) + mMarginX, mYPos + BlobCodec.dpToPx( context, 25 ) - textPaint.ascent(), textPaint );
			canvas.drawText( timeText, mXPos + BlobCodec.dpToPx( context, 5 ) + mMarginX, mYPos + BlobCodec.dpToPx( context, 25 ) - whitePaint.ascent(), whitePaint );
		} else {
			canvas.drawText( timeText, mXPos + BlobCodec.dpToPx( context, 5 ) + mMarginX, mYPos - BlobCodec.dpToPx( context, 15 ) - textPaint.ascent(), textPaint );
			canvas.drawText( timeText, mXPos + BlobCodec.dpToPx( context, 5 ) + mMarginX, mYPos - BlobCodec.dpToPx( context, 15 ) - whitePaint.ascent(), whitePaint );
		}
		whitePaint.setColor(Color.WHITE);
	}
	
	/**
	 * zoomRect is the source crop; null means the whole bitmap, which is scaled into the tile
	 * rectangle. When rotated, a new rotated copy is made on every call. Any exception is logged,
	 * and the frame is skipped.
	 */
	private void drawFrame(Canvas canvas, Bitmap bitmap)
	{
		Rect zoomRect = null;
		try {
			Rect drawRect = new Rect( mXPos + mMarginX, mYPos, mXPos + mMarginX + width, mYPos + height );
			if ( zoomController != null )
			{
				zoomRect = zoomController.getCropRect();
			}
			if (rotated)
			{
				Matrix matrix = new Matrix();
		        matrix.setScale(1, 1);
		        matrix.setRotate(180);
		        Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		        canvas.drawBitmap( rotatedBMP, zoomRect, drawRect, null);
			}
			else
				canvas.drawBitmap( bitmap, zoomRect, drawRect, null );
			
			if ( zoomController != null && zoomEnabled )
			{
				// The overview box is one sixth of the tile in each direction, anchored at the
				// bottom-left and offset by mZoomXPos and mZoomYPos.
				Rect clip = new Rect();
				clip.left = mZoomXPos + mXPos + mMarginX;
				clip.top = mYPos + height - height / 6 - mZoomYPos;
				clip.right = width / 6 + mZoomXPos + mXPos + mMarginX;
				clip.bottom = mYPos + height - mZoomYPos;
				
				strokePaint.setColor( Color.WHITE );
				canvas.drawRect( clip, strokePaint );
				
				if ( zoomRect != null )
				{
					RectF	viewRect = new RectF();
					
					// Maps the crop rectangle from bitmap pixels into the box. E.g. a 1920-wide
					// frame with an 80-px box and zoomRect.left 960 gives viewRect.left =
					// clip.left + 40.
					viewRect.left = clip.left + (float)clip.width() / mLastBitmap.getWidth() * zoomRect.left;
					viewRect.right = clip.left + (float)clip.width() / mLastBitmap.getWidth() * zoomRect.right;
					viewRect.top = clip.top + (float)clip.height() / mLastBitmap.getHeight() * zoomRect.top;
					viewRect.bottom = clip.top + (float)clip.height() / mLastBitmap.getHeight() * zoomRect.bottom;
			
					strokePaint.setColor( Color.YELLOW );
					canvas.drawRect( viewRect, strokePaint );
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setTextSize(BlobCodec.dpToPx(context, 12));
				whitePaint.setTextAlign(Paint.Align.LEFT);
				whitePaint.setTextSize(BlobCodec.dpToPx(context, 12));
				// For example "X 2.0", drawn just right of the box on its bottom edge.
				String zoomTxt = String.format( Locale.getDefault(), "X %.1f", zoomController.getZoom() );
				canvas.drawText( zoomTxt, clip.right + BlobCodec.dpToPx( context, 5 ), clip.bottom, textPaint );
				canvas.drawText( zoomTxt, clip.right + BlobCodec.dpToPx( context, 5 ), clip.bottom, whitePaint );
			}
		} catch ( Exception e )
		{
			Log.e( "DrawStream", "[DrawStream] drawFrame Exception " + e);
		}
	}
	
	/**
	 * Chooses the icon from time since the last frame. With a timeout of 60, elapsed 35 gives
	 * index 1 (over 30), 50 gives index 2 (over 48), and anything up to 30 gives 0. The icon is
	 * square, min(icon width, width/7), inset 5 px from the bottom-right corner plus bottomMargin.
	 */
	private void drawSignal(Canvas canvas)
	{
		if (!mbSignal) return;
        int 	miType = 0;
		if ( videoTimer.elapsed() > mVideoLossTimeOut * 4.0f / 5.0f )
		{
			miType = 2;
		}
		else if ( videoTimer.elapsed() > mVideoLossTimeOut / 2.0f )
		{
			miType = 1;
		}

		int signalWidth = Math.min(mNetworkBitmap[miType].getWidth(), width / 7);
		Rect sigRC = new Rect();
		sigRC.left = mXPos + width - signalWidth + mMarginX - 5;
		sigRC.top = mYPos + height - signalWidth - 5 - bottomMargin;
		sigRC.right = sigRC.left + signalWidth;
		sigRC.bottom = sigRC.top + signalWidth;

		Paint pai = new Paint();
		pai.setFilterBitmap( true );
		canvas.drawBitmap(mNetworkBitmap[miType], null, sigRC, pai);
	}
	
	private void setStatusText(String text)
	{
		mTipsLabel = text;
	}
	
	private void drawConnecting(Canvas canvas)
	{
		// On timeout this sends what=19 with the channel and switches to state 1, so later renders
		// draw the failure icon instead of the spinner.
		if ( mbUseTimeout && mConnectTimer.elapsed() > mConnTimeOut )
		{
			sendMessage(19, channel, 0, null);
			showConnectionFailed(true);
			Log.e( "DrawStream", String.format( "[DrawStream] Connection Timeout=%f, CH=%d, Name=%s", mConnTimeOut, channel, mNameLabel ) );
		}
		else
		{
			if (mProgressFrameTransiton.elapsed() > 0.05f)
			{
				miProgressFrameCount++;
				// Wraps the index so frame 19 is followed by frame 0.
				miProgressFrameCount = miProgressFrameCount % 20;
				mProgressFrameTransiton.reset();
			}
			drawStatusBitmap(canvas, mProgressBitmap[miProgressFrameCount]);
		}
	}
	
	/**
	 * Drawn only in state 2. The lock sits left of the signal and favorite icons, each of which
	 * reserves its capped width plus 10 px when enabled. Its height keeps the lock bitmap's aspect
	 * ratio.
	 */
	private void drawLock(Canvas canvas){
		if( !mbShowLock ) return;
		try {
	        int	signalWidth = 0, favoriteWidth = 0;
	        
	        if( mbSignal ) signalWidth = Math.min(mNetworkBitmap[0].getWidth(), width / 7) + 10;
	        
	        if( mbFavorite ) favoriteWidth = Math.min(m_favoriteBitmap.getWidth(), width / 7) + 10;
	        
	        int imgW = Math.min(mLockBitmap.getWidth(), width/7); 
	        float fratio = (float)mLockBitmap.getHeight()/(float)mLockBitmap.getWidth();
	        RectF sigRC = new RectF();
	        sigRC.left = mXPos + width - imgW + mMarginX-signalWidth-favoriteWidth;
	        sigRC.top = (float)(mYPos + height - imgW*fratio-10-bottomMargin);
	        sigRC.right = sigRC.left + imgW;
	        sigRC.bottom = sigRC.top + imgW*fratio;

	        Paint pai = new Paint();
	        pai.setFilterBitmap(true);
        	canvas.drawBitmap(mLockBitmap, null, sigRC, pai);
		}catch(Exception e){
			Log.e("DrawStream", "[DrawStream] drawSecurityBitmap Exception " + e);
		}
	}
	
	private void drawFavorite(Canvas canvas){
		if( !mbFavorite ) return;
		try {
	        int	signalWidth = 0;
	        
	        // The signal icon is drawn only in state 2, so only then does the favorite shift left
	        // to make room for it.
	        if( mbSignal && drawState == 2) signalWidth = Math.min(mNetworkBitmap[0].getWidth(), width / 7);
	        
	        int imgW = Math.min(m_favoriteBitmap.getWidth(), width/7); 
	        float fratio = (float)m_favoriteBitmap.getHeight()/(float)m_favoriteBitmap.getWidth();
	        RectF sigRC = new RectF();
	        sigRC.left = mXPos + width - imgW + mMarginX-signalWidth-10;
	        sigRC.top = (float)(mYPos + height - imgW*fratio-5-bottomMargin);
	        sigRC.right = sigRC.left + imgW;
	        sigRC.bottom = sigRC.top + imgW*fratio;

	        Paint pai = new Paint();
	        pai.setFilterBitmap(true);
        	canvas.drawBitmap(m_favoriteBitmap, null, sigRC, pai);
		}catch(Exception e){
			Log.e("DrawStream", "[DrawStream] drawSecurityBitmap Exception " + e);
		}
	}
	
	private void drawStatusText(Canvas canvas)
	{
		if (mTipsLabel == null || mTipsLabel.length() == 0) {
			return;
		}
		// In the failed state the text shows only for 2.0 after showConnectionFailed restarts
		// mStatusTextTimer.
		if (drawState == 1 && mStatusTextTimer.elapsed() > 2.0f) {
			return;
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(BlobCodec.dpToPx(context, 13));
		whitePaint.setTextAlign(Paint.Align.CENTER);
		whitePaint.setTextSize(BlobCodec.dpToPx(context, 13));

		// Horizontally centered in the tile, with the baseline 44 dp below the tile's center so
		// the text lands under the centered status icon.
		canvas.drawText(mTipsLabel, mXPos + (width / 2) + mMarginX, mYPos + (height / 2) + BlobCodec.dpToPx(context, 44), textPaint);
		canvas.drawText(mTipsLabel, mXPos + (width / 2) + mMarginX, mYPos + (height / 2) + BlobCodec.dpToPx(context, 44), whitePaint);
	}
	
	private synchronized void  loadBitmaps()
	{
		if ( mbInited ) return;
		// Decoding happens once for the class; later calls return at the mbInited check.
		synchronized (context)
		{
			mCameraLossBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_camera_loss_small);
			mHDBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_hd);
			mLockBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_lock);
			mLogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.samsung);
			mDisconnectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.disconnect );
			m_favoriteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_favorite_icon);

			mNetworkBitmap = new Bitmap[3];
			mNetworkBitmap[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.network_100);
			mNetworkBitmap[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.network_80);
			mNetworkBitmap[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.network_50);

			// Pre-rotated progress frames, 18 degrees apart
			Bitmap progressBM = BitmapFactory.decodeResource(context.getResources(), R.drawable.progress);
			int w = progressBM.getWidth();
			int h = progressBM.getWidth();
			mProgressBitmap = new Bitmap[20];
			for (int inx = 0; inx < 20; ++inx) {
				Matrix matrix = new Matrix();
				matrix.postScale(1, 1);
				// Frame i is turned i × 18 degrees, e.g. frame 5 by 90. Non-right-angle turns
				// enlarge the bitmap's bounds, and drawStatusBitmap centers each frame, so the
				// spinner stays centered.
				matrix.postRotate(inx * 18);
				mProgressBitmap[inx] = Bitmap.createBitmap(progressBM, 0, 0, w, h, matrix, true);
			}

			mbInited = true;
		}
	}
	
	private void initPaints()
	{
		// textPaint draws black 2-px outlines, whitePaint fills text, and strokePaint outlines the
		// zoom rectangles. Text sizes set here are overwritten before each draw.
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(BlobCodec.dpToPx(context, 19));
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(2);

		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setTextAlign(Paint.Align.LEFT);
		whitePaint.setTextSize(BlobCodec.dpToPx(context, 19));
		whitePaint.setColor(Color.WHITE);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
	}
	
	
	/*
	 * Interface Methods 
	 */

	public void releaseAudio()
	{
		// The next onAudioData call after this creates a fresh device from the packet's
		// parameters.
		synchronized (lock)
		{
			if (audioPlayer != null)
				audioPlayer.stop();
			audioPlayer = null;
		}
	}
	
	public void setVideoStatus(int status)
	{
		this.videoStatus = status;
	}
	
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;

		// Rebuilding the label restores the full name that drawName may have shortened for the old
		// width.
		setNameLabels(mbShowName, mbShowSubtitle, mNameColor);
		if ( zoomController != null )
		{
			zoomController.setViewSize( this.width, this.height );
		}
	}
	
	public void render(Canvas canvas, VideoInfo videoInfo)
	{
		// The first frame after any state other than 2 or 4 moves to state 2 and sends what=1
		// once. Each frame also restarts the video-loss timer.
		if ( videoInfo != null )
		{
			if ( drawState != 2 && drawState != 4 )
			{
				drawState = 2; // Playing
				sendMessage( 1, 0, 0, null );
			}
			videoTimer.reset();
		}
		
		// This mapping runs after the frame check, so a videoStatus other than 1 overrides state 2
		// even while frames arrive.
		if ( drawState != 4 )
		{
			if ( videoStatus == -1 )
			{
				drawState = 5;
			}
			else if ( videoStatus == 0 )
			{
				if ( page != null )
				{
					// Page state bit 0 clear selects the disconnect icon (7); bit 0 set selects
					// name-only (6).
					if ( ( page.getState() & 1 ) == 0 )
					{
						drawState = 7;
					}
					else
					{
						drawState = 6;
					}
				}
				else
				{
					drawState = 6;
				}
			}
			else if ( videoStatus != 1 )
			{
				drawState = 6;
			}
		}
		// States 4 to 7 return early and never draw the timestamp. States 0 to 3 fall through to
		// the name, timestamp and favorite drawing below.
		switch ( drawState )
		{
		case 0:
			drawConnecting( canvas );
			drawStatusText(canvas);
			break;
		case 1:
			drawStatusBitmap(canvas, mCameraLossBitmap);
			drawStatusText(canvas);
			break;
		case 2:
			// With no new frame, the last frame is redrawn. Once the video-loss timeout passes
			// while not paused, showConnectionFailed(false) moves to state 1 with empty status
			// text.
			if ( videoInfo == null )
			{
				if ( mLastBitmap != null )
				{
					drawFrame( canvas, mLastBitmap );
				}
				if ( !paused && mbUseVideoLossTimeOut && videoTimer.elapsed() > mVideoLossTimeOut )
				{
					showConnectionFailed( false );
					Log.e( "DrawStream", "[onReceiveVideo] Video loss.. : Handle=" + handle + ", name=" + mNameLabel + ", timeout=" + mVideoLossTimeOut );
				}
			}
			else
			{
				updateFrame( videoInfo );
				drawFrame( canvas, mLastBitmap );
			}
			drawSignal( canvas );
			drawLock(canvas);
			break;
		case 3:
			drawStatusBitmap(canvas, mHDBitmap);
			break;
		case 4:
			drawName(canvas);
			return;
		case 5:
			drawStatusBitmap( canvas, mLogoBitmap );
			drawName(canvas);
			drawFavorite(canvas);
			return;
		case 6:
			drawName( canvas );
			drawFavorite(canvas);
			return;
		case 7:
			drawStatusBitmap( canvas, mDisconnectBitmap );
			drawName( canvas );
			drawFavorite(canvas);
			return;
		}
		drawName(canvas);
		drawTimestamp( canvas );
		drawFavorite(canvas);
	}
	
	/**
	 * Pushes the current view size and, when a frame exists, its content size, so the controller's
	 * crop rectangle matches before the next frame arrives.
	 */
	public void setZoomController(ZoomController controller)
	{
		this.zoomController = controller;
		if ( this.zoomController != null )
		{
			this.zoomController.setViewSize( width, height );
		}
		if ( this.zoomController != null && mLastBitmap != null )
		{
			this.zoomController.setContentSize( mLastBitmap.getWidth(), mLastBitmap.getHeight() );
		}
	}
	
	/**
	 * The first packet with a positive rate creates the device from that packet's rate, channels
	 * and format, and later packets reuse it unchanged. Packets with rate 0 or less that arrive
	 * before a device exists are dropped.
	 */
	public void onAudioData(AudioInfo audioInfo)
	{
		if ( audioInfo != null )
		{
			synchronized ( lock )
			{
				if ( audioPlayer == null )
				{
					int rate = audioInfo.getRate();
					if ( rate > 0 )
					{
						int channels = audioInfo.getChannels();
						int format = audioInfo.getFormat();
						audioPlayer = new AudioDevice( rate, channels, format );
					}
				}
				if ( audioPlayer != null )
				{
					audioPlayer.writeAudio( audioInfo.getData() );
				}
			}
		}
	}
	
	public void setSubtitle(String subtitle)
	{
		mSubtitle = subtitle;
		setNameLabels(mbShowName, mbShowSubtitle, mNameColor);
	}
	
	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
	}
		
	/**
	 * The timeout also sets drawSignal's 1/2 and 4/5 thresholds, whether or not enabled is set.
	 */
	public void setVideoLoss(boolean enabled, float timeout) {
		mbUseVideoLossTimeOut = enabled;
		mVideoLossTimeOut = timeout;
	}
	
	public void setZoom(boolean zoomOn, int fx, int fy) {
		zoomEnabled = zoomOn;
		mZoomXPos = fx;
		mZoomYPos = fy;
	}
	
	/**
	 * A currentTime of 0 makes drawTimestamp show the device's live clock.
	 */
	public void setTimestamp(boolean showed, long currentTime, int color) {
		mbShowTime = showed;
		gulCurTime = currentTime;
		miTimeColor = color;
	}

	/**
	 * Examples: name "Lobby" with subtitle "Cam 2" and only showSub set gives "Cam 2"; with only
	 * showChannel set it gives "Lobby".
	 */
	public void setNameLabels(boolean showChannel, boolean showSub, int color) {
		mbShowName = showChannel;
		mbShowSubtitle = showSub;
		mNameColor = color;
		// "name - subtitle" appears only when both flags are set and the subtitle is non-empty.
		// With neither flag set, mNameLabel keeps its previous value.
		if (mbShowName && mbShowSubtitle && mSubtitle != null && !mSubtitle.equals("")) {
			mNameLabel = String.format( "%s - %s", mChannelName, mSubtitle );
		} else {
			if (mbShowName) {
				mNameLabel = mChannelName;
			} else if (mbShowSubtitle) {
				mNameLabel = mSubtitle;
			}
		}
	}

	public void setBottomMargin( int bottomPx ) {
		bottomMargin = bottomPx;
	}

	/**
	 * Sets the absolute tile origin, while shift adds deltas; mMarginX is added separately at draw
	 * time.
	 */
	public void setOffset(int left, int top)
	{
		this.mXPos = left;
		this.mYPos = top;
	}

	/**
	 * Renders the last frame at its native size, rotated if needed, stamps the name and current
	 * time at the top-left, and writes a PNG to the SSM folder under the storage directory. The
	 * media scanner is then notified. Every failure path sends what=3 with arg2 1; success sends
	 * arg2 0.
	 */
	public void saveCapture(String name) {
		String storePath = BlobCodec.storageDirectory();

		if (storePath == null) {
			sendMessage(3, 0, 1, null);
			Log.e("DrawStream", "[onCapture] ExternalStorageDirectory INACCESSIBLE !!");
		} else if (mLastBitmap == null) {
			sendMessage(3, 0, 1, null);
			Log.e("DrawStream", "[onCapture] mLastBitmap is Null !!");
		} else {
			try {
				Bitmap captureBitmap = Bitmap.createBitmap(mLastBitmap.getWidth(), mLastBitmap.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(captureBitmap);

				if (rotated) {
					canvas.save();
					canvas.rotate(180, mLastBitmap.getWidth() / 2f, mLastBitmap.getHeight() / 2f);
					canvas.drawBitmap(mLastBitmap, 0, 0, null);
					canvas.restore();
				} else {
					canvas.drawBitmap(mLastBitmap, 0, 0, null);
				}

				float paintX = 10;
				float paintY = 10;
				
				Paint tPaint = new Paint();
				tPaint.setAntiAlias(true);
				tPaint.setTextAlign(Paint.Align.LEFT);
				tPaint.setColor(Color.BLACK);
				tPaint.setStyle(Paint.Style.STROKE);
				tPaint.setStrokeWidth(2);

				Paint wPaint = new Paint();
				wPaint.setAntiAlias(true);
				wPaint.setTextAlign(Paint.Align.LEFT);
				wPaint.setColor(Color.WHITE);

				String name2;
				if (mSubtitle != null && mSubtitle.length() != 0) {
					if (mChannelName != null && mChannelName.length() != 0) {
						name2 = String.format( "%s - %s", mChannelName, mSubtitle );
					} else {
						name2 = mSubtitle;
					}
				} else {
					name2 = mChannelName;
				}

				String label = name2;
				// Same truncation as drawName, measured against the frame width with the Paint's
				// default text size.
				if (((float) Math.ceil(tPaint.measureText(name2))) > (float) (mLastBitmap.getWidth() - 10)) {
					int dotCount = 0;
					float measuredWidth = (float) (Math.ceil(tPaint.measureText(name2)));
					while (measuredWidth > (float) (mLastBitmap.getWidth() - 10)) {
						dotCount++;
						label = name2.substring(0, name2.length() - dotCount) + "...";
						measuredWidth = (float) (Math.ceil(tPaint.measureText(label)));
					}
				}

				canvas.drawText(label, paintX, paintY - tPaint.ascent(), tPaint);
				canvas.drawText(label, paintX, paintY - wPaint.ascent(), wPaint);
				
				name2 = BlobCodec.currentTimeText();
				// The time line sits 20 px below the name line.
				paintY += 20;
				canvas.drawText(name2, paintX, paintY - tPaint.ascent(), tPaint);
				canvas.drawText(name2, paintX, paintY - wPaint.ascent(), wPaint);

				canvas.setBitmap(captureBitmap);

				String strDstPath = storePath + File.separator + "SSM";
				File dstPathDir = new File(strDstPath);

				// mkdir creates only the last directory, so storePath itself must already exist.
				if (dstPathDir.exists() == false) {
					if (dstPathDir.mkdir() == false) {
						sendMessage(3, 0, 1, null);
						Log.e("DrawStream", "[onCapture] Capture Directory Create Fail : " + strDstPath);
						return;
					}
				}

				{
					// These are regular expressions. "\\\\" matches one backslash, and the
					// bracketed forms match a literal *, ? and |, so each of \ / : * ? " < > | in
					// the name becomes "_".
					String[] illegalChars	= new String[] { "\\\\", "/", ":", "[*]", "[?]", "\"", "<", ">", "[|]" };
					for ( int i = 0; i < illegalChars.length; i++ )
					{
						name = name.replaceAll( illegalChars[i], "_" );
					}
				}
				File dstFile = new File(strDstPath, name);

				if (dstFile.exists() == false) {
					if (dstFile.createNewFile() == false) {
						sendMessage(3, 0, 1, null);
						Log.e("DrawStream", "[onCapture] Capture File Create Fail : " + name);
						return;
					}
				}

				// An existing file of the same name is truncated and overwritten by the stream.
				OutputStream dstFileStream = new FileOutputStream(dstFile);

				captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, dstFileStream);

				dstFileStream.close();
				
				// "%" is escaped before "#"; in the reverse order, the "%" produced by "%23" would
				// itself become "%2523".
				String	path	= dstFile.getPath().replaceAll( "%", "%25" ).replaceAll( "#", "%23" );

				synchronized ( context )
				{
					BlobCodec.notifyMediaScanner( context, path );
				}

				Log.d("DrawStream", "[onCapture] Capture Path : " + dstFile.getPath());

				sendMessage(3, 0, 0, null);
			} catch (RuntimeException e) {
				sendMessage(3, 0, 1, null);
				Log.e("DrawStream", "[onCapture] Exception : " + e);
				e.printStackTrace();
			} catch (Exception e) {
				sendMessage(3, 0, 1, null);
				Log.e("DrawStream", "[onCapture] Exception : " + e);
				e.printStackTrace();
			}
		}
	}

	public void setShowText(boolean show) {
		this.mbShowTips = show;
	}

	public boolean isAudioOn() {
		return audioOn;
	}

	public void setMarginX(int marginX)
	{
		this.mMarginX = marginX;
	}
	
	public void shift(int dx, int dy)
	{
		this.mXPos += dx;
		this.mYPos += dy;
	}
	
	public void setShowTime(boolean show)
	{
		this. mbShowTime = show; 
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public int getVideoStatus()
	{
		return videoStatus;
	}
	
	/**
	 * The width and height parameters shadow the fields. In state 2, the last frame is stretched
	 * over the whole snapshot. Other states center the status icon, scaled to fit but never
	 * enlarged. E.g. a 128×64 icon in 100×100 uses scale 0.78125 and lands at left 0, top 25,
	 * right 100, bottom 75. States 4 and 6, and any state with no bitmap, return null.
	 */
	public Bitmap snapshot(int width, int height)
	{
		Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(snapshot);
		Bitmap bitmap = null;
		Log.e("DrawStream", "miStatus : " + drawState + " miVideoStatus : " + videoStatus );
		
		switch (drawState)
		{
		case 0: bitmap = mProgressBitmap[miProgressFrameCount]; break;
		case 1: bitmap = mCameraLossBitmap; break;
		case 2: bitmap = mLastBitmap; break;
		case 3: bitmap = mHDBitmap; break;
		case 4: 
		case 6: return null;
		case 5: bitmap = mLogoBitmap; break;
		case 7: bitmap = mDisconnectBitmap; break;
		default:
			break;
		}
		if (bitmap != null)
		{
			Paint pai = new Paint();
			pai.setFilterBitmap(true);
			if (drawState == 2)
			{
				// On a canvas just made for a bitmap, the clip bounds are the whole bitmap.
				Rect rc = canvas.getClipBounds();
				if (rotated)
				{
					canvas.save();
					canvas.rotate(180, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
					canvas.drawBitmap(bitmap, null, rc, pai);
					canvas.restore();
				}
				else
					canvas.drawBitmap(bitmap, null, rc , pai);
			}
			else
			{
				float scaleX = (float)width / bitmap.getWidth();
				float scaleY = (float)height / bitmap.getHeight();
				float scale = Math.min(scaleX, scaleY);			
				scale = Math.min(scale, 1.0f);
				
				RectF rc = new RectF();
				rc.left = (width - scale * bitmap.getWidth()) / 2f;
				rc.right = (width + scale * bitmap.getWidth()) / 2f;
				rc.top = (height - scale * bitmap.getHeight()) / 2f;
				rc.bottom = (height + scale * bitmap.getHeight()) / 2f;
				canvas.drawBitmap(bitmap, null, rc, pai);
			}
			return snapshot;
		}
		return null;
	}
	
	public void setHandle(int handle)
	{
		this.handle = handle;
	}
	
	public void setShowSignal(boolean showSignal)
	{
		this.mbSignal = showSignal;
	}
	
	public int getHandle() 
	{
		return handle;
	}
	
	public void setShowFavorite(boolean mbshowFavorite) {
		this.mbFavorite = mbshowFavorite;
	}

	public int getChannel()
	{
		return channel;
	}
	
	/**
	 * Recycling the frame forces updateFrame to allocate afresh when video returns. Restarting
	 * mStatusTextTimer limits the message to the 2.0 window in drawStatusText. True shows the
	 * connection-failed string, and false leaves the text empty. what=1 is always sent.
	 */
	public void showConnectionFailed(boolean hideIcon)
	{
		if ( mLastBitmap != null )
		{
			mLastBitmap.recycle();
		}
		mLastBitmap = null;
		drawState = 1;
		mStatusTextTimer.reset();
		if ( hideIcon )
		{

			synchronized ( context ) {
				setStatusText( context.getText( R.string.Connection_Failed ).toString() );
			}
		}
		else
		{
			setStatusText("");
		}
		sendMessage(1, 0, 0, null);
	}
	
	/**
	 * Same rectangle drawFrame uses as its destination.
	 */
	public Rect getDrawRect()
	{
		return new Rect( mXPos + mMarginX, mYPos, mXPos + mMarginX + width, mYPos + height );
	}
	
	/**
	 * Ignored while paused. Otherwise it discards the last frame and restarts the timeout clock,
	 * which drawConnecting checks only when useTimeOut is true.
	 */
	public void showConnecting(boolean useTimeOut)
	{
		if (paused)
		{
			return;
		}
		if ( mLastBitmap != null )
		{
			mLastBitmap.recycle();
		}
		mLastBitmap = null;
		drawState = 0;
		mbUseTimeout = useTimeOut;
		mConnectTimer.reset();
		setStatusText( mConnectLabel );
	}
	
	public void clearVideo()
	{
		if ( mLastBitmap != null )
		{
			mLastBitmap.recycle();
		}
		mLastBitmap = null;
		// State 4 shows only the name and stays in place across renders until showConnecting or
		// showConnectionFailed.
		drawState = 4;
		sendMessage(1, 0, 0, null);
	}

	public void setShowLock( boolean showLock ) {
		mbShowLock = showLock;
		// While connecting, the status text is set back to the connecting label.
		if ( drawState == 0 ) {
			setStatusText( mConnectLabel );
		}
	}
	
	public void setPaused(boolean paused)
	{
		this.paused = paused;
		// Restarting the timer keeps time spent paused from counting toward video loss after
		// resuming. Pausing with no frame to freeze clears the tile to state 4.
		videoTimer.reset();
		if ( paused && mLastBitmap == null )
		{
			clearVideo();
		}
	}
	
	public boolean isPaused()
	{
		return paused;
	}
	
	public void setRotated(boolean rotated)
	{
		this.rotated = rotated;
	}
	
	public boolean isShowingVideo()
	{
		return drawState == 2;
	}

	public Bitmap getLastFrame()
	{
		// Requires a decoded frame; mLastBitmap is dereferenced without a null check. It returns a
		// new copy at native size, turned 180 degrees when rotated is set.
		Bitmap captureBitmap = Bitmap.createBitmap( mLastBitmap.getWidth(), mLastBitmap.getHeight(), Bitmap.Config.RGB_565 );
		Canvas canvas = new Canvas( captureBitmap );

		if ( rotated )
		{
			canvas.save();
			canvas.rotate( 180, mLastBitmap.getWidth() / 2f, mLastBitmap.getHeight() / 2f );
			canvas.drawBitmap( mLastBitmap, 0, 0, null );
			canvas.restore();
		}
		else
		{
			canvas.drawBitmap( mLastBitmap, 0, 0, null );
		}
		return captureBitmap;
	}
};
