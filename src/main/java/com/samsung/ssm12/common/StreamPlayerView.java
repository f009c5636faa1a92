/*
 * Abstract SurfaceView that shows live camera streams from a MediaStream on one drawing surface,
 * either as a paged 2x2 grid or as a single channel. Callers run init, then initStream, then
 * openChannels, and startPlayback runs a PlayRunnable that redraws the surface periodically. Each
 * index ties together a DrawStream in channels, an RtspStream in outputs and an entry in
 * streamStates. That entry changes as openStream and closeStream send requests and MediaStream
 * events come back through onEvent. Queued channels open only when no channel occupies a stream
 * slot, and results reach the app as Handler messages sent by postEvent.
 */
package com.samsung.ssm12.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.samsung.ssm12.R;
import com.samsung.ssm12.login.ServerInfo;
import com.samsung.ssm12.util.BlobCodec;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.EventInfo;
import com.samsung.techwin.ipolis.stream.MediaStream;
import com.samsung.techwin.ipolis.stream.VideoInfo;
import com.samsung.techwin.api.model.RtspStream;
import com.samsung.techwin.api.model.SearchRange;

import java.util.ArrayList;

public abstract class StreamPlayerView extends SurfaceView implements SurfaceHolder.Callback, MediaStream.OnMediaListener {

    /**
     * One DrawStream per index; every loop here also indexes streamStates and outputs with the
     * same index.
     */
    protected ArrayList channels;
    /**
     * Maximum number of channels counted by getAvailableCount as occupying a slot; also passed to
     * MediaStream.initialize.
     */
    protected int openLimit;
    protected MediaStream mediaStream;
    protected SearchRange searchRange;
    /**
     * RtspStream per channel index, read by openStream, so it needs an entry for each index that
     * can be opened.
     */
    protected ArrayList outputs;
    protected int topOffset;
    /**
     * Index of the first channel of the current grid page or of the single view; handleAudio only
     * searches from here on.
     */
    protected int channelOffset;
    protected int scrollIndex;
    /**
     * Negative means grid mode unless there is exactly one channel; otherwise channelOffset plus
     * this index is the channel shown alone.
     */
    protected int selectedIndex;
    protected boolean exiting;
    private boolean surfaceReady;
    private boolean prepared;
    /**
     * Written by PlayRunnable; onAudio, onVideo and onEvent ignore input while it is false.
     */
    boolean playing;
    /**
     * PlayRunnable keeps looping only while this is non-null, so clearing it ends the loop.
     */
    Thread playThread;
    protected boolean paused;
    /**
     * While true, handleAudio drops all audio; only openStream clears it, and only for a live
     * open.
     */
    private boolean audioBlocked;
    private boolean connectFailed;
    private boolean unauthorized;
    protected Handler handler;
    protected ArrayList cameraList;
    protected ServerInfo serverInfo;
    protected String channelName;
    /**
     * One code per camera index: openChannels queues with 1, openStream moves 1 to 2, a successful
     * open event gives 3, and closeStream moves 2 or 3 to 4. markStreamClosed turns a finished
     * close into 5, while an index requeued during its close (6) goes back to 1. Failures,
     * disabled channels and destroy return indexes to 0.
     */
    private int streamStates[];
    protected boolean securityMode;
    private SurfaceHolder surfaceHolder;

    @Override
    public void onAudio(AudioInfo audioinfo, Object obj) {
        // Audio is passed on only while not exiting, playing and not paused.
        if(!exiting && playing && !paused)
            handleAudio(audioinfo);
    }

