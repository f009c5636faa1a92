/*
 * Holds the address of a native audio frame struct and forwards each getter to the matching
 * nbstreamJNI function. swigCMemOwn decides whether delete frees the struct. Only the
 * seven-argument constructor sets it, while director callbacks pass false.
 */
package com.samsung.techwin.ipolis.stream;

class stAudioInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected stAudioInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Lets other classes read the address without making it visible, and maps a null wrapper to 0.
   */
  protected static long getCPtr(stAudioInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Clears ownership before freeing and zeroes the address afterwards, so a second call, or
   * finalize after an explicit delete, does nothing.
   */
  protected synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      nbstreamJNI.delete_stAudioInfo(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  protected void finalize() {
    delete();
  }
  
  public int getChannelID() {
    return nbstreamJNI.stAudioInfo_getChannelID(swigCPtr, this);
  }
  
  public int getHandle() {
    return nbstreamJNI.stAudioInfo_getHandle(swigCPtr, this);
  }
  
  public int getChannels() {
    return nbstreamJNI.stAudioInfo_getChannels(swigCPtr, this);
  }
  
  public int getFmt() {
    return nbstreamJNI.stAudioInfo_getFmt(swigCPtr, this);
  }
  
  public int getRate() {
    return nbstreamJNI.stAudioInfo_getRate(swigCPtr, this);
  }
  
  private String getDataPtr() {
    return nbstreamJNI.stAudioInfo_getDataPtr(swigCPtr, this);
  }
  
  public int getAudio(byte[] data, int size) {
    return nbstreamJNI.stAudioInfo_getAudio(swigCPtr, this, data, size);
  }
  
  public double getTimeStamp() {
    return nbstreamJNI.stAudioInfo_getTimeStamp(swigCPtr, this);
  }
  
  public int getSize() {
    return nbstreamJNI.stAudioInfo_getSize(swigCPtr, this);
  }
  
  /**
   * Allocates a new native struct and owns it, so it is freed on delete or finalization.
   */
  protected stAudioInfo(int channelID, int handle, int chans, int fmt, int rate, double ts, int size) {
    this(nbstreamJNI.new_stAudioInfo(channelID, handle, chans, fmt, rate, ts, size), true);
  }

}
