package com.ti.eps.emu84.app;

import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorScreenType;
import com.ti.eps.emu84.app.scripts.ISizeProjection;
import com.ti.eps.emu84.util.TIDimension;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Captures a series of screens from the 84 Emulator and displays the LCD screen thumbnails in the  UI.
 * The object of this component is to provide a complete window/view of the calculator at once. This
 * is done by initiating a sequence of steps for switching between screens and capturing an LCD screenshot
 * automatically.
 *
 */
public class MultiScreenView extends JPanel implements ActionListener, ISizeProjection{
	public static final int TRI_MODE_PANE_WIDTH = 280;
	public static final int TRI_MODE_PANE_HEIGHT = 420;

	public class ActionInfo
	{
		/**Handle to emulator action.*/
		public long m_hAction = 0; // initialize to invalid handle
		/**Sequence of commands that result in the action*/
		public String[] m_keys;
		/** An identifier.*/
		public String m_id;
		/** Display name of a view.*/
		public String m_displayname;

		/** Screen the action results in.*/
		public TIEmulatorScreenType m_resultScreen;
		/**Whether the action obeys the graph-dirty state.*/
		public boolean m_bObeysGraphDirty = false;
		/**(Cursor mode) Whether the cursor is turned off for the action.*/
		public boolean m_bTurnCursorOff = false;
		
		public ActionInfo(String[] actions, TIEmulatorScreenType resultScreen, String id, boolean bObeysGraphDirty, boolean bTurnCursorOff)
		{
			m_keys = actions;
			m_id = id;
			m_resultScreen = resultScreen;
			// An id with no resource string is displayed as "###".
			m_displayname = ResourceManagement.getResources().getString(m_id, "###");
			m_bObeysGraphDirty = bObeysGraphDirty;
			m_bTurnCursorOff = bTurnCursorOff;
			// obtain a handle to the emulator action represented by the
			// string of 84Plus calculator keys
			m_hAction = m_emu.GetActionHandle(m_keys, resultScreen);
		}
	}	

	// sequence to enter "Equation Editor"
	protected static final String[] 		EQUED_KEYS = {TIEmulator84Key.MODE.toString(), TIEmulator84Key.YEQUALS.toString()	, TIEmulator84Key.UPARROW.toString()};
	protected static final TIEmulatorScreenType EQUED_SCREEN = TIEmulatorScreenType.TICalcScreenType_EquationEditor;
	protected static final String				EQUED_ID	= "View3.Equation";
	//sequence to enter "Table" view
	protected static final String[] 		GRPHTBL_KEYS = {TIEmulator84Key.SECOND.toString() , TIEmulator84Key.GRAPH.toString()};
	protected static final TIEmulatorScreenType GRPHTBL_SCREEN = TIEmulatorScreenType.TICalcScreenType_TableEditor;
	protected static final String				GRPHTBL_ID	= "View3.Table";
	// sequence to enter "Graph" view
	protected static final String[] 		GRAPH_KEYS = {TIEmulator84Key.GRAPH.toString() }; 
	// expected screen after action occurs
	protected static final TIEmulatorScreenType GRAPH_SCREEN = TIEmulatorScreenType.TICalcScreenType_Graph;
	protected static final String				GRAPH_ID	= "View3.Graph";
	// sequence to enter "Stat Plot" view
	protected static final String[] 		STATPLOT_KEYS = {TIEmulator84Key.SECOND.toString() , TIEmulator84Key.YEQUALS.toString()};
	/**
	 * No specific result screen is expected for this action.
	 */
	protected static final TIEmulatorScreenType STATPLOT_SCREEN = TIEmulatorScreenType.TICalcScreenType_Unknown;
	protected static final String				STATPLOT_ID	= "View3.StatPlot";
	
	protected static final String[] 		LISTED_KEYS = {TIEmulator84Key.STAT.toString() , TIEmulator84Key.ENTER.toString()};
	protected static final TIEmulatorScreenType LISTED_SCREEN = TIEmulatorScreenType.TICalcScreenType_Unknown;
	protected static final String				LISTED_ID	= "View3.List";
	
