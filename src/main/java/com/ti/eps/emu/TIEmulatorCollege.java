package com.ti.eps.emu;

import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.UserPropertyManagement;
import com.ti.eps.fileUtilities.FileCopy;
import com.ti.eps.link.TIStream;
import com.ti.eps.ngiexamcalc.emucore.EmulationCore;
import com.ti.util.TIFileFilter;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;

/**
 * Emulator for the college calculator.
 * <p>
 * All instances share one EmulationCore, which is created and loaded
 * with the object code obtained from the native layer on first use.
 */
public class TIEmulatorCollege implements TIEmulator, IMultiScreenEmulator
{
	public long   m_pEmu  = 0;

    static final int m_width = 192;
    static final int m_height = 80;
    /**
     * One bit per pixel: 192 * 80 / 8 = 1920 bytes.
     */
    public static final int m_lcdbytes_len = (m_width * m_height) / 8;

    private boolean isLicenseValid = true;
    /**
     * This is static, so all instances drive the same core and see the same calculator state.
     */
    private static EmulationCore m_emucore = null;

    public EmulationCore getEmuCore()
    {
        return m_emucore;
    }

    @Override
    public Dimension getScreenDimension()
    {
        return new Dimension(m_width, m_height);
    }

    /**
     * names of native libraries to load
     */
    protected static final String[] JNILIBS = new String[]
    {
        "TICollegeEmulator"
    };

    /* load the library at startup */
    static
    {
        // Runs once at class load; if neither load path works, the error escapes and the class
        // cannot be used.
        loadLibraries(JNILIBS);
    }

    protected static void loadLibraries(String[] libnames)
    {
        for(int idx = 0 ; idx < libnames.length; idx++)
        {
            loadLibrary(libnames[idx]);
        }
    }

    /**
     * Loads the library from java.library.path, falling back to the current directory.
     */
    protected static void loadLibrary(String libname)
    {
        try
        {
            System.out.println("loading JNI " + libname + " from java.library.path: " + System.getProperty("java.library.path"));
            System.loadLibrary(libname);
        }
        catch (UnsatisfiedLinkError err1)
        {
            try
            {
                System.err.println(err1.toString());
                // mapLibraryName adds the platform prefix and suffix, for example
                // TICollegeEmulator.dll on Windows or libTICollegeEmulator.so on Linux.
                File file = new File(".", System.mapLibraryName(libname)); // local dir
                System.out.println("loading JNI " + libname  + " from " + file.getAbsolutePath());
                System.load(file.getAbsolutePath());
            }
            catch (UnsatisfiedLinkError err2)
            {
                System.err.println(err2.toString());
                // Only the second failure is thrown; the first was just printed.
                throw err2;
            }
        }
    }

    private void CreateEmulator()
    {
        // The core is created once. If LoadCalc returns false, the core stays set with its worker
        // thread not started, and later instances do not try again.
        if(m_emucore == null) {
            m_emucore = new EmulationCore();
            
            if (LoadCalc())
            {
                m_emucore.getWorkerThread().Start();
            }
        }
    }
    
    /**
     * Fetches the object code from the native layer and loads it into the core.
     */
    private boolean LoadCalc() {
        int i = 0;
        // 0x10000 = 65536 entries, which the native call fills in place before the core loads
        // them.
        int[] obj_code_array = new int[0x10000];
        for(i = 0; i < obj_code_array.length; i++) {
            obj_code_array[i] = 0;
        }
        
        CommunicatingWithC(obj_code_array);
        
        return m_emucore.LoadCalc(obj_code_array);
    }

    private native void CommunicatingWithC(int[] objCodeArray);

    private BufferedImage    m_screen;
    private byte[]           m_screenbytes;

        
    /**
     * Creates the shared emulation core if needed, and the screen buffers.
     */
    public TIEmulatorCollege()
    {		
        CreateEmulator();

        // TYPE_BYTE_BINARY stores one bit per pixel, the same packing that m_lcdbytes_len assumes.
        m_screen = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
        m_screenbytes = new byte[m_lcdbytes_len];
    }

    /**
     * Key release is not supported.
     * 
     * @return always 0.
     */
    private int ReleaseKey(int keyCode, boolean bWaitForKeyAccepted) {
        return 0;
    }

    private void WaitForCursorOff() {
        // nothing to wait for
    }

