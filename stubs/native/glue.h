/* Shared helpers of the JNI glue of the calculator stand-in (see stubs/java/com/ti/eps/calcstub). */
#ifndef TISV_GLUE_H
#define TISV_GLUE_H

#include <jni.h>

/* Loads a class by its dotted name without initialising it, through the loader of the stand-in classes. */
static jclass find_class(JNIEnv *env, const char *name)
{
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jclass ctx = (*env)->FindClass(env, "com/ti/eps/calcstub/CalculatorModel");
    if (classClass == NULL || ctx == NULL)
        return NULL;
    jobject loader = (*env)->CallObjectMethod(env, ctx,
        (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jmethodID forName = (*env)->GetStaticMethodID(env, classClass, "forName",
        "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
    return (jclass) (*env)->CallStaticObjectMethod(env, classClass, forName,
        (*env)->NewStringUTF(env, name), JNI_FALSE, loader);
}

/* Binds the methods to the class; 0 on success. */
static int bind(JNIEnv *env, const char *name, const JNINativeMethod *methods, int count)
{
    jclass cls = find_class(env, name);
    return (cls == NULL || (*env)->RegisterNatives(env, cls, methods, count) != 0) ? -1 : 0;
}

#endif