	protected static final String[] 		WINDOWSET_KEYS = {TIEmulator84Key.WINDOW.toString()};
	protected static final TIEmulatorScreenType WINDOWSET_SCREEN = TIEmulatorScreenType.TICalcScreenType_GraphRangeEditor;
	protected static final String				WINDOWSET_ID	= "View3.Window";
	
	protected ActionInfo[] m_actionslist = null;
	/**A collection of the actions.*/
	protected Map m_actions = new HashMap();	
	// array of id's of default views
	protected static final String[] DEFAULT_ACTIONS = {EQUED_ID, GRPHTBL_ID, GRAPH_ID};
	protected IMultiScreenEmulator			m_emu;
	/**
	 * Sized by DEFAULT_ACTIONS, which holds three views. Indexes 0 to 2 are valid, and others are
	 * logged and ignored by the setters.
	 */
	protected 	JLabel[] lb = new JLabel[DEFAULT_ACTIONS.length];
	protected	View3Screen[] m_screenshots = new View3Screen[DEFAULT_ACTIONS.length];
	// synchronized members
	Timer	m_timerActions	= new Timer(true);
	Timer	m_timerRefresh = new Timer(true);
	boolean	m_bDoingActions = false;
	boolean	m_bStartOver	= false;
	/**
	 * A new String gives a lock object of its own, not an interned literal that other code could
	 * also lock on.
	 */
	private Object syncObj = new String("syncObj");
	/**
	 * Static, so all instances share this lock.
	 */
	private static String s_CloneView3SyncObj = new String("CloneView3SyncObj"); 

	private static final Logger LOG = Logger.getInstance(MultiScreenView.class);
	

	
	public MultiScreenView(IMultiScreenEmulator emu) {
		super();
		m_emu = emu;
		
		// since clients must provide implementation in order
		// to create the actionlist, we must make this call from the constructor
		// before we attempt to create the panel display
		// create sequences of actions available for this particular application
		m_actionslist = new MultiScreenView.ActionInfo[]
		            {
						new ActionInfo(EQUED_KEYS,	EQUED_SCREEN, 	EQUED_ID,	true, false),
						new ActionInfo(GRPHTBL_KEYS,GRPHTBL_SCREEN, GRPHTBL_ID,	true, false),
						new ActionInfo(GRAPH_KEYS,	GRAPH_SCREEN,	GRAPH_ID,	true, false),
						new ActionInfo(STATPLOT_KEYS,	STATPLOT_SCREEN,	STATPLOT_ID,	false, false),
						new ActionInfo(LISTED_KEYS,	LISTED_SCREEN,	LISTED_ID,	false, false),
						// turn the cursor off for this action
						new ActionInfo(WINDOWSET_KEYS,	WINDOWSET_SCREEN,	WINDOWSET_ID,	false, true)
		            };
		
		// Ids are map keys, so a duplicate id would replace the earlier entry.
		for (int idx = 0; idx < m_actionslist.length; idx++)
		{
			m_actions.put(m_actionslist[idx].m_id, m_actionslist[idx]);
		}
		//create a blank white image for the screens
		Dimension sizeScreen = m_emu.getScreenDimension();
		BufferedImage scrBlank = new BufferedImage(sizeScreen.width,
												 sizeScreen.height,
												 BufferedImage.TYPE_BYTE_BINARY);
		
		Graphics2D grph = scrBlank.createGraphics();
		grph.setColor(Color.white);
		grph.fill(new Rectangle2D.Double(0.0, 0.0, scrBlank.getWidth(), scrBlank.getHeight()));
		
		for (int idx = 0; idx < DEFAULT_ACTIONS.length; idx++)
		{
			// All default screens start with the same blank image instance.
			m_screenshots[idx] = new View3Screen(DEFAULT_ACTIONS[idx], scrBlank, this, ApplicationMainForm.m_mainFrame);
		}
		
		// create the swing components that correspond to
		// the one or more screens as specified by the command actionlist
		createPane();
		setVisible(true);
		
		// Disposing the graphics context only ends drawing. The image already given to the screens
		// stays valid.
		grph.dispose();
	}


