package com.ti.eps.emu;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.UserPropertyManagement;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.skins.Version;
import com.ti.eps.fileUtilities.FileCopy;
import com.ti.eps.link.TIStream;
import com.ti.eps.ngiexamcalc.emucore.EmulationCore;
import com.ti.util.TIFileFilter;
import com.ti.util.TIOptionPane;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 *
 * @see com.ti.eps.emu.TIEmulator
 *
 * TIEmulator implementation for the TI-30X Pro MultiView, backed by a native library
 * and an EmulationCore.
 */
public class TIEmulator30XPro implements TIEmulator , IMultiScreenEmulator
{
	// Device handle; not used
	    public long m_pEmu = 0;

	    // Device screen dimensions
	    final static int m_width = 192, m_height = 80;

	    // One bit per pixel
	    public final static int m_lcdbytes_len = (m_width * m_height / 8);

		    /**
		     * Native entry point into the TI30XProMVEmulator library; it resolves only after the
		     * static block below has loaded that library.
		     */
		    private static native int CommunicatingWithC30XPro(int[] codearray);

	/**
	 * Public wrapper for the native call. LoadCalc treats a negative return as failure to load the
	 * calculator files.
	 */
	public static int CommunicationWithC_30XPro(int[] codeArray) {
    
		return CommunicatingWithC30XPro(codeArray);
    
	}
	protected final static String[] JNILIBS = {
        "TI30XProMVEmulator",
	};
    static {
        // Runs when the class is initialised, so the native library is loaded before any native
        // method can be called. If loading fails, the error propagates and the class cannot be
        // used.
        loadLibraries(JNILIBS);
    }
    protected static void loadLibraries(String[] libnames) {
        for (int idx = 0 ; idx < libnames.length ; idx++) {
            loadLibrary(libnames[idx]);
        }
    }
    /**
     * Tries java.library.path first, then the working directory under the platform file name from
     * System.mapLibraryName (a .dll on Windows, lib<name>.so on Linux). Only the second failure is
     * rethrown; the first is just printed.
     */
    protected static void loadLibrary(String libname) {
        try {
            System.out.println("loading JNI "+libname+" from java.library.path: "+System.getProperty("java.library.path"));
            System.loadLibrary(libname);
        } catch (UnsatisfiedLinkError err1) {
            try {
                System.err.println(err1);
                File file = new File(".", System.mapLibraryName(libname));
                System.out.println("loading JNI "+libname+" from "+file.getAbsolutePath());
                System.load(file.getAbsolutePath());
            } catch (UnsatisfiedLinkError err2) {
                System.err.println(err2);
                throw err2;
            }
        }
    }
	    
	    private boolean isLicenseValid = true;
	    // Map to keep relation between views and cores
	    private static HashMap<String, EmulationCore> m_mapCore = new HashMap<String, EmulationCore>();
	    // Current core.
	    private static EmulationCore m_emucore = null;
	    
	    // Object to synchronize actions being done in the app thread and the emulator thread
	    private static Object synchCore = new Object();
	    
	    
	    /** Image used for screen display. */
		private BufferedImage m_screen;
		
		private byte[] m_screenbytes;
		
		private IApplicationMain m_mainapp;
		

	    // когда конструктор вызывается - создаем эмулятор 
	    public TIEmulator30XPro (IApplicationMain app)
	    {
	        m_mainapp = app;
	        // Create the emulator
	    	CreateEmulator ();
	    	// Create screen image
        m_screen = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
        m_screenbytes = new byte[m_lcdbytes_len];
	    }
	    
	    public TIEmulator30XPro()
	    {
	    	this  ( ApplicationMainForm.getInstance() );
	    }
	    @Override
	    public Dimension getScreenDimension() {
	       return new Dimension(m_width,m_height);
	    }
	    
	   
	   
