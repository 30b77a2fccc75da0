/*
 * Turns one key group of an SVG calculator face shown in a Batik JSVGCanvas into a clickable
 * emulator button. The constructor finds the shape inside the key's <g> element and saves its
 * stroke and fill. It maps the group's id to an emulator key for the active product and view, and
 * builds press and release actions for that key. DOM mouse events are registered with a
 * ClickListener built around this button. actionPerformed fires the press or release action and
 * tracks a single pressed button in static fields of ApplicationMainForm. activateButton and
 * deActivateButton only post events to a queue owned by EmuPane_84SVG; the update methods apply
 * the color change on the Swing thread.
 */
package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu.TIEmulator30Key;
import com.ti.eps.emu.TIEmulator30XProKey;
import com.ti.eps.emu.TIEmulator34Key;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorCollegeKey;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.EmuPane_84SVG;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.action.EmulatorKeyPressAction;
import com.ti.eps.emu84.app.action.EmulatorKeyReleaseAction;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.skins.Version;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

public class ACSVGButton implements ActionListener, ISVGButton
{
    private static final Logger LOG = Logger.getInstance(ACSVGButton.class);
    JSVGCanvas m_svgContainer = null;
	protected EmulatorKeyReleaseAction m_releaseAction = null;
	protected EmulatorKeyPressAction  m_pressAction = null;
	/**
	 * Both come from the release action: the KeyStroke only if its "AcceleratorKey" value really
	 * is one.
	 */
	protected KeyStroke acceleratorKeyStroke = null;
	protected String acceleratorStr = null;
    public Node m_buttonNode = null;
    public Element m_buttonElement = null;
    /**
     * The shape element whose fill and stroke are changed for highlighting and disabling.
     */
    private Element m_button_path;

    /**
     * The group's id attribute; its third underscore-separated part selects the key.
     */
    public final String keyId;
    public TIEmulatorKey key = null;
    
	private boolean on = false;
    /**
     * When false, actionPerformed ignores every event and the shape shows the disabled look.
     */
    private boolean f_isEnabled = true;
    
    /**
     * Saved once so Enable(true) can restore the look that existed before disabling.
     */
    private final String origStroke;
    private final String origStrokeWidth;
    
    
    private String org_fill;
    /**
     * Static, so one setter call changes the highlight color for every button.
     */
    private static String HALO_COLOR = "Blue";
    
    @Override
	public TIEmulatorKey getKey()
    {
        return key;
    }
    
    public ACSVGButton(Node pbuttonNode, String appName, IApplicationMain appMainForm, JSVGCanvas svgContainer)
    {
    	    m_buttonNode = pbuttonNode;
    	    m_svgContainer = svgContainer;
    	    
    	    m_buttonElement = (Element)m_buttonNode;
			
    	    m_button_path = findButtonPath();
			
			// store original stroke and stroke width
			origStroke = m_button_path.getAttribute("stroke");
			origStrokeWidth = m_button_path.getAttribute("stroke-width");
			
			org_fill = m_button_path.getAttribute("fill");
            // DOM getAttribute returns an empty string, not null, for a missing attribute, so a
            // shape without a fill falls back to "BLACK".
            if (org_fill.equals(""))
            {
                org_fill = "BLACK";
            }
            keyId = m_buttonElement.getAttribute("id");
            // Can be null when no key matches; the actions are still built with it.
            key = findTIEmulatorKey(keyId);
            if(null == key) {
                System.out.println("Key object null");
            }
            // A failure here leaves an action null, and the check below then rejects the button.
            try
            {
            	m_releaseAction = new EmulatorKeyReleaseAction(key, appName, appMainForm); 
            	m_pressAction = new EmulatorKeyPressAction(key, appName, appMainForm); 
            	Object keystroke = m_releaseAction.getValue("AcceleratorKey");
            	if (keystroke instanceof KeyStroke) acceleratorKeyStroke = (KeyStroke) keystroke;
            	acceleratorStr = m_releaseAction.getAcceleratorStr();
            }
            catch (Exception e)
            {
            	LOG.warning("Actions for button " + key + " couldn't be generated.", e);
            }
            if (null == m_buttonNode)
            {
            	LOG.error("Button couln't be constructed based on a node. ");
            	throw new IllegalArgumentException("Button couln't be constructed based on node.");  
            }
            if (null == m_button_path)
            {
            	LOG.error("Button needs a path. Check image file.");
            	throw new IllegalArgumentException("Button needs a path. Check image file.");  
            }
            
            if ((null == m_releaseAction) || (null == m_pressAction))
            {
            	LOG.error("Actions for button object coudln't be added." + keyId);
            	throw new IllegalArgumentException("Actions for button coudln't be added." + keyId);  	
            }
    }
    