	/**
	 * Set names of respective views.
	 * @param str
	 * @param index
	 */
	public void setViewName(String str, int index) // eq, tb and grph
	{ 
		try
		{
			lb[index].setText(str);
		}
		catch(ArrayIndexOutOfBoundsException e) 
		{
			LOG.error("Array Index Out of Bounds",e);
		}
	}


	public ActionInfo[] getActionsList() { return m_actionslist; }

	/**
	 * Keeps the screens current on the face's emulator: now, after each key that changes them and when
	 * the face's emulator changes or loads a state.
	 */
	public void follow(final EmuPane emuPane)
	{
		EmuPane.emulatorKeyPressDoneSource.addActionListener(e -> {
			// Only keys the emulator flags as triggering non-persistent actions cause a refresh.
			if (emuPane.getEmulator().shouldLastKeyTriggerNonPersistentAction())
				update((IMultiScreenEmulator) emuPane.getEmulator());
		});
		emuPane.addPropertyChangeListener(EmuPane.EMULATOR_PROPERTY, e -> update((IMultiScreenEmulator) e.getNewValue()));
		update((IMultiScreenEmulator) emuPane.getEmulator());
	}

	/** Updates the screens from the emulator given (taking its handles of the actions), off the event thread. */
	protected void update(final IMultiScreenEmulator emu)
	{
		// Emulator work runs on its own thread, off the event thread.
		new Thread("Tri-mode update")
		{
			public void run()
			{
				// Action handles belong to one emulator. On a switch, every handle is reobtained
				// under the emulator lock so no action runs with a handle from the old emulator.
				synchronized (s_CloneView3SyncObj)
				{
					if (emu != m_emu)
					{
						m_emu = emu;
						for (int idx = 0; idx < m_actionslist.length; idx++)
							m_actionslist[idx].m_hAction = emu.GetActionHandle(m_actionslist[idx].m_keys, m_actionslist[idx].m_resultScreen);
					}
				}
				// This goes through actionPerformed, so the refresh only runs after a successful
				// prep.
				MultiScreenView.this.actionPerformed(new ActionEvent(MultiScreenView.this, ActionEvent.ACTION_PERFORMED, "Update Tri-mode View"));
			}
		}.start();
	}

	public View3Screen[] getScreens() { return m_screenshots; }

	/**
	 * Obtain the name identity of a particular view
	 * @param index
	 * @return
	 */
	public String getViewIdentity(int index) 
	{ 
		try
		{
			return ((m_screenshots[index].getScreenID()));
		}
		catch(ArrayIndexOutOfBoundsException e) 
		{
			LOG.error("Array Index Out of Bounds",e);
			return null; 
		}
			
	}


	public void setViewIdentity( String actionID, int index, boolean bRefresh)
	{
		try
		{ 
			ActionInfo action = (ActionInfo)m_actions.get(actionID);
			// An unknown ID leaves the screen and label unchanged, but the screen is still
			// refreshed if bRefresh is set.
			if( null != action )
			{
				m_screenshots[index].setScreenID(actionID); 
				setViewName(action.m_displayname, index);
			}
			if( bRefresh )
			{
				// The refresh runs on a new thread, so this returns before the screen is updated.
				refreshSingleScreen(m_screenshots[index]);
			}
		}
		catch(ArrayIndexOutOfBoundsException e) 
		{
			LOG.error("Array Index Out of Bounds",e);
		}
	}

	/**
	 * Update screen image (cursor) after selecting a new screen.
	 * @param scr
	 */
	public void selectScreen(View3Screen scr)
	{
		String actionID = scr.getScreenID();
		
		ActionInfo action = (ActionInfo)m_actions.get(actionID);
		
		try {
			// Only the default screens are searched. A screen not in m_screenshots gets no label
			// or refresh.
			for( int idx = 0; idx < DEFAULT_ACTIONS.length; idx++ )
			{
				if( m_screenshots[idx] == scr )
				{
					// The screen's ID must be a key in m_actions. Matching is by identity, so only
					// the screen instance itself is refreshed.
					setViewName(action.m_displayname, idx);
					refreshSingleScreen(scr);

				}
			}
		}
		catch(ArrayIndexOutOfBoundsException e) {
			LOG.error("Array Index Out of Bounds",e);
		}
	}
	