	    /**
	     * Creates the emulator core. Currently there can be only one emulator at a time
	     * 
	     */
		private void CreateEmulator()
		{
			 
			// The core is only created for the 30X Pro MultiView version
		    if (Version.isMV30XPro())
		    {
		    	// Must come before the map put and LoadCalc, which both read the core back through
		    	// getEmuCore().
		    	setEmuCore(new EmulationCore());
		    	m_mapCore.put(SkinsConfig.getCurrentView(), getEmuCore());
		    	try {
		    	// The worker thread starts only if loading succeeds. If loading fails or throws,
		    	// the core stays registered and current but never runs.
		    	if (LoadCalc(SkinsConfig.getCurrentView()))
		    		getEmuCore().getWorkerThread().Start();
		    	}catch (Exception ex) {
					System.out.println("Issue loading ");
				}
		    }
		    else
		    {
		    	System.out.println("Illegal Emulator code for current SV version.");
		    }
		}
/**
 * Loads the calculator code from the native library into the emulation core.
 */
private boolean LoadCalc(String currView) {
		boolean returnVal = false;
		int i = 0;
		int[] obj_code_array = new int[65536];
		try {
			if ( Version.isMV30XPro()) {
				if (SkinsConfig.getCurrentView().equals(
						"TI_30XProMV")) {
					for (i = 0; i < 65536; i++) {

						obj_code_array[i] = 0;
					}
					getEmuCore().m_disp_manager.setName("ti36");
					System.err.println("Testing Comm ");
					int status = TIEmulator30XPro
								.CommunicationWithC_30XPro(obj_code_array);
					// On failure the error dialog is shown and the app is asked to exit. If
					// showing it or exiting throws, the process ends with status 1. If exitApp
					// returns, execution still reaches the core load below.
					if (status < 0) {
						try {
							
							String localizedMsg = ResourceManagement
									.getResources()
									.getString(
											"app.run.error.missingFiles",
											"Some files may be corrupt. Please try reinstalling the Application.");
							TIOptionPane
									.showMessageDialog(
											null,
											localizedMsg,
											ResourceManagement
													.getResources()
													.getString(
															"AppName",
															"###"),
											JOptionPane.ERROR_MESSAGE);
							m_mainapp.exitApp();
						} catch (Exception ex) {
							System.err.println("Error in Comm ");
							System.exit(1);
						}

					}
				}

				// Any exception on the way yields false, so callers decide by the return value
				// alone whether to start or continue the worker thread.
				returnVal = getEmuCore().LoadCalc(obj_code_array);
			}
			else
			{
				System.out.println("Current view doesn't match Core.");
			}
		} catch (Exception ex) {
			System.out.println("Issue while loading 30XPro calculator. " + ex);
			returnVal = false;
		}
		return returnVal;
		
	}
	    
		/*
	     * Key release is not implemented for this core; always returns 0
		*/
	    private int ReleaseKey ( int keyCode, boolean bWaitForKeyAccepted )
	    {
	    	return 0;
	    }
	    private void WaitForCursorOff()
	    {
	    	// Not implemented for this core
	    }
	    
	    
	    /**
	     * Presses the key on the emulation core
	     */
	    @Override
	    public void PressKey(TIEmulatorKey keyName, boolean bWait) 
	    {
	        int hwdCode = 0;
	        
	        try 
	        {
	        	hwdCode = keyName.getKeyHardwareCode();
	        	getEmuCore().PressKey ( hwdCode );
			} catch (Exception ex) {
				System.out.println("Issue while pressing key :  " + keyName);
			}
	    }

	    
	    /**
	     * Presses the key on the emulation core; the hold duration is not used
	     */
	    @Override
	    public void HoldKey(TIEmulatorKey keyName, int ticksWaitBeforeRelease) 
	    {
	        int hwdCode = 0;
	        
	        try 
	        {
	        	hwdCode = keyName.getKeyHardwareCode();
	        	getEmuCore().PressKey ( hwdCode );

			} catch (Exception ex) 
	        {
				System.out.println("Issue while holding key :  " + keyName);
			}
	    }
	    
	    /**
	     * Presses the key on the emulation core
	     */
	    @Override
	    public void PushKeyDown(TIEmulatorKey keyName) 
	    {
	        int hwdCode = 0;
	        
	        try 
	        {
	        	hwdCode = keyName.getKeyHardwareCode();
	        	getEmuCore().PressKey ( hwdCode );

			} catch (Exception ex) 
	        {
				System.out.println("Issue while pushing key :  " + keyName);
			}
	    }
	    
