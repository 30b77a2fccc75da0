/*
 * Base class for a skin's menus. Subclasses build the View menu, the popup menu and several
 * action-backed menu items, and fill the list of skin views they support. The constructor calls
 * FillValidSkins through setValidSkins, so a subclass override runs before that subclass's own
 * field initializers and constructor body. fixColorPerView checks a requested color against the
 * view list. updateViewSelection and updatePopupSelection tick the radio item whose action id
 * equals the current view, in the menu's and the popup's button groups.
 */
package com.ti.eps.emu84.app.skins;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.emu84.app.action.ConnectToStreamAction;
import com.ti.eps.emu84.app.action.SaveCalcFileAction;
import com.ti.eps.emu84.app.action.ShowOrHideTrimodeAction;
import com.ti.eps.emu84.app.action.View3OptionsAction;
import com.ti.util.Logger;
import com.ti.util.TIAutomation;
import com.ti.util.TIJMenu;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

public abstract class SkinGUI implements TIAutomation 
{
  private static final Logger LOG = Logger.getInstance(SkinGUI.class);
  /**
   * Filled by FillValidSkins during construction. fixColorPerView searches it using SkinView
   * equality.
   */
  protected LinkedList<SkinView> m_validSkins = new LinkedList<SkinView>();
  protected TIJMenu m_ViewMenu = null;
  protected TIJMenu m_PopupMenu = null;
  protected JMenuItem m_View3Menu = null;
  protected JMenuItem m_ShowOrHideView3Menu = null;
  protected JMenuItem m_EstablishConnectionMenu = null;
  protected JMenuItem m_SaveCalFileMenu = null;
  protected HashMap<String, ACAction> m_mapViewActions = new HashMap<String, ACAction>();
	
  /**
   * Both groups stay null until a subclass sets them, and each update method does nothing while
   * its group is null.
   */
  protected ButtonGroup m_group = null;
  protected ButtonGroup m_groupPopup = null;	
	
  public SkinGUI()
  {
    // This runs after the base-class field initializers, so m_validSkins already exists when
    // FillValidSkins is called.
    setValidSkins();	
  }
  
  public abstract TIJMenu setViewMenu();
  
  public abstract JMenuItem setView3Menu(View3OptionsAction action);

  public abstract JMenuItem setShowOrHideView3Menu(ShowOrHideTrimodeAction action);
  
  public abstract JMenuItem setEstablishConnectionMenu(ConnectToStreamAction action);

  public abstract JMenuItem setSaveCalcFileMenu(SaveCalcFileAction action);
  
  public abstract void FillValidSkins();
  
  public abstract void FillViewActionMap();
  
  public LinkedList<SkinView> getValidSkins()
  {
	return m_validSkins;  
  }
  
  protected void setValidSkins()
  {
	FillValidSkins();  
  }	
  
  public TIJMenu getViewMenu() 
  {
	  return m_ViewMenu;
  }
  
  public JMenuItem getView3Menu() 
  {
	  return m_View3Menu;
  }
  
  public JMenuItem getShowOrHideView3Menu() 
  {
	  return m_ShowOrHideView3Menu;
  }
  
  public JMenuItem getEstablishConnectionMenu()
  {
	  return m_EstablishConnectionMenu;
  }
  
  public JMenuItem getSaveCalcFileMenu()
  {
	  return m_SaveCalFileMenu;
  }
  
  public String fixColorPerView(String view, String color)
  {
	String returnColor = color;  
	// Finds the entry by building a SkinView from the name alone, so the match depends on how
	// SkinView.equals compares views.
	int viewIndex = getValidSkins().indexOf(new SkinView(view));
	SkinView currentViewObj = viewIndex >= 0 ? getValidSkins().get(viewIndex) : null;
	// An unknown view returns the color unchanged. A known view whose colors do not include the
	// requested one falls back to its default color; a listed color is returned as is.
	if (null != currentViewObj && !currentViewObj.getColors().contains(color))
	{
      returnColor = currentViewObj.getDefaultColor();	
	}
    return returnColor;
  }  
  
  public void setEnableMenu(boolean enableStatus)
  {
	if (null != m_ViewMenu)
	{
		m_ViewMenu.setEnabled(enableStatus);
	}
	
  }
  
  public void updateViewSelection(String view)
  {
	if (null != m_ViewMenu && 
		null != m_group &&
		null != m_ViewMenu.getComponents())
	 {
		 Enumeration<AbstractButton> buttons = m_group.getElements();
		 while(buttons.hasMoreElements())
		 {
		   AbstractButton button = buttons.nextElement();
		   if (null != button && button instanceof ACRadioButtonMenuItem)
		   {
			   ACRadioButtonMenuItem option = (ACRadioButtonMenuItem)button;
			   ACAction action = (ACAction)option.getAction();
			   // Only the matching item is selected; the ButtonGroup clears the previous
			   // selection. Non-matching items are left alone.
			   if (view.equals(action.getActionId()))
			   {
				   option.setSelected(true);	   
			   }
			   // Every radio item gets its action's automation id as its component name on each
			   // call, not only the matching one.
			   setAutoName(button, action.getAutoID());
		   }
		 }
	  }
  }
  
  public void updatePopupSelection(String view)
  {
	if (m_groupPopup != null) {
         Enumeration<AbstractButton> buttons = m_groupPopup.getElements();
         while(buttons.hasMoreElements())
         {
           AbstractButton button = buttons.nextElement();
           if (null != button && button instanceof ACRadioButtonMenuItem)
           {
               ACRadioButtonMenuItem option = (ACRadioButtonMenuItem)button;
               ACAction action = (ACAction)option.getAction();
               // Unlike the View menu variant, no automation names are set here.
               if (view.equals(action.getActionId()))
               {
                   option.setSelected(true);    
               }
           }
         }
     }
  }
  
  public TIJMenu getPopupMenu() 
  {
	  return m_PopupMenu;
  }
  
  @Override
  public String getAutoID()
  {
	  // The skin object has no automation id of its own, so callers get an empty string and an
	  // error is logged.
	  LOG.error("There is no Auto ID.");
	  return "";
  }

  @Override
  public void setAutoName(Component comp, String name)
  {
	 try
	 {
       // Errors, including a null component, are logged instead of being thrown.
       comp.setName(name);
	 }
	 catch (Exception ex)
	 {
		 LOG.error("Issue setting Automation name to component. " + name, ex);
	 }
	 
  }
  
}
