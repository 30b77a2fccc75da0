package com.ti.eps.emu84.app.action;

import com.ti.util.Logger;
import com.ti.util.TIOptionPane;

import java.awt.Component;
import java.util.LinkedList;

/**
 * This class is used for passing information about operations for saving a document
 * or emulator script between different objects.
 * 
 */
public class SavingMonitor implements Runnable {
    /**
     * List of the possibles states during the save operation.
     */
    public enum SavingStates {
        /**
         * Nothing done yet.
         */
        NON_STATUS,
        /**
         * Action canceled notification.
         */
        ACTION_CANCELED,
        /**
         * Notification of default values. In case they equals the name.
         */
        DEFAULT_EQUALS_NAME,
        /**
         * Notification of default values. In case they differ the name.
         */
        DEFAULT_DIFFER_NAME,
        /**
         * Save operation approved.
         */
        SAVE_APPROVED,
        /**
         * Notifies when the script cant be saved for the current application
         *  in the current platform.
         */
        SAVE_CANT_SAVE_TYPE,
        /**
         * Already open.
         */
        SAVE_ALREADY_OPEN,
        /**
         * File already exist.
         */
        SAVE_ALREADY_EXISTS,
        /**
         * Save operation not approved.
         */
        SAVE_NOT_APPROVED,
        /**
         * Notification indicates that the file name of the script its too long.
         */
        SAVE_NAME_TOO_LONG,
        /**
         * Action SaveAs executed sucessfully.
         */
        SAVEAS_SUCESS,
        /**
         * Notification when a regular save action for a script its achieved.
         * This event implies that the script get saved sucessfully.
         */
        SAVE_SUCESS,
        /**
         * Launched when the script its saved altogether with its resources (files,input/out buffers, etc)
         * sucessfully.
         */
        FILE_SAVED,
        /**
         * Launched when in the process of saving the script with all resources, it cant be saved in
         * the specific path.
         */
        EXPORT_CANT_SAVE_LOC,
        /**
         * Launched when, in the process of saving the script with all resources, the file name its too long.
         */
        EXPORT_NAME_TOO_LONG,
        /**
         * Its launched when one resource (file, input buffer) is READ ONLY, and it cant be saved.
         */
        EXPORT_READ_ONLY,
        /**
         * Launched when an General Exception (GException) occurs.
         */
        EXPORT_GRAL_EXCEPTION,
        /**
         * Launched when a resource is not found in the file system.
         */
        EXPORT_SPACE_FILE_NOTFOUND,
        /**
         * Launched when the name of the script is empty.
         */
        EXPORT_EMPTYNAME,
        /**
         * Script not found (cant be saved).
         */
        SAVEERR_NOTFOUND,
        /**
         * Script cant be loaded (saved).
         */
        SAVEERR_LOADFILE,
        /**
         * Script cant be saved (generic).
         */
        SAVEERR_CANTSAVE;

        /**
         * Returns the ordinal of the state followed by a comma.
         * 
         * @return Ordinal of the state and a separator.
         */
        public String toString() {
            // The ordinal replaces the name, so reordering the constants changes logged output.
            // LinkedList joins items with ", ", so a log of NON_STATUS then SAVE_APPROVED prints
            // as "[0, , 4, ]".
            return ordinal() + ", ";

        }
    }

    /**
     * A reference to the loger.
     */
    private static final Logger LOG = Logger.getInstance(SavingMonitor.class);

    /**
     * It holds the components where the error message({@link #m_errorMessage}) is placed. Parent
     * component.
     */
    private Component m_errorComponent = null;

    /**
     * Message that will be displayed.
     */
    private Object m_errorMessage = null;

    /**
     * The title to hold.
     */
    private String m_errorTitle = null;

    /**
     * Type of option to select.
     */
    private int m_errorOpType = 0;

    /**
     * Message type.
     */
    private int m_errorMsgType = 0;

    /**
     * Icon to set.
     */
    private int m_errorIcon = 0;

    /**
     * Constructor of this class.
     * 
     */
    public SavingMonitor() {
        // The log always starts with NON_STATUS, so getLastStatus() has an element before any
        // status is added.
        m_statusLog.add(SavingStates.NON_STATUS);
    }