	protected void refreshSingleScreen(View3Screen scr)
	{
		// do the Prep
		final View3Screen theScr = scr;
		Thread thr = new Thread()
				{
					public void run()
					{
						super.run();
						try
						{
							// The screen is blanked before prepping, so a failed prep leaves a
							// white screen rather than a stale one.
							clearScreenShot(theScr);
							if (!prepForView3())
								return;
							
							doActionUpdateScreen(theScr);
						}
						catch(Exception e)
						{
							LOG.error(" Error when Refreshing  - " + getId(), e);
						}							
					}
				}; 
		thr.start();
	}

	/** This method must be called before any Nonpersistent Actions are called<p>
	 * This will ensure the calculator is in the correct state before performing 
	 * a sequence of Non-Persistent Actions .
	 * @return false if unable to successfully prepare the calculator state
	 */	
	public boolean prepForView3()
	{
		synchronized (syncObj)
		{ // only proceed ONCE
			// While a round is running, this returns true without prepping again, because the
			// running loop re-preps whenever it is asked to start over.
			if (m_bDoingActions)
				return true;

			boolean rc;
			synchronized(s_CloneView3SyncObj){
				// officially prep calculator state for Non-Peristent Actions
	
				LOG.info("PrepForNonPersistentActions()");
				rc = m_emu.PrepForNonPersistentActions();
				LOG.info("-> PrepForNonPersistentActions returned [" + rc + "]");
			}			
			return rc;
		}
	}


	private BufferedImage scr0;
	
	/**
	 * Carries out the sequence of actions (eg, keystrokes) necessary to obtain a new view and updates its respective screen image.
	 * @param scr  the screen location for which the view is generated.
	 */
	protected void doActionUpdateScreen(View3Screen scr)
	{
		// This is a static lock shared by every instance. It serializes emulator calls so an
		// action and the capture of its screen are never interleaved with another action or a
		// handle switch.
		synchronized(s_CloneView3SyncObj){

		String actionID = scr.getScreenID();
		
		ActionInfo action = (ActionInfo)m_actions.get(actionID);			

		//Note: flag to turn cursor state (cursor in or out)
		
			m_emu.DoNonPersistentAction(action.m_hAction, action.m_bTurnCursorOff);			
			// The captured screen is kept in a field, written only while the emulator lock is
			// held.
			scr0 =	m_emu.GetNonPersistentActionScreen(action.m_hAction);			

			scr.setScreenShot(scr0);		
		}
	}
	
	/** This method can be used following a call to PrepForView3 to ensure the views
	 * being managed in the View3Screen's always stay up to date. This could be
	 * used when other emulator activity might change the calculator screen.
	 * Failure to do so could result in an obsolete screenshot.
	 * @see #prepForView3
	 */
	protected void RefreshMultiScreens()
	{
		synchronized (syncObj)
		{ 
			// A request that arrives during a round starts no second loop. It sets the start-over
			// flag, and the running thread preps again and redoes every screen.
			if (m_bDoingActions) {
				m_bStartOver = true; // setup request to have the task redone
				return;
			}
			m_bDoingActions = true;
		}
		LOG.debug("RefreshMultiScreens");

		boolean again = true;
		while (again)
		{
			for (int idx = 0; idx < m_screenshots.length; idx++)
			{ // let all requests finish, unless a new request came in
				synchronized(syncObj) {
					if (m_bStartOver) {
						// This abandons the current round, and the remaining screens are redone in
						// the next round.
						break; // break from inner for loop
					}
				}
				
				// perform the action; failures are ignored
				try
				{ 
					doActionUpdateScreen(m_screenshots[idx]);				
				}
				catch(Exception e) { }
			}

			synchronized(syncObj) {
				// The flag check and the clearing of m_bDoingActions happen under the same lock
				// that requests use, so a request cannot slip in between the last check and the
				// loop's exit.
				if (!m_bStartOver)
				{ // they stopped asking to start over, we are done there
					again = false;
					m_bDoingActions = false;
				}
				else
				{
					m_bStartOver = false;
					synchronized(s_CloneView3SyncObj){
						// ready to officially prep calculator state for another round of Non-Persistent Actions
						// (Since we had been requested to Start Over)
						System.out.println("   REDO PrepForNonPersistenActions");
						boolean rc = m_emu.PrepForNonPersistentActions();
						System.out.println("   -> REDO PrepForNonPersistenActions returned [" + rc + "]");
					}
				}
			}
		}

		LOG.info("-> RefreshMultiScreens returned");
	}



