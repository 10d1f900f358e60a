/* Stand-in for the game engine (the native library libNDK, which cannot be had): every JNI
 * function only reports its call on one line, "ENGINE <Class>.<method>(<arguments>)", on stderr
 * and, when the environment names a file in NDK_LOG, at the end of that file. */
#ifndef NDK_STAND_IN_H
#define NDK_STAND_IN_H

#include <jni.h>

/* types: one letter an argument: I int (and boolean, byte, char, short), J long, D float or
 * double, S string, A array, O any other object. */
void ndk_report(JNIEnv *env, const char *call, const char *types, ...);

#endif
