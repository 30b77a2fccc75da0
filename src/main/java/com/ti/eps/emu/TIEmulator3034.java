/*
 * Drives a native-backed calculator emulation core through the TIEmulator interface for two keypad
 * views. The static block links the JNI library at class load. The constructor then creates an
 * EmulationCore, makes it current, registers it in a static map under the current skin view, and
 * loads it with object code gathered through that view's native call. It starts the core's worker
 * thread only if loading succeeded. Key, screen and state methods reach the core through
 * getEmuCore, so every instance acts on the one core currently set.
 */
package com.ti.eps.emu;

import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.UserPropertyManagement;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.skins.Version;
import com.ti.eps.fileUtilities.FileCopy;
import com.ti.eps.link.TIStream;
import com.ti.eps.ngiexamcalc.emucore.EmulationCore;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class TIEmulator3034 implements TIEmulator, IMultiScreenEmulator {
  // Pointer to emulator
  public long m_pEmu = 0;

  static final int        m_width         = 192;
  static final int        m_height        = 80;
  /**
   * 1920 = 192 * 80 / 8: one bit per pixel, the same packing as the TYPE_BYTE_BINARY images built
   * from m_width and m_height.
   */
  public static final int m_lcdbytes_len  = 1920;                                // number of bytes for the lcd image (save/load)
  private boolean         isLicenseValid  = true;
  /**
   * Static, so cores registered by any instance are shared; keyed by the SkinsConfig view name and
   * read by setEmuCore(String) and written by CreateEmulator and reLoadCalc.
   */
  private static HashMap<String, EmulationCore> m_mapCore = new HashMap<String, EmulationCore>();
  private static final Logger LOG            = Logger.getInstance(TIEmulator3034.class);
  /**
   * The core that all instance methods use; it is read and written only while holding synchCore,
   * through getEmuCore and the two setEmuCore overloads.
   */
  private static EmulationCore m_emucore     = null;
  private static Object   synchCore       = new Object();
  
  
  // native methods
  private native static int CommunicatingWithC30(int objCodeArray[]);
  private native static int CommunicatingWithC34(int objCodeArray[]);
  
  public static int CommunicationWithC_30(int arr[]){
    LOG.error("MAGO - TIEMULATOR3034 - COMUNICATINGWITHC30");
    return CommunicatingWithC30(arr);
  }
  
  public static int CommunicationWithC_34(int arr[]){
    LOG.error("MAGO - TIEMULATOR3034 - COMUNICATINGWITHC34");
    return CommunicatingWithC34(arr);
  }
  

  // This is where the image I bring from core will be assembled
  private BufferedImage m_screen;
  private byte[]        m_screenbytes;

  // handle to main application
  private IApplicationMain m_mainapp;

  public TIEmulator3034() {
    CreateEmulator();

    m_screen = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
    m_screenbytes = new byte[m_lcdbytes_len];
  }

  public Dimension getScreenDimension() {
    return new Dimension(m_width, m_height);
  }
  
  protected final static String[] JNILIBS = {
      "TI30X34MVEmulator",
  };
  
  static {
      // Runs once at class initialisation, before any native method can be called; if neither
      // lookup finds the library, loadLibrary rethrows and the class fails to initialise.
      loadLibraries(JNILIBS);
  }
  
  
  protected static void loadLibraries(String[] libnames) {
      for (int idx = 0; idx < libnames.length; ++idx) {
          loadLibrary(libnames[idx]);
      }
  }
  
  /**
   * Tries java.library.path first; on UnsatisfiedLinkError it looks in the current working
   * directory for the platform file name from System.mapLibraryName, e.g. a name N becomes N.dll
   * on Windows and libN.so on Linux. Only the second failure is rethrown.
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

  /**
   * Builds a core only when Version.isMV30X34 holds; otherwise nothing is created or registered
   * and the static current core stays as it was. If LoadCalc returns false the worker thread is
   * not started, and exceptions are logged rather than thrown, so construction still completes.
   */
  private void CreateEmulator() {
    if(Version.isMV30X34()){
      setEmuCore(new EmulationCore());
      m_mapCore.put(SkinsConfig.getCurrentView(), getEmuCore());
      try {
	      if (LoadCalc(SkinsConfig.getCurrentView())) getEmuCore().getWorkerThread().Start(); // start emulation thread.
      }
      catch(Exception e){
        LOG.error("Issue while starting the 30X/34 emulator.", e);
      }
    }else{
    	System.out.println("Illegal Emulator code for current SV version.");
    }
  }

  // Loads the calculator to memory
  // If it is unable to calculator for some reason, the calculator will either
  // freeze
  // or will not turn on.
  private boolean LoadCalc(String currView) {
    // The view is read from SkinsConfig at each check and currView is not used. Each matching
    // branch zeroes the 65536-entry array and passes it to its native call; a view matching
    // neither name leaves the array all zero, and it is still handed to the core. The result is
    // the core's LoadCalc return, or false on any exception.
    boolean returnVal = false;
    int i = 0;
  	int obj_code_array[] = new int[65536];
  	try {
  		
  		if(Version.isMV30X34()){
  			if (SkinsConfig.getCurrentView().equals("TI_30X_MV")) {
  				for (i = 0; i < 65536; i++) obj_code_array[i] = 0;
  				CommunicationWithC_30(obj_code_array);
  				LOG.error("MAGO - TIEMULATOR3034 - LoadCalc - In 30X");
  			}
  			LOG.error("MAGO - TIEMULATOR3034 - LoadCalc - After 30X");
  			if (SkinsConfig.getCurrentView().equals("TI_34_MV")) {
  				for (i = 0; i < 65536; i++) obj_code_array[i] = 0;
  				CommunicationWithC_34(obj_code_array);
  				LOG.error("MAGO - TIEMULATOR3034 - LoadCalc - In 34X");
  			}
        LOG.error("MAGO - TIEMULATOR3034 - LoadCalc - After 34X");
  			returnVal = getEmuCore().LoadCalc(obj_code_array);
        LOG.error("MAGO - TIEMULATOR3034 - LoadCalc - After LoadCalc");
  		}else{
  			System.out.println("Current view doesn't match Core.");
  		}
  	} catch(Exception ex) {
  		System.out.println("Issue while loading 34 calculator. " + ex);
  		returnVal = false;
  	} 
  	return returnVal; 
  }

  private int ReleaseKey(int keyCode, boolean bWaitForKeyAccepted) {
    return 0;
  }

  private void WaitForCursorOff() {
  }

  /**
   * Sends the key's hardware code, not its keyCode, to the core; bWait is not read. Any exception,
   * including one from a null keyName, is printed and swallowed.
   */
  public void PressKey(TIEmulatorKey keyName, boolean bWait) {
      int hwdCode = 0;
  try {
      hwdCode = keyName.getKeyHardwareCode();
      getEmuCore().PressKey(hwdCode);
  } catch(Exception ex) {
      System.out.println("Issue while pressing key :  " + keyName);
  }
  }
  
  /**
   * Same path as PressKey; ticksWaitBeforeRelease is not read, so the core gets a single press.
   */
  public void HoldKey(TIEmulatorKey keyName, int ticksWaitBeforeRelease) {
      int hwdCode = 0;
      try {
          hwdCode = keyName.getKeyHardwareCode();
          getEmuCore().PressKey(hwdCode);
      } catch(Exception ex) {
          System.out.println("Issue while holding key :  " + keyName);
      }	  
  }

  public void PushKeyDown(TIEmulatorKey keyName){
      int hwdCode = 0;
      try {
          hwdCode = keyName.getKeyHardwareCode();
          getEmuCore().PressKey(hwdCode);
      } catch(Exception ex) {
          System.out.println("Issue while pushing key :  " + keyName);
      }		  
  }

  /**
   * Resolves the hardware code and calls the private overload, which returns 0 without reaching
   * the core, so the result is 0 both on success and after an exception.
   */
  public int ReleaseKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted) {
      int returnVal = 0;
      int hwdCode = 0;
      try {
          hwdCode = keyName.getKeyHardwareCode();
          returnVal = ReleaseKey(hwdCode, bWaitForKeyAccepted);
      } catch(Exception ex) {
          System.out.println("Issue while releasing key :  " + keyName);
      }	
      return returnVal;
  }

  public void RestoreState(File stateFile) throws IOException{
    // Stop the emulation thread while the state is loaded
	getEmuCore().getWorkerThread().Stop();
    try {

    //step 1: Copy the state file to a temp file.
    File tempFile = File.createTempFile("TISV",
        "."+TIFileFilter.TISV_STATE,
        UserPropertyManagement.getTempFolder());
    // The core loads from a temporary copy in the user temp folder rather than from stateFile;
    // deleteOnExit still removes it if copying or loading throws before the delete below.
    tempFile.deleteOnExit();
    FileCopy.copy(stateFile, tempFile);
    //step 2: load calculator with state file

    getEmuCore().LoadCalcFromStateFile(tempFile.getAbsolutePath());
    tempFile.delete();
    } finally {
    
    // Resume the emulation thread, also when the state could not be loaded
    getEmuCore().getWorkerThread().Continue();    
    }
  }

  /**
   * The core writes to a temporary file, which is then copied to stateFile. Stop runs before the
   * try, so if Stop itself throws, Continue is not called; an IOException from the copy still
   * resumes the thread before it propagates.
   */
  public void SaveCalculatorState(File stateFile) throws IOException{
    // Stop the emulation thread while the state is saved
	getEmuCore().getWorkerThread().Stop();
    try {
	
    //  get temp location to store the state file on the emulator,  then
    //  copy the actual contents of the saved state to the location specified 
    //  by stateFile
	File tempFile = File.createTempFile("TISV",
                                        ResourceManagement.getFileExtension("EmuStateType.Extension"),
                                        UserPropertyManagement.getTempFolder());
    tempFile.deleteOnExit();
	
    // get the path of where the emulator is to save the state file
    String strStatePath = tempFile.getAbsolutePath();
	
    // save state file
	SaveCalculatorState(strStatePath);
	
    // now copy the state file to the user's desired location, and continue
    FileCopy.copy(tempFile,stateFile);
    tempFile.delete();
    } finally {
    
	// Resume the emulation thread, also when the state could not be saved
    getEmuCore().getWorkerThread().Continue();
    }
  }

  private void SaveCalculatorState(String strStateFilepath) {
	  getEmuCore().SaveCalcState(strStateFilepath);
  }
  
  public void Pause(){
  }
  
  public void Continue(){
  }

  public void ContinueAfterError() {
      getEmuCore().getWorkerThread().Continue();
  }
  
  /**
   * Key constants are chosen by view; if neither isView30X nor isView34X holds, no key is pressed.
   * When 2nd mode is not yet active it presses SECOND, pauses 150 ms, then presses MODE; an
   * interrupt only shortens the pause.
   */
  public void GoHome() {
      if (in2ndMode()) {
          // 2nd is already active, MODE completes the quit
          if(SkinsConfig.isView30X()){
              PressKey(TIEmulator30Key.MODE, false);
          } else if(SkinsConfig.isView34X()) {
              PressKey(TIEmulator34Key.MODE, false);
          }
      } else {
      if(SkinsConfig.isView30X()){
          PressKey(TIEmulator30Key.SECOND, false);
      } else if(SkinsConfig.isView34X()) {
          PressKey(TIEmulator34Key.SECOND, false);
      }

      try {
          Thread.sleep(150);
      } catch(InterruptedException e) {}

      if(SkinsConfig.isView30X()){
          PressKey(TIEmulator30Key.MODE, false);
      } else if (SkinsConfig.isView34X()) {
          PressKey(TIEmulator34Key.MODE, false);
      }
      }
  }

  public boolean IsCalcOn() {
    return true;
  }

  public boolean IsCalcRunning() {
    return true;
  }

  
  public boolean in2ndMode() {
    return getEmuCore().is2ndMode();
  }


  /**
   * Locks on the class object, so it serialises with GetScreen calls from every instance. ResetLCD
   * runs before the fetch, and m_screen is replaced by the core's image, so the image made in the
   * constructor is not the one returned.
   */
  public BufferedImage GetScreen() {
	    synchronized (TIEmulator3034.class) {
	    	getEmuCore().ResetLCD();
	    	m_screen = getEmuCore().GetCalcScreenBeforeRendering();
	    }
	  	
	    return m_screen;
	  }

  /**
   * IsCalcRunning is constant true, so the empty WaitForCursorOff always runs and the result
   * equals GetScreen.
   */
  public BufferedImage GetScreenNoCursor() {
	    if (IsCalcRunning())
	      WaitForCursorOff();
	    return GetScreen();
  }

  
  public boolean getLicenseStatus(){
	  return isLicenseValid;
  }

  
  public void SendFile(String inPath) {
  }

  
  public int GetFileTransferProgress(boolean bSending) {
    return 0;
  }

