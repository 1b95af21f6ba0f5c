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

#define J(cls, name) JNICALL Java_com_elravik_framework_unity_##cls##_##name
/* obj.toString(), or "null", in a buffer that lives to the end of the calling function */
#define T(obj) text(env, obj, (char[512]){0}, 512)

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

JNIEXPORT void J(PluginX, nativeInit)(JNIEnv *env, jclass c, jstring key, jstring secret,
		jstring privateKey, jstring server) {
	snprintf(appKey, sizeof appKey, "%s", T(key));
	snprintf(loginServer, sizeof loginServer, "%s", T(server));
	say(env, "PluginX.nativeInit(appKey=%s, oauthLoginServer=%s)", appKey, loginServer);
}

JNIEXPORT void J(PluginX, nativeLoadPlugins)(JNIEnv *env, jclass c) {
	loaded = 1;
	say(env, "PluginX.nativeLoadPlugins(): ads, analytics, iap and user loaded for %s", appKey);
}

JNIEXPORT void J(PluginX, nativeUnLoadPlugins)(JNIEnv *env, jclass c) {
	say(env, "PluginX.nativeUnLoadPlugins(): %s", loaded ? "plugins unloaded" : "none loaded");
	loaded = 0;
}

/* PluginXAds */

JNIEXPORT void J(PluginXAds, nativeShowAds)(JNIEnv *env, jclass c, jint type) {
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

JNIEXPORT void J(PluginXAds, nativeHideAds)(JNIEnv *env, jclass c, jint type) {
	char msg[64];
	say(env, "PluginXAds.nativeHideAds(%d)", type);
	snprintf(msg, sizeof msg, "%s dismissed", adType(type));
	answer(env, ADS, "adsResultCallback", 2, msg);
}

JNIEXPORT jfloat J(PluginXAds, nativeQueryPoints)(JNIEnv *env, jclass c) {
	say(env, "PluginXAds.nativeQueryPoints() = %d", points);
	return (jfloat) points;
}

JNIEXPORT void J(PluginXAds, nativeSpendPoints)(JNIEnv *env, jclass c, jint n) {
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

JNIEXPORT jboolean J(PluginXAds, nativedoesSupportFunction)(JNIEnv *env, jclass c, jstring name) {
	const char *n = T(name);
	jboolean yes = !strcmp(n, "showAds") || !strcmp(n, "hideAds")
			|| !strcmp(n, "queryPoints") || !strcmp(n, "spendPoints");
	say(env, "PluginXAds.nativedoesSupportFunction(%s) = %s", n, yes ? "true" : "false");
	return yes;
}

JNIEXPORT jstring J(PluginXAds, nativeGetPluginName)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAds.nativeGetPluginName", "elravik stand-in ads");
}

JNIEXPORT jstring J(PluginXAds, nativeGetPluginVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAds.nativeGetPluginVersion", "stand-in ads 1.0");
}

JNIEXPORT jstring J(PluginXAds, nativeGetSDKVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAds.nativeGetSDKVersion", "stand-in ads SDK 1.0");
}

JNIEXPORT void J(PluginXAds, nativeCallFunction)(JNIEnv *env, jclass c, jstring name) {
	say(env, "PluginXAds.nativeCallFunction(%s)", T(name));
}

JNIEXPORT void J(PluginXAds, nativeCallFunctionWithParam)(JNIEnv *env, jclass c, jstring name,
		jobject list) {
	say(env, "PluginXAds.nativeCallFunctionWithParam(%s, %s)", T(name), T(list));
}

/* PluginXAnalytics */

JNIEXPORT void J(PluginXAnalytics, nativeStartSession)(JNIEnv *env, jclass c) {
	say(env, "PluginXAnalytics.nativeStartSession()");
}

JNIEXPORT void J(PluginXAnalytics, nativeStopSession)(JNIEnv *env, jclass c) {
	say(env, "PluginXAnalytics.nativeStopSession()");
}

JNIEXPORT void J(PluginXAnalytics, nativeSetSessionContinueMillis)(JNIEnv *env, jclass c,
		jlong millis) {
	say(env, "PluginXAnalytics.nativeSetSessionContinueMillis(%lld)", (long long) millis);
}

JNIEXPORT void J(PluginXAnalytics, nativeLogError)(JNIEnv *env, jclass c, jstring id,
		jstring message) {
	say(env, "PluginXAnalytics.nativeLogError(%s, %s)", T(id), T(message));
}

JNIEXPORT void J(PluginXAnalytics, nativeLogEvent)(JNIEnv *env, jclass c, jstring id,
		jobject values) {
	say(env, "PluginXAnalytics.nativeLogEvent(%s, %s)", T(id), T(values));
}

JNIEXPORT void J(PluginXAnalytics, nativeLogTimedEventBegin)(JNIEnv *env, jclass c, jstring id) {
	say(env, "PluginXAnalytics.nativeLogTimedEventBegin(%s)", T(id));
}

JNIEXPORT void J(PluginXAnalytics, nativeLogTimedEventEnd)(JNIEnv *env, jclass c, jstring id) {
	say(env, "PluginXAnalytics.nativeLogTimedEventEnd(%s)", T(id));
}

JNIEXPORT void J(PluginXAnalytics, nativeSetCaptureUncaughtException)(JNIEnv *env, jclass c,
		jboolean enable) {
	say(env, "PluginXAnalytics.nativeSetCaptureUncaughtException(%s)", enable ? "true" : "false");
}

JNIEXPORT jstring J(PluginXAnalytics, nativeGetPluginName)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAnalytics.nativeGetPluginName", "elravik stand-in analytics");
}

