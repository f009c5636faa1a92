/*
 * Wraps a native event struct by its address. Getters and protected setters read and write its
 * fields through nbstreamJNI. An instance owns the struct only when the five-argument constructor
 * created it; instances built by the event callback do not own it. delete is public here, unlike
 * in the audio and video wrappers.
 */
package com.samsung.techwin.ipolis.stream;

class stEventInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected stEventInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(stEventInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Ownership is dropped before the free and the address is zeroed after it, so repeated calls and
   * finalize after delete are no-ops.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      nbstreamJNI.delete_stEventInfo(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  protected void finalize() {
    delete();
  }
  
  public int getChannelID() {
    return nbstreamJNI.stEventInfo_getChannelID(swigCPtr, this);
  }
  
  public int getHandle() {
    return nbstreamJNI.stEventInfo_getHandle(swigCPtr, this);
  }
  
  public int getEventType() {
    return nbstreamJNI.stEventInfo_getEventType(swigCPtr, this);
  }
  
  public int getEventInfo() {
    return nbstreamJNI.stEventInfo_getEventInfo(swigCPtr, this);
  }
  
  public int getMediaType() {
    return nbstreamJNI.stEventInfo_getMediaType(swigCPtr, this);
  }
  
  /**
   * Takes mediaType before eventType, and passes them to the native side in that order. The struct
   * it allocates is owned and freed by delete.
   */
  public stEventInfo(int channelID, int handle, int mediaType, int eventType, int eventInfo) {
    this(nbstreamJNI.new_stEventInfo(channelID, handle, mediaType, eventType, eventInfo), true);
  }
  
  /**
   * Each setter writes straight into the native struct, so the change shows up in later getter
   * calls on any wrapper sharing the address.
   */
  protected void setChannelID(int channelID) {
      nbstreamJNI.stEventInfo_setChannelID(swigCPtr, this, channelID);
  }
  
  protected void setHandle(int handle) {
      nbstreamJNI.stEventInfo_setHandle(swigCPtr, this, handle);
  }
  
  protected void setEventType(int eventType) {
      nbstreamJNI.stEventInfo_setEventType(swigCPtr, this, eventType);
  }

  protected void setEventInfo(int eventInfo) {
      nbstreamJNI.stEventInfo_setEventInfo(swigCPtr, this, eventInfo);
  }
  
  protected void setMediaType(int mediaType) {
      nbstreamJNI.stEventInfo_setMediaType(swigCPtr, this, mediaType);
  }
}