//----------------------------------------------------------------------------------------------------------
  
  public void getFile(String varname, String datatype, String path) {
  }

  
  public boolean doesFileExist(String filePath) {
    return false;
  }

  
  public String[] getDirectory() {
    return null;
  }
  // ----------------------------------------------------------------------------------------------------------

  public void ConnectToStream(TIStream stream)
  {
  }

  
  // Upgrade Methods
  
  public boolean shouldLastKeyTriggerNonPersistentAction()
  {
    return false; 
  }
  
  
  public boolean inAlphaMode()
  {
    return false; 
  }
  
  
  public boolean inAlphaLockMode()
  {
    return false; 
  }
  
  
  public Object getAns()
  {
    return null;
  }
  
  
  public float getEmulatedClockSpeed()
  {
    return 0;
  }

  
  public int getSpeedThrottleInterval()
  {
    return 0;
  }
  
  
  public long GetActionHandle( String keys[] , int resultScreenEnum )
  {
    return 0;
  }
  
  private void GetNonPersistentActionScreen(long action,byte[] imagebytes)
  {
    
  }
  
  
  public boolean PrepForNonPersistentActions()
  {
    return false;
  }
  
  
  public void DoNonPersistentActions(long [] actions, boolean bTurnCursor)
  {
	  //do nothing
  }
  
  
  public void DoNonPersistentAction(long action, boolean bTurnCursor)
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

  
  public long GetActionHandle(String[] keys, TIEmulatorScreenType resultScreen) {
	return 0;
  }

  
  /**
   * getCurrentScreenTypeIndex returns 0 here, so this yields getByEnumIndex(0) unless a subclass
   * overrides that protected method.
   */
  public TIEmulatorScreenType getCurrentScreenType() {
    return TIEmulatorScreenType.getByEnumIndex(getCurrentScreenTypeIndex());
  }

  
  /**
   * A 192-by-80 TYPE_BYTE_BINARY raster packs 24 bytes per row, 1920 bytes in all, matching
   * m_lcdbytes_len. The private overload writes nothing into it, so the image comes back with all
   * bytes zero.
   */
  public BufferedImage GetNonPersistentActionScreen(long action) {
      BufferedImage screenNonPersistent = new BufferedImage(m_width, m_height, 
                                                              BufferedImage.TYPE_BYTE_BINARY);
      DataBufferByte databuf = (DataBufferByte) screenNonPersistent.getRaster().getDataBuffer();
      GetNonPersistentActionScreen(action, databuf.getData());
      return screenNonPersistent;
  }

  /**
   * The lock makes a core set on another thread through setEmuCore visible here; the result is
   * null until a core has been set.
   */
  public static EmulationCore getEmuCore()
  {
      EmulationCore returnCore = null;
      synchronized(synchCore)
      {
          returnCore =  m_emucore;
      }
      return returnCore;
  }
  
  // Select the emulation core registered for the given view.
  public void setEmuCore(String currentView)
      throws IllegalArgumentException
  {
	  // Lookup and assignment share one lock; an unregistered view throws and leaves the current
	  // core unchanged.
	  synchronized(synchCore)
	  {
		  EmulationCore foundCore = m_mapCore.get(currentView);
          if( null == foundCore )
	      {
              throw new IllegalArgumentException("There is not core for specified view. " );  
	      }
	      m_emucore = foundCore;
	  }
  }
  
  public void setEmuCore(EmulationCore newCore)
          throws IllegalArgumentException
  {
	  synchronized(synchCore)
	  {
		  if( null == newCore )
	      {
	          throw new IllegalArgumentException("There is not core for specified view. " );  
	      }
	      m_emucore = newCore;
	  }
  }
  
  //Reload the Emulator's operating system
  public void reLoadCalc()
  {
  	// The worker is stopped before the object code reloads. On success the current core is stored
  	// under the current view, replacing any earlier entry, and resumed; on failure or exception it
  	// stays stopped.
  	try {
  	    getEmuCore().getWorkerThread().Stop();
    	
    	if (LoadCalc(SkinsConfig.getCurrentView())) 
	    	{
	    		m_mapCore.put(SkinsConfig.getCurrentView(), getEmuCore());
	    		getEmuCore().getWorkerThread().Continue(); // resume emulation thread.
	    	}else{
			LOG.error("MAGO- TIEmulator3034 - reLoadCalc - Issue else loadCakc");
	    }
  	} catch(Exception ex) {
  		System.out.println("Issue while re-loading calculator. " + ex);
  	}
  }
  
  /**
   * Static and independent of any instance: picks by version and view, and falls back to the ON
   * constant of TIEmulator84Key when the version check fails or neither view is active.
   */
  public static TIEmulatorKey getONKey(){
    TIEmulatorKey returnKey = null;
    if( Version.isMV30X34() && SkinsConfig.isView30X()){
        returnKey = TIEmulator30Key.ON;
    }else if(Version.isMV30X34()&& SkinsConfig.isView34X()){
        returnKey = TIEmulator34Key.ON;
    }else{
        returnKey = TIEmulator84Key.ON;
    }
    
    if( null == returnKey )
    {
        throw new IllegalStateException("Current Core has not defined ON key.");
    }
    return returnKey;
  }
  
}