    public Element findButtonPath()
    {
    	// Scans direct children in order and stops at the first one that is either a nested <g>
    	// holding a path, circle or rect, or is such a shape itself. A nested group without a
    	// shape is skipped and the scan goes on, and only one level of nesting is searched. For
    	// example, <g><g><text/></g><rect/></g> yields the rect. A non-group element or a group
    	// with no shape throws IllegalStateException.
    	Element group = m_buttonElement;
    	Element path = null;
		String keyId = group.getAttribute("id");
		if (!"g".equals(group.getLocalName())) 
		{
			throw new IllegalStateException(keyId + " is not a group <g> element");
		}
		NodeList children = group.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
		   Node child = children.item(i);
		   if ((child instanceof Element) && "g".equals(((Element)child).getLocalName()))
		   {
				NodeList childrenGroup = ((Element)child).getChildNodes();
				for (int j = 0; j < childrenGroup.getLength(); j++)
			    {
				   Node childGroup = childrenGroup.item(j);
				   if ((childGroup instanceof Element) && isPathLikeElement((Element)childGroup))
				   {
						path = (Element)childGroup;
						if (path == null) {
							throw new IllegalStateException(keyId + " has no <path> element");
						}
						return path;
                   } 	
			  }
		  }
		  else if ((child instanceof Element) && isPathLikeElement((Element)child))
		  {
		     path = (Element)child;
		     break;
		  } 	
		}
		if (path == null) {
			throw new IllegalStateException(keyId + " has no <path> element");
		}	
		return path;  
    }
    
    /**
     * Only path, circle and rect count as a button shape; any other element is never chosen.
     */
    private static final boolean isPathLikeElement(Element e) {
		String n = e.getLocalName();
		return "path".equals(n) ||
	           "circle".equals(n) ||
	           "rect".equals(n);
    }
    
    /**
     * Takes the third underscore-separated part of the id, upper-cased, for example a_b_c gives C;
     * an id with fewer parts uses "NONE". If DigitsName recognizes the code, its getDigit() value
     * replaces it. The key table is chosen in this order: College, then 30X or 34 by the current
     * view, then 30XPro, and otherwise the 84 table. Lookup ignores case and may return null.
     */
    public TIEmulatorKey findTIEmulatorKey(String keyId)
    {
        TIEmulatorKey key = null;
        String code = "NONE";
        DigitsName digit = null;
        final int pos=2;
		String [] codes = keyId.split("_");
		if (codes.length > pos)
		{
		   code = codes[pos];
		   code = code.toUpperCase();
		}
    	digit = DigitsName.findDigit(code);
		if (null != digit)
		{
			code = digit.getDigit();
		}
        if (Version.isCollege())
        {
           key = TIEmulatorCollegeKey.findKeyIgnoreCase(code);
        }
        else if (Version.isMV30X34() && SkinsConfig.isView30X())
        {
            key = TIEmulator30Key.findKeyIgnoreCase(code);
        }
        else if (Version.isMV30X34() && SkinsConfig.isView34X())
        {
            key = TIEmulator34Key.findKeyIgnoreCase(code);
        }
        else if (Version.isMV30XPro()) 
        {
        	key = TIEmulator30XProKey.findKeyIgnoreCase(code);
        }
        else
        {
           key = TIEmulator84Key.findKeyIgnoreCase(code);	
        }
        return key;
    }
    
    /**
     * The same listener handles all three events in the bubbling phase. If building it fails, null
     * is returned and no events are registered.
     */
    public ClickListener addClickListeners()
    {
        EventTarget et = (EventTarget)m_buttonElement;
        ClickListener listener = null;
        try
        {
            listener = new ClickListener(this);
        }
        catch (Exception e)
        {
			Logger.setDefaultPriority(Logger.PRIORITY_FATAL);
			LOG.error("Error adding click listeners", e); 
            return null;
        }
        et.addEventListener("mousedown", listener, false);
        et.addEventListener("mouseup", listener, false);
        et.addEventListener("mouseout", listener, false);
        return listener;
    }
    
    public void Enable(boolean f) {
    	// A repeated call with the same state is a no-op, so the saved attributes are not
    	// reapplied.
    	if (f_isEnabled == f) return;
    	f_isEnabled = f;
    	
    	if (f_isEnabled)
    	{
    	  m_button_path.setAttribute("stroke-width", origStrokeWidth);
    	  m_button_path.setAttribute("stroke", origStroke);
    	  m_button_path.setAttribute("fill", org_fill);
    	} else {
    	  // Disabling sets the stroke width to zero and applies a gray fill; the stroke color is
    	  // left unchanged.
    	  m_button_path.setAttribute("stroke-width", "0.0");
    	  m_button_path.setAttribute("fill", "#70818A");
    	}
    }

	public TIEmulatorKey getEmulatorKey() {
		return key;
	}
	
	public void activateButton()
	{
		// The class-wide lock makes posts from all buttons go one at a time. put may wait for
		// space, and an interrupt drops the event.
		synchronized (ACSVGButton.class) 
		{
		  UpdateACSVGButtonEvent evt = new UpdateACSVGButtonEvent(this, true);
	      try 
	      {
			  EmuPane_84SVG.getUpdateACSVGButtonQueue().put(evt);
		  } 
	      catch (InterruptedException e) 
		  {
			  // ignore
		  }	
		}	  
	}
	
	public void updateActivateButton()
	{
		// Runs directly on the event dispatch thread; from any other thread it is queued there.
		if (SwingUtilities.isEventDispatchThread())
		{
           markAsActivated();	
		}
		else
		{
	       SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					markAsActivated();
				}});
		}	
	}
	
	
    public static String getHALO_COLOR() {
 		return HALO_COLOR;
 	}

 	public static void setHALO_COLOR(String halo_color) {
 		HALO_COLOR = halo_color;
 	}
	
    public void highlightButton()
	{
	   // Recolors the shape only; unlike markAsActivated, it requests no repaint.
	   m_button_path.setAttribute("fill", HALO_COLOR);
	}	
	
    public void unHighlightButton()
	{
	   m_button_path.setAttribute("fill", org_fill);
	}	

	public void deActivateButton()
	{
		synchronized (ACSVGButton.class) 
		{
		  UpdateACSVGButtonEvent evt = new UpdateACSVGButtonEvent(this, false);
	      try 
	      {
			  EmuPane_84SVG.getUpdateACSVGButtonQueue().put(evt);
		  } 
	      catch (InterruptedException e) 
		  {
			  // ignore
		  }	
		}	  
	}
	
	public void updateDeActivateButton()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
           markAsDeActivated();	
		}
		else
		{
	       SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					markAsDeActivated();
				}});
		}	
	}
	
	
	public void markAsDeActivated() 
	{
		// Skipped when disabled so the gray disabled fill is not overwritten.
		if (f_isEnabled)
		{
      	  // turn off button first...
		   m_button_path.setAttribute("fill", org_fill);
      	  // Each missing link in the canvas's update chain returns early with the fill already
      	  // changed but no repaint requested.
      	  if(m_svgContainer == null) return;
           if(m_svgContainer.getUpdateManager() == null) return;
           if(m_svgContainer.getUpdateManager().getUpdateRunnableQueue() == null) return;
           if(m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() == null) return;
           // A repaint is queued on Batik's update thread only when the caller is on a different
           // thread.
           if (m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() != Thread.currentThread()) 
           {
       	      m_svgContainer.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
       	        public void run() {
       	        	m_svgContainer.repaint();
       	        }
       	     });
           }
		}
	}
	
	
	public void actionPerformed(ActionEvent event) {
          if (!f_isEnabled) return;

          String btnSource = event.getSource().toString();
          
          // An event is handled only when no button is pressed or its source text matches the
          // pressed one. For example, while "Button = A" is held, a mousedown whose source reads
          // "Button = B" is ignored until A's mouseup or mouseout clears isPressed.
          if ((btnSource.equals(ApplicationMainForm.btnPressed) && ApplicationMainForm.isPressed) || !ApplicationMainForm.isPressed ){
              if ("mousedown".equals(event.getActionCommand())) {
                  // The previously pressed button's highlight is removed before this one is
                  // highlighted and recorded.
                  if (ApplicationMainForm.auxButton != null)
                  	  ApplicationMainForm.auxButton.deActivateButton();
                  activateButton();
                  ApplicationMainForm.btnPressed = btnSource;
                  ApplicationMainForm.isPressed = true;
                  ApplicationMainForm.auxButton = this;
                  if (null != m_pressAction) m_pressAction.actionPerformed(new ActionEvent(this, 0, event.getActionCommand()));
              }
              else if ("mouseup".equals(event.getActionCommand())) {
              	ApplicationMainForm.btnPressed = "";
              	ApplicationMainForm.isPressed = false;
              	if (null != m_releaseAction) m_releaseAction.actionPerformed(new ActionEvent(this, 0, event.getActionCommand()));
              }
              else if ("mouseout".equals(event.getActionCommand())) {
              	ApplicationMainForm.btnPressed = "";
              	ApplicationMainForm.isPressed = false;
              	if (null != m_releaseAction) m_releaseAction.actionPerformed(new ActionEvent(this, 0, event.getActionCommand()));
              }   
          }          
          


    }
	
	public void lostFocus()
	{
		// Losing focus is handled exactly like the pointer leaving the key.
		actionPerformed(new ActionEvent(this, 0, "mouseout"));
	}
	
	public KeyStroke getAcceleratorKeyStroke()
	{
		return acceleratorKeyStroke;
	}
	
	public void down() {actionPerformed(new ActionEvent(this, 0, "mousedown"));}
	
	public void up() {actionPerformed(new ActionEvent(this, 0, "mouseup"));} 

    public void markAsActivated() {
    		// Unlike markAsDeActivated, the repaint steps below run even when the button is
    		// disabled.
    		if (f_isEnabled)
    			m_button_path.setAttribute("fill", HALO_COLOR);

    		if(m_svgContainer == null) return;
            if(m_svgContainer.getUpdateManager() == null) return;
            if(m_svgContainer.getUpdateManager().getUpdateRunnableQueue() == null) return;
            if(m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() == null) return;
            if (m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() != Thread.currentThread()) {
        	   m_svgContainer.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
        	     public void run() {
        	    	    m_svgContainer.repaint();
        	     }
        	   });
            }
            
    }
    
    @Override
    public String toString() {
    	return "Button = "+keyId;
    }
    
    @Override
    public String getMapKey()
    {
    	return getMapKey(keyId);

    }
    
    /**
     * Returns the third underscore-separated part as is, without the upper-casing used by
     * findTIEmulatorKey. A key with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static String getMapKey(String key)
    {
    	final int pos=2;
    	String [] codes = key.split("_");
    	return codes[pos];
    	
    }
    
    
    @Override
    public int getX()
	{
		// A missing or non-integer x attribute, such as "12.5", is logged, and 0 is returned.
		int endValue=0;
		try
		{
		   String value = m_buttonElement.getAttribute("x");   
		   endValue=Integer.parseInt(value);
		}
		catch (Exception e)
		{
			LOG.warning("Section could not return X attribute", e);
		}  
       return endValue;
	}
	
    @Override
	public int getY()
	{
		// Same parsing as getX: a missing or non-integer y attribute is logged, and 0 is returned.
		int endValue=0;
		try
		{
		  String value = m_buttonElement.getAttribute("y");   	
		  endValue=Integer.parseInt(value);
		}
		catch (Exception e)
		{
			LOG.warning("Section could not return Y attribute", e);
		}  
       return endValue;
	}	
	
	
    @Override
	public Element getButtonElement()
	{
	  return m_buttonElement;	
	}
    
}
