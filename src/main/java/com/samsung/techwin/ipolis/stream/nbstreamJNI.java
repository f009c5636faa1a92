/*
 * Declares the static native entry points of the stream library and the Java methods the native
 * side calls back into. Each wrapper class calls the native function that matches the member it
 * wraps, passing the native address it holds as a long together with itself. Native callbacks
 * arrive through the SwigDirector_ methods, which wrap the raw struct address in a Java object and
 * hand it to the matching CNBCallback method. The static initializer runs swig_module_init once,
 * when the class is first initialized. That call is itself native, so the library defining it must
 * already be loaded by then, or class initialization fails with UnsatisfiedLinkError.
 */
package com.samsung.techwin.ipolis.stream;

class nbstreamJNI {
  /**
   * Returns the address of the new native stream object as a long. The wrapper stores this value
   * and passes it back as the first argument of every CNBStream_ call.
   */
  public final static native long new_CNBStream(int jarg1);
  public final static native void delete_CNBStream(long jarg1);
  /**
   * In every member call below, the first long is the native address of the receiver and the
   * second argument is the Java wrapper that holds that address.
   */
  public final static native int CNBStream_init(long jarg1, CNBStream jarg1_);
  /**
   * The four open entry points differ only in their argument lists: _SWIG_1 adds an int before the
   * strings, _SWIG_2 adds a third String, and _SWIG_3 has both, so each overload of the wrapper
   * maps to exactly one suffix.
   */
  public final static native int CNBStream_open__SWIG_0(long jarg1, CNBStream jarg1_, int jarg2, String jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, String jarg9, int jarg10, int jarg11);
  public final static native int CNBStream_open__SWIG_1(long jarg1, CNBStream jarg1_, int jarg2, String jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, String jarg9, String jarg10, int jarg11, int jarg12);
  public final static native int CNBStream_open__SWIG_2(long jarg1, CNBStream jarg1_, int jarg2, String jarg3, int jarg4, int jarg5, int jarg6, int jarg7, String jarg8, String jarg9, String jarg10, int jarg11, int jarg12);
  public final static native int CNBStream_open__SWIG_3(long jarg1, CNBStream jarg1_, int jarg2, String jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, String jarg9, String jarg10, String jarg11, int jarg12, int jarg13);
  public final static native int CNBStream_close(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native void CNBStream_destroy(long jarg1, CNBStream jarg1_);
  public final static native int CNBStream_pause(long jarg1, CNBStream jarg1_, int jarg2);
  /**
   * The play variants take no extra argument, a double, a double with an int, a String, or a
   * String with an int. The int that follows the receiver is passed first in each.
   */
  public final static native int CNBStream_play__SWIG_0(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native int CNBStream_play__SWIG_1(long jarg1, CNBStream jarg1_, int jarg2, double jarg3);
  public final static native int CNBStream_play__SWIG_2(long jarg1, CNBStream jarg1_, int jarg2, double jarg3, int jarg4);
  public final static native int CNBStream_play__SWIG_3(long jarg1, CNBStream jarg1_, int jarg2, String jarg3);
  public final static native int CNBStream_play__SWIG_4(long jarg1, CNBStream jarg1_, int jarg2, String jarg3, int jarg4);
  /**
   * Receives both the native address of the callback and the CNBCallback object itself, so the
   * native stream can call back through the director methods at the end of this class.
   */
  public final static native int CNBStream_setCallback(long jarg1, CNBStream jarg1_, int jarg2, long jarg3, CNBCallback jarg4);
  public final static native int CNBStream_getVideoWidth(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native int CNBStream_getVideoHeight(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native int CNBStream_getVideoFrameRate(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native int CNBStream_getAudioChannels(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native int CNBStream_getAudioRate(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native String CNBStream_getErrorStr(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native int CNBStream_getChannelStatus(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native int CNBStream_setMaxBufferSize(long jarg1, CNBStream jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native int CNBStream_setDisplaySize(long jarg1, CNBStream jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native int CNBStream_setLogLevel(long jarg1, CNBStream jarg1_, int jarg2);
  public final static native long new_CNBCallback();
  public final static native void delete_CNBCallback(long jarg1);
  public final static native void CNBCallback_callbackVideo(long jarg1, CNBCallback jarg1_, long jarg2, stVideoInfo jarg2_);
  public final static native void CNBCallback_callbackEvent(long jarg1, CNBCallback jarg1_, long jarg2, stEventInfo jarg2_);
  public final static native void CNBCallback_callbackAudio(long jarg1, CNBCallback jarg1_, long jarg2, stAudioInfo jarg2_);
  /**
   * The variants ending in SwigExplicitCNBCallback reach the native base implementation directly,
   * instead of dispatching to a Java override of the same method.
   */
  public final static native void CNBCallback_callbackVideoSwigExplicitCNBCallback(long jarg1, CNBCallback jarg1_, long jarg2, stVideoInfo jarg2_);
  public final static native void CNBCallback_callbackEventSwigExplicitCNBCallback(long jarg1, CNBCallback jarg1_, long jarg2, stEventInfo jarg2_);
  public final static native void CNBCallback_callbackAudioSwigExplicitCNBCallback(long jarg1, CNBCallback jarg1_, long jarg2, stAudioInfo jarg2_);
  /**
   * Links a CNBCallback object to its native counterpart. The two booleans choose whether Java
   * owns the native memory and whether the native side keeps only a weak global reference to the
   * Java object.
   */
  public final static native void CNBCallback_director_connect(CNBCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void CNBCallback_change_ownership(CNBCallback obj, long cptr, boolean take_or_release);
  /**
   * Arguments are taken in the order channel ID, handle, width, height, time stamp, size, which
   * matches the owning stVideoInfo constructor.
   */
  public final static native long new_stVideoInfo(int jarg1, int jarg2, int jarg3, int jarg4, double jarg5, int jarg6);
  public final static native void delete_stVideoInfo(long jarg1);
  public final static native int stVideoInfo_getChannelID(long jarg1, stVideoInfo jarg1_);
  public final static native int stVideoInfo_getHandle(long jarg1, stVideoInfo jarg1_);
  public final static native int stVideoInfo_getWidth(long jarg1, stVideoInfo jarg1_);
  public final static native int stVideoInfo_getHeight(long jarg1, stVideoInfo jarg1_);
  public final static native String stVideoInfo_getDataPtr(long jarg1, stVideoInfo jarg1_);
  /**
   * Copies frame bytes into the caller's array, with size given alongside it. stVideoInfo.getVideo
   * forwards to this call unchanged.
   */
  public final static native int stVideoInfo_getVideo(long jarg1, stVideoInfo jarg1_, byte[] jarg2, int jarg3);
  public final static native double stVideoInfo_getTimeStamp(long jarg1, stVideoInfo jarg1_);
  public final static native int stVideoInfo_getSize(long jarg1, stVideoInfo jarg1_);
  public final static native long new_stEventInfo(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void delete_stEventInfo(long jarg1);
  public final static native int stEventInfo_getChannelID(long jarg1, stEventInfo jarg1_);
  public final static native int stEventInfo_getHandle(long jarg1, stEventInfo jarg1_);
  public final static native int stEventInfo_getEventType(long jarg1, stEventInfo jarg1_);
  public final static native int stEventInfo_getEventInfo(long jarg1, stEventInfo jarg1_);
  public final static native int stEventInfo_getMediaType(long jarg1, stEventInfo jarg1_);
  public final static native void stEventInfo_setChannelID(long jarg1, stEventInfo jarg1_, int jarg2);
  public final static native void stEventInfo_setHandle(long jarg1, stEventInfo jarg1_, int jarg2);
  public final static native void stEventInfo_setEventType(long jarg1, stEventInfo jarg1_, int jarg2);
  public final static native void stEventInfo_setEventInfo(long jarg1, stEventInfo jarg1_, int jarg2);
  public final static native void stEventInfo_setMediaType(long jarg1, stEventInfo jarg1_, int jarg2);
  /**
   * Arguments are taken in the order channel ID, handle, channels, format, rate, time stamp, size,
   * matching the owning stAudioInfo constructor.
   */
  public final static native long new_stAudioInfo(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5, double jarg6, int jarg7);
  public final static native void delete_stAudioInfo(long jarg1);
  public final static native int stAudioInfo_getChannelID(long jarg1, stAudioInfo jarg1_);
  public final static native int stAudioInfo_getHandle(long jarg1, stAudioInfo jarg1_);
  public final static native int stAudioInfo_getChannels(long jarg1, stAudioInfo jarg1_);
  public final static native int stAudioInfo_getFmt(long jarg1, stAudioInfo jarg1_);
  public final static native int stAudioInfo_getRate(long jarg1, stAudioInfo jarg1_);
  public final static native String stAudioInfo_getDataPtr(long jarg1, stAudioInfo jarg1_);
  public final static native int stAudioInfo_getAudio(long jarg1, stAudioInfo jarg1_, byte[] jarg2, int jarg3);
  public final static native double stAudioInfo_getTimeStamp(long jarg1, stAudioInfo jarg1_);
  public final static native int stAudioInfo_getSize(long jarg1, stAudioInfo jarg1_);

  /**
   * Called from native code with a raw struct address. The wrapper is built with cMemoryOwn false,
   * so its delete and finalize only zero the stored address and never free the native struct.
   */
  public static void SwigDirector_CNBCallback_callbackVideo(CNBCallback jself, long jarg1) {
    jself.callbackVideo(new stVideoInfo(jarg1, false));
  }

  public static void SwigDirector_CNBCallback_callbackEvent(CNBCallback jself, long jarg1) {
    jself.callbackEvent(new stEventInfo(jarg1, false));
  }

  public static void SwigDirector_CNBCallback_callbackAudio(CNBCallback jself, long jarg1) {
    jself.callbackAudio(new stAudioInfo(jarg1, false));
  }

  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
