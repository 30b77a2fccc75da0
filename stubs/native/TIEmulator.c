/*
 * Stand-in JNI glue of the library TIEmulator (the TI-84 Plus and TI-73 calculators): binds every native
 * method of TIEmulator84 and TIEmulator73 and forwards it to the Java device com.ti.eps.calcstub.TI84Device
 * of the emulator's m_pEmu handle.
 */
#include "glue.h"

static jclass g_device;

/* The device of the emulator, or NULL with an exception pending. */
static jobject device(JNIEnv *env, jobject self)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "m_pEmu", "J");
    jmethodID get = (*env)->GetStaticMethodID(env, g_device, "get", "(J)Lcom/ti/eps/calcstub/TI84Device;");
    return (*env)->CallStaticObjectMethod(env, g_device, get, (*env)->GetLongField(env, self, f));
}

#define M(name, sig) (*env)->GetMethodID(env, g_device, name, sig)
#define DEV(ret) jobject d = device(env, self); if (d == NULL) return ret
#define STR "Ljava/lang/String;"

static void JNICALL CreateEmulator(JNIEnv *env, jobject self)
{
    jlong h = (*env)->CallStaticLongMethod(env, g_device, (*env)->GetStaticMethodID(env, g_device, "create", "()J"));
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "m_pEmu", "J"), h);
}

static void JNICALL DestroyEmulator(JNIEnv *env, jobject self)
{
    jlong h = (*env)->GetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "m_pEmu", "J"));
    (*env)->CallStaticVoidMethod(env, g_device, (*env)->GetStaticMethodID(env, g_device, "destroy", "(J)V"), h);
}

static void JNICALL GetScreenData(JNIEnv *env, jobject self, jbyteArray data)
{ DEV(); (*env)->CallVoidMethod(env, d, M("getScreenData", "([B)V"), data); }

static void JNICALL PressKey(JNIEnv *env, jobject self, jstring key, jboolean wait)
{ DEV(); (*env)->CallVoidMethod(env, d, M("pressKey", "(" STR ")V"), key); }

static void JNICALL HoldKey(JNIEnv *env, jobject self, jstring key, jint ticks)
{ DEV(); (*env)->CallVoidMethod(env, d, M("pressKey", "(" STR ")V"), key); }

static jboolean JNICALL PushKeyDown(JNIEnv *env, jobject self, jstring key)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("pushKeyDown", "(" STR ")Z"), key); }

static jint JNICALL ReleaseKey(JNIEnv *env, jobject self, jstring key, jboolean wait)
{ DEV(0); return (*env)->CallIntMethod(env, d, M("releaseKey", "(" STR ")I"), key); }

static void JNICALL GetNonPersistentActionScreen(JNIEnv *env, jobject self, jlong action, jbyteArray data)
{ DEV(); (*env)->CallVoidMethod(env, d, M("getNonPersistentActionScreen", "(J[B)V"), action, data); }

static void JNICALL WaitForCursorOff(JNIEnv *env, jobject self)
{ DEV(); (*env)->CallVoidMethod(env, d, M("waitForCursorOff", "()V")); }

static void JNICALL RestoreState(JNIEnv *env, jobject self, jstring path)
{ DEV(); (*env)->CallVoidMethod(env, d, M("restoreState", "(" STR ")V"), path); }

static void JNICALL SaveCalculatorState(JNIEnv *env, jobject self, jstring path)
{ DEV(); (*env)->CallVoidMethod(env, d, M("saveState", "(" STR ")V"), path); }

static void JNICALL Pause(JNIEnv *env, jobject self)
{ DEV(); (*env)->CallVoidMethod(env, d, M("setRunning", "(Z)V"), JNI_FALSE); }

static void JNICALL Continue(JNIEnv *env, jobject self)
{ DEV(); (*env)->CallVoidMethod(env, d, M("setRunning", "(Z)V"), JNI_TRUE); }

