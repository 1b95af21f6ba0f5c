/*
 * Stand-in for libelravik, the native plugin system, and for the ad, analytics, billing and
 * sign-in services behind it. Every call is logged through android.util.Log (tag elravik), never
 * with the app secret or private key. Ads keep the player's points; billing hands out order ids
 * and always answers unpaid; analytics sends nothing back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* the JNI symbol of the Java native method cls.name */
#define NATIVE(cls, name) JNICALL Java_com_elravik_framework_unity_##cls##_##name
/* obj.toString(), or "null", in a buffer that lives to the end of the calling function */
#define TEXT(obj) text(env, obj, (char[512]){0}, 512)

#define ADS "com/elravik/framework/unity/PluginXAds"
#define IAP "com/elravik/framework/unity/PluginXIAP"
#define OFFER_WALL_POINTS 10

static char appKey[128];
static char loginServer[256];
static int loaded;
static int points;
static int orders;
static char orderId[32];
static const char *adTypes[] = { "banner", "fullscreen", "moreapp", "offerwall" };

static char *text(JNIEnv *env, jobject obj, char *out, size_t size) {
	if (obj == NULL) {
		snprintf(out, size, "null");
		return out;
	}
	jclass cls = (*env)->FindClass(env, "java/lang/Object");
	jstring s = (*env)->CallObjectMethod(env, obj,
			(*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;"));
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return out;
}

static void say(JNIEnv *env, const char *format, ...) {
	char msg[2048];
	va_list args;
	va_start(args, format);
	vsnprintf(msg, sizeof msg, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	(*env)->CallStaticIntMethod(env, log,
			(*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
			(*env)->NewStringUTF(env, "elravik"), (*env)->NewStringUTF(env, msg));
}

/* calls back cls.name(int code, String msg) */
static void answer(JNIEnv *env, const char *cls, const char *name, int code, const char *msg) {
	jclass c = (*env)->FindClass(env, cls);
	(*env)->CallStaticVoidMethod(env, c,
			(*env)->GetStaticMethodID(env, c, name, "(ILjava/lang/String;)V"),
			code, (*env)->NewStringUTF(env, msg));
}

static jstring string(JNIEnv *env, const char *call, const char *value) {
	say(env, "%s() = %s", call, value);
	return (*env)->NewStringUTF(env, value);
}

static const char *adType(int type) {
	return type >= 0 && type < 4 ? adTypes[type] : "unknown";
}

/* PluginX */

JNIEXPORT void NATIVE(PluginX, nativeInit)(JNIEnv *env, jclass c, jstring key, jstring secret,
		jstring privateKey, jstring server) {
	snprintf(appKey, sizeof appKey, "%s", TEXT(key));
	snprintf(loginServer, sizeof loginServer, "%s", TEXT(server));
	say(env, "PluginX.nativeInit(appKey=%s, oauthLoginServer=%s)", appKey, loginServer);
}

JNIEXPORT void NATIVE(PluginX, nativeLoadPlugins)(JNIEnv *env, jclass c) {
	loaded = 1;
	say(env, "PluginX.nativeLoadPlugins(): ads, analytics, iap and user loaded for %s", appKey);
}

JNIEXPORT void NATIVE(PluginX, nativeUnLoadPlugins)(JNIEnv *env, jclass c) {
	say(env, "PluginX.nativeUnLoadPlugins(): %s", loaded ? "plugins unloaded" : "none loaded");
	loaded = 0;
}

/* PluginXAds */

JNIEXPORT void NATIVE(PluginXAds, nativeShowAds)(JNIEnv *env, jclass c, jint type) {
	char msg[64];
	say(env, "PluginXAds.nativeShowAds(%d)", type);
	snprintf(msg, sizeof msg, "%s received", adType(type));
	answer(env, ADS, "adsResultCallback", 0, msg);
	snprintf(msg, sizeof msg, "%s shown", adType(type));
	answer(env, ADS, "adsResultCallback", 1, msg);
	if (type == 3) {
		points += OFFER_WALL_POINTS;
		jclass ads = (*env)->FindClass(env, ADS);
		(*env)->CallStaticVoidMethod(env, ads,
				(*env)->GetStaticMethodID(env, ads, "playerGetPointsResultCallback", "(I)V"),
				OFFER_WALL_POINTS);
		snprintf(msg, sizeof msg, "%d", points);
		answer(env, ADS, "adsResultCallback", 7, msg);
	}
}

JNIEXPORT void NATIVE(PluginXAds, nativeHideAds)(JNIEnv *env, jclass c, jint type) {
	char msg[64];
	say(env, "PluginXAds.nativeHideAds(%d)", type);
	snprintf(msg, sizeof msg, "%s dismissed", adType(type));
	answer(env, ADS, "adsResultCallback", 2, msg);
}

JNIEXPORT jfloat NATIVE(PluginXAds, nativeQueryPoints)(JNIEnv *env, jclass c) {
	say(env, "PluginXAds.nativeQueryPoints() = %d", points);
	return (jfloat) points;
}

JNIEXPORT void NATIVE(PluginXAds, nativeSpendPoints)(JNIEnv *env, jclass c, jint n) {
	char msg[64];
	say(env, "PluginXAds.nativeSpendPoints(%d)", n);
	if (n <= points) {
		points -= n;
		snprintf(msg, sizeof msg, "%d", points);
		answer(env, ADS, "adsResultCallback", 3, msg);
	} else {
		snprintf(msg, sizeof msg, "%d wanted, %d held", n, points);
		answer(env, ADS, "adsResultCallback", 4, msg);
	}
}

JNIEXPORT jboolean NATIVE(PluginXAds, nativedoesSupportFunction)(JNIEnv *env, jclass c,
		jstring name) {
	const char *n = TEXT(name);
	jboolean yes = !strcmp(n, "showAds") || !strcmp(n, "hideAds")
			|| !strcmp(n, "queryPoints") || !strcmp(n, "spendPoints");
	say(env, "PluginXAds.nativedoesSupportFunction(%s) = %s", n, yes ? "true" : "false");
	return yes;
}

JNIEXPORT jstring NATIVE(PluginXAds, nativeGetPluginName)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAds.nativeGetPluginName", "elravik stand-in ads");
}

JNIEXPORT jstring NATIVE(PluginXAds, nativeGetPluginVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAds.nativeGetPluginVersion", "stand-in ads 1.0");
}

JNIEXPORT jstring NATIVE(PluginXAds, nativeGetSDKVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAds.nativeGetSDKVersion", "stand-in ads SDK 1.0");
}

JNIEXPORT void NATIVE(PluginXAds, nativeCallFunction)(JNIEnv *env, jclass c, jstring name) {
	say(env, "PluginXAds.nativeCallFunction(%s)", TEXT(name));
}

JNIEXPORT void NATIVE(PluginXAds, nativeCallFunctionWithParam)(JNIEnv *env, jclass c, jstring name,
		jobject list) {
	say(env, "PluginXAds.nativeCallFunctionWithParam(%s, %s)", TEXT(name), TEXT(list));
}

/* PluginXAnalytics */

JNIEXPORT void NATIVE(PluginXAnalytics, nativeStartSession)(JNIEnv *env, jclass c) {
	say(env, "PluginXAnalytics.nativeStartSession()");
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeStopSession)(JNIEnv *env, jclass c) {
	say(env, "PluginXAnalytics.nativeStopSession()");
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeSetSessionContinueMillis)(JNIEnv *env, jclass c,
		jlong millis) {
	say(env, "PluginXAnalytics.nativeSetSessionContinueMillis(%lld)", (long long) millis);
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeLogError)(JNIEnv *env, jclass c, jstring id,
		jstring message) {
	say(env, "PluginXAnalytics.nativeLogError(%s, %s)", TEXT(id), TEXT(message));
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeLogEvent)(JNIEnv *env, jclass c, jstring id,
		jobject values) {
	say(env, "PluginXAnalytics.nativeLogEvent(%s, %s)", TEXT(id), TEXT(values));
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeLogTimedEventBegin)(JNIEnv *env, jclass c,
		jstring id) {
	say(env, "PluginXAnalytics.nativeLogTimedEventBegin(%s)", TEXT(id));
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeLogTimedEventEnd)(JNIEnv *env, jclass c, jstring id) {
	say(env, "PluginXAnalytics.nativeLogTimedEventEnd(%s)", TEXT(id));
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeSetCaptureUncaughtException)(JNIEnv *env, jclass c,
		jboolean enable) {
	say(env, "PluginXAnalytics.nativeSetCaptureUncaughtException(%s)", enable ? "true" : "false");
}

JNIEXPORT jstring NATIVE(PluginXAnalytics, nativeGetPluginName)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAnalytics.nativeGetPluginName", "elravik stand-in analytics");
}

JNIEXPORT jstring NATIVE(PluginXAnalytics, nativeGetPluginVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAnalytics.nativeGetPluginVersion", "stand-in analytics 1.0");
}

JNIEXPORT jstring NATIVE(PluginXAnalytics, nativeGetSDKVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAnalytics.nativeGetSDKVersion", "stand-in analytics SDK 1.0");
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeCallFunction)(JNIEnv *env, jclass c, jstring name) {
	say(env, "PluginXAnalytics.nativeCallFunction(%s)", TEXT(name));
}

JNIEXPORT void NATIVE(PluginXAnalytics, nativeCallFunctionWithParam)(JNIEnv *env, jclass c,
		jstring name, jobject list) {
	say(env, "PluginXAnalytics.nativeCallFunctionWithParam(%s, %s)", TEXT(name), TEXT(list));
}

/* PluginXIAP */

JNIEXPORT void NATIVE(PluginXIAP, nativePayForProduct)(JNIEnv *env, jclass c, jobject info) {
	char msg[64];
	say(env, "PluginXIAP.nativePayForProduct(%s)", TEXT(info));
	jclass map = (*env)->FindClass(env, "java/util/Map");
	if (info == NULL || (*env)->CallBooleanMethod(env, info,
			(*env)->GetMethodID(env, map, "isEmpty", "()Z"))) {
		answer(env, IAP, "payResultCallback", 4, "product info incomplete");
		return;
	}
	snprintf(orderId, sizeof orderId, "order-%d", ++orders);
	snprintf(msg, sizeof msg, "%s: unpaid", orderId);
	answer(env, IAP, "payResultCallback", 1, msg);
}

JNIEXPORT jstring NATIVE(PluginXIAP, nativeGetOrderId)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetOrderId", orderId);
}

JNIEXPORT jstring NATIVE(PluginXIAP, nativeGetPluginId)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetPluginId", "elravik.standin.iap");
}

JNIEXPORT jstring NATIVE(PluginXIAP, nativeGetPluginName)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetPluginName", "elravik stand-in iap");
}

JNIEXPORT jstring NATIVE(PluginXIAP, nativeGetPluginVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetPluginVersion", "stand-in iap 1.0");
}

JNIEXPORT jstring NATIVE(PluginXIAP, nativeGetSDKVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetSDKVersion", "stand-in iap SDK 1.0");
}

JNIEXPORT void NATIVE(PluginXIAP, nativeCallFunction)(JNIEnv *env, jclass c, jstring name) {
	say(env, "PluginXIAP.nativeCallFunction(%s)", TEXT(name));
}

JNIEXPORT void NATIVE(PluginXIAP, nativeCallFunctionWithParam)(JNIEnv *env, jclass c, jstring name,
		jobject list) {
	say(env, "PluginXIAP.nativeCallFunctionWithParam(%s, %s)", TEXT(name), TEXT(list));
}
