/*
 * Wraps a native emulator reached through JNI. Loading the TIEmulator library in the static
 * initializer makes the native methods callable, and the constructor then creates the native
 * instance, which finalize destroys. Key methods turn key objects into name strings for native
 * calls. Screen reads fill the byte buffer behind a 96×64 one-bit BufferedImage. Saving and
 * restoring state goes through a temporary file that the native side reads or writes by path.
 */
package com.ti.eps.emu;

import com.ti.eps.emu84.app.UserPropertyManagement;
import com.ti.eps.fileUtilities.FileCopy;
import com.ti.eps.link.TIStream;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;

public class TIEmulator73 implements TIEmulator, IMultiScreenEmulator {
    
    public long m_pEmu = 0;     // pointer to the native emulator data
    static final int m_width = 96;
    static final int m_height = 64;
    /**
     * A 96×64 image at one bit per pixel packs 96 / 8 = 12 bytes per row, and 12 × 64 = 768.
     */
    public static final int m_lcdbytes_len = 768;
    /**
     * Starts true and is overwritten only by PushKeyDown, so it reports true until a key has been
     * pushed.
     */
    private boolean isLicenseValid = true;

    private BufferedImage m_screen;
    private byte[] m_screenbytes;

    /**
     * The static initializer has already loaded the library, so CreateEmulator can run before the
     * Java-side screen buffers are allocated.
     */
    public TIEmulator73() {
        CreateEmulator();
        // TYPE_BYTE_BINARY stores one bit per pixel in a byte array, which is the 768-byte layout
        // GetScreenData writes into.
        m_screen = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
        m_screenbytes = new byte[m_lcdbytes_len]; // enough to hold screen data;
    }
    
    /**
     * The native instance is freed only when the garbage collector finalizes this object, and the
     * JVM does not guarantee when that happens or that it happens at all.
     */
    public void finalize () {
        DestroyEmulator();
    }    
    
    public Dimension getScreenDimension() {
        return new Dimension(m_width, m_height);
    }
    
    protected static final String[] JNILIBS = {
         "TIEmulator"
    };

    static {
        // Runs once, when the class is initialized, before any constructor or native call.
        loadLibraries(JNILIBS);
    }

    /**
     * Loads a list of JNI libraries.
     *
     * @param libnames list of library names to load
     */
    protected static void loadLibraries(String[] libnames) {
        for (int idx = 0; idx < libnames.length; idx++) {
            loadLibrary(libnames[idx]);
        }
    }

    /**
     * Loads a single JNI library.
     *
     * @param libname JNI library name to load (ex: "TIEmulator")
     */
    protected static void loadLibrary(String libname) {
        // First tries the platform search path; if that fails, it loads the library file from the
        // current working directory.
        try {
            // first, see if it's a properly installed library
            System.out.println("loading JNI " + libname + " from java.library.path: " + System.getProperty("java.library.path"));
            System.loadLibrary(libname);
        } catch (UnsatisfiedLinkError err1) {
            // fall back to the library file in the working directory
            try {
                System.err.println(err1);
                // mapLibraryName adds the platform prefix and suffix, for example "TIEmulator"
                // becomes "TIEmulator.dll" on Windows and "libTIEmulator.so" on Linux.
                File file = new File(".", System.mapLibraryName(libname));
                //load the library as an absolute path
                System.out.println("loading JNI " + libname + " from " + file.getAbsolutePath());

                System.load(file.getAbsolutePath());
            } catch (UnsatisfiedLinkError err2) {
                System.err.println(err2);
                // The second failure propagates out of the static initializer, so the class fails
                // to initialize and cannot be used.
                throw err2;
            }
        }
    }    

    // Native methods
    private native void CreateEmulator();
    private native void DestroyEmulator();
    private native void GetScreenData(byte[] screenData);
    private native void PressKey(String keyName, boolean bWait);
    private native void HoldKey(String keyName, int ticksWaitBeforeRelease);
    private native boolean PushKeyDown(String keyName);
    private native int ReleaseKey(String keyName, boolean bWaitForKeyAccepted);
    private native void GetNonPersistentActionScreen(long action, byte[] screenData);
    private native void WaitForCursorOff();
    
    /**
     * Sends the key's toString() name, so passing TIEmulator34Key.SEVEN sends "7".
     */
    public void PressKey(TIEmulatorKey keyName, boolean bWait){
        PressKey(keyName.toString(), bWait);
    }
    
    public void HoldKey(TIEmulatorKey keyName, int ticksWaitBeforeRelease) {
        HoldKey(keyName.toString(), ticksWaitBeforeRelease);
    }
    
