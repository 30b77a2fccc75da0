/*
 * Stand-in JNI glue of the MultiView calculator libraries TI30X34MVEmulator, TI30XProMVEmulator and
 * TICollegeEmulator (built once for each, with -DLIB_30X34, -DLIB_30XPRO or -DLIB_COLLEGE): the
 * object code they hand to EmulationCore is a blank ROM, and the status 0 (success).
 */
#include <string.h>
#include "glue.h"

/* Fills the object-code array with the blank ROM. */
static jint fill_blank_rom(JNIEnv *env, jintArray objCode)
{
    jsize len = (*env)->GetArrayLength(env, objCode);
    jint *code = (*env)->GetIntArrayElements(env, objCode, NULL);
    if (code == NULL)
        return -1;
    memset(code, 0, (size_t) len * sizeof(jint));
    (*env)->ReleaseIntArrayElements(env, objCode, code, 0);
    return 0;
}

static jint JNICALL static_rom(JNIEnv *env, jclass cls, jintArray objCode)
{
    return fill_blank_rom(env, objCode);
}

static void JNICALL instance_rom(JNIEnv *env, jobject self, jintArray objCode)
{
    fill_blank_rom(env, objCode);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
#if defined(LIB_30X34)
    JNINativeMethod methods[] = {
        {"CommunicatingWithC30", "([I)I", (void *) static_rom},
        {"CommunicatingWithC34", "([I)I", (void *) static_rom},
    };
    const char *cls = "com.ti.eps.emu.TIEmulator3034";
#elif defined(LIB_30XPRO)
    JNINativeMethod methods[] = {
        {"CommunicatingWithC30XPro", "([I)I", (void *) static_rom},
    };
    const char *cls = "com.ti.eps.emu.TIEmulator30XPro";
#else
    JNINativeMethod methods[] = {
        {"CommunicatingWithC", "([I)V", (void *) instance_rom},
    };
    const char *cls = "com.ti.eps.emu.TIEmulatorCollege";
#endif
    (void) static_rom;
    (void) instance_rom;
    return bind(env, cls, methods, sizeof(methods) / sizeof(methods[0])) == 0 ? JNI_VERSION_1_6 : JNI_ERR;
}
