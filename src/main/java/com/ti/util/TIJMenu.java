package com.ti.util;

import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * TIJMenu is a TI specific extension to the Swing JMenu item.
 * This class conforms to the TIAutomation interface so this
 *  component can be communicated with by Automation tools.
 */
public class TIJMenu extends JMenu implements TIAutomation
{
	private static final long serialVersionUID = 1L;
	private String m_LocID = null;
	/** Logger for this class */
	private static final Logger LOG = Logger.getInstance(TIJMenu.class);

	/**
	 * No resource ID or automation name is assigned.
	 */
	public TIJMenu()
	{
		
	}

	/**
		Constructor
		@param id Resource ID for this MENU.
	*/
	public TIJMenu(String id)
	{		
		// The label is looked up before the id is checked, because super must run first. "###"
		// shows when the key is missing.
		super(ResourceManagement.getResources().getString(id, "###"));
		
			// Only assign an ID if the ID is not null or blank.
		if ((null != id) && (!"".equals(id)))
		{
			m_LocID = id;
			// The automation name comes from the English resources, so it stays the same under
			// every locale.
			setAutoName(this, getAutoID());
		}
		else
			throw new IllegalStateException("Issue creating JMenu object. ");
	}
	
	

	/**
		Returns the a value to uniquely identify this
		component to an automation framework or tool. Returns the
		value from the English resources.
		@return Returns the a value to uniquely identify this
							component to an automation framework or tool.
	*/
	public String getAutoID()
	{
		// Stays null if the English lookup fails, and setAutoName then sets a null name.
		String returnVal = null;

		try
		{
			// Specifically get values from English property file.
			returnVal = ResourceManagement.getEnglishResources().getString(m_LocID);
		}
		catch (Exception ex)
		{
			LOG.warning("Issue getting automation id. - " + this, ex);
		}
		LOG.debug("Mago - Automation Id for " + this +" - is: " + returnVal);
		// If an error occurs, make a null ID.
		return returnVal;
	}
	
	

	/**
		For the passed in component,
		set the name to be the value passed in.
		@param comp The component
		@param name the value of the name to apply the component.
	*/
	public void setAutoName(Component comp, String name)
	{
        try 
        {
        	// Failures are only logged, so a component can be left without an automation name.
        	comp.setName(name);
        } 
        catch (Exception ex) 
        {
            LOG.error("Issue setting Automation name to component. " + name, ex);
        }
		
	}

	
	
}
