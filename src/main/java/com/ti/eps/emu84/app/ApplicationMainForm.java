/*
 * Builds and runs the main window as a singleton. The constructor creates the emulator pane, the
 * tri-mode view (TI-84 only), the large screen, key history and script tabs, the menus and the
 * keyboard and event listeners. stateChanged keeps Save, Save As, Copy, Close and undo/redo fitted
 * to the selected tab. Files are opened by their extension. main first tries to hand a file
 * argument to a running copy over a localhost socket, and otherwise starts a window that listens
 * on that port for later hand-overs. Exiting closes script tabs from the last down to the first
 * and stops if any close is refused.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.action.CloseAction;
import com.ti.eps.emu84.app.action.ConnectToStreamAction;
import com.ti.eps.emu84.app.action.LoadEmulatorStateFromFileAction;
import com.ti.eps.emu84.app.action.OpenAction;
import com.ti.eps.emu84.app.action.OpenRecentAction;
import com.ti.eps.emu84.app.action.ReDoAction;
import com.ti.eps.emu84.app.action.SaveAction;
import com.ti.eps.emu84.app.action.SaveAsAction;
import com.ti.eps.emu84.app.action.SaveCalcFileAction;
import com.ti.eps.emu84.app.action.SaveEmulatorStateToFileAction;
import com.ti.eps.emu84.app.action.ShowOrHideTrimodeAction;
import com.ti.eps.emu84.app.action.UnDoAction;
import com.ti.eps.emu84.app.action.View3OptionsAction;
import com.ti.eps.emu84.app.dnd.ImageIconArraySelection;
import com.ti.eps.emu84.app.skins.Version;
import com.ti.eps.emu84.app.skins.ViewSkinGUI;
import com.ti.eps.emu84.app.svg.ACSVGButton;
import com.ti.eps.emu84.app.svg.FixFrame;
import com.ti.eps.emu84.deviceExplorer.DeviceExplorerDialog;
import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;
import com.ti.util.MnemonicInfo;
import com.ti.util.OpenFileListener;
import com.ti.util.OpenFileSocketListener;
import com.ti.util.TIFileFilter;
import com.ti.util.TIJMenu;
import com.ti.util.TIOptionPane;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * The main window of TI-SmartView: the calculator face, the tri-mode view and
 * the tabs of the large screen, the key press history and the open scripts.
 */
public class ApplicationMainForm extends JFrame implements IApplicationMain {
	private static final long serialVersionUID = 1L;

	public static final int MAX_FILENAME_LENGTH = 50;
	protected static final String OPEN_FILE_PORT_PROPERTY = "OpenFilePort";
	/**
	 * A string because it is the default of a user property; main parses whichever value applies.
	 */
	protected static final String DEFAULT_OPEN_FILE_PORT = "50084";

	public static JFrame m_mainFrame = null;
	public static ACSVGButton auxButton = null;
	public static String btnPressed = "";
	public static boolean isPressed = false;
	public static SaveAsAction saveAsAction = null;

	protected static ApplicationMainForm instance = null;
	protected static UnDoAction undoAction = null;
	protected static ReDoAction redoAction = null;
	/**
	 * Set from Version.isTI84 when the class loads; nothing shown here changes it.
	 */
	protected static boolean f_show_trimode = Version.isTI84();
	/**
	 * Raised by nextDefaultName and never lowered. The history gets number 1, the first New script
	 * gets 2, and numbers are not reused after a tab closes.
	 */
	protected static int scriptCount = 0;

	public JMenuItem it_undo;
	public JMenuItem it_redo;
	public ActionSource tabTitleChangedSource = new ActionSource();

	protected ApplicationState m_state = new ApplicationState();
	protected EmuPane_84SVG m_emuPane;
	protected JPanel m_view3Panel;
	protected CloseAndMaxTabbedPane m_tabbedPane = new CloseAndMaxTabbedPane();
	protected LargeScreenPanel m_largeScreenPanel;
	protected ContentPane m_contentPane;
	protected ScriptEditorWnd m_history;
	protected TIJMenu m_recentMenu;
	protected OpenFileSocketListener m_fileListener;