    @Override
    public void onEvent(EventInfo eventinfo, Object obj) {
        if(!exiting && playing) {
            // obj is the StreamTag given to MediaStream.open, carrying the channel index and
            // number; without a tag both become -1, which the bounds-checked helpers ignore.
            StreamTag tag = (StreamTag)obj;
            int code;
            int index;
            int channel;
            int handle;
            int event;
            if(eventinfo != null) {
                code = eventinfo.getEventInfo();
                handle = eventinfo.getStreamHandle();
                if(tag != null) {
                    index = tag.index;
                    channel = tag.channel;
                } else {
                    channel = -1;
                    index = -1;
                }
                event = eventinfo.getEventType();
                switch(event) {
                    case EventInfo.EVENT_TYPE_FIRST_PACKET:
                        logEvent("First Packet", code, index, channel, handle);
                        int framerate = mediaStream.getVideoFrameRate(handle);
                        Log.i("AbstractView", "[AbstractView] getVideoFrameRate[" + handle + "] : " + framerate);
                        // A reported frame rate above 30 posts event 555; lower rates post
                        // nothing.
                        if(framerate > 30)
                            postEvent(555, 0, 0, null);
                        break;
                        
                    case EventInfo.EVENT_TYPE_FIRST_FRAME:
                        logEvent("First Frame", code, index, channel, handle);
                        break;
                        
                    case EventInfo.EVENT_TYPE_OPEN:
                        logEvent("Stream Open", code, index, channel, handle);
                        updateStreamState(index, code);
                        if(code != 0) {
                            logErrorCode(code, index, handle);
                            // A failed open shows the failure unless the index is 6, since
                            // markStreamClosed will turn that into 1 and requeue it.
                            if(index > -1 && streamStates[index] != 6)
                                showChannelFailed(index, true);
                        }
                        // A failed open returns the index to 0 and may free every slot, so queued
                        // channels get their turn here.
                        tryOpenPending();
                        postEvent(222, event, code, null);
                        break;

                    case EventInfo.EVENT_TYPE_CLOSE:
                        logEvent("Stream Close", code, index, channel, handle);
                        // The close is matched by stream handle rather than by tag; the freed slot
                        // may let tryOpenPending open queued channels.
                        markStreamClosed(handle);
                        tryOpenPending();
                        if(code != 0) {
                            logErrorCode(code, index, handle);
                            showChannelFailed(index, true);
                        }
                        break;

                    case EventInfo.EVENT_TYPE_PAUSE:
                        logEvent("Stream Pause", code, index, channel, handle);
                        if(code == 0)
                            postEvent(222, event, 0, null);
                        else
                            logErrorCode(code, index, handle);
                        break;

                    case EventInfo.EVENT_TYPE_PLAY:
                        logEvent("Stream Play", code, index, channel, handle);
                        if(code != 0)
                            logErrorCode(code, index, handle);
                        postEvent(222, event, code, null);
                        break;

                    case EventInfo.EVENT_TYPE_QUEUE_RESET:
                        logEvent("Queue Reset", code, index, channel, handle);
                        break;

                    case EventInfo.EVENT_TYPE_ERROR:
                        logEvent("Event Error", code, index, channel, handle);
                        showChannelFailed(index, true);
                        break;

                    case EventInfo.EVENT_TYPE_CHANGE_CODEC:
                        logEvent("Change Codec", code, index, channel, handle);
                        break;
                }
            }
        }
    }

    @Override
    public void onVideo(VideoInfo videoinfo, Object obj) {
        if(!exiting && playing && !paused)
            drawVideoFrame(videoinfo);
    }

    public void setChannelBottomMargin(int index, int margin) {
        // Out-of-range indexes are silently ignored, as in the other per-channel setters.
        if (index < 0 || index >= channels.size()){
        } else {
            ((DrawStream)channels.get(index)).setBottomMargin(margin);
        }
    }

    public void setShowText(boolean show) {
        for(int i=0; i<channels.size(); i++){
            ((DrawStream)channels.get(i)).setShowText(show);
        }
    }

    public void setChannelZoomController(int index, ZoomController controller) {
        if (index < 0 || index >= channels.size()){
        } else {
            ((DrawStream)channels.get(index)).setZoomController(controller);
        }
    }