    /**
     * Each call replaces the flag with the native result, so a failed push followed by a
     * successful one leaves the flag true again.
     */
    public void PushKeyDown(TIEmulatorKey keyName){
        //if the push failed, set the license invalid flag
        isLicenseValid = PushKeyDown(keyName.toString()); //returns true if license is valid
    }
    
    public int ReleaseKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted){
        return ReleaseKey(keyName.toString(), bWaitForKeyAccepted);
    }    

    /**
     * Copies the caller's file into a temporary file in the application temp folder and hands that
     * path to the native loader, so the native side never touches the original file.
     */
    public void RestoreState(File stateFile) throws IOException {
        File tempFile = File.createTempFile("TISV", ".84state", UserPropertyManagement.getTempFolder());
        // If the copy or the native restore throws, the delete below is skipped, and this removes
        // the temporary file when the JVM exits instead.
        tempFile.deleteOnExit();
        FileCopy.copy(stateFile, tempFile);
        RestoreState(tempFile.getAbsolutePath());
        tempFile.delete();
    }

    /**
     * Order is reversed from restore: the native code writes the temporary file first, and only
     * then is it copied to the requested destination.
     */
    public void SaveCalculatorState(File stateFile) throws IOException {
        File tempFile = File.createTempFile("TISV", ".84state", UserPropertyManagement.getTempFolder());
        tempFile.deleteOnExit();
        SaveCalculatorState(tempFile.getAbsolutePath());
        FileCopy.copy(tempFile, stateFile);
        tempFile.delete();
    }


    private native void RestoreState(String filePath);
    private native void SaveCalculatorState(String filePath);
    public native void Pause();
    public native void Continue();
    public native void GoHome();
    public native void SendFile(String filePath);
    public native int GetFileTransferProgress(boolean wait);
    public native void getFile(String fileName, String sourcePath, String destinationPath);
    public native boolean doesFileExist(String fileName);
    public native String [] getDirectory();    
    public native void ConnectToStream(TIStream stream);    
    public native boolean shouldLastKeyTriggerNonPersistentAction();
    public native boolean IsCalcOn();
    public native boolean IsCalcRunning();    
    public native boolean in2ndMode();
    public native boolean inAlphaMode();
    public native boolean inAlphaLockMode();
    public native Object getAns();
    public native float getEmulatedClockSpeed();
    public native int getSpeedThrottleInterval();
    public native long GetActionHandle(String [] keys, int screenTypeIndex);
    public native boolean PrepForNonPersistentActions();
    public native void DoNonPersistentActions(long [] actionArray, boolean doEntireRun);
    public native void DoNonPersistentAction(long action, boolean wait);
    protected native int getCurrentScreenTypeIndex();
    public native boolean isGraphDirty();    
    
    public void ContinueAfterError(){
    }
    
    /**
     * Converts the screen type to its integer enum index for the native call; getCurrentScreenType
     * below maps the native index back.
     */
    public long GetActionHandle(String [] keys,  TIEmulatorScreenType resultScreen) {
        return GetActionHandle(keys, resultScreen.getEnumIndex());
    }
    
    public TIEmulatorScreenType getCurrentScreenType() {
	return TIEmulatorScreenType.getByEnumIndex(getCurrentScreenTypeIndex());
    }

    /**
     * Writes straight into the image's backing array and returns the same BufferedImage every
     * time, so a caller holding an earlier result sees it change on the next call.
     */
    public BufferedImage GetScreen() {
        // Get the dataBuffer from the BufferedImage
        DataBufferByte databuf = (DataBufferByte) m_screen.getRaster().getDataBuffer();
        GetScreenData(databuf.getData());
        return m_screen;
    }
    
    /**
     * Waits for the cursor to go off only while the calculator is running; otherwise it reads the
     * screen immediately.
     */
    public BufferedImage GetScreenNoCursor() { 
        if (IsCalcRunning()){
            WaitForCursorOff();
        }               
        return GetScreen();
    }       

    /**
     * Allocates a new image on each call, unlike GetScreen, so the result does not change when the
     * screen is read again later.
     */
    public BufferedImage GetNonPersistentActionScreen(long action) {
        BufferedImage screenNonPersistent = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
        DataBufferByte databuf = (DataBufferByte) screenNonPersistent.getRaster().getDataBuffer();
        GetNonPersistentActionScreen(action, databuf.getData());
        return screenNonPersistent;
    }

    /**
     * Reports the outcome of the most recent PushKeyDown, or true if none has happened yet.
     */
    public boolean getLicenseStatus(){
        return isLicenseValid;
    }
}
