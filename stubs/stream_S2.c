/*
 * Stand-in for the native stream engine (libstream_S2) that MediaStream loads. It implements the
 * natives of nbstreamJNI for a build and test machine: no network and no codec. An open channel
 * with an rtsp url whose host is set runs a thread that sends, every 66 ms, a video frame (RGB565,
 * the display size or 320x240, one solid colour derived from the url) and a 16-bit PCM audio
 * packet through the SWIG director methods, until the channel is closed or the engine destroyed.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_samsung_techwin_ipolis_stream_nbstreamJNI_##name
#define PTR(type, p) ((type *)(intptr_t)(p))

#define ERR_NOT_OPEN 10001
#define ERR_NO_HOST 10002
#define FRAME_MS 66
#define AUDIO_RATE 8000

typedef struct { int channelID, handle, width, height; double timeStamp; int size; unsigned char *data; } VideoInfo;
typedef struct { int channelID, handle, mediaType, eventType, eventInfo; } EventInfo;
typedef struct { int channelID, handle, channels, fmt, rate; double timeStamp; int size; unsigned char *data; } AudioInfo;
typedef struct { jobject self; } Callback;

struct Stream;
typedef struct {
	struct Stream *owner;
	int index, handle, status, width, height, maxVideo, maxAudio, running;
	char url[1024];
	pthread_t thread;
	VideoInfo video;
	AudioInfo audio;
} Channel;

typedef struct Stream {
	int count, logLevel;
	pthread_mutex_t lock; /* opens and closes of the channels run one at a time */
	Channel *channels;
	Callback *callbacks[3];
} Stream;

static JavaVM *jvm;
static jclass jniClass;
static jmethodID callbackVideo, callbackAudio;

JNI(void, swig_1module_1init)(JNIEnv *env, jclass cls) {
	const char *sig = "(Lcom/samsung/techwin/ipolis/stream/CNBCallback;J)V";
	(*env)->GetJavaVM(env, &jvm);
	jniClass = (*env)->NewGlobalRef(env, cls);
	callbackVideo = (*env)->GetStaticMethodID(env, cls, "SwigDirector_CNBCallback_callbackVideo", sig);
	callbackAudio = (*env)->GetStaticMethodID(env, cls, "SwigDirector_CNBCallback_callbackAudio", sig);
}

