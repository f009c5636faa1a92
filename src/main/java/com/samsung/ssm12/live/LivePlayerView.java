/*
 * Shows live camera channels on a surface, either as a horizontally scrolling grid of four-cell
 * pages or as one enlarged cell. onInit builds one RTSP stream descriptor per camera page into
 * outputs, and surfaceCreated builds one DrawStream cell per camera in the same order, so an index
 * means the same camera in cameraList, outputs and channels. onDrawVideo renders each frame into
 * the cell whose handle matches it, runs the drag decay in handleDragScroll, and reopens streams
 * once a page change has settled. scrollIndex is the page being viewed, channelOffset the page
 * whose streams are open, and a negative selectedIndex means grid mode. Cells must exist, via
 * surfaceCreated, before layout, selection, capture or drawing methods index into channels.
 */
package com.samsung.ssm12.live;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.samsung.ssm12.db.FavoriteDatabase;
import com.samsung.ssm12.util.BlobCodec;
import com.samsung.ssm12.util.SwipeTracker;
import com.samsung.ssm12.common.DrawStream;
import com.samsung.ssm12.common.StreamPlayerView;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.techwin.api.model.RtspStream;
import com.samsung.techwin.api.model.SearchRange;
import com.samsung.techwin.schedule.ScheduleEntry;
import com.samsung.techwin.ipolis.stream.VideoInfo;
import com.samsung.techwin.model.cache.Book;
import com.samsung.techwin.model.cache.Item;
import com.samsung.techwin.model.cache.Page;
import com.samsung.techwin.model.cache.PageFlags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LivePlayerView extends StreamPlayerView
{
    /** Favorite 관련 내용을 저장한 리스트 */
    protected ArrayList favoriteChannels;              
    /**
     * Reset whenever the page changes; onDrawVideo commits a pending page change only after its
     * elapsed() value exceeds 1.5.
     */
    private SwipeTracker swipeTracker; 
    /**
     * Set only by setPaused; while true, onDrawVideo skips the drag decay step, and isDragPaused
     * returns it.
     */
    private boolean dragPaused;           
    /**
     * Set when handleDragScroll flips to another page and cleared by the settle step in
     * onDrawVideo or by setStandalong; it is what lets onDrawVideo reopen streams for the new
     * page.
     */
    private boolean swipePending;      
    /**
     * Horizontal margin that every cell gets through setMarginX while a drag is in progress or
     * decaying; zero means cells sit at their laid-out positions.
     */
    private int swipeOffset;           
    /**
     * Remaining drag in pixels: negative moves toward the next page, positive toward the previous
     * one. It is halved on each decay step and cut back by one view width whenever a page flip
     * happens.
     */
    private int dragDistance;          
    /**
     * Set true in the constructor; the postEvent(20, ...) calls made before streams are reopened
     * run only while it is false.
     */
    private boolean changeChannel;              
    /**
     * True while cells are being shifted or reset; onDrawVideo draws nothing at all during that
     * time, so no frame shows cells half moved.
     */
    private boolean layoutBusy; 
    /**
     * Time of the last decay step in handleDragScroll; starting at 0 makes the first step after
     * construction run at once.
     */
    private long lastSwipeMillis;
      
/**
 * Ctor
 * 
 * @param context
 * @param attr
 */
    public LivePlayerView(Context context, AttributeSet attr) 
    {
        super(context, attr);
        lastSwipeMillis = 0;
        layoutBusy = false;
        dragPaused = false;
        swipeTracker = new SwipeTracker();
        swipePending = false;
        swipeOffset = 0;
        dragDistance = 0;
        changeChannel = true;
        favoriteChannels = new ArrayList();
    }

/**
 * Check whether a cell exists at the given offset from the scroll index
 * 
 *  
 * @param offset
 * @return
 */
    private boolean hasCellAt(int offset) 
    {        
        // Only the upper bound is checked; callers pass 0 to 3. Example: 6 channels and
        // scrollIndex 4 give true for offset 1 (index 5) and false for offset 2 (index 6).
        if(this.scrollIndex + offset < this.channels.size())
        {
            return true;
        }       
        return false;
    }
    
/**
 * Layout the cell
 * 
 *  
 */
    private void layoutCells() 
    {
        //////////////////////////////////////////////////
        // Make cell width and height about a half of the whole width and height(each)
        int halfWidth = getWidth()/2;
        // halfHeight is used only by the landscape grid; portrait cells take their height from the
        // width to keep 4:3.
        int halfHeight = getHeight()/2;

        // selected index is one or Sweep
        if(this.selectedIndex > -1 || this.channels.size() == 1) 
        {
            // get the width and height
            int totWidth = getWidth();
            int totHeight = getHeight();
            
            // init the cell Id and fecth then from device list.
            int nCellId = this.channelOffset + this.selectedIndex;
            // In single mode the enlarged cell is the one at selectedIndex within the open page;
            // with just one camera, surfaceCreated sets selectedIndex to 0 so this index is 0.
            DrawStream cell = (DrawStream)this.channels.get(nCellId);
            
            // set offset, and size to the cell
            cell.setOffset(0, 0);
            // Landscape fills the whole view. Portrait uses the full width with a 4:3 height and
            // is moved down by topOffset; for example, width 720 gives a 720x540 cell.
            if(totWidth > totHeight)
            {
                cell.setSize(totWidth, totHeight);
            }
            else
            {
                cell.shift(0, this.topOffset);
                cell.setSize(totWidth, totWidth*3/4);
            }
        }
        // selected index is others
        else
        {
            // set the offset to all devices
            int nXOffset = (-this.channelOffset/4) * getWidth();
            
            // repeat for all devices.
            for(int nIdx= 0; nIdx<this.channels.size(); nIdx++)
            {
                // get the device from list
                DrawStream cell = (DrawStream)this.channels.get(nIdx);
                
                // Every four consecutive cells form one 2x2 page, and each page sits one view
                // width to the right of the previous one, counted so that the page at
                // channelOffset lands at x = 0. Example: channelOffset 4 and width 800 start
                // nXOffset at -800, so cells 0-3 sit at x -800 and -400 and cells 4-7 at 0 and
                // 400; case 3 moves on to the next page.
                if(halfWidth > halfHeight){ 
                    switch(nIdx % 4) { 
                        case 0: cell.setOffset(nXOffset + 0, 0); break; 
                        case 1: cell.setOffset(halfWidth + nXOffset, 0); break; 
                        case 2: cell.setOffset(nXOffset + 0, halfHeight); break; 
                        case 3: cell.setOffset(halfWidth + nXOffset, halfHeight); nXOffset += getWidth(); break; 
                    } 
                    cell.setSize(halfWidth, halfHeight); 
                } else { 
                    switch(nIdx % 4) { 
                        case 0: cell.setOffset(nXOffset + 0, 0); break; 
                        case 1: cell.setOffset(halfWidth + nXOffset, 0); break; 
                        // In portrait the second row starts one 4:3 cell height down, e.g. width
                        // 720 gives halfWidth 360 and a row height of 270; the whole grid is then
                        // moved down by topOffset.
                        case 2: cell.setOffset(nXOffset + 0, halfWidth*3/4); break; 
                        case 3: cell.setOffset(halfWidth + nXOffset, halfWidth*3/4); nXOffset += getWidth(); break; 
                    } 
                    cell.shift(0, this.topOffset); 
                    cell.setSize(halfWidth, halfWidth*3/4); 
                } 

            }
        }
    }
    
/**
 *Handler Scroll 
 */       
    private void handleDragScroll() 
    {
        //////////////////////////////////////////////////
        // dragDistance is not 0
        if(this.dragDistance != 0) 
        {
        	////////////////////////////////////////////////
	        // If dragDistance is greater than half width, shift cell and repeat for all devices.
            if(Math.abs(this.dragDistance) >= (getWidth()/2)) 
            {
            	////////////////////////////////////////////
            	// dragDistance is less than 0
                if(this.dragDistance < 0) 
                {
                	////////////////////////////////
                	// Shift only when a next page exists
                    if(this.scrollIndex + 4 < this.channels.size()) 
                    {
                        // repeat for all devices
                        synchronized(this.channels) 
                        {
                            // Layout changed
                            this.layoutBusy = true;
                            // Slides every cell one view width left so the next page moves into
                            // view. The change is made under the channels lock with layoutBusy
                            // set, so the draw loop skips frames meanwhile.
                            for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
                            	((DrawStream)this.channels.get(nIdx)).shift(-(this.getWidth()), 0);

                            // Layout updated
                            this.layoutBusy = false;
                        }

                        // scrollIndex updated
                        this.scrollIndex += 4;
                        // The view width is added back so the remaining drag is measured from the
                        // new page. Example: width 800 and dragDistance -450 give scrollIndex + 4
                        // and dragDistance 350. Then swipePending and the tracker reset start the
                        // settle timer that onDrawVideo waits on.
                        this.dragDistance += this.getWidth();
                        this.swipePending = true;
                        this.swipeTracker.reset();
                    }
                } else if(this.scrollIndex - 4 >= 0) {
                    // Mirror case for a rightward drag: it flips only when a previous page exists,
                    // shifts every cell right by one width and takes the width off dragDistance.
                    synchronized(this.channels) 
                    {
                        this.layoutBusy = true;
                        for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
                        	((DrawStream)this.channels.get(nIdx)).shift(this.getWidth(), 0);
                        this.layoutBusy = false;
                    }

                    this.scrollIndex -= 4;
                    this.dragDistance -= this.getWidth();
                    this.swipePending = true;
                    this.swipeTracker.reset();
                }
            }

            // A decay step runs at most once every 50 ms and halves the drag; integer division
            // truncates toward zero, so 350 runs 175, 87, 43, 21, 10, 5, 2, 1, 0 and the drag
            // always ends.
            long timeMillis = System.currentTimeMillis();
            if(timeMillis - this.lastSwipeMillis > 50L) 
            {
                this.lastSwipeMillis = timeMillis;
                this.dragDistance /= 2;
                if(this.dragDistance != 0) 
                {
                    this.swipeOffset = this.dragDistance;
                } else {
                    this.swipeOffset = 0;
                }
            }

            // The current offset is pushed to every cell, including cells not in the render
            // window, so they stay aligned when they come into view.
            for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
            {
                DrawStream c = (DrawStream)this.channels.get(nIdx);
                c.setMarginX(this.swipeOffset);
            }
        }
    }
    
    
    
/**
 * Initialize the player
 * 
 */
    @Override
    protected void onInit() 
    {
        // Adds exactly one entry to outputs for each cameraList entry, using null where the page
        // or its book is missing, so an index into outputs still matches the same camera in
        // cameraList.
        int nTotCnt = cameraList.size();        
        for(int nIdx=0; nIdx<nTotCnt; nIdx++)
        {
            Page page = (Page)cameraList.get(nIdx);
            if(page == null)
            {
                outputs.add(null);
                continue;
            }
            
            Book book = LoginManager.findBook( page.getParentUid() );
            if(book == null) 
            {
                outputs.add(null);
                continue;
            }
            
            Item item = LoginManager.findItem( book.getParentUid() );
            String server = item.getAddress();
            int port = item.getRtspPort();
            String ddnsId = item.getDdnsId();
            boolean ddnsActive = item.isDdnsActive();
            int ch = page.getUid();
            // A zero getVideoUidL value falls back to the page's own uid, so the stream is always
            // given a non-zero second id whenever the page uid is non-zero.
            int chex = page.getVideoUidL();
            if(chex == 0)
            {
                chex = ch;
            }
            RtspStream stream = null;
            // Gateways reached through DDNS pass their DDNS ID where the others pass the server,
            // and set the port through setPort instead of the constructor.
            if(ddnsActive)
            {
                stream = new RtspStream(this.serverInfo.userId, this.serverInfo.password, ddnsId, ch, chex, true, -1, false);
                stream.setPort(port);
            }
            else
            {
                stream = new RtspStream(this.serverInfo.userId, this.serverInfo.password, server, port, ch, chex, true, -1, false);
            }
            
            outputs.add(stream);
        }
        
        // The search range is created fresh and cleared on each init.
        searchRange = new SearchRange(false, true);
        searchRange.clear();
    }
        
/**
 * Update the camera status
 * 
 * @param requestId
 * @param scheduleList
 */
    public void updateCameraStatus(int requestId, SparseArray scheduleList) 
    {
        // A null list returns without changing any cell's video or audio status.
        if(scheduleList != null)
        {
            int camCnt = this.channels.size();       
            for(int nIdx = 0; nIdx<camCnt; nIdx++)
            {
                // get channel ID
                int channel = ((DrawStream)this.channels.get(nIdx)).getChannel();
                
                // get schedule
                ScheduleEntry sch = (ScheduleEntry)scheduleList.get(channel);
                
                // get page
                Page page = LoginManager.findPage(channel);

                ////////////////////////////////
               // get the signal condition: channel existence, event status, connection status
               int signalCondition = 0;
               // Video status per cell: -1 when the page is unknown and 0 when the schedule has no
               // entry, both with audio off. With an entry, audio follows the page's audio flag,
               // and video is 1 only when the schedule status is 1 and the video flag is on. The
               // channel must also be unlocked, or locked with the user holding the checked
               // permission bit.
               boolean audioCondition = false;
               if(page == null){ 
                   audioCondition = false; 
                   signalCondition = -1; 
               } else { 
                   if(sch == null) { 
                       audioCondition = false; 
                       signalCondition = 0; 
                   } else {
                	   if ( sch != null ) {
                		   PageFlags pageFlag = page.getFlags();
                		   boolean eventExist = pageFlag.isVideoOn();
                		   audioCondition = pageFlag.isAudioOn();
                		   boolean channelLocked = pageFlag.isLocked();
                		   int userFlags = LoginManager.getCurrentUser().getPermissions();
                		   // Tests the 0x00100000 bit of the current user's permission flags; it
                		   // only matters for locked channels.
                		   boolean FlagsAdminMonitor = (userFlags & 0x00100000) != 0;
	                       // Example: status 1 with the video flag on, the channel locked and the
	                       // bit clear matches neither condition and gives 0; the same channel
	                       // unlocked gives 1.
	                       if(sch.getStatus() != 1) {
	                           signalCondition = 0; 
	                       } else {
	                    	   boolean condition1 = eventExist && channelLocked && FlagsAdminMonitor;
	                    	   boolean condition2 = eventExist && !channelLocked;
	                           
	                    	   if ( condition1 || condition2)
	                           {
	                        	   signalCondition = 1;
	                           }
	                           else{ 
	                               signalCondition = 0; 
	                           } 
	                       }
                	   }
                   } 
               } 
                ((DrawStream)this.channels.get(nIdx)).setVideoStatus(signalCondition);
                ((DrawStream)this.channels.get(nIdx)).setAudioOn(audioCondition);
            }// end for camCnt
        }//end if scheduleList != NULL
    }
    
/**
 *Draw the video 
 *@param canvas
* @param videoInfo
 *            
 */
    @Override
    public void onDrawVideo(Canvas canvas, VideoInfo videoInfo) 
    {
        // While layoutBusy is set the whole frame is skipped and the canvas is not even cleared.
        if(!layoutBusy) 
        {
            canvas.drawColor(Color.BLACK);

            //////////////////////////////
            // if selected index is Sweep
            if(this.selectedIndex < 0 && this.channels.size() > 1) 
            {
                int nIdx;
                
                // Settle step: once a page flip is pending and the tracker has passed 1.5, the
                // drag state and cell margins are zeroed. Streams are switched only if the viewed
                // page differs from the open one.
                if(this.swipePending && this.swipeTracker.elapsed() > 1.5F) 
                {
                    this.swipePending = false;
                    this.dragDistance = 0;
                    this.swipeOffset = 0;
                    
                    for(nIdx = 0; nIdx < this.channels.size(); ++nIdx) 
                        ((DrawStream)this.channels.get(nIdx)).setMarginX(this.swipeOffset);
               
                    // channelOffset catches up to scrollIndex, the old streams are closed and
                    // cleared, and openChannels opens the new page; this order keeps frames from
                    // the old page out of the new cells.
                    if(this.channelOffset != this.scrollIndex) 
                    {
                        // open new streams
                        Log.d("LivePlayerView", "[onDraw] Sweep = " + this.scrollIndex);
                        if (!changeChannel)
                        {              
                        	postEvent(20, 0, 0, null);
                        }
                        
                        // set the channel index
                        channelOffset = this.scrollIndex;
                        
                        // close the streams
                        closeActiveStreams();
                        
                        // repeate for all channels
                        for(nIdx = 0; nIdx < this.channels.size(); ++nIdx)
                        {
                            DrawStream  c = (DrawStream)this.channels.get(nIdx);
                            c.clearVideo(); 
                        }
                        
                        // open new streams
                        openChannels();
                    }                     
                }

                // Reapplied each frame because updateSwipeOffset changes swipeOffset from outside
                // without touching the cells.
                if(this.swipeOffset != 0)
                {
                    for(nIdx = 0; nIdx < this.channels.size(); ++nIdx)
                    {
                        DrawStream c = (DrawStream)this.channels.get(nIdx);
                        c.setMarginX(this.swipeOffset);
                    }

                }

                // Drag decay runs from the draw loop, so it advances only as frames are drawn, and
                // not while dragPaused is set.
                if(this.dragDistance != 0 && !this.dragPaused) 
                {
                    this.handleDragScroll();
                }
                
                // rendering
                nIdx = Math.max(this.scrollIndex-4, 0);
                // Renders up to 12 cells starting one page before scrollIndex, covering the
                // previous, current and next pages so neighbours show while dragging. Example:
                // scrollIndex 8 with 30 cells renders cells 4 to 15; scrollIndex 0 renders 0 to
                // 11.
                int nEnd = Math.min(nIdx + 12, this.channels.size());
                for( ; nIdx<nEnd ; ++nIdx) 
                { 
                    // While paused the incoming frame is dropped, so every cell renders with null.
                    if(this.paused) 
                    {
                        videoInfo = null;
                    } 
                    
                    synchronized(this.channels) 
                    {
                        // A frame goes only to the cell whose handle equals the frame's stream
                        // handle; every other cell renders with null on this pass.
                        if(videoInfo != null && videoInfo.getStreamHandle() == ((DrawStream)this.channels.get(nIdx)).getHandle()) 
                        {
                            ((DrawStream)this.channels.get(nIdx)).render(canvas, videoInfo);
                        } 
                        else 
                        {
                            ((DrawStream)this.channels.get(nIdx)).render(canvas, null);
                        }
                    }
                }
            } 
            else 
            {
                // Single mode renders only the enlarged cell, at channelOffset + selectedIndex.
                int nIdx = this.channelOffset + this.selectedIndex;
                if(this.paused) 
                {
                    videoInfo = null;
                }
                
                synchronized(this.channels) 
                {
                    if(videoInfo != null && videoInfo.getStreamHandle() == ((DrawStream)this.channels.get(nIdx)).getHandle()) 
                    {
                        ((DrawStream)this.channels.get(nIdx)).render(canvas, videoInfo);
                    } 
                    else 
                    {
                        ((DrawStream)this.channels.get(nIdx)).render(canvas, null);
                    }

                }
            }
        }
    }
    
/**
 * Update the swipe offset by a drag step; a zero step keeps the current offset as the drag distance
 *  
 * @param dragStep
 * @param paused
 */
    public void updateSwipeOffset(int dragStep, int paused) 
    {
        // A zero step ends a drag: the previewed offset becomes dragDistance, which onDrawVideo
        // then decays and may turn into a page flip. A non-zero step sets the offset to
        // dragDistance plus the step, so steps replace each other rather than add up; steps 30
        // then 50 from a dragDistance of 0 give offsets 30 then 50.
        if(dragStep == 0) 
        {
            this.dragDistance = this.swipeOffset;
        } else {
            this.swipeOffset = this.dragDistance + dragStep;
        }
    }
    
/**
 * Draw the visible cells into a new bitmap of the given size
 *  
 * @return
 */
    public Bitmap captureBitmap(int width, int height) 
    {
        //////////////////////////////////////////////////////
        // initiate variables
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // RGB_565 output. In grid mode the four cells of the open page at channelOffset are each
        // snapshotted at half size into the four quadrants; in single mode the enlarged cell fills
        // the whole bitmap.
        Canvas canvas = new Canvas(out);
        
        ////////////////////////////////////////////////////////////
        // The channel sequence is 0<= ~ <4
        if(this.selectedIndex < 0 && this.channels.size() > 1) 
        {
            for(int nIdx = 0; nIdx < 4; ++nIdx)
            {
                Bitmap b;
                synchronized(this.channels) 
                {
                    int nTmpId = this.channelOffset + nIdx;
                    if(nTmpId >= this.channels.size())
                    {
                    	// A page with fewer than four cells returns early, leaving the remaining
                    	// quadrants as created. Example: 6 cells and channelOffset 4 fill only the
                    	// top two quadrants.
                    	return out;
                    }
                    
                    ////////////////////////////////////////////////////////////
                    // get the bitmap out
                    b = ((DrawStream)this.channels.get(nTmpId)).snapshot(width / 2, height / 2);
                }
                // A null snapshot leaves its quadrant untouched rather than failing the capture.
                if(b != null) 
                {
                    int x;
                    int y;
                    switch(nIdx % 4) 
                    {
                    case 0: x = 0; y = 0; break;
                    case 1: x = (width / 2); y = 0; break;
                    case 2: x = 0; y = (height / 2); break;
                    case 3: x = (width / 2); y = (height / 2); break;
                    default: x = 0; y = 0; break;
                    }
                    canvas.drawBitmap(b, x, y, null); 
                }
            }
        } 
        ////////////////////////////////////////////////////////////
        // Just one channel exist
        else 
        {            
            synchronized(this.channels) 
            {
                int nTmpId = this.channelOffset + this.selectedIndex;
                Bitmap  b = ((DrawStream)this.channels.get(nTmpId)).snapshot(width, height);
                if(b != null) 
                {
                    canvas.drawBitmap(b, 0.0F, 0.0F, null);
                }
            }
        }
        
        ////////////////////////////////////////////////////////////
        // returns bitmap out
        return out;
    }
    
/**
 *Set favorite mark
 * 
 * @param cellIndex
 * @param bOn
 */
    public void setFavoriteMark(int cellIndex, boolean bOn) 
    {
        //////////////////////////////////////////////////////
        // The cell index is within the range
        if(cellIndex >= 0 && cellIndex < this.channels.size()) 
        {
            // An out-of-range index is ignored without error.
            DrawStream pds = (DrawStream)this.channels.get(cellIndex);
            pds.setShowFavorite(bOn);
        }
    }
    
/**
 *make mute or not
 * 
 * @param bOn
 */
    public void setAllMuted(boolean bOn) 
    {
       int cellId;
       // The flag is inverted for each cell: true mutes by turning audio off on every cell.
       for(cellId = 0; cellId <this.channels.size(); cellId++) 
       {
           DrawStream pds = (DrawStream)this.channels.get(cellId);
           pds.setAudioOn(!bOn);
       }
    }

/**
 *Check the preview area
 * 
 * @param x
 * @param y
 * @return 
 */
    public boolean isInPreviewArea(int x, int y) 
    {
        //////////////////////////////////////////////////
        // initiate variables : width, height and boolean variable val
        int width = getWidth();
        // Only the vertical position is tested. Landscape accepts any y from 0 to height; portrait
        // accepts the band of the single-cell layout. Example: width 720 and topOffset 100 give
        // 100 to 640 inclusive.
        int height = getHeight();
        boolean bOverlap = false;

        //////////////////////////////////////////////////
        // initiate variables
        int y3 = 0;
        int y4 = height;
        
        ////////////////////////////////////////////
        // width is less than height
        if(width < height) 
        {
            y3 = this.topOffset;
            y4 = this.topOffset + width*3/4;
        }
        
        ////////////////////////////////////////////
        // y is within the preview area
        if(y3 <= y && y <= y4) 
        {
            bOverlap = true;
        }

        ////////////////////////////////////////////
        // returns the result, val
        return bOverlap;
    }

/**
 *Toggle the output  
 *@param bPaused
 */
    public void setPaused(boolean bPaused) 
    {

        // Affects only the drag decay in onDrawVideo; frame rendering follows the separate paused
        // field.
        dragPaused = bPaused;
    }
    
/**
 *Select the cell with x/y coordinat
 * 
 * @param x
 * @param y
 * @return
 */
    public boolean selectCellAt(int x, int y) 
    {
        // Maps a touch to a quadrant of the 2x2 page: n is 0 or 1 in the top half and 2 or 3 in
        // the bottom half, left or right of the centre line. The bounds are strict, so a touch
        // exactly on the mid line or an edge selects nothing.
        boolean fgRC = false;
        
        int width = this.getWidth();
        int height = this.getHeight();
        int y1 = 0;
        int y2 = height;

        int n = -1;
        if(width < height) 
        {
            y1 = this.topOffset;
            y2 = this.topOffset + width*3/4;
        }

        if(x < width/2) 
        {
        	// Example in portrait: width 720 and topOffset 100 give y1 100, y2 640 and a midpoint
        	// of 370, so a touch at (500, 200) selects n = 1.
        	if(y1 < y && y < (y2 + y1)/2) 
                n = 0;
            else if((y1 + y2)/2 < y && y < y2) 
                n = 2;
        } 
        else 
        {
        	if(y1 < y && y < (y2 + y1)/2) 
                n = 1;
            else if((y1 + y2)/2 < y && y < y2) 
                n = 3;
        }

        if(n != -1)
        {
            // The quadrant counts only if a cell exists at scrollIndex + n; a last page with fewer
            // than four cells rejects the empty slots and returns false.
            if(this.hasCellAt(n)) 
            {
                this.setStandalong(n);
                fgRC = true;
            }
        }
                
        return fgRC;
    }
    
/** Load the favorites of the site and mark the favorite cells */
    public void markFavorites(int siteUid) 
    {
        //////////////////////////////////////////////////////
        // init the cursor
        Cursor c = FavoriteDatabase.queryFavorites(siteUid);
        // A null cursor leaves both the favorite list and the cell marks unchanged.
        if(c != null) 
        {
            Integer channelId = -1;
            FavoriteItem pfi = null;
            // favoriteChannels is rebuilt from the rows. The local list gathers each camera uid
            // named by any favorite once, no matter how many favorites share it.
            this.favoriteChannels.clear();
            ArrayList list = new ArrayList();            
            if(c.getCount() > 0) 
            {
                c.moveToFirst();
                do 
                {
                    pfi = new FavoriteItem();
                    pfi.rowId = c.getInt(c.getColumnIndex("rowid"));
                    pfi.thumbnail = c.getBlob(c.getColumnIndex("thumbnail"));
                    // The camera_uid blob is decoded into an int array holding the camera uids of
                    // that favorite.
                    pfi.cameraUids = (int[])BlobCodec.decode(c.getBlob(c.getColumnIndex("camera_uid")));
                    pfi.comment = c.getString(c.getColumnIndex("comment"));
                    pfi.sequence = c.getInt(c.getColumnIndex("sequence"));
                    this.favoriteChannels.add(pfi);

                    for(int k = pfi.cameraUids.length, nIdx=0; nIdx < k; nIdx++) 
                    {
                        if(!list.contains(Integer.valueOf(pfi.cameraUids[nIdx]))) 
                        {
                            channelId = Integer.valueOf(pfi.cameraUids[nIdx]);
                            list.add(channelId);
                        }
                    }
                } 
                while(c.moveToNext());
            }
            
            // The cursor is closed before the cells are marked; everything needed has been copied
            // out by then.
            c.close();            
            // Each cell is unmarked first and then marked if its channel is in the list, so cells
            // dropped from every favorite lose their mark. Channel 0 is never marked.
            for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
            {
                setFavoriteMark(nIdx, false);

                Integer value = Integer.valueOf(((DrawStream)this.channels.get(nIdx)).getChannel());
                for(int k = list.size(), j = 0; j < k; ++j) 
                {
                    if(value.equals(list.get(j)) && value != 0) 
                    {
                        setFavoriteMark(nIdx, true);
                    }
                }
            }
        }
    }
    
/**
 *Capture the bitmap  
 */
    public void saveCapture() 
    {
        // Builds a name of the form site-book-page-timestamp.png, with the timestamp to the
        // millisecond, for the current camera. It relies on cameraList and channels sharing the
        // same index order.
        int st = getCurCamIndex();
        String timeStamp = (new SimpleDateFormat("yyyyMMdd-HHmmss.SSS")).format(new Date());
        Page page = (Page)cameraList.get(st);
        Book book = LoginManager.findBook(page.getParentUid());
        String s = String.format("%s-%s-%s-%s.%s", this.serverInfo.siteName, book.getName(), page.getName(), timeStamp, "png");
        ((DrawStream)this.channels.get(st)).saveCapture(s);
    }

/**
 * Open stream
 * 
 * @param index
 * @return
 */
    public boolean openStream(int index) 
    {
        // Single-camera views never switch and return false.
        boolean bChanged = false;
        if(this.channels.size() != 1) 
        {
            Log.d("LivePlayerView", "[changeViewChannel] Index = " + index);
            int nPage = index/4;
            int nOffset = index%4;
            // Number of pages between the open page and the target, positive when moving back.
            // Example: channelOffset 8 and index 2 give nPage 0, nOffset 2 and nPageIndex 2, so
            // every cell shifts right by two widths.
            int nPageIndex = this.channelOffset/4 - nPage;
            
            // No change, returning false, when the grid already shows the target page or single
            // mode already shows the target cell.
            if((this.selectedIndex < 0 && nPageIndex == 0 ) || (this.selectedIndex >= 0 && (this.channelOffset + this.selectedIndex) == index))
            {
                return false;
            }
            else
            {
                // repeat for all cells
                int x;
                synchronized(this.channels)
                {
                    this.layoutBusy = true;
                    x = this.getWidth()*nPageIndex;
                    for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
                    {
                        DrawStream c = (DrawStream)this.channels.get(nIdx);
                        c.shift(x, 0);
                    }
                    this.layoutBusy = false;                    
                }
                
                // channelOffset snaps to the start of the target page. In single mode the target
                // cell becomes the selected one and the layout is recomputed for it.
                this.channelOffset = nPage*4;
                if(this.selectedIndex >= 0) 
                {
                    this.selectedIndex = nOffset;
                    this.layoutCells();
                }

                // scrollIndex is brought into line with channelOffset so the settle step in
                // onDrawVideo does not reopen streams a second time.
                this.scrollIndex = this.channelOffset;
                this.swipeTracker.reset();
                
                for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
                {
                    DrawStream c = (DrawStream)this.channels.get(nIdx);
                    c.clearVideo();
                }

                // showChannelConnecting(…, false) goes to the selected cell only, or in grid mode
                // to at most openLimit cells from channelOffset.
                if(this.selectedIndex >= 0) 
                {
                	// Connecting indicators go only to cells whose streams will open: the selected
                	// cell, or at most openLimit cells from channelOffset.
                	showChannelConnecting(this.selectedIndex + this.channelOffset, false);
                } 
                else
                {
                    for(int nIdx = this.channelOffset; nIdx < this.channelOffset + this.openLimit && nIdx < this.channels.size(); ++nIdx)
                    {
                    	showChannelConnecting(nIdx, false);
                    }
                }
                
                // Single mode enables the name labels with a blue colour and the timestamp; grid
                // mode passes false for both with white.
                int nCnt = this.channels.size();
                for(int nIdx =0; nIdx <nCnt; nIdx++) 
                {
                    if(this.selectedIndex >= 0) 
                    {
                        ((DrawStream)this.channels.get(nIdx)).setNameLabels(true, true, Color.rgb(42, 156, 255));
                        ((DrawStream)this.channels.get(nIdx)).setTimestamp(true, 0L, Color.WHITE);
                        
                    } else {
                        ((DrawStream)this.channels.get(nIdx)).setNameLabels(false, true, Color.WHITE);
                        ((DrawStream)this.channels.get(nIdx)).setTimestamp(false, 0L, Color.WHITE);
                    }
                }
                
                if (!changeChannel)
                {              
                	postEvent(20, 0, 0, null);
                }
                
                // the open stream function will be called
                closeActiveStreams();
                // Active streams are closed before the new ones are opened.
                openChannels();
                bChanged = true;
                
            }
        }
        return bChanged;
    }
    
    public int getCameraCount()
    {
        return channels.size();
    }
    
    public int getCurCamIndex()
    {
        // Uses scrollIndex, not channelOffset, so during a pending swipe it already points at the
        // page being scrolled to: its first cell in grid mode, or the selected cell in single
        // mode.
        int nCurIndex = this.scrollIndex;
        if(this.selectedIndex >= 0)
        {
            nCurIndex = this.selectedIndex + this.scrollIndex;
        }
        return nCurIndex;
    }
    /** get favorite channel ID */
    public ArrayList getFavoriteChannel() 
    {
        return this.favoriteChannels;
    }

    /** get selected index */
    public int getStandAlong() 
    {
        return this.selectedIndex;
    }

    /** get channel offset */
    public int getStartIndex() 
    {
        // Returns scrollIndex, which can differ from channelOffset until a swipe settles.
        return this.scrollIndex;
    }

    public boolean isDragPaused() 
    {
        // Returns dragPaused as last passed to setPaused.
        return this.dragPaused;
    }
    
/**
 * set the stand along
 * 
 * @param index
 */
    public void setStandalong(int index) 
    {
    	// A non-negative index enlarges cell channelOffset + index, and a negative one returns to
    	// the grid. Either way rendering is paused, all channels are stopped, drag state is
    	// cleared, then the cells are relaid out and streams reopened.
    	if(this.channels.size() != 1)
        {
            //////////////////////////////////////////////
            // init variables
            this.paused = true;
            Log.d("LivePlayerView", "[SetStandalong] index = " + index);
            this.stopAllChannels();
    
            this.layoutBusy = true;
            // A pending page flip is dropped here, because this method reopens streams itself for
            // the scrolled page.
            if(this.selectedIndex != this.channelOffset) 
            {
                if(this.swipePending) 
                {
                    this.swipePending = false;
                }
            }
    
            this.selectedIndex  = index;
            // The open page follows the scrolled page, so the selection is taken within what the
            // user is looking at.
            this.channelOffset = this.scrollIndex;
            // Any drag in progress is cancelled and every cell's margin is reset to zero.
            this.swipeOffset = 0;
            this.dragDistance = 0;        
            for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
            {
                DrawStream c = (DrawStream)this.channels.get(nIdx);
                c.setMarginX(this.swipeOffset);
            }
        
            this.layoutBusy = false;
            // Same connecting rule as in openStream: the selected cell only, or up to openLimit
            // grid cells.
            if(this.selectedIndex >= 0)
            {
                showChannelConnecting(this.selectedIndex + this.channelOffset, false);
            } 
            else 
            {
                for(int nIdx = this.channelOffset; nIdx < this.channelOffset + this.openLimit && nIdx < this.channels.size(); ++nIdx)
                {
                	showChannelConnecting(nIdx, false);
                }
            }
            
            // view layout
            this.layoutCells();
    
            // repeat for all cell
            int nCnt = this.channels.size();
            for(int nIdx =0; nIdx <nCnt; nIdx++) 
            {
                if(this.selectedIndex >= 0) 
                {
                    ((DrawStream)this.channels.get(nIdx)).setNameLabels(true, true, Color.rgb(42, 156, 255));
                    ((DrawStream)this.channels.get(nIdx)).setTimestamp(true, 0L, Color.WHITE);
                } else {
                    ((DrawStream)this.channels.get(nIdx)).setNameLabels(false, true, Color.WHITE);
                    ((DrawStream)this.channels.get(nIdx)).setTimestamp(false, 0L, Color.WHITE);
                }
            }
            
            if (!changeChannel)
            {              
                postEvent(20, 0, 0, null);
            }
    
            //////////////////////////////////////////////
            // open streams
            closeActiveStreams();
            // Streams are closed before openChannels reopens them for the new layout.
            openChannels();
            
        }
    	else
    	{
    		// A single-camera view is pinned to its only cell instead of switching modes.
    		this.scrollIndex = 0;
            this.channelOffset = 0;
            this.selectedIndex = 0;
    	}
    }    
    
/**
 *Surface Created 
 */
    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
        // exiting is cleared so drawing can resume on the new surface.
        Log.d("LivePlayerView", "##### surfaceCreated #####");
        this.exiting = false;

        //////////////////////////////////////////////////
        // The sequences of video channel is greater than 0
        if(this.channels.size() > 0) 
        {
            // On a recreated surface the cells already exist: only the cells of the page at
            // scrollIndex show connecting, the rest are cleared, and the method returns without
            // rebuilding or relaying out. Example: scrollIndex 4 with 6 cells marks cells 4 and 5
            // as connecting.
            int nTmpIdx = Math.min(this.channels.size(), this.scrollIndex + 4);
            for(int nIdx =0; nIdx <this.channels.size(); nIdx++) 
            {
                if(this.scrollIndex > nIdx || nIdx >= nTmpIdx){ 
                    ((DrawStream)this.channels.get(nIdx)).clearVideo(); 
                } else {
                    ((DrawStream)this.channels.get(nIdx)).showConnecting(false);
                }
            }
            return;
        }              
        
        // repeate for all cameras
        int nCnt = cameraList.size();        
        // On first creation one cell is built per cameraList entry in the same order, keyed by the
        // page uid, which is what getChannel later returns.
        for(int nIdx=0; nIdx<nCnt; nIdx++)
        {
            //////////////////////////////////////////////////
            // create a video channel, and set the video channel to cell
            int ch = ((Page)cameraList.get(nIdx)).getUid();
            DrawStream dv = new DrawStream(this.getContext(), this.handler, ch, this.channelName);            
            dv.setSubtitle(((Page)cameraList.get(nIdx)).getName());
            dv.setVideoLoss(true, 60.0F);
            dv.setShowSignal(true);
            
            //////////////////////////////////////////////////
            // cells within the open limit show connecting, the rest are cleared
            if(nIdx < this.openLimit) 
            {
                dv.showConnecting(false);
            } else {
                dv.clearVideo();
            }

            //////////////////////////////////////////////////
            // set user privileges, and add new stream
            dv.setNameLabels(false, true, Color.WHITE);
            // The lock icon follows securityMode, set once when the cell is created.
            dv.setShowLock(this.securityMode);
            this.channels.add(dv);
        }

        //////////////////////////////////////////////////
        // Just one stream
        if(this.channels.size() == 1) 
        {
            // A single camera starts in single mode with labels and timestamp on.
            this.selectedIndex = 0;
            ((DrawStream)this.channels.get(0)).setNameLabels(true, true, Color.rgb(42, 156, 255));
            ((DrawStream)this.channels.get(0)).setTimestamp(true, 0L, Color.WHITE);
        }

        // Layout channels
        layoutCells();
    }
}