static void JNICALL GoHome(JNIEnv *env, jobject self)
{ DEV(); (*env)->CallVoidMethod(env, d, M("goHome", "()V")); }

static void JNICALL SendFile(JNIEnv *env, jobject self, jstring path)
{ DEV(); (*env)->CallVoidMethod(env, d, M("sendFile", "(" STR ")V"), path); }

static jint JNICALL GetFileTransferProgress(JNIEnv *env, jobject self, jboolean wait)
{ DEV(0); return (*env)->CallIntMethod(env, d, M("getFileTransferProgress", "()I")); }

static void JNICALL getFile(JNIEnv *env, jobject self, jstring name, jstring source, jstring dest)
{ DEV(); (*env)->CallVoidMethod(env, d, M("getFile", "(" STR STR ")V"), name, dest); }

static jboolean JNICALL doesFileExist(JNIEnv *env, jobject self, jstring name)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("doesFileExist", "(" STR ")Z"), name); }

static jobjectArray JNICALL getDirectory(JNIEnv *env, jobject self)
{ DEV(NULL); return (jobjectArray) (*env)->CallObjectMethod(env, d, M("getDirectory", "()[" STR)); }

static void JNICALL ConnectToStream(JNIEnv *env, jobject self, jobject stream)
{ DEV(); (*env)->CallVoidMethod(env, d, M("connectToStream", "(Lcom/ti/eps/link/TIStream;)V"), stream); }

static jboolean JNICALL shouldLastKeyTriggerNonPersistentAction(JNIEnv *env, jobject self)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("shouldLastKeyTriggerNonPersistentAction", "()Z")); }

static jboolean JNICALL IsCalcOn(JNIEnv *env, jobject self)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("isCalcOn", "()Z")); }

static jboolean JNICALL IsCalcRunning(JNIEnv *env, jobject self)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("isRunning", "()Z")); }

static jboolean JNICALL in2ndMode(JNIEnv *env, jobject self)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("in2ndMode", "()Z")); }

/* inAlphaMode and inAlphaLockMode */
static jboolean JNICALL inAlphaMode(JNIEnv *env, jobject self)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("inAlphaMode", "()Z")); }

static jobject JNICALL getAns(JNIEnv *env, jobject self)
{ DEV(NULL); return (*env)->CallObjectMethod(env, d, M("getAns", "()Ljava/lang/Object;")); }

static jfloat JNICALL getEmulatedClockSpeed(JNIEnv *env, jobject self)
{ DEV(0); return (*env)->CallFloatMethod(env, d, M("getEmulatedClockSpeed", "()F")); }

static jint JNICALL getSpeedThrottleInterval(JNIEnv *env, jobject self)
{ DEV(0); return (*env)->CallIntMethod(env, d, M("getSpeedThrottleInterval", "()I")); }

static jlong JNICALL GetActionHandle(JNIEnv *env, jobject self, jobjectArray keys, jint screenType)
{ DEV(0); return (*env)->CallLongMethod(env, d, M("getActionHandle", "([" STR "I)J"), keys, screenType); }

static jboolean JNICALL PrepForNonPersistentActions(JNIEnv *env, jobject self)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("prepForNonPersistentActions", "()Z")); }

static void JNICALL DoNonPersistentAction(JNIEnv *env, jobject self, jlong action, jboolean wait)
{ DEV(); (*env)->CallVoidMethod(env, d, M("doNonPersistentAction", "(J)V"), action); }

static void JNICALL DoNonPersistentActions(JNIEnv *env, jobject self, jlongArray actions, jboolean entireRun)
{
    DEV();
    jsize n = (*env)->GetArrayLength(env, actions);
    jlong handle;
    for (jsize i = 0; i < n && !(*env)->ExceptionCheck(env); i++)
    {
        (*env)->GetLongArrayRegion(env, actions, i, 1, &handle);
        (*env)->CallVoidMethod(env, d, M("doNonPersistentAction", "(J)V"), handle);
    }
}