    public void showChannelConnecting(int index, boolean useTimeOut) {
        // No bounds check here. A disabled channel, or a view-wide connect or authorization
        // failure, shows the failure without text instead of the connecting state.
        if(!((DrawStream)channels.get(index)).isEnabled() || connectFailed || unauthorized)
        {
            ((DrawStream)channels.get(index)).showConnectionFailed(false);
            return;
        } else {
            ((DrawStream)channels.get(index)).showConnecting(useTimeOut);
        }
    }

    public void setChannelZoom (int index, boolean zoomOn, int x, int y) {
        if (index < 0 || index >= channels.size()){
        } else {
            ((DrawStream)channels.get(index)).setZoom(zoomOn, x, y);
        }
    }

    public void showChannelFailed (int index, boolean showText) {
        if (index < 0 || index >= channels.size()){
        } else {
            ((DrawStream)channels.get(index)).showConnectionFailed(showText);
        }
    }

    public void setTransportType(int transportType){
    }

    public void setRtspOverHttpPort(int port){
    }
    
    public void init(int limit, ServerInfo info, ArrayList cameralist, Handler msghandler, String name) {
        openLimit = limit;
        handler = msghandler;
        serverInfo = info;
        cameraList = cameralist;
        channelName = name;
        // streamStates is sized from cameralist, so channels must not hold more entries than it;
        // every state starts at 0.
        streamStates = new int[cameralist.size()];
        for(int i=0; i<streamStates.length; i++) {
            streamStates[i] = 0;
        }
        // Runs last so the hook sees every field set above.
        onInit();
    }

    protected void onInit(){}
    
    public void setConnecting(boolean isConnecting) {
        for(int i=0; i<channels.size(); i++) {
            // Disabled channels show the failure without text whatever the argument is.
            if(!((DrawStream)channels.get(i)).isEnabled()) {
                ((DrawStream)channels.get(i)).showConnectionFailed(false);
            } else{
                ((DrawStream)channels.get(i)).showConnecting(isConnecting);
            }
        } 
    }

    public void setLossVideo(boolean isLossVideo) {
        for(int i=0; i<channels.size(); i++)
            ((DrawStream)channels.get(i)).showConnectionFailed(isLossVideo);
    }

    public void setSecurityMode(boolean isMode) {
        securityMode = isMode;
        for(int i=0; i<channels.size(); i++)
            ((DrawStream)channels.get(i)).setShowLock(isMode);
    }

    public void setRecording(boolean isRecording) {
        for(int i=0; i<channels.size(); i++) {
            // The time overlay can only be shown in single view; in grid mode every channel has it
            // turned off.
            if(selectedIndex >= 0){
                ((DrawStream)channels.get(i)).setShowTime(isRecording);
            } else{
                ((DrawStream)channels.get(i)).setShowTime(false);
            }
        }
    }

    protected void stopAllChannels() {
        // Blocking first makes handleAudio drop incoming audio until a later live open clears the
        // flag.
        audioBlocked = true;
        for(int i=0; i<channels.size(); i++)
            ((DrawStream)channels.get(i)).releaseAudio();
    }
    
    public void startPlayback() {
        exiting = false;
        // PlayRunnable checks this field on each pass, so destroy(true) clearing it ends the loop.
        playThread = new Thread(new PlayRunnable(this));
        playThread.start();
    }

    private void logErrorCode(int code, int index, int handle) {
        // Codes are sorted by range: negative values are FFmpeg errors, values below 1000 are RTSP
        // replies, values below 100000 are libstream errors and the rest are internal. Example:
        // 401 posts event 11 with the User_Authentication_Failed string as arg1, then logs an RTSP
        // command error.
        if(code < 0)
            Log.e("AbstractView", String.format("[errorProcess] FFmpeg Error : Handle=%d, Value=%d", handle, code));
        else if(code < 1000) {
            if(code == 401)
                postEvent(11, R.string.User_Authentication_Failed, 0, null);
            else if(code == 701)
                postEvent(333, 0, 0, null);
            Log.e("AbstractView", String.format("[errorProcess] RTSP Command Error : Handle=%d, Value=%d", handle, code));
        } else if(code < 100000)
            Log.e("AbstractView", String.format("[errorProcess] libstream Error : Handle=%d, Value=%d", handle, code));
        else if(code >= 100000)
            Log.e("AbstractView", String.format("[errorProcess] Internal Error : Handle=%d, Value=%d", handle, code));
        else
            Log.e("AbstractView", String.format("[errorProcess] Global Error : Handle=%d, Value=%d", handle, code));
    }