static double now(void) {
	struct timespec ts;
	clock_gettime(CLOCK_REALTIME, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

static Channel *channelOf(jlong ptr, jint id) {
	Stream *s = PTR(Stream, ptr);
	return (s != NULL && id >= 0 && id < s->count) ? &s->channels[id] : NULL;
}

/* The host of rtsp://user:pass@host:port/..., or an empty string. */
static void hostOf(const char *url, char *host, size_t size) {
	const char *p = strstr(url, "://"), *end, *at;
	host[0] = 0;
	if (p == NULL) return;
	p += 3;
	end = p + strcspn(p, "/");
	at = memchr(p, '@', end - p);
	while (at != NULL) { p = at + 1; at = memchr(p, '@', end - p); }
	end = p + strcspn(p, ":/");
	if ((size_t)(end - p) < size) { memcpy(host, p, end - p); host[end - p] = 0; }
}

static void call(JNIEnv *env, Callback *cb, jmethodID method, void *info) {
	if (cb == NULL || cb->self == NULL) return;
	(*env)->CallStaticVoidMethod(env, jniClass, method, cb->self, (jlong)(intptr_t)info);
	if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
}

static void *sendFrames(void *arg) {
	Channel *ch = arg;
	JNIEnv *env;
	unsigned hash = 5381;
	const char *c;
	int i, tick = 0;
	for (c = ch->url; *c; c++) hash = hash * 33 + (unsigned char)*c;
	(*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL);
	while (ch->running) {
		int width = ch->width > 0 ? ch->width : 320, height = ch->height > 0 ? ch->height : 240;
		int size = width * height * 2;
		uint16_t colour = (uint16_t)(hash & 0xFFFF);
		if (ch->video.size != size) {
			free(ch->video.data);
			ch->video.data = malloc(size);
			ch->video.size = size;
		}
		for (i = 0; i < width * height; i++) ((uint16_t *)ch->video.data)[i] = colour;
		ch->video.channelID = ch->audio.channelID = ch->index;
		ch->video.handle = ch->audio.handle = ch->handle;
		ch->video.width = width;
		ch->video.height = height;
		ch->video.timeStamp = ch->audio.timeStamp = now();
		call(env, ch->owner->callbacks[0], callbackVideo, &ch->video);
		/* A square wave of 250 Hz: 528 samples of 16-bit mono PCM. */
		for (i = 0; i < ch->audio.size / 2; i++, tick++)
			((int16_t *)ch->audio.data)[i] = ((tick / (AUDIO_RATE / 500)) & 1) ? 8000 : -8000;
		call(env, ch->owner->callbacks[1], callbackAudio, &ch->audio);
		usleep(FRAME_MS * 1000);
	}
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static jint openChannel(JNIEnv *env, jlong ptr, jint id, jstring url, jint handle) {
	Channel *ch = channelOf(ptr, id);
	const char *text;
	char host[256];
	if (ch == NULL || ch->status != 0) return ERR_NOT_OPEN;
	text = (*env)->GetStringUTFChars(env, url, NULL);
	strncpy(ch->url, text, sizeof(ch->url) - 1);
	(*env)->ReleaseStringUTFChars(env, url, text);
	hostOf(ch->url, host, sizeof(host));
	if (host[0] == 0) return ERR_NO_HOST;
	pthread_mutex_lock(&ch->owner->lock);
	ch->handle = handle;
	ch->status = 1;
	ch->running = 1;
	pthread_create(&ch->thread, NULL, sendFrames, ch);
	pthread_mutex_unlock(&ch->owner->lock);
	return 0;
}

static jint closeChannel(Channel *ch) {
	jint result = ERR_NOT_OPEN;
	if (ch == NULL) return result;
	pthread_mutex_lock(&ch->owner->lock);
	if (ch->status != 0) {
		ch->running = 0;
		pthread_join(ch->thread, NULL);
		ch->status = 0;
		result = 0;
	}
	pthread_mutex_unlock(&ch->owner->lock);
	return result;
}

static jint setStatus(jlong ptr, jint id, int status) {
	Channel *ch = channelOf(ptr, id);
	if (ch == NULL || ch->status == 0) return ERR_NOT_OPEN;
	ch->status = status;
	return 0;
}

JNI(jlong, new_1CNBStream)(JNIEnv *env, jclass cls, jint count) {
	Stream *s = calloc(1, sizeof(Stream));
	int i;
	s->count = count;
	pthread_mutex_init(&s->lock, NULL);
	s->channels = calloc(count, sizeof(Channel));
	for (i = 0; i < count; i++) {
		s->channels[i].owner = s;
		s->channels[i].index = i;
		s->channels[i].audio.channels = 1;
		s->channels[i].audio.fmt = 1;
		s->channels[i].audio.rate = AUDIO_RATE;
		s->channels[i].audio.size = AUDIO_RATE * FRAME_MS / 1000 * 2;
		s->channels[i].audio.data = calloc(1, s->channels[i].audio.size);
	}
	return (jlong)(intptr_t)s;
}

JNI(void, CNBStream_1destroy)(JNIEnv *env, jclass cls, jlong ptr, jobject self) {
	Stream *s = PTR(Stream, ptr);
	int i;
	for (i = 0; s != NULL && i < s->count; i++) closeChannel(&s->channels[i]);
}

JNI(void, delete_1CNBStream)(JNIEnv *env, jclass cls, jlong ptr) {
	Stream *s = PTR(Stream, ptr);
	int i;
	Java_com_samsung_techwin_ipolis_stream_nbstreamJNI_CNBStream_1destroy(env, cls, ptr, NULL);
	for (i = 0; i < s->count; i++) { free(s->channels[i].video.data); free(s->channels[i].audio.data); }
	free(s->channels);
	free(s);
}

JNI(jint, CNBStream_1init)(JNIEnv *env, jclass cls, jlong ptr, jobject self) { return 0; }

JNI(jint, CNBStream_1open_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jstring url,
		jint port, jint protocol, jint reconnect, jint timeout, jstring pass, jstring extra, jint enc, jint display) {
	return openChannel(env, ptr, id, url, port);
}

JNI(jint, CNBStream_1open_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jstring url,
		jint port, jint protocol, jint reconnect, jint timeout, jint recvTimeout, jstring pass, jstring extra,
		jint enc, jint display) {
	return openChannel(env, ptr, id, url, port);
}

JNI(jint, CNBStream_1open_1_1SWIG_12)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jstring url,
		jint port, jint protocol, jint reconnect, jint timeout, jstring pass, jstring extra, jstring path,
		jint enc, jint display) {
	return openChannel(env, ptr, id, url, port);
}

/* MediaStream's open: the third argument is the stream handle the frames carry. */
JNI(jint, CNBStream_1open_1_1SWIG_13)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jstring url,
		jint handle, jint live, jint playbackAllowed, jint playback, jint display, jstring start, jstring end,
		jstring limit, jint tries, jint interval) {
	return openChannel(env, ptr, id, url, handle);
}

JNI(jint, CNBStream_1close)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	return closeChannel(channelOf(ptr, id));
}