JNIEXPORT jstring J(PluginXAnalytics, nativeGetPluginVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAnalytics.nativeGetPluginVersion", "stand-in analytics 1.0");
}

JNIEXPORT jstring J(PluginXAnalytics, nativeGetSDKVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXAnalytics.nativeGetSDKVersion", "stand-in analytics SDK 1.0");
}

JNIEXPORT void J(PluginXAnalytics, nativeCallFunction)(JNIEnv *env, jclass c, jstring name) {
	say(env, "PluginXAnalytics.nativeCallFunction(%s)", T(name));
}

JNIEXPORT void J(PluginXAnalytics, nativeCallFunctionWithParam)(JNIEnv *env, jclass c,
		jstring name, jobject list) {
	say(env, "PluginXAnalytics.nativeCallFunctionWithParam(%s, %s)", T(name), T(list));
}

/* PluginXIAP */

JNIEXPORT void J(PluginXIAP, nativePayForProduct)(JNIEnv *env, jclass c, jobject info) {
	char msg[64];
	say(env, "PluginXIAP.nativePayForProduct(%s)", T(info));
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

JNIEXPORT jstring J(PluginXIAP, nativeGetOrderId)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetOrderId", orderId);
}

JNIEXPORT jstring J(PluginXIAP, nativeGetPluginId)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetPluginId", "elravik.standin.iap");
}

JNIEXPORT jstring J(PluginXIAP, nativeGetPluginName)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetPluginName", "elravik stand-in iap");
}

JNIEXPORT jstring J(PluginXIAP, nativeGetPluginVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetPluginVersion", "stand-in iap 1.0");
}

JNIEXPORT jstring J(PluginXIAP, nativeGetSDKVersion)(JNIEnv *env, jclass c) {
	return string(env, "PluginXIAP.nativeGetSDKVersion", "stand-in iap SDK 1.0");
}

JNIEXPORT void J(PluginXIAP, nativeCallFunction)(JNIEnv *env, jclass c, jstring name) {
	say(env, "PluginXIAP.nativeCallFunction(%s)", T(name));
}

JNIEXPORT void J(PluginXIAP, nativeCallFunctionWithParam)(JNIEnv *env, jclass c, jstring name,
		jobject list) {
	say(env, "PluginXIAP.nativeCallFunctionWithParam(%s, %s)", T(name), T(list));
}