static jint JNICALL getCurrentScreenTypeIndex(JNIEnv *env, jobject self)
{ DEV(0); return (*env)->CallIntMethod(env, d, M("getCurrentScreenTypeIndex", "()I")); }

static jboolean JNICALL isGraphDirty(JNIEnv *env, jobject self)
{ DEV(JNI_FALSE); return (*env)->CallBooleanMethod(env, d, M("isGraphDirty", "()Z")); }

static const JNINativeMethod METHODS[] = {
    {"CreateEmulator", "()V", (void *) CreateEmulator},
    {"DestroyEmulator", "()V", (void *) DestroyEmulator},
    {"GetScreenData", "([B)V", (void *) GetScreenData},
    {"PressKey", "(" STR "Z)V", (void *) PressKey},
    {"HoldKey", "(" STR "I)V", (void *) HoldKey},
    {"PushKeyDown", "(" STR ")Z", (void *) PushKeyDown},
    {"ReleaseKey", "(" STR "Z)I", (void *) ReleaseKey},
    {"GetNonPersistentActionScreen", "(J[B)V", (void *) GetNonPersistentActionScreen},
    {"WaitForCursorOff", "()V", (void *) WaitForCursorOff},
    {"RestoreState", "(" STR ")V", (void *) RestoreState},
    {"SaveCalculatorState", "(" STR ")V", (void *) SaveCalculatorState},
    {"Pause", "()V", (void *) Pause},
    {"Continue", "()V", (void *) Continue},
    {"GoHome", "()V", (void *) GoHome},
    {"SendFile", "(" STR ")V", (void *) SendFile},
    {"GetFileTransferProgress", "(Z)I", (void *) GetFileTransferProgress},
    {"getFile", "(" STR STR STR ")V", (void *) getFile},
    {"doesFileExist", "(" STR ")Z", (void *) doesFileExist},
    {"getDirectory", "()[" STR, (void *) getDirectory},
    {"ConnectToStream", "(Lcom/ti/eps/link/TIStream;)V", (void *) ConnectToStream},
    {"shouldLastKeyTriggerNonPersistentAction", "()Z", (void *) shouldLastKeyTriggerNonPersistentAction},
    {"IsCalcOn", "()Z", (void *) IsCalcOn},
    {"IsCalcRunning", "()Z", (void *) IsCalcRunning},
    {"in2ndMode", "()Z", (void *) in2ndMode},
    {"inAlphaMode", "()Z", (void *) inAlphaMode},
    {"inAlphaLockMode", "()Z", (void *) inAlphaMode},
    {"getAns", "()Ljava/lang/Object;", (void *) getAns},
    {"getEmulatedClockSpeed", "()F", (void *) getEmulatedClockSpeed},
    {"getSpeedThrottleInterval", "()I", (void *) getSpeedThrottleInterval},
    {"GetActionHandle", "([" STR "I)J", (void *) GetActionHandle},
    {"PrepForNonPersistentActions", "()Z", (void *) PrepForNonPersistentActions},
    {"DoNonPersistentActions", "([JZ)V", (void *) DoNonPersistentActions},
    {"DoNonPersistentAction", "(JZ)V", (void *) DoNonPersistentAction},
    {"getCurrentScreenTypeIndex", "()I", (void *) getCurrentScreenTypeIndex},
    {"isGraphDirty", "()Z", (void *) isGraphDirty},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    int n = sizeof(METHODS) / sizeof(METHODS[0]);
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    jclass dev = find_class(env, "com.ti.eps.calcstub.TI84Device");
    if (dev == NULL)
        return JNI_ERR;
    g_device = (jclass) (*env)->NewGlobalRef(env, dev);
    if (bind(env, "com.ti.eps.emu.TIEmulator84", METHODS, n) != 0 || bind(env, "com.ti.eps.emu.TIEmulator73", METHODS, n) != 0)
        return JNI_ERR;
    return JNI_VERSION_1_6;
}