JNI(jint, CNBStream_1pause)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	return setStatus(ptr, id, 5);
}

JNI(jint, CNBStream_1play_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	return setStatus(ptr, id, 4);
}

JNI(jint, CNBStream_1play_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jdouble t) {
	return setStatus(ptr, id, 4);
}

JNI(jint, CNBStream_1play_1_1SWIG_12)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jdouble t, jint key) {
	return setStatus(ptr, id, 4);
}

JNI(jint, CNBStream_1play_1_1SWIG_13)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jstring t) {
	return setStatus(ptr, id, 4);
}

JNI(jint, CNBStream_1play_1_1SWIG_14)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jstring t, jint key) {
	return setStatus(ptr, id, 4);
}

JNI(jint, CNBStream_1setCallback)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint type, jlong cb, jobject cbObj) {
	Stream *s = PTR(Stream, ptr);
	if (type < 0 || type > 2) return ERR_NOT_OPEN;
	s->callbacks[type] = PTR(Callback, cb);
	return 0;
}

JNI(jint, CNBStream_1getVideoWidth)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	Channel *ch = channelOf(ptr, id);
	return ch == NULL ? -1 : ch->video.width;
}

JNI(jint, CNBStream_1getVideoHeight)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	Channel *ch = channelOf(ptr, id);
	return ch == NULL ? -1 : ch->video.height;
}

JNI(jint, CNBStream_1getVideoFrameRate)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	Channel *ch = channelOf(ptr, id);
	return (ch == NULL || ch->status == 0) ? -1 : 1000 / FRAME_MS;
}

JNI(jint, CNBStream_1getAudioChannels)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	Channel *ch = channelOf(ptr, id);
	return ch == NULL ? -1 : ch->audio.channels;
}

JNI(jint, CNBStream_1getAudioRate)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	Channel *ch = channelOf(ptr, id);
	return ch == NULL ? -1 : ch->audio.rate;
}

JNI(jstring, CNBStream_1getErrorStr)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint err) {
	return (*env)->NewStringUTF(env, err == 0 ? "OK" : err == ERR_NO_HOST ? "No host in url" : err == ERR_NOT_OPEN ? "Channel not open" : "Unknown error");
}

JNI(jint, CNBStream_1getChannelStatus)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id) {
	Channel *ch = channelOf(ptr, id);
	return ch == NULL ? -1 : ch->status;
}

JNI(jint, CNBStream_1setMaxBufferSize)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jint video, jint audio) {
	Channel *ch = channelOf(ptr, id);
	if (ch == NULL) return ERR_NOT_OPEN;
	ch->maxVideo = video;
	ch->maxAudio = audio;
	return 0;
}

JNI(jint, CNBStream_1setDisplaySize)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint id, jint width, jint height) {
	Channel *ch = channelOf(ptr, id);
	if (ch == NULL) return ERR_NOT_OPEN;
	ch->width = width;
	ch->height = height;
	return 0;
}

JNI(jint, CNBStream_1setLogLevel)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint level) {
	PTR(Stream, ptr)->logLevel = level;
	return 0;
}

JNI(jlong, new_1CNBCallback)(JNIEnv *env, jclass cls) {
	return (jlong)(intptr_t)calloc(1, sizeof(Callback));
}

JNI(void, delete_1CNBCallback)(JNIEnv *env, jclass cls, jlong ptr) {
	Callback *cb = PTR(Callback, ptr);
	if (cb->self != NULL) (*env)->DeleteGlobalRef(env, cb->self);
	free(cb);
}

JNI(void, CNBCallback_1director_1connect)(JNIEnv *env, jclass cls, jobject self, jlong ptr, jboolean own, jboolean weak) {
	PTR(Callback, ptr)->self = (*env)->NewGlobalRef(env, self);
}

/* The info structs: created by Java (events) or owned by a channel (frames). */
JNI(jlong, new_1stEventInfo)(JNIEnv *env, jclass cls, jint channelID, jint handle, jint mediaType, jint eventType, jint eventInfo) {
	EventInfo *e = malloc(sizeof(EventInfo));
	e->channelID = channelID;
	e->handle = handle;
	e->mediaType = mediaType;
	e->eventType = eventType;
	e->eventInfo = eventInfo;
	return (jlong)(intptr_t)e;
}