	protected OpenAction m_openAction;
	protected SaveAction m_saveAction;
	protected CloseAction m_closeAction;
	protected LoadEmulatorStateFromFileAction m_loadAction;
	protected ACAction m_copyAction;

	/**
	 * invokeLater moves the menu rebuild onto the event dispatch thread, whatever thread reports
	 * the change.
	 */
	private final RecentFilesListener m_recentListener = new RecentFilesListener() {
		public void recentFilesChanged(RecentFilesChangeEvent e) {
			SwingUtilities.invokeLater(() -> refreshMenuOpenFileList());
		}
	};

	public ApplicationMainForm() {
		super(ResourceManagement.getAPP_NAME());
		// The close buttons on script tabs reach this frame through getInstance.
		instance = this;
		m_mainFrame = this;
		// Closing the window goes through exitApp instead, which can refuse when the user cancels
		// saving a changed script.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exitApp();
			}
		});

		m_emuPane = new EmuPane_84SVG(this);
		// For anything other than a TI-84 an empty JPanel stands in, so ContentPane still gets a
		// non-null view.
		m_view3Panel = Version.isTI84() ? new MultiScreenView((IMultiScreenEmulator) m_emuPane.getEmulator()) : new JPanel();
		if (m_view3Panel instanceof MultiScreenView) {
			((MultiScreenView) m_view3Panel).follow(m_emuPane);
		}
		m_largeScreenPanel = new LargeScreenPanel(m_emuPane);
		// Takes the first default name, so numbering of new scripts continues from here.
		m_history = new ScriptEditorWnd(nextDefaultName());
		// This order puts the large screen at tab 0 and the history at tab 1. Both fall below
		// FIRST_SCRIPT_TAB, so they get no close button and closeSelectedScript never removes
		// them.
		m_tabbedPane.addTab(getString("Tab.LargeScreen"), m_largeScreenPanel);
		m_tabbedPane.addTab(getString("Tab.KeyPressHistory"), m_history);
		m_tabbedPane.addChangeListener(e -> stateChanged());

		// Must run before stateChanged, which enables the actions created here.
		setJMenuBar(createMenuBar());
		m_contentPane = new ContentPane(this, m_emuPane, m_view3Panel, m_tabbedPane, m_largeScreenPanel);
		setContentPane(m_contentPane);
		addComponentListener(new FixFrame());
		pack();

		// Every key the emulator reports as done is appended to the history tab on the event
		// dispatch thread.
		EmuPane.emulatorKeyPressDoneSource.addActionListener(e -> {
			EmuScriptElementKey key = new EmuScriptElementKey((TIEmulatorKey) e.getSource());
			SwingUtilities.invokeLater(() -> m_history.getScriptEditor().appendKey(key));
		});
		tabTitleChangedSource.addActionListener(e -> SwingUtilities.invokeLater(() -> {
			ScriptEditorWnd wnd = (ScriptEditorWnd) e.getSource();
			// Only script tabs are retitled; tabs 0 and 1 keep their resource titles.
			if (wnd.getTabindex() >= CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB) {
				m_tabbedPane.setTitleAt(wnd.getTabindex(), wnd.getGivenName());
			}
		}));
		// The PC keyboard presses the calculator keys, but not while typing in a text field.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				Component c = e.getComponent();
				// Only events from components inside this frame are forwarded, and text fields are
				// skipped so typing in them presses no calculator key.
				if (null != c && SwingUtilities.getRoot(c) == ApplicationMainForm.this && !(c instanceof JTextComponent)) {
					EmuPane.keyPressMediatorSource.fireActionPerformed(new ActionEvent(e, e.getID(), ""));
				}
				// Returning false lets the event continue to its component as usual.
				return false;
			}
		});
		// The listener is added before the first build, so later changes to the list rebuild the
		// menu.
		m_state.getOpenFileList().addRecentFilesListener(m_recentListener);
		refreshMenuOpenFileList();
		// Fits the actions to the initially selected tab, the large screen, so the script actions
		// start disabled.
		stateChanged();
	}

	protected JMenuBar createMenuBar() {
		m_openAction = new OpenAction(this, this, null);
		m_saveAction = new SaveAction(this, this, null);
		saveAsAction = new SaveAsAction(this, this, null, m_saveAction);
		m_closeAction = new CloseAction(this, this);
		m_loadAction = new LoadEmulatorStateFromFileAction(this, this);
		undoAction = new UnDoAction(this, this, null);
		redoAction = new ReDoAction(this, this, null);
		// Copies the selected icons of the current script or history tab to the system clipboard
		// as one selection; with nothing selected the clipboard is left as it is.
		m_copyAction = new ACAction("Copy", ResourceManagement.getAPP_NAME(), this) {
			private static final long serialVersionUID = 1L;

			public void action(ActionEvent e) {
				if (m_tabbedPane.getSelectedComponent() instanceof ScriptEditorWnd) {
					TIScriptIcon[] icons = ((ScriptEditorWnd) m_tabbedPane.getSelectedComponent()).getScriptEditor().getSelectedIcons();
					if (icons.length > 0) {
						ImageIconArraySelection selection = new ImageIconArraySelection(icons);
						getToolkit().getSystemClipboard().setContents(selection, selection);
					}
				}
			}
		};

		TIJMenu fileMenu = new TIJMenu("Menu.File");
		fileMenu.add(new ACAction("New", ResourceManagement.getAPP_NAME(), this) {
			private static final long serialVersionUID = 1L;

			public void action(ActionEvent e) {
				createScriptWindow();
			}
		});
		fileMenu.add(m_openAction);
		fileMenu.add(m_saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.add(m_closeAction);
		fileMenu.addSeparator();
		fileMenu.add(new SaveEmulatorStateToFileAction(this, this, null));
		fileMenu.add(m_loadAction);
		fileMenu.addSeparator();
		m_recentMenu = new TIJMenu("Menu.RecentFiles");
		fileMenu.add(m_recentMenu);
		fileMenu.addSeparator();
		fileMenu.add(new ACAction("Exit", ResourceManagement.getAPP_NAME(), this) {
			private static final long serialVersionUID = 1L;

			public void action(ActionEvent e) {
				exitApp();
			}
		});

		TIJMenu editMenu = new TIJMenu("Menu.Edit");
		it_undo = editMenu.add(undoAction);
		it_redo = editMenu.add(redoAction);
		editMenu.addSeparator();
		editMenu.add(m_copyAction);

		ViewSkinGUI skinGUI = new ViewSkinGUI(this);
		TIJMenu viewMenu = skinGUI.setViewMenu();

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		// m_view3Panel is a MultiScreenView here because the constructor made it one under this
		// same check.
		if (Version.isTI84()) {
			viewMenu.addSeparator();
			viewMenu.add(skinGUI.setShowOrHideView3Menu(new ShowOrHideTrimodeAction(this)));
			viewMenu.add(skinGUI.setView3Menu(new View3OptionsAction(this, (MultiScreenView) m_view3Panel)));
			TIJMenu toolsMenu = new TIJMenu("Menu.Tools");
			toolsMenu.add(new ACAction("DeviceExplorer", ResourceManagement.getAPP_NAME(), this) {
				private static final long serialVersionUID = 1L;

				public void action(ActionEvent e) {
					new DeviceExplorerDialog(ApplicationMainForm.this, getEmuPane()).setVisible(true);
				}
			});
			toolsMenu.add(skinGUI.setSaveCalcFileMenu(new SaveCalcFileAction(this, this)));
			toolsMenu.add(skinGUI.setEstablishConnectionMenu(new ConnectToStreamAction(this, this)));
			menuBar.add(toolsMenu);
		}
		return menuBar;
	}

	private static String getString(String key) {
		// A key missing from the bundle shows as "###".
		return ResourceManagement.getResources().getString(key, "###");
	}

	protected static String nextDefaultName() {
		// The counter is raised before formatting, so the first call puts 1 into the pattern and
		// then appends "." and the script extension.
		return MessageFormat.format(getString("ScriptEditor.DefaultName"), ++scriptCount) + "." + TIFileFilter.TISV_SCRIPT;
	}

	public static ApplicationMainForm getInstance() {
		return instance;
	}

	public static UnDoAction getUndoAction() {
		return undoAction;
	}

	public static ReDoAction getRedoAction() {
		return redoAction;
	}

	public static boolean isF_show_trimode() {
		return f_show_trimode;
	}

	public CloseAndMaxTabbedPane getTabbedPane() {
		return m_tabbedPane;
	}

	public EmuPane getEmuPane() {
		return m_emuPane;
	}

	public JFrame getMainFrame() {
		return this;
	}

	public RecentFilesList getOpenFileList() {
		return m_state.getOpenFileList();
	}

	public OpenAction getOpenAction() {
		return m_openAction;
	}

	public LoadEmulatorStateFromFileAction getLoadAction() {
		return m_loadAction;
	}

	public void setEnableMenuBar(boolean enable) {
		for (int i = 0; i < getJMenuBar().getMenuCount(); i++) {
			// Enables or disables the top menus only; the state of items inside them is untouched.
			getJMenuBar().getMenu(i).setEnabled(enable);
		}
	}

	/** Fits the script actions and undo/redo to the selected tab. */
	public void stateChanged() {
		Component selected = m_tabbedPane.getSelectedComponent();
		// The history at tab 1 is a ScriptEditorWnd too, so Save, Save As and Copy work there,
		// while Close needs a tab from FIRST_SCRIPT_TAB on.
		boolean isScript = selected instanceof ScriptEditorWnd;
		m_saveAction.setEnabled(isScript);
		saveAsAction.setEnabled(isScript);
		m_copyAction.setEnabled(isScript);
		m_closeAction.setEnabled(isScript && m_tabbedPane.getSelectedIndex() >= CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB);
		// On other tabs a fresh, empty UndoManager is passed, so undo and redo show nothing to do.
		UndoManager undo = isScript ? ((ScriptEditorWnd) selected).getScriptEditor().getUndoManager() : new UndoManager();
		undoAction.updateUndoState(undo);
		redoAction.updateRedoState(undo);
	}

	/** Rebuilds the recent files menu: one OpenRecentAction a file. */
	public void refreshMenuOpenFileList() {
		RecentFilesList list = getOpenFileList();
		m_recentMenu.removeAll();
		for (int i = 0; i < list.size(); i++) {
			RecentFilesList.RecentFile file = (RecentFilesList.RecentFile) list.get(i);
			// The first file is labelled "1 " plus its short name with mnemonic VK_1, the second
			// gets VK_1 + 1, and so on in list order.
			OpenRecentAction action = new OpenRecentAction(m_state, (i + 1) + " " + file.getTruncName(), null, null,
					file.getLongName(), null, new MnemonicInfo(KeyEvent.VK_1 + i, 0), this, i);
			action.setFile(file.getFile());
			m_recentMenu.add(action);
		}
		// An empty list leaves the recent files menu disabled.
		m_recentMenu.setEnabled(list.size() > 0);
	}

	public ScriptEditorWnd createScriptWindow() {
		ScriptEditorWnd wnd = new ScriptEditorWnd(nextDefaultName());
		m_tabbedPane.addTab(wnd.getGivenName(), wnd);
		m_tabbedPane.setSelectedComponent(wnd);
		stateChanged();
		return wnd;
	}

	/**
	 * Closes the selected tab when it is a script tab not before firstIndex,
	 * offering to save a changed script first.
	 * @return whether the tab was closed
	 */
	public boolean closeSelectedScript(int firstIndex) {
		int index = m_tabbedPane.getSelectedIndex();
		// The floor of FIRST_SCRIPT_TAB keeps tabs 0 and 1 open even for a lower firstIndex:
		// firstIndex 0 with tab 1 selected returns false.
		if (index < Math.max(firstIndex, CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB)) {
			return false;
		}
		// Tabs from FIRST_SCRIPT_TAB on are added by createScriptWindow as ScriptEditorWnd, which
		// this cast depends on.
		ScriptEditorWnd wnd = (ScriptEditorWnd) m_tabbedPane.getComponentAt(index);
		if (wnd.getScriptEditor().isDirty()) {
			String msg = MessageFormat.format(getString("Action.Close.ConfirmDialog.message"), wnd.getGivenName());
			int answer = TIOptionPane.showConfirmDialog(this, msg, getString("AppName"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (JOptionPane.YES_OPTION == answer) {
				m_saveAction.action();
				// Still dirty after Save means the save did not happen, so the tab is kept.
				if (wnd.getScriptEditor().isDirty()) {
					return false; // not saved
				}
			} else if (JOptionPane.NO_OPTION != answer) {
				return false;
			}
		}
		m_tabbedPane.removeTabAt(index);
		stateChanged();
		return true;
	}

	/** After a script was opened: the history stays in tab 1, the actions fit the opened script. */
	public void RestoreKeypressHistory() {
		stateChanged();
	}

	/** Opens a script or loads an emulator state, by the file's extension. */
	public void openFile(File file) {
		String ext = TIFileFilter.getExtension(file);
		// State files go to the load action and scripts to the open action; any other extension
		// gets an error dialog naming the file and the script extension.
		if (TIFileFilter.TISV_STATE.equals(ext)) {
			m_loadAction.action(file, true);
		} else if (TIFileFilter.TISV_SCRIPT.equals(ext)) {
			m_openAction.action(file);
		} else {
			String msg = MessageFormat.format(getString("Error.FileTypeCantBeLoad"), file.getName(), " *." + TIFileFilter.TISV_SCRIPT);
			TIOptionPane.showConfirmDialog(this, msg, getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Opens the files that later starts hand over through the socket. */
	protected void listenForFiles(int port) {
		m_fileListener = new OpenFileSocketListener(port);
		m_fileListener.addListener(new OpenFileListener() {
			public void openRequested(String filePath) {
				// The request arrives from the listener thread, so opening and raising the window
				// are moved onto the event dispatch thread.
				SwingUtilities.invokeLater(() -> {
					openFile(new File(filePath));
					toFront();
				});
			}
		});
		// Daemon, so this thread alone does not keep the JVM running.
		m_fileListener.setDaemon(true);
		m_fileListener.start();
	}

	/**
	 * Hands the path to the TI-SmartView already running.
	 * @return false when none listens on the port
	 */
	protected static boolean handOver(int port, String filePath) {
		// The path is sent as one UTF-8 line, and the socket is closed when the block ends. Any
		// IOException, such as no copy listening, returns false so main starts its own window.
		try (Socket socket = new Socket(InetAddress.getByName("localhost"), port)) {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write(filePath + "\n");
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void exitApp() {
		// Going from the last tab down means that removing a tab never shifts a tab still to be
		// visited. Each tab is selected because closeSelectedScript acts on the selection.
		for (int i = m_tabbedPane.getTabCount() - 1; i >= CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB; i--) {
			m_tabbedPane.setSelectedIndex(i);
			if (!closeSelectedScript(i)) {
				return;
			}
		}
		if (null != m_fileListener) {
			m_fileListener.setKeepListening(false);
		}
		dispose();
		System.exit(0);
	}

	public void resetSize() {
		if (null != m_contentPane) {
			m_contentPane.resetMainFrameSize();
		}
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(UserPropertyManagement.getProperty(OPEN_FILE_PORT_PROPERTY, DEFAULT_OPEN_FILE_PORT));
		// Without a file argument no hand-over is tried, so a second window always starts.
		if (args.length > 0 && handOver(port, new File(args[0]).getAbsolutePath())) {
			return;
		}
		// The frame is built on the event dispatch thread, and it listens only after it is shown.
		// Later hand-overs then reach a visible window.
		SwingUtilities.invokeLater(() -> {
			ApplicationMainForm main = new ApplicationMainForm();
			main.setLocationRelativeTo(null);
			main.setVisible(true);
			main.listenForFiles(port);
			if (args.length > 0) {
				main.openFile(new File(args[0]).getAbsoluteFile());
			}
		});
	}
}
