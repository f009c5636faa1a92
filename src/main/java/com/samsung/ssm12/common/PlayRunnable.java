/*
 * Background loop started by StreamPlayerView.startPlayback: it sets owner.playing and calls
 * drawVideoFrame(null) about every 66 ms, less the draw time. It stops once owner.exiting is set
 * or owner.playThread is cleared, then resets playing.
 */
package com.samsung.ssm12.common;

import android.util.Log;

class PlayRunnable implements Runnable {
  
  final StreamPlayerView owner;
      
  PlayRunnable(StreamPlayerView streamplayerview)
  {
      super();
      owner = streamplayerview;
  }

  public void run() {
      owner.playing = true;
      while (!owner.exiting && owner.playThread != null){
          try {
              long drawStart = System.currentTimeMillis();
              owner.drawVideoFrame(null);
              long sleepTime = 66L - (System.currentTimeMillis() - drawStart);
              if(sleepTime < 0L)
                  sleepTime = 0L;
              Thread.sleep(sleepTime);
          } catch(Exception ex) {
              Log.e("AbstractView", "[startPlay] Exception : " + ex);
          }
      }
      owner.playing = false;
  }

}