JNI(void, delete_1stEventInfo)(JNIEnv *env, jclass cls, jlong ptr) { free(PTR(EventInfo, ptr)); }

#define EVENT_FIELD(Name, field) \
	JNI(jint, stEventInfo_1get##Name)(JNIEnv *env, jclass cls, jlong ptr, jobject self) { return PTR(EventInfo, ptr)->field; } \
	JNI(void, stEventInfo_1set##Name)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jint v) { PTR(EventInfo, ptr)->field = v; }
EVENT_FIELD(ChannelID, channelID)
EVENT_FIELD(Handle, handle)
EVENT_FIELD(MediaType, mediaType)
EVENT_FIELD(EventType, eventType)
EVENT_FIELD(EventInfo, eventInfo)

JNI(jlong, new_1stVideoInfo)(JNIEnv *env, jclass cls, jint channelID, jint handle, jint width, jint height, jdouble ts, jint size) {
	VideoInfo *v = calloc(1, sizeof(VideoInfo));
	v->channelID = channelID;
	v->handle = handle;
	v->width = width;
	v->height = height;
	v->timeStamp = ts;
	v->size = size;
	v->data = calloc(1, size > 0 ? size : 1);
	return (jlong)(intptr_t)v;
}

JNI(void, delete_1stVideoInfo)(JNIEnv *env, jclass cls, jlong ptr) {
	free(PTR(VideoInfo, ptr)->data);
	free(PTR(VideoInfo, ptr));
}

JNI(jlong, new_1stAudioInfo)(JNIEnv *env, jclass cls, jint channelID, jint handle, jint channels, jint fmt, jint rate, jdouble ts, jint size) {
	AudioInfo *a = calloc(1, sizeof(AudioInfo));
	a->channelID = channelID;
	a->handle = handle;
	a->channels = channels;
	a->fmt = fmt;
	a->rate = rate;
	a->timeStamp = ts;
	a->size = size;
	a->data = calloc(1, size > 0 ? size : 1);
	return (jlong)(intptr_t)a;
}

JNI(void, delete_1stAudioInfo)(JNIEnv *env, jclass cls, jlong ptr) {
	free(PTR(AudioInfo, ptr)->data);
	free(PTR(AudioInfo, ptr));
}

#define INFO_GETTER(Struct, Type, Name, jtype, field) \
	JNI(jtype, Struct##_1get##Name)(JNIEnv *env, jclass cls, jlong ptr, jobject self) { return PTR(Type, ptr)->field; }
INFO_GETTER(stVideoInfo, VideoInfo, ChannelID, jint, channelID)
INFO_GETTER(stVideoInfo, VideoInfo, Handle, jint, handle)
INFO_GETTER(stVideoInfo, VideoInfo, Width, jint, width)
INFO_GETTER(stVideoInfo, VideoInfo, Height, jint, height)
INFO_GETTER(stVideoInfo, VideoInfo, TimeStamp, jdouble, timeStamp)
INFO_GETTER(stVideoInfo, VideoInfo, Size, jint, size)
INFO_GETTER(stAudioInfo, AudioInfo, ChannelID, jint, channelID)
INFO_GETTER(stAudioInfo, AudioInfo, Handle, jint, handle)
INFO_GETTER(stAudioInfo, AudioInfo, Channels, jint, channels)
INFO_GETTER(stAudioInfo, AudioInfo, Fmt, jint, fmt)
INFO_GETTER(stAudioInfo, AudioInfo, Rate, jint, rate)
INFO_GETTER(stAudioInfo, AudioInfo, TimeStamp, jdouble, timeStamp)
INFO_GETTER(stAudioInfo, AudioInfo, Size, jint, size)

/* Copies at most size bytes of the frame into the Java array; returns how many. */
static jint copyData(JNIEnv *env, jbyteArray array, jint size, unsigned char *data, int have) {
	jint n = size < have ? size : have;
	if (array == NULL || n <= 0) return 0;
	if (n > (*env)->GetArrayLength(env, array)) n = (*env)->GetArrayLength(env, array);
	(*env)->SetByteArrayRegion(env, array, 0, n, (const jbyte *)data);
	return n;
}

JNI(jint, stVideoInfo_1getVideo)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jbyteArray array, jint size) {
	return copyData(env, array, size, PTR(VideoInfo, ptr)->data, PTR(VideoInfo, ptr)->size);
}

JNI(jint, stAudioInfo_1getAudio)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jbyteArray array, jint size) {
	return copyData(env, array, size, PTR(AudioInfo, ptr)->data, PTR(AudioInfo, ptr)->size);
}