    public void openChannels() {
        // These flags are cleared only by destroy; while one is set, every channel shows lost
        // video and event 11 carries the matching message string.
        if(connectFailed) {
            Log.e("AbstractView", "[AbstractPlayerView] Connect Fail");
            setLossVideo(true);
            postEvent(11, R.string.Cannot_Connect_To_Server, 0, null);
            return;
        } else if(unauthorized) {
            Log.e("AbstractView", "[AbstractPlayerView] Unauthorized");
            setLossVideo(true);
            postEvent(11, R.string.Device_Incorrect_ID_Password, 0, null);
            return;
        } else{
            // prepared is set by initStream and cleared by destroy.
            if(!prepared) {
                Log.e("AbstractView", "[AbstractPlayerView] Not Prepared");
                return;
            }
            // Grid view (no selection, other than one channel) queues up to openLimit channels
            // starting at channelOffset. The loop stops at the end of the list. Single view queues
            // only channelOffset + selectedIndex, and a lone channel with no selection channelOffset.
            if(selectedIndex < 0 && channels.size() != 1) {
                // Example: openLimit 4, channelOffset 4 and 6 channels queue indexes 4 and 5; then
                // j reaches 6 and the loop breaks.
                int i = 0;
                while(i < openLimit) {
                    int j = channelOffset + i;
                    if(j >= channels.size())
                        break;
                    // An index still closing (4) becomes 6 so its close event requeues it; indexes
                    // at 2 or 3 keep their state and any other becomes queued.
                    if(streamStates[j] == 4) {
                        streamStates[j] = 6;
                    } else if(streamStates[j] != 2 && streamStates[j] != 3){
                        streamStates[j] = 1;
                    }
                    i++;
                }
            } else{
                // Example: channelOffset 8 with selectedIndex 2 queues index 10; a lone channel
                // with selectedIndex -1 queues channelOffset.
                int j = channelOffset + Math.max(selectedIndex, 0);
                if(streamStates[j] == 4) {
                    streamStates[j] = 6;
                } else if(streamStates[j] != 2 && streamStates[j] != 3){
                    streamStates[j] = 1;
                }
            }
            // This opens the queued channels only if no channel currently occupies a slot.
            tryOpenPending();
            return;
        }
    }

