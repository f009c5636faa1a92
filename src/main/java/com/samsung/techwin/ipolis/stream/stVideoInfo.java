/*
 * Wraps a native video frame struct by its address. Getters forward to nbstreamJNI, and getVideo
 * copies the frame bytes into a Java array. VideoInfo sizes that array from getSize before it
 * copies. delete frees the struct only when this wrapper owns it.
 */
package com.samsung.techwin.ipolis.stream;

class stVideoInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * Wrappers passed in from the video callback are built here with cMemoryOwn false, so they never
   * free the struct.
   */
  protected stVideoInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(stVideoInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Ownership is cleared before the free and the address zeroed after, so a repeated call or
   * finalize does nothing.
   */
  protected synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      nbstreamJNI.delete_stVideoInfo(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  protected void finalize() {
    delete();
  }
  
  public int getChannelID() {
    return nbstreamJNI.stVideoInfo_getChannelID(swigCPtr, this);
  }
  
  public int getHandle() {
    return nbstreamJNI.stVideoInfo_getHandle(swigCPtr, this);
  }
  
  public int getWidth() {
    return nbstreamJNI.stVideoInfo_getWidth(swigCPtr, this);
  }
  
  public int getHeight() {
    return nbstreamJNI.stVideoInfo_getHeight(swigCPtr, this);
  }
  
  private String getDataPtr() {
    return nbstreamJNI.stVideoInfo_getDataPtr(swigCPtr, this);
  }
  
  public int getVideo(byte[] data, int size) {
    return nbstreamJNI.stVideoInfo_getVideo(swigCPtr, this, data, size);
  }
  
  public double getTimeStamp() {
    return nbstreamJNI.stVideoInfo_getTimeStamp(swigCPtr, this);
  }
  
  public int getSize() {
    return nbstreamJNI.stVideoInfo_getSize(swigCPtr, this);
  }
  
  /**
   * Allocates and owns a new native struct.
   */
  public stVideoInfo(int channelID, int handle, int width, int height, double timeStamp, int size) {
         this(nbstreamJNI.new_stVideoInfo(channelID, handle, width, height, timeStamp, size), true);
  }
  
}
