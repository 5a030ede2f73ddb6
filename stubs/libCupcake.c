/*
 * Stand-in for the game's native library libCupcake.so (the game's native code can't be had
 * here). It implements every native method of the Java code; each call prints one line, its name
 * and arguments, through Java's System.out, so that a run shows what reached the game.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass stream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayTarget(JNIEnv *env, const char *name, jint target)
{
	char line[128];
	snprintf(line, sizeof line, "native %s(%d)", name, (int) target);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_tormetec_plugin_gms_AdBanner_OnReceiveADFail(JNIEnv *env, jclass cls, jint target, jstring message)
{
	char line[512];
	const char *text = message ? (*env)->GetStringUTFChars(env, message, NULL) : NULL;
	snprintf(line, sizeof line, "native AdBanner.OnReceiveADFail(%d, %s)", (int) target, text ? text : "null");
	if (text)
		(*env)->ReleaseStringUTFChars(env, message, text);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_tormetec_plugin_gms_AdBanner_OnReceiveADSuccess(JNIEnv *env, jclass cls, jint target)
{
	sayTarget(env, "AdBanner.OnReceiveADSuccess", target);
}

JNIEXPORT void JNICALL Java_com_tormetec_plugin_nend_NendIconAd_OnReceiveIconAd(JNIEnv *env, jclass cls, jint target)
{
	sayTarget(env, "NendIconAd.OnReceiveIconAd", target);
}

JNIEXPORT void JNICALL Java_com_tormetec_plugin_nend_NendIconAd_OnFailedIconAd(JNIEnv *env, jclass cls, jint target)
{
	sayTarget(env, "NendIconAd.OnFailedIconAd", target);
}

JNIEXPORT void JNICALL Java_com_tormetec_plugin_nend_NendIconAd_OnClickIconAd(JNIEnv *env, jclass cls, jint target)
{
	sayTarget(env, "NendIconAd.OnClickIconAd", target);
}