    protected void postEvent(int event, int code, int handle, Object obj) {
        // With no handler the event is dropped; callers put event-specific values such as a string
        // resource id in the code and handle slots.
        if(handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = event;
            msg.arg1 = code;
            msg.arg2 = handle;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
    
    public void initStream() {
        // Registers this view as the listener, so stream callbacks arrive in onAudio, onEvent and
        // onVideo; it must run before openChannels.
        prepared = true;
        mediaStream = new MediaStream(this);
        mediaStream.initialize(openLimit);
    }

    public void stopChannel(int index) {
        // The flag is view-wide, so stopping one channel also blocks audio for all of them until a
        // later live open.
        audioBlocked = true;
        ((DrawStream)channels.get(index)).releaseAudio();
    }

    public void closeActiveStreams() {
        for(int i=0; i<channels.size(); i++){
            if(streamStates[i] == 2 || streamStates[i] == 3){
                // closeStream acts on the first index with this channel number, so duplicate
                // numbers close only the first of them.
                closeStream(((DrawStream)channels.get(i)).getChannel());
            }
        }
    }

    public void closeStream(int channel) {
        for(int i=0; i<channels.size(); i++) {
            if(channel != ((DrawStream)channels.get(i)).getChannel())
                continue;
            // Only indexes at 2 or 3 are closed; any other state is left alone, but the search
            // still stops at the first match. The final state arrives later with the close event.
            if(streamStates[i] == 2 || streamStates[i] == 3) {
                stopChannel(i);
                streamStates[i] = 4;
                int handle = ((DrawStream)channels.get(i)).getHandle();
                mediaStream.close(handle);
                Log.i("AbstractView", "[AbstractPlayerView] Stream Closing : " + handle);
            }
            break;
        }
    }

    /**
     * Hook for drawing a frame; the play thread passes a null VideoInfo for its periodic redraws.
     */
    protected void onDrawVideo(Canvas canvas, VideoInfo videoinfo) {
    }

    private void handleAudio(AudioInfo audioinfo) {
        if(audioBlocked)
            return;
        
        // Only channels from channelOffset on are searched, and the first one with a matching
        // handle receives the data; a null AudioInfo matches nothing.
        for(int i=0; channelOffset + i<channels.size(); i++) {
            int channelindex = channelOffset + i;
            int handle = ((DrawStream)channels.get(channelindex)).getHandle();
            if(audioinfo != null && handle == audioinfo.getStreamHandle()) {
                ((DrawStream)channels.get(channelindex)).onAudioData(audioinfo);
                break;
            }
        }
    }

    // Also called with null by the play thread to redraw the surface periodically.
    void drawVideoFrame(VideoInfo videoinfo) {
        // Nothing is drawn until surfaceChanged has run once, or after surfaceDestroyed.
        if(surfaceReady) {
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                if(canvas == null)
                    Log.e("AbstractView", "[AbstractPlayerView] Lock canvas is null returned.");
                else
                    onDrawVideo(canvas, videoinfo);
            } catch(Exception e) {
                Log.e("AbstractView", "[AbstractPlayerView] onReceiveVideo Exception : " + e);
                e.printStackTrace();
            } finally {
                // Unlocking in finally posts the canvas even if onDrawVideo threw, but only when
                // the lock succeeded.
                if(canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void logEvent(String event, int code, int index, int channel, int handle) {
        Log.i("AbstractView", String.format("[AbstractPlayerView] %s : Code=%d, Index=%d, Channel=%d, Handle=%d", event, code, index, channel, handle));
    }

    /**
     * Success moves the channel to 3 and clears the view-wide paused flag. Failure resets it to 0.
     * Neither changes it while a close is outstanding (4 or 6), so the close event can still settle
     * it. An out-of-range index, such as -1 from a null tag, is ignored.
     */
    private void updateStreamState(int index, int error) {
        if(index < 0 || index >= streamStates.length)
        {
            return;
        }
        
        if(error == 0){
            paused = false;
            if(streamStates[index] != 4 && streamStates[index] != 6)
                streamStates[index] = 3;
        } else if(streamStates[index] != 4 && streamStates[index] != 6){
            streamStates[index] = 0;
        }
    }

    private void layoutPlayer(int tindex)
    {
        int targetwidth = getWidth();
        // Example: a 1080 by 1920 portrait view gives a 4:3 area 1080 by 810 placed at topOffset;
        // a landscape view is filled completely.
        int realtargetheight = targetwidth * 3 / 4;
        int targetheight = getHeight();
        DrawStream drawstream = (DrawStream)channels.get(tindex);
        if(targetwidth > targetheight){
            drawstream.setOffset(0, 0);
            drawstream.setSize(targetwidth, targetheight);
        } else {
            drawstream.setOffset(0, topOffset);
            drawstream.setSize(targetwidth, realtargetheight);
        }
    }

    private void layoutGrid() {
        // Each cell is half the view wide; landscape cells are half as high, portrait cells 3:4 of
        // their width starting at topOffset. Example: 1080 wide in portrait gives 540 by 405
        // cells.
        int targetwidth = getWidth()/2;
        int realtargetheight = targetwidth*3/4;
        int targetheight = getHeight()/2;
        // Java division truncates toward zero, so scrollIndex 0 to 3 gives no shift and 4 to 7
        // gives -1, shifting the whole grid one view width left to show the second page.
        int deltax = (-scrollIndex/4) * getWidth();
        for(int i=0; i<channels.size(); i++) {
            DrawStream channel = (DrawStream)channels.get(i);
            if(targetwidth > targetheight) {
                switch(i%4) {
                case 0:
                    channel.setOffset(0+deltax, 0);
                    break;
                case 1:
                    channel.setOffset(targetwidth+deltax, 0);
                    break;
                case 2:
                    channel.setOffset(0+deltax, targetheight);
                    break;
                case 3:
                    channel.setOffset(targetwidth+deltax, targetheight);
                    // After every fourth channel the next group of four starts one view width
                    // further right.
                    deltax += getWidth();
                    break;
                default:
                    break;
                }
                channel.setSize(targetwidth, targetheight);
                // Before initStream or after destroy there is no MediaStream, so only the drawing
                // rectangles change.
                if(mediaStream != null)
                {
                    int handle = channel.getHandle();
                    mediaStream.setDisplaySize(handle, targetwidth, targetheight);
                }
            } else{
                switch(i%4) {
                case 0:
                    channel.setOffset(0+deltax, topOffset);
                    break;
                case 1:
                    channel.setOffset(targetwidth+deltax, topOffset);
                    break;
                case 2:
                    channel.setOffset(0+deltax, topOffset+realtargetheight);
                    break;
                case 3:
                    channel.setOffset(targetwidth+deltax, topOffset+realtargetheight);
                    deltax += getWidth();
                    break;
                default:
                    break;
                }
                channel.setSize(targetwidth, realtargetheight);
                if(mediaStream != null){
                    int handle = channel.getHandle();
                    mediaStream.setDisplaySize(handle, targetwidth, realtargetheight);
                }
            }
            
            channel.setNameLabels(false, true, Color.WHITE);
        }
    }

    private void openStream(int channelIndex) {
        // Skipped opens leave the state unchanged, so an index that was 1 stays queued.
        if(exiting) {
            Log.e("AbstractView", String.format("mbExit = %b, Open Skip", exiting));
            return;
        } else {
            boolean isAuthEnabled = ((DrawStream)channels.get(channelIndex)).isEnabled();
            if(!isAuthEnabled) {
                // A disabled channel goes back to 0 and is not opened; in single view event 20 is
                // also posted.
                streamStates[channelIndex] = 0;
                Log.e("AbstractView", String.format("[AbstractPlayerView] Stream Opening : %d, Auth : %b", channelIndex, isAuthEnabled));
                if(selectedIndex <= -1 && channels.size() != 1)
                {
                    ((DrawStream)channels.get(channelIndex)).showConnectionFailed(false);
                }
                else
                {
                    ((DrawStream)channels.get(channelIndex)).showConnectionFailed(false);
                    postEvent(20, 0, 0, null);
                }
                return;
            }
            int videostatus = ((DrawStream)channels.get(channelIndex)).getVideoStatus();
            // Any video status other than 1 returns the index to 0 and shows the idle connecting
            // state.
            if(videostatus != 1) {
                streamStates[channelIndex] = 0;
                Log.e("AbstractView", String.format("[AbstractPlayerView] Stream Opening : %d, Video Status : %d", channelIndex, videostatus));
                ((DrawStream)channels.get(channelIndex)).showConnecting(false);
                return;
            }
            // With no free slot the index keeps state 1, so a later tryOpenPending can retry it.
            if(getAvailableCount() == 0) {
                Log.e("AbstractView", "[AbstractPlayerView] No count available");
                return;
            }
            // Marking 2 before opening makes the slot count immediately, so the next queued
            // channel in the same pass sees one less free slot.
            streamStates[channelIndex] = 2;
            // searchRange is shared and rewritten on every open. Grid opens request a non-live
            // stream with IFrame set on the channel's RtspStream, while single view follows the
            // channel's audio flag. searchRange and the outputs entry must therefore not be null.
            if(selectedIndex < 0 && channels.size() > 1) {
                searchRange.setLive(false);
                ((RtspStream)outputs.get(channelIndex)).setIFrame(true);
            } else {
                boolean audio = ((DrawStream)channels.get(channelIndex)).isAudioOn();
                searchRange.setLive(audio);
                ((RtspStream)outputs.get(channelIndex)).setIFrame(false);
            }
            // Only a live open lets handleAudio pass audio on again.
            if(searchRange.isLive())
                audioBlocked = false;
            int channelNum = ((DrawStream)channels.get(channelIndex)).getChannel();
            // The StreamTag comes back as obj in onEvent, linking the event to this index and
            // channel number.
            int handle = mediaStream.open(channelNum, (RtspStream)outputs.get(channelIndex), new StreamTag(channelIndex, channelNum), searchRange);
            ((DrawStream)channels.get(channelIndex)).setHandle(handle);
            if(selectedIndex <= -1 && channels.size() != 1)
            {
                // Grid opens get the same display size as a layoutGrid cell, so frames match the
                // cell before the next layout pass.
                int width = getWidth() / 2;
                int height = getHeight() / 2;
                if(getWidth() > getHeight())
                    mediaStream.setDisplaySize(handle, width, height);
                else
                    mediaStream.setDisplaySize(handle, width, width * 3 / 4);
            }
            if(!((DrawStream)channels.get(channelIndex)).isPaused()) {
                ((DrawStream)channels.get(channelIndex)).showConnecting(true);
                ((DrawStream)channels.get(channelIndex)).setPaused(false);
            }
            Log.i("AbstractView", "[AbstractPlayerView] Stream Opening : " + channelIndex + ", Handle : " + handle);
            return;
        }
    }

    private int getAvailableCount() {
        // Indexes at 2, 3, 4 or 6 use a slot; 0, 1 and 5 do not. Example: openLimit 4 and states
        // 3, 4, 1, 0 give 2.
        int limit = openLimit;
        for(int channelIndex = 0; channelIndex < channels.size(); channelIndex++) {
            if(streamStates[channelIndex] == 3 || streamStates[channelIndex] == 2 || streamStates[channelIndex] == 4 || streamStates[channelIndex] == 6) {
                limit--;
            }
        }
        return limit;
    }

    private void tryOpenPending() {
        int availableCount = getAvailableCount();
        StringBuilder stateinfo = new StringBuilder();
        for(int channelIndex = 0; channelIndex < channels.size(); channelIndex++) {
            stateinfo.append(streamStates[channelIndex]);
            stateinfo.append(", ");
        }
        Log.i("AbstractView", "[AbstractPlayerView] State : " + stateinfo);
        Log.i("AbstractView", "[AbstractPlayerView] chekOpenWait, AvailableCount : " + availableCount);
        // Queued indexes open only when every slot is free. Example: openLimit 4 with six queued
        // indexes opens the first four, while the last two stay at 1 because getAvailableCount
        // returns 0; they wait until all four streams have closed again.
        if(openLimit == availableCount) {
            for(int channelIndex = 0; channelIndex < channels.size(); channelIndex++)
                if(streamStates[channelIndex] == 1)
                    openStream(channelIndex);

        }
    }

    private void markStreamClosed(int handle) {
        for(int i=0; i<channels.size(); i++) {
            if(handle != ((DrawStream)channels.get(i)).getHandle())
                continue;
            // An index requeued during its close (6) becomes 1 again so tryOpenPending can reopen
            // it; a finished close otherwise ends at 5.
            if(streamStates[i] == 6) {
                streamStates[i] = 1;
            } else if(streamStates[i] == 1) {
                streamStates[i] = 1;
            } else{
                streamStates[i] = 5;
            }
            
            ((DrawStream)channels.get(i)).setHandle(-1);
            break;
        }
    }

    public boolean isStreamActive(int channelNum) {
        // The first channel with this number decides the result; false when no channel has it.
        boolean isShowingVideo = false;
        for(int i=0; i<channels.size(); i++) {
            if(channelNum == ((DrawStream)channels.get(i)).getChannel()) {
                isShowingVideo = ((DrawStream)channels.get(i)).isShowingVideo();
                break;
            }
        }
        return isShowingVideo;
    }

    public int getStreamHandle(int index) {
        // -1 is returned for out-of-range indexes as well as for channels whose stream has closed.
        int handle = -1;
        if (index < 0 || index >= channels.size()){
        } else {
            handle = ((DrawStream)channels.get(index)).getHandle();
        }
        return handle;
    }
    
    public Rect getChannelRect(int index) {
        // No bounds check here, unlike getStreamHandle.
        return ((DrawStream)channels.get(index)).getDrawRect();
    }
    
    public void destroy(boolean isExitting) {
        Log.d("AbstractView", "[AbstractPlayerView] destory ");
        exiting = isExitting;
        unauthorized = false;
        connectFailed = false;
        // Only an exiting destroy clears playThread and so ends the PlayRunnable loop; otherwise
        // the redraw thread keeps running.
        if(playThread != null && exiting)
            playThread = null;
        stopAllChannels();
        // Indexes at 2 or 3 get close requests, queued ones become 5 so they are not opened, and 6
        // becomes 4, dropping its pending reopen.
        for(int channelIndex = 0; channelIndex < channels.size(); channelIndex++)
            if(streamStates[channelIndex] == 2 || streamStates[channelIndex] == 3)
                closeStream(((DrawStream)channels.get(channelIndex)).getChannel());
            else if(streamStates[channelIndex] == 1)
                streamStates[channelIndex] = 5;
            else if(streamStates[channelIndex] == 6)
                streamStates[channelIndex] = 4;

        try
        {
            // A 100 ms pause comes between the close requests and destroying the MediaStream.
            Thread.sleep(100L);
        }
        catch(Exception e)
        {
            Log.e("AbstractView", Log.getStackTraceString(e));
        }
        if(mediaStream != null)
        {
            mediaStream.destroy();
            mediaStream = null;
        }
        // After this every state is 0 and prepared is false, so initStream must run again before
        // openChannels does anything.
        prepared = false;
        for(int i = 0; i < streamStates.length; i++)
            streamStates[i] = 0;

    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)  {
        Log.i("AbstractView", "[surfaceChanged] width : " + width + ", height : " + height);
        // The first size change only marks the surface ready; layout happens on later changes, in
        // grid or single mode by the same test used in openStream.
        if(!surfaceReady)
        {
            surfaceReady = true;
        }
        else if(selectedIndex <= -1 && channels.size() != 1)
            layoutGrid();
        else
            layoutPlayer(channelOffset + Math.max(selectedIndex, 0));
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("AbstractView", "[surfaceDestroyed] ##### surfaceDestroyed ##### ");
        // drawVideoFrame stops touching the holder until surfaceChanged runs again.
        surfaceReady = false;
    }

    protected StreamPlayerView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        channels = new ArrayList();
        openLimit = 1;
        outputs = new ArrayList();
        topOffset = 140;
        channelOffset = 0;
        scrollIndex = 0;
        // Starts in grid mode with one stream slot, and audio blocked until a live open.
        selectedIndex = -1;
        exiting = false;
        surfaceReady = false;
        prepared = false;
        playing = false;
        playThread = null;
        paused = false;
        audioBlocked = true;
        connectFailed = false;
        unauthorized = false;
        cameraList = new ArrayList();
        securityMode = false;
        Log.d("AbstractView", "##### AbstractView #####");
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Replaces the 140 set above with BlobCodec.dpToPx's result for 93.
        topOffset = BlobCodec.dpToPx(getContext(), 93);
    }
    
}
