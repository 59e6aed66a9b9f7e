/* Stand-in for the message cipher library (libncgtools.so) of com.quavino.gaming.core.Tools: the real cipher can't
 * be had, so init only takes the key and encode/decode hand the text back as it is (the stand-in gateway reads the
 * app's messages as sent). */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_quavino_gaming_core_Tools_init(JNIEnv *env, jclass cls, jstring key) {
}

JNIEXPORT jstring JNICALL Java_com_quavino_gaming_core_Tools_encode(JNIEnv *env, jclass cls, jstring body) {
    return body;
}

JNIEXPORT jstring JNICALL Java_com_quavino_gaming_core_Tools_decode(JNIEnv *env, jclass cls, jstring encoded) {
    return encoded;
}
