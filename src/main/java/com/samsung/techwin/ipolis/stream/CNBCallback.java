/*
 * Java side of a subclassable native callback object. The constructor creates the native object
 * and connects it, so native code calls back into this object's callbackAudio, callbackEvent and
 * callbackVideo overrides. swigCPtr holds the native address, and swigCMemOwn records whether
 * delete may free it.
 */
package com.samsung.techwin.ipolis.stream;

class CNBCallback {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public CNBCallback() {
    this(nbstreamJNI.new_CNBCallback(), true);
    nbstreamJNI.CNBCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected CNBCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CNBCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void callbackAudio(stAudioInfo _audioInfo) {
    // A subclass that arrives here through super is sent to the explicit base-class entry point,
    // so the call does not dispatch back into its own Java override and loop.
    if (getClass() == CNBCallback.class) nbstreamJNI.CNBCallback_callbackAudio(swigCPtr, this, stAudioInfo.getCPtr(_audioInfo), _audioInfo); else nbstreamJNI.CNBCallback_callbackAudioSwigExplicitCNBCallback(swigCPtr, this, stAudioInfo.getCPtr(_audioInfo), _audioInfo);
  }

  public void callbackEvent(stEventInfo _eventInfo) {
    if (getClass() == CNBCallback.class) nbstreamJNI.CNBCallback_callbackEvent(swigCPtr, this, stEventInfo.getCPtr(_eventInfo), _eventInfo); else nbstreamJNI.CNBCallback_callbackEventSwigExplicitCNBCallback(swigCPtr, this, stEventInfo.getCPtr(_eventInfo), _eventInfo);
  }

  public void callbackVideo(stVideoInfo _videoInfo) {
    if (getClass() == CNBCallback.class) nbstreamJNI.CNBCallback_callbackVideo(swigCPtr, this, stVideoInfo.getCPtr(_videoInfo), _videoInfo); else nbstreamJNI.CNBCallback_callbackVideoSwigExplicitCNBCallback(swigCPtr, this, stVideoInfo.getCPtr(_videoInfo), _videoInfo);
  }

  public synchronized void delete() {
    // Zeroing the pointer makes repeat calls, including the one from finalize, do nothing. Native
    // memory is freed only while it is owned.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        nbstreamJNI.delete_CNBCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so delete only drops the pointer and leaves the native object
    // alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    nbstreamJNI.CNBCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    nbstreamJNI.CNBCallback_change_ownership(this, swigCPtr, true);
  }

}
