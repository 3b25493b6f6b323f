/*
 * Stand-in for the native library IdCardOcr (the project's own OpenCV-based card reader, not in
 * the repository), built for this machine by the build. cropImageJni cuts the mask rectangle out
 * of the picture; the detections (checkIDCardJni, findIdNumber) find no card and return null.
 */
#include <jni.h>
#include <stdlib.h>

static jint call_int(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->CallIntMethod(env, obj, (*env)->GetMethodID(env, cls, name, "()I"));
}

JNIEXPORT jobject JNICALL Java_me_pelvavo_libocr_util_OpenCvUtils_cropImageJni(
        JNIEnv *env, jclass cls, jobject src, jint x, jint y, jint width, jint height) {
    jint srcWidth = call_int(env, src, "getWidth");
    jint srcHeight = call_int(env, src, "getHeight");
    jint left = x < 0 ? 0 : x, top = y < 0 ? 0 : y;
    jint right = x + width > srcWidth ? srcWidth : x + width;
    jint bottom = y + height > srcHeight ? srcHeight : y + height;
    if (right <= left || bottom <= top) {
        return NULL;
    }
    jint w = right - left, h = bottom - top;

    /* the rows of the rectangle, whole, then the rectangle's columns copied out of them */
    jclass bitmapClass = (*env)->GetObjectClass(env, src);
    jintArray rows = (*env)->NewIntArray(env, srcWidth * h);
    (*env)->CallVoidMethod(env, src, (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V"),
            rows, 0, srcWidth, 0, top, srcWidth, h);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jint *in = (*env)->GetIntArrayElements(env, rows, NULL);
    jint *out = malloc(sizeof(jint) * w * h);
    for (jint r = 0; r < h; r++) {
        for (jint c = 0; c < w; c++) {
            out[r * w + c] = in[r * srcWidth + left + c];
        }
    }
    (*env)->ReleaseIntArrayElements(env, rows, in, JNI_ABORT);
    jintArray cropped = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, cropped, 0, w * h, out);
    free(out);

    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb8888 = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jmethodID create = (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
            "([IIIIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    return (*env)->CallStaticObjectMethod(env, bitmapClass, create, cropped, 0, w, w, h, argb8888);
}

JNIEXPORT jobject JNICALL Java_me_pelvavo_libocr_util_OpenCvUtils_checkIDCardJni(
        JNIEnv *env, jclass cls, jobject src, jboolean checkSharpness, jint rotation,
        jint maskX, jint maskY, jint maskWidth, jint maskHeight, jobject tplCardNumber) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_me_pelvavo_libocr_util_OpenCvUtils_findIdNumber(
        JNIEnv *env, jclass cls, jobject src, jobject out, jobject tpl, jobject config) {
    return NULL;
}
