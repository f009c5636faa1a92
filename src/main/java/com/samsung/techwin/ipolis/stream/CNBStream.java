/*
 * Java handle to a native stream object whose address sits in swigCPtr. Apart from the
 * constructors, getCPtr, delete and finalize, each method forwards its arguments, that address and
 * this object to the matching native function and returns the native result unchanged. Most
 * methods take a caller-chosen channel ID, so one object serves several channels. The native
 * object is freed by delete, called directly or from finalize, and only while swigCMemOwn is set.
 */
package com.samsung.techwin.ipolis.stream;

class CNBStream {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public CNBStream(int _streamIdx) {
    // Creates the native object for the given stream index and takes ownership of it.
    this(nbstreamJNI.new_CNBStream(_streamIdx), true);
  }

  /**
   * Wraps an existing native address; cMemoryOwn decides whether delete will free it.
   */
  protected CNBStream(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields address 0, which is what the native side then receives in its place.
   */
  protected static long getCPtr(CNBStream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int close(int _channelID) {
    return nbstreamJNI.CNBStream_close(swigCPtr, this, _channelID);
  }

  public synchronized void delete() {
    // After the first call the address is 0, so later calls skip the free. Any other method called
    // afterwards passes 0 to native code.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        nbstreamJNI.delete_CNBStream(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Calls the native destroy method but, unlike delete, keeps the address and does not free the
   * wrapper's native object.
   */
  public void destroy() {
    nbstreamJNI.CNBStream_destroy(swigCPtr, this);
  }

  protected void finalize() {
    delete();
  }

  public int getAudioChannels(int _channelID) {
    return nbstreamJNI.CNBStream_getAudioChannels(swigCPtr, this, _channelID);
  }

  public int getAudioRate(int _channelID) {
    return nbstreamJNI.CNBStream_getAudioRate(swigCPtr, this, _channelID);
  }

  public int getChannelStatus(int _channelID) {
    return nbstreamJNI.CNBStream_getChannelStatus(swigCPtr, this, _channelID);
  }

  public String getErrorStr(int _errNo) {
    return nbstreamJNI.CNBStream_getErrorStr(swigCPtr, this, _errNo);
  }

  public int getVideoFrameRate(int _channelID) {
    return nbstreamJNI.CNBStream_getVideoFrameRate(swigCPtr, this, _channelID);
  }

  public int getVideoHeight(int _channelID) {
    return nbstreamJNI.CNBStream_getVideoHeight(swigCPtr, this, _channelID);
  }

  public int getVideoWidth(int _channelID) {
    return nbstreamJNI.CNBStream_getVideoWidth(swigCPtr, this, _channelID);
  }

  public int init() {
    return nbstreamJNI.CNBStream_init(swigCPtr, this);
  }

  /**
   * The four open overloads differ only by an optional receive timeout and an optional file path,
   * and each has its own native entry point.
   */
  public int open(int _channelID, String _ip, int _port, int _protocol, int _reconnect_enable, int _connect_timeout, int _recv_timeout, String _passwd, String _extra, int _enc, int _display_flag) {
    return nbstreamJNI.CNBStream_open__SWIG_1(swigCPtr, this, _channelID, _ip, _port, _protocol, _reconnect_enable, _connect_timeout, _recv_timeout, _passwd, _extra, _enc, _display_flag);
  }

  public int open(int _channelID, String _ip, int _port, int _protocol, int _reconnect_enable, int _connect_timeout, int _recv_timeout, String _passwd, String _extra, String _filepath, int _enc, int _display_flag) {
    return nbstreamJNI.CNBStream_open__SWIG_3(swigCPtr, this, _channelID, _ip, _port, _protocol, _reconnect_enable, _connect_timeout, _recv_timeout, _passwd, _extra, _filepath, _enc, _display_flag);
  }

  public int open(int _channelID, String _ip, int _port, int _protocol, int _reconnect_enable, int _connect_timeout, String _passwd, String _extra, int _enc, int _display_flag) {
    return nbstreamJNI.CNBStream_open__SWIG_0(swigCPtr, this, _channelID, _ip, _port, _protocol, _reconnect_enable, _connect_timeout, _passwd, _extra, _enc, _display_flag);
  }

  public int open(int _channelID, String _ip, int _port, int _protocol, int _reconnect_enable, int _connect_timeout, String _passwd, String _extra, String _filepath, int _enc, int _display_flag) {
    return nbstreamJNI.CNBStream_open__SWIG_2(swigCPtr, this, _channelID, _ip, _port, _protocol, _reconnect_enable, _connect_timeout, _passwd, _extra, _filepath, _enc, _display_flag);
  }

  public int pause(int _channelID) {
    return nbstreamJNI.CNBStream_pause(swigCPtr, this, _channelID);
  }

  public int play(int _channelID) {
    return nbstreamJNI.CNBStream_play__SWIG_0(swigCPtr, this, _channelID);
  }

  /**
   * The start time can be given as a double or as a string, each with or without a flag, and every
   * form has its own native entry point.
   */
  public int play(int _channelID, double _time) {
    return nbstreamJNI.CNBStream_play__SWIG_1(swigCPtr, this, _channelID, _time);
  }

  public int play(int _channelID, double _time, int _flag) {
    return nbstreamJNI.CNBStream_play__SWIG_2(swigCPtr, this, _channelID, _time, _flag);
  }

  public int play(int _channelID, String _time) {
    return nbstreamJNI.CNBStream_play__SWIG_3(swigCPtr, this, _channelID, _time);
  }

  public int play(int _channelID, String _time, int _flag) {
    return nbstreamJNI.CNBStream_play__SWIG_4(swigCPtr, this, _channelID, _time, _flag);
  }

  public int setCallback(int _channelID, CNBCallback _callback) {
    // The callback's native address is sent along with the Java object; null sends address 0.
    return nbstreamJNI.CNBStream_setCallback(swigCPtr, this, _channelID, CNBCallback.getCPtr(_callback), _callback);
  }

  public int setDisplaySize(int _channelID, int _width, int _height) {
    return nbstreamJNI.CNBStream_setDisplaySize(swigCPtr, this, _channelID, _width, _height);
  }

  public int setLogLevel(int _level) {
    return nbstreamJNI.CNBStream_setLogLevel(swigCPtr, this, _level);
  }

  public int setMaxBufferSize(int _channelID, int _vMaxBufferSize, int _aMaxBufferSize) {
    return nbstreamJNI.CNBStream_setMaxBufferSize(swigCPtr, this, _channelID, _vMaxBufferSize, _aMaxBufferSize);
  }

}