    /**
     * Linked list in order to hold every status during the save operation.
     */
    LinkedList<SavingStates> m_statusLog = new LinkedList<SavingStates>();

    /**
     * Returns the last status.
     * 
     * @return Last status
     */
    public SavingStates getLastStatus() {
        // getLast() throws NoSuchElementException on an empty list. This can only happen if a
        // caller empties the list returned by getStatusList().
        return m_statusLog.getLast();
    }

    /**
     * Returns the status list.
     * 
     * @return Returns the status list.
     */
    public LinkedList<SavingStates> getStatusList() {
        // Returns the live list, not a copy; changes made by the caller change this log.
        return m_statusLog;
    }

    /**
     * Adds a new status.
     * 
     * @param newStatus New state to set.
     */
    public void addStatus(SavingStates newStatus) {
        // Appends in call order. Repeated states are kept, so the list is a full history.
        m_statusLog.add(newStatus);
    }

    /**
     * Sets the component.
     * 
     * @param Component Component to set.
     */
    public void setMessageComponent(Component Component) {
        m_errorComponent = Component;
    }

    /**
     * Sets the message.
     * 
     * @param Message message to set.
     */
    public void setMessageMsg(Object Message) {
        m_errorMessage = Message;
    }

    /**
     * Sets the title.
     * 
     * @param Title title to set.
     */
    public void setMessageTitle(String Title) {
        m_errorTitle = Title;
    }

    /**
     * Sets the operation type.
     * 
     * @param Type type to set.
     */
    public void setMessageOpType(int Type) {
        // Passed as the option type argument of TIOptionPane.showConfirmDialog.
        m_errorOpType = Type;
    }

    /**
     * Sets the type of message.
     * 
     * @param MsgType Type of message to set.
     */
    public void setMessageMsgType(int MsgType) {
        // Passed as the message type argument of TIOptionPane.showConfirmDialog.
        m_errorMsgType = MsgType;
    }

    /**
     * Sets the icon.
     * 
     * @param Icon Icon to set.
     */
    public void setMessageIcon(int Icon) {
        m_errorIcon = Icon;
    }

    /**
     * Returns the component.
     * 
     * @return Returns the component.
     */
    public Component getMessageComponent() {
        return m_errorComponent;
    }

    /**
     * Returns the message.
     * 
     * @return Returns the message.
     */
    public Object getMessageMsg() {
        return m_errorMessage;
    }

    /**
     * Returns the title.
     * 
     * @return Returns the title.
     */
    public String getMessageTitle() {
        return m_errorTitle;
    }

    /**
     * Returns the operation type.
     * 
     * @return Returns the operation type.
     */
    public int getMessageOpType() {
        return m_errorOpType;
    }

    /**
     * Returns the type of message.
     * 
     * @return Returns the type of message.
     */
    public int getMessageMsgType() {
        return m_errorMsgType;
    }

    /**
     * Returns the icon.
     * 
     * @return Returns the icon.
     */
    public int getMessageIcon() {
        return m_errorIcon;
    }

    /**
     * Methods that it accomplishes to overwrite the {@code toString} method. Prints information of
     * current status.
     * 
     * @return Returns a string with the list of status in order.
     */
    public String toString() {
        // Object's default text, class name and hash, followed by the status history.
        return super.toString() + " " + m_statusLog;
    }

    /**
     * Shows the confirmation dialog with the stored message, using TIOptionPane.
     */
    public void showConfirmDialog() {

        // Message, component and title must all be set; otherwise only a log entry is written.
        // Option and message types default to 0 when never set.
        if ((null != getMessageMsg()) && (null != getMessageComponent()) && (null != getMessageTitle())) {
            // The message must be a String. Any other object throws ClassCastException here, which
            // run() catches and logs.
            TIOptionPane.showConfirmDialog(getMessageComponent(), (String) getMessageMsg(), getMessageTitle(), getMessageOpType(), getMessageMsgType());
        } else {
            LOG.error("Trying to display an empty error message. " + this);
        }
    }

    @Override
    public void run() {
        // Runnable entry point. Exceptions are logged rather than propagated, so the caller never
        // sees a failed dialog.
        try {
            showConfirmDialog();
        } catch (Exception ex) {
            LOG.error("Issue while showing save action error message." + ex);
        }
    }

}