	    /**
	     * Releases the key; currently a no-op returning 0
	     */
	    @Override
	    public int ReleaseKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted) 
	    {
			int returnVal = 0;
	        int hwdCode = 0;
	        
	        try 
	        {
	        	hwdCode = keyName.getKeyHardwareCode();
	        	
	        	returnVal = ReleaseKey (hwdCode, bWaitForKeyAccepted );
	        	
			} catch (Exception ex) 
	        {
				System.out.println("Issue while releasing key :  " + keyName);
			}
			
			return returnVal;
	    }

	    /**
	     * Restores the calculator state from a state file
	     */
	    @Override
	    public void RestoreState(File stateFile) throws IOException 
	    {
	    	
	    	// Stop the emulator while restoring
	    	getEmuCore().getWorkerThread ().Stop();
	    	// The worker thread is stopped before the copy, and the finally block always continues
	    	// it, so an IOException from the copy or temp-file creation still leaves the emulator
	    	// running before it propagates.
	    	try {
	    	
	    	// file might not be on local disk. Copy it over
	        File tempFile = File.createTempFile("TISV", "."+TIFileFilter.TISV_STATE, UserPropertyManagement.getTempFolder() );
	        // Backs up the explicit delete below, which is skipped when loading throws.
	        tempFile.deleteOnExit(); // Will try to delete on termination
	        
	        FileCopy.copy(stateFile, tempFile);
	        
	        getEmuCore().LoadCalcFromStateFile( tempFile.getAbsolutePath() );
	        tempFile.delete();
	    	} finally {
	        
	    	// Resume the emulator, also when the state could not be restored
	    	getEmuCore().getWorkerThread().Continue();
	    	}
	    }
	        
	    /**
	     * Wrapper to get the Create state file routines to work with the different EmulationCore internals.
	     */
	    @Override
	    public void SaveCalculatorState(File stateFile) throws IOException 
	    {
	    	
	    	// Stop the emulator while saving
	    	getEmuCore().getWorkerThread ().Stop();
	    	// Same stop, try and continue pattern as RestoreState. The core writes to a local temp
	    	// file, and only then is the result copied to the possibly non-local target.
	    	try {
	    	
	    	// file might not be on local disk; save to a local temp file first
	    	File tempFile = File.createTempFile("TISV", ResourceManagement.getFileExtension("EmuStateType.Extension") , UserPropertyManagement.getTempFolder() );
	        tempFile.deleteOnExit(); 
	    	
	    	// Save through the core
	    	SaveCalculatorState( tempFile.getAbsolutePath() );
                
            FileCopy.copy(tempFile, stateFile); 
            tempFile.delete();
	    	} finally {
            
	    	// Resume the emulator, also when the state could not be saved
	    	getEmuCore().getWorkerThread ().Continue();
	    	}
	    }
	    
		private void SaveCalculatorState(String strStateFilepath)
		{
			// Saves the calculator state to the file path specified on the local disk
			getEmuCore().SaveCalcState(strStateFilepath);
		}

	    @Override
	    public void Pause() 
	    {
	        // Not supported by this core
	    }
	    
	    
	    @Override
	    public void Continue() 
	    {
	        // Not supported by this core
	    }
	    
	    @Override
	    public void ContinueAfterError()
	    {
	    	// Resume the worker thread
	    	getEmuCore().getWorkerThread().Continue();
	    }
	    
	    /*
	     * Goes to the home screen by pressing 2nd and then MODE
	     * (only MODE if already in 2nd mode)
	     */
	    @Override
	    public void GoHome() 
	    {
	    	if (in2ndMode()) 
	    	{
	    		PressKey(TIEmulator30XProKey.MODE, false);
	        }
	        else 
	        {
	            
	            PressKey(TIEmulator30XProKey.SECOND, false);
	            try {
	                // Gives the core time to register 2nd before MODE. An interrupt only shortens
	                // the pause; MODE is still pressed.
	                Thread.sleep(150);
	            }
	            catch (InterruptedException e2) {
	            }               
	            
	            PressKey(TIEmulator30XProKey.MODE, false);
	        }

	    }
	    
	    @Override
	    public boolean IsCalcOn() 
	    {
	    	return true;
	    }
	    
	    @Override
	    public boolean IsCalcRunning() {
	    	return true;
	    }

	    /**
	     * Small app state queries
	     */
	    @Override
	    public boolean in2ndMode() {
	    	
	    	return getEmuCore().is2ndMode();
	    }
	   
	    @Override
	    public boolean inAlphaLockMode() {
	    	
	        return false;
	    }
	  
	    
	    @Override
	    public Object getAns( ) 
	    {
		    return null; 
	    }
	    
	    @Override
	    public float getEmulatedClockSpeed() {
	    	return 0;
	        
	    }
	    
	    @Override
	    public int getSpeedThrottleInterval()
	    {
	    	return 0;
	    }
	    
	    /**
	     * This will be used to get the image of the screen, as rendered by the emulation core
	     */
		@Override
		public BufferedImage GetScreen() {
			// Locks on the class object, so screen reads from all instances are serialised. This
			// is a different lock from synchCore.
			synchronized(TIEmulator30XPro.class){
				
				getEmuCore().ResetLCD();

				// Replaces the image created in the constructor with the core's image on every
				// call.
				m_screen = getEmuCore().GetCalcScreenBeforeRendering();
		        
			}
			
			return m_screen;
			
		}
	    	
	    @Override
	    public BufferedImage GetScreenNoCursor() 
	    {
	    	if( IsCalcRunning() )
	    		WaitForCursorOff();
	    	
	        return GetScreen ();
	    }

	    /**
	     * Get license status
	     */
	    @Override
	    public boolean getLicenseStatus() 
	    {
	    	return isLicenseValid;
		}
	    
	    @Override
	    public void SendFile(String inPath) {
	        
	    }

	    @Override
	    public int GetFileTransferProgress(boolean bSending) {
	        return 0;
	    }

	    @Override
	    public void getFile(String varname, String datatype, String path) {
	        
	    }

	    @Override
	    public boolean doesFileExist(String filePath) {
	        return false;
	    }

	    @Override
	    public String[] getDirectory() {
	        return null;
	    }

	    @Override
	    public void ConnectToStream ( TIStream stream ) {
	        
	    }
	    @Override
	    public boolean shouldLastKeyTriggerNonPersistentAction()
	    {
	    	return false;
	    }

	    /**
	     * Alpha mode is not tracked for this core.
	     */
		@Override
		public boolean inAlphaMode() {
			return false;
		}

	    
	    
	    // Non persistent actions are not supported by this core
	    public long GetActionHandle(String[] keys, int  resultScreenEnum)
	    {	
	    	return 0;
	    }
	    
		private void GetNonPersistentActionScreen(long action, byte[] imagebytes)
		{
			
				// Not supported by this core
			
		}
	    
		
		@Override
		public boolean PrepForNonPersistentActions()
		{
			// Not supported by this core
			return false;
		
		}	

		@Override
		public void DoNonPersistentActions ( long[] actions, boolean bTurnCursor )
		{
			
			// Not supported by this core
			
		}
		
	
		@Override
		public void DoNonPersistentAction( long action, boolean bTurnCursor )
		{
			// Not supported by this core
			
		}
		
		protected int getCurrentScreenTypeIndex()
		{
			return 0;
		}
		
		@Override
		public boolean isGraphDirty()
		{
			return false;
		}
		
		 
		@Override
		public long GetActionHandle(String[] keys, TIEmulatorScreenType resultScreen)
		{
			
			return 0;
			
		}
		
		@Override
		public TIEmulatorScreenType getCurrentScreenType()
		{
	        return TIEmulatorScreenType.getByEnumIndex(getCurrentScreenTypeIndex());
			
		}
		
		// screen displayed as a result of most recent non persistent action
		@Override
		public BufferedImage GetNonPersistentActionScreen( long action )
		{
			BufferedImage screenNonPersistent = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
		
			DataBufferByte databuf = (DataBufferByte) screenNonPersistent.getRaster().getDataBuffer();
			// The helper does not write into the buffer, so the returned image keeps all bits
			// zero.
			GetNonPersistentActionScreen(action, databuf.getData() );
		
			return screenNonPersistent;
			
		}
		
		/**
		 * @return the current emulation core
		 */
		public static EmulationCore getEmuCore()
		{
			EmulationCore returnCore = null;
			// The lock makes a core set on another thread visible here. Returns null until a core
			// has been set, which happens only for the 30X Pro MultiView version.
			synchronized (synchCore) {
				returnCore = m_emucore;
			}

			return returnCore;
		}
		
		/**
		 * @param currentView the currentView to set
		 */
		public void setEmuCore(String currentView)throws IllegalArgumentException
		{
			synchronized (synchCore) {
				
				// Switches only to a core already registered for that view; an unknown view throws
				// and leaves the current core unchanged.
				EmulationCore foundCore = m_mapCore.get(currentView);
				
					if(null == foundCore ) throw new IllegalArgumentException( "There is not core for specified view. " );
					
					m_emucore =  foundCore;
			}

		}
		
		/**
		 * This method is used to set a previously created core. 
		 * @param newCore the newCore to set
		 */
		public void setEmuCore(EmulationCore newCore) throws IllegalArgumentException
		{
			synchronized (synchCore) 
			{
				if(null == newCore ) throw new IllegalArgumentException( "There is not core for specified view. " );
				
				m_emucore = newCore;
			}

		}
	    
	    
	   public void reLoadCalc( ){
			try {
				
				getEmuCore().getWorkerThread().Stop();
				// The worker is continued only after a successful load; otherwise it stays
				// stopped.
				if( LoadCalc( SkinsConfig.getCurrentView() ) )
					getEmuCore().getWorkerThread().Continue();
			} catch (Exception ex) {
				System.out.println("Issue while re-loading calculator. " + ex);
			}
		}
	   /**
	    * Returns the ON key according to the current version.
	    * @return the ON key
	    */
	   public static TIEmulatorKey  getONKey()
	   {
		   TIEmulatorKey returnKey =  null;
		   
		   if(Version.isMV30XPro())
			   returnKey = TIEmulator30XProKey.ON;
		   else
			   returnKey = TIEmulator84Key.ON;
		   
		   if(null == returnKey)throw new IllegalStateException( "Current Core has not defined ON key.");
		   
		   return returnKey;
	   }
}