    /**
     * Presses the key on the emulation core. Keys of other models are ignored.
     */
    public void PressKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted) 
    {
        // Keys of any other type, including TIEmulator84Key, are dropped without error.
        if ( keyName instanceof TIEmulatorCollegeKey )
        {   
            m_emucore.PressKey( keyName.getKeyHardwareCode() );
        }
    }

    /**
     * Presses the key on the emulation core; the hold time is ignored.
     */
    public void HoldKey(TIEmulatorKey keyName, int ticksWaitBeforeRelease)
    {
        // Behaves exactly like PressKey; ticksWaitBeforeRelease has no effect.
        if ( keyName instanceof TIEmulatorCollegeKey )
        {
            m_emucore.PressKey( keyName.getKeyHardwareCode() );
        }
    }

    /**
     * Presses the key on the emulation core.
     */
    public void PushKeyDown(TIEmulatorKey keyName) 
    {
        if ( keyName instanceof TIEmulatorCollegeKey )
        {
            m_emucore.PressKey( keyName.getKeyHardwareCode() );
        }
    }

    public int ReleaseKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted)
    {
        if ( keyName instanceof TIEmulatorCollegeKey )
        {
            // Goes to the private overload, which always returns 0.
            return ReleaseKey( keyName.getKeyHardwareCode(), bWaitForKeyAccepted);
        }
        else return 0;
    }

    /**
     * Restores the calculator state from a state file on disk.
     * <p>
     * The file is copied to a temp file, which the core then loads
     * while its worker thread is stopped.
     * 
     * @param stateFile is the state file to restore.
     */
    public void RestoreState(File stateFile) throws IOException {

        //keep the worker thread stopped while the state loads.
        m_emucore.getWorkerThread().Stop();
        // The try starts after Stop, so the finally block resumes the worker thread even if
        // creating or copying the temp file throws.
        try {

        File tempFile = File.createTempFile("TISV",  "." + TIFileFilter.TISV_STATE, UserPropertyManagement.getTempFolder());
        // deleteOnExit still removes the file if an exception skips the delete call below.
        tempFile.deleteOnExit(); // mark delete this tempFile on JVM exit

        //copy the source state file to the temp file, which the core reads.
        FileCopy.copy(stateFile, tempFile);

        m_emucore.LoadCalcFromStateFile(tempFile.getAbsolutePath());
        // The result of delete is not checked; deleteOnExit remains as the fallback.
        tempFile.delete();
        } finally {

        //Wake emulator up and continue, also when the state could not be restored.
        m_emucore.getWorkerThread().Continue();
        }
    }
    
    /**
     * Saves the calculator state to a file on disk.
     * <p>
     * The core saves to a temp file while its worker thread is stopped,
     * and the temp file is then copied to the given file.
     * 
     * @param stateFile is the file to save the state to.
     */
    public void SaveCalculatorState(File stateFile) throws IOException {

        //keep the worker thread stopped while the state is saved.
        m_emucore.getWorkerThread().Stop();
        // Same pattern as RestoreState: Continue runs whether or not the save succeeds.
        try {

        File tempFile = File.createTempFile("TISV",  
                                            ResourceManagement.getFileExtension("EmuStateType.Extension"), 
                                            UserPropertyManagement.getTempFolder());
        tempFile.deleteOnExit(); // mark delete this tempFile on JVM exit
 
        // The core writes only to the temp path, and the destination is touched only by the copy
        // that follows.
        SaveCalculatorState(tempFile.getAbsolutePath());

        // If the copy fails, stateFile may be left partly written, and the temp file is removed at
        // JVM exit.
        FileCopy.copy(tempFile, stateFile);
        tempFile.delete();
        } finally {

        //Wake emulator up and continue, also when the state could not be saved.
        m_emucore.getWorkerThread().Continue();
        }
    }

    /**
     * Has the emulation core save its state.
     *
     * @param strStateFilepath  the full path of the file to save to.
     */
    private void SaveCalculatorState(String strStateFilepath)
    {
    	m_emucore.SaveCalcState(strStateFilepath);
    }

    /**
     * Does nothing.
     */
    public void Pause()
    {
    }
    
    /**
     * Does nothing.
     */
    public void Continue()
    {
    }

    /**
     * Return calculator to its home position by pressing 2nd and Mode.
     */
    public void GoHome()
    {
        // if already in 2nd mode, Mode alone is enough
        if( true == in2ndMode() ) {
		    // 2nd is already active, so pressing it again is skipped.
		    PressKey(TIEmulatorCollegeKey.MODE, false);
        }
        else {
            PressKey(TIEmulatorCollegeKey.SECOND, false);

            // Pauses 150 ms between the two presses. An interruption only cuts the pause short,
            // and the thread's interrupted status is cleared.
            try {Thread.sleep(150);} catch (InterruptedException e) {/* nothing */	}
            
            PressKey(TIEmulatorCollegeKey.MODE, false);
        }
    	 
    }

    /**
     * @return always true.
     */
    public boolean IsCalcOn() 
    {
        return true; //we are always on
    }

    /**
     * @return always true.
     */
    public boolean IsCalcRunning()
    {
        return true;
    }

    /**
     * Is the calculator in 2nd mode.
     * 
     * @return value "true" if calculator is in 2nd mode, "false" otherwise.
     */
    public boolean in2ndMode()
    {
        return m_emucore.is2ndMode();
    }

	/**
	 * Resets the LCD and fetches the current calculator screen from the core.
	 * 
	 * @return the calculator screen.
	 */
	public BufferedImage GetScreen() 
	{
	    // The LCD is reset before every fetch, so each call goes through the core rather than
	    // reusing a previous image.
	    m_emucore.ResetLCD();
	    
	    // This replaces the image allocated in the constructor with the one the core returns.
	    m_screen = m_emucore.GetCalcScreenBeforeRendering();
	    
        return m_screen;
	}

	/**
     * Same as GetScreen(); there is no cursor to wait for.
     * 
     * @return the calculator screen.
     */	 
	public BufferedImage GetScreenNoCursor()
	{
		// IsCalcRunning is always true and WaitForCursorOff does nothing, so this returns the same
		// as GetScreen.
		if (TIEmulatorCollege.this.IsCalcRunning())
		{
			WaitForCursorOff();
		}
		return this.GetScreen();
	}

	/**
	 * @return true if the license is valid.
	 */
	public boolean getLicenseStatus()
	{
		return this.isLicenseValid;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param inPath is the full path of the file.
	 */
	public void SendFile(String inPath)
	{
		
	}

	/**
	 * Not supported.
	 * 
	 * @param bSending -- tells whether a file is being sent.
	 * @return always 0.
	 */
	public int GetFileTransferProgress(boolean bSending)
	{
		return 0;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param varname is the name of the variable in emulator memory.
	 * @param datatype is the type of the variable.
	 * @param path is the path to store the file at.
	 */
	public void getFile(String varname, String datatype, String path)
	{		
	}

	/**
	 * Not supported.
	 * 
	 * @param strFilePath is the name of the file to find.
	 * @return always false.
	 */
	public boolean doesFileExist(String strFilePath)
	{
		return false;
	}

	/**
	 * Not supported.
	 * 
	 * @return always null.
	 */
	public String[] getDirectory()
	{
		return null;
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param stream
	 */
	public void ConnectToStream(TIStream stream) {}

	/**
	 * @return always false
	 */
	public boolean shouldLastKeyTriggerNonPersistentAction()
	{
		return false;
	}

	/**
	 * @return always false
	 */
	public boolean inAlphaMode()
	{
		return false;
	}

	/**
	 * @return false always
	 */
	public boolean inAlphaLockMode()
	{
		return false;
	}

	/**
	 * Not supported.
	 * 
	 * @return always null.
	 */
	public Object getAns()
	{
        return null;
	}

	/**
	 * Not supported.
	 * 
	 * @return always 0.
	 */
	public float getEmulatedClockSpeed()
	{
		return 0;
	}

	/**
	 * Not supported.
	 * 
	 * @return always zero.
	 */
	public int getSpeedThrottleInterval()
	{
		return 0;
	}

    /**
     * Not supported; leaves imagebytes unchanged.
     */
    private void GetNonPersistentActionScreen(long action, byte[] imagebytes)
    {
    }


    /**
     * Not supported.
     * 
     * @return always false.
     */
    public boolean PrepForNonPersistentActions()
    {
        return false;
    }

    /**
     * Not supported.
     * 
     * @return always 0.
     */
    public long GetActionHandle(String[] keys, int resultScreenEnum)
    {
        return 0;
    }

    /**
     * No action screen is rendered, so the returned image is blank.
     * 
     * @return a blank screen-sized image.
     */
    public BufferedImage GetNonPersistentActionScreen(long action)
    {
    	// A new image is allocated on every call, and its pixel bytes start at zero.
    	BufferedImage screenNonPersistent = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
    	DataBufferByte databuf = (DataBufferByte) screenNonPersistent.getRaster().getDataBuffer();

    	// The private overload leaves the buffer untouched, so the image stays blank.
    	GetNonPersistentActionScreen(action, databuf.getData());
    	   	
    	return screenNonPersistent;
    }

    /**
     * Not supported; does nothing.
     */
    public void DoNonPersistentActions(long[] actions, boolean bLive) 
    {
    }

    /**
     * Not supported; does nothing.
     */
    public void DoNonPersistentAction(long action, boolean bLive)
    {
    }

	protected int getCurrentScreenTypeIndex()
	{
		return 0;
	}

	public boolean isGraphDirty()
	{
		return false;
	}

	@Override
	public long GetActionHandle(String[] keys, TIEmulatorScreenType resultScreen)
	{
		return 0;
	}

	/**
	 * @return the current TIEmulatorScreenType that the emulation engine is showing.
	 */
	@Override
	public TIEmulatorScreenType getCurrentScreenType()
	{
    	// getCurrentScreenTypeIndex always returns 0, so this always yields the type for index 0.
    	return TIEmulatorScreenType.getByEnumIndex( getCurrentScreenTypeIndex() );
	}

	@Override
	public void ContinueAfterError()
	{
		// Resumes the shared worker thread, which is also what RestoreState and
		// SaveCalculatorState do when they finish.
		m_emucore.getWorkerThread().Continue();
	}
	
}