	/** Creates a swing pane (Panel) with the number of component panes working as "viewports" to the window.
	 */
	protected void createPane()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		setOpaque(true);
		setBackground(Color.white); // reset background color to "screen" color.

		// This replaces the label array from the field initializer. Labels set before createPane
		// would be lost.
		lb = new JLabel[DEFAULT_ACTIONS.length];

		for (int idxAction = 0; idxAction < m_screenshots.length; idxAction++)
		{
			try{
			
				String actionID = m_screenshots[idxAction].getScreenID();
				ActionInfo actioninfo = (ActionInfo)m_actions.get(actionID);
				// Each screen's ID must be a key in m_actions.
				lb[idxAction] = new JLabel(actioninfo.m_displayname);
				JLabel lbSpacer = new JLabel(" ");
				View3Screen scrnshot =  m_screenshots[idxAction];
				
				lb[idxAction].setAlignmentX(Component.CENTER_ALIGNMENT);
				lbSpacer.setAlignmentX(Component.CENTER_ALIGNMENT);
				scrnshot.setAlignmentX(Component.CENTER_ALIGNMENT);
				

				add(scrnshot);
				add(lb[idxAction]);
				add(lbSpacer);
			}
			catch(ArrayIndexOutOfBoundsException e) { LOG.error("Array Index Out of Bounds",e); }

	}
}
	
	/**
	 * Clears the current image on the given screen.
	 * 
	 */
	protected void clearScreenShot(View3Screen scr)
	{
		//create a blank white image for the screen
		Dimension sizeScreen = m_emu.getScreenDimension();
		BufferedImage scrBlank = new BufferedImage(sizeScreen.width,sizeScreen.height,BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D grph = scrBlank.createGraphics();
		grph.setColor(Color.white);
		grph.fill(new Rectangle2D.Double(0.0, 0.0, scrBlank.getWidth(), scrBlank.getHeight()));
				
		scr.setScreenShot(scrBlank);
	}

	public void actionPerformed(ActionEvent e) 
	{
		String cmd = e.getActionCommand();
		if ("Update Tri-mode View".equals(cmd))
		{
			// Screens are refreshed only if the calculator state could be prepared.
			if (prepForView3())
				 RefreshMultiScreens();
		}
	}

	/**
	 * This is static, so setCurrentMinimum changes the minimum for every instance.
	 */
	public static TIDimension m_minSize = new TIDimension(TRI_MODE_PANE_WIDTH,TRI_MODE_PANE_HEIGHT);
	/**
	 * @return the minimum size for this JPanel. 
	 * @see com.ti.eps.emu84.app.scripts.ISizeProjection#getCurrentMinimum()
	 */
	public TIDimension getCurrentMinimum() {
		return m_minSize;
	}

	/** 
	 * @see com.ti.eps.emu84.app.scripts.ISizeProjection#setCurrentMinimum(com.ti.eps.emu84.util.TIDimension)
	 */
	public void setCurrentMinimum(TIDimension newMinVal) {
		m_minSize = newMinVal;
		setMinimumSize(m_minSize);
	}

	public TIDimension calcCurrentMinimumFromParent(TIDimension parentMinSize) {
		return new TIDimension(TRI_MODE_PANE_WIDTH,TRI_MODE_PANE_HEIGHT);
	}

	public TIDimension calcCurrentMinimum() {
		return new TIDimension(TRI_MODE_PANE_WIDTH,TRI_MODE_PANE_HEIGHT);
	}

	/** Checks to see if bottom right corner has reached the minimum size.
	 * @see com.ti.eps.emu84.app.scripts.ISizeProjection#isValidSize(com.ti.eps.emu84.util.TIDimension)
	 */
	public boolean isValidSize(TIDimension pnewSize) {
		boolean returnVal = false;
		try
		{
			TIDimension projSize = projectionSize(pnewSize);
			// valid only if at least as tall as the projection and of equal width
			if ((pnewSize.tallerThanInc(projSize) && (pnewSize.equalWidth(projSize) )))
				returnVal = true;
		} catch (Exception ex)
		{
			// A failed projection is logged, and the size is reported as invalid.
			LOG.error("Issue when validating size for emupane.", ex);
		}
		return returnVal;
	}



	/**
	 * Returns the given size with the width set to the minimum width and the
	 * height raised to at least the minimum height.
	 */
	public TIDimension projectionEnsureMin(TIDimension pcurrentSize, TIDimension pminimumSize) 
		throws NullPointerException{
		TIDimension returnSize = null;
		TIDimension currentSize = pcurrentSize;
		TIDimension minimumSize = pminimumSize;

		try
		{
			double newHeight	= currentSize.getHeight();
			double newWidth		= currentSize.getWidth();
			// Width is always forced to the minimum width, while height is only raised, never
			// lowered. With a minimum of 280x420, 300x400 becomes 280x420 and 280x500 stays
			// 280x500.
			if (!minimumSize.equalWidth(currentSize))
			{
				newWidth	= minimumSize.getWidth();
			}
			if (minimumSize.tallerThan(currentSize))
			{
				newHeight	= minimumSize.getHeight();						
			}
			// The casts truncate any fractional width or height.
			returnSize = new TIDimension((int) newWidth, (int) newHeight);					
		}	catch (Exception e) {
			LOG.warning("Issue while projecting minimum size for Emu.", e);
		}
		if (null == returnSize)
		{
			// Any exception during projection, including a null argument, ends here as a
			// NullPointerException.
			throw new NullPointerException("Can't obtain new minimun size.");
		}
		return returnSize;
	}


	
	/**
	 * Projects the given size against the current minimum size.
	 */
	public TIDimension projectionSize(TIDimension pnewSize)
		throws NullPointerException{
		
		return projectionEnsureMin(pnewSize,getCurrentMinimum());
	}



	public int getParentHeightDifference() {
		return 0;
	}



	/**Not used in this Panel scheme.
	 * @see com.ti.eps.emu84.app.scripts.ISizeProjection#getParentWidthDifference()
	 */
	public int getParentWidthDifference() {
		return 0;
	}



	public TIDimension getChildSizeFromParent(TIDimension parentSize)
		throws NullPointerException {
		// The child size is the parent size unchanged.
		return parentSize;
	}



	public TIDimension getParentSizeFromChild(TIDimension childSize)
		throws NullPointerException {
		// This panel never maps a child size back to a parent size, so this always returns null.
		return null;
	}

	/**
	 * @see com.ti.eps.emu84.app.scripts.ISizeProjection#getSizeStatus()
	 */
	public int getSizeStatus() {
		return 0;
	}

	/** This method does nothing.
	 * @see com.ti.eps.emu84.app.scripts.ISizeProjection#setSizeStatus(int)
	 */
	public void setSizeStatus(int newStatus) {
		
	}



	/**Directly calls this panel's setSize() method.
	 * @see com.ti.eps.emu84.app.scripts.ISizeProjection#executeSetSize(com.ti.eps.emu84.util.TIDimension)
	 */
	public void executeSetSize(TIDimension pnewSize) {
		setSize(pnewSize);
	}
	
	
}
