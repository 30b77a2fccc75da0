/*
 * Wraps another ResourceBundle and looks each key up there under an optional dotted prefix. The
 * locale constructor chains three bundles: a localized one, then an OS-specific "design" bundle,
 * then an OS-specific "dev" bundle. Lookups fall back along that chain through ResourceBundle's
 * parent mechanism. The typed getters read the string and return the caller's default when the key
 * is missing or its value won't parse.
 */
package com.ti.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle that layers localized, design and dev resources
 * and supports looking up keys under an optional prefix.
 */
public class TIAppResources extends ResourceBundle {
	private static final String DEV_POSTFIX = "dev";

	private ResourceBundle resources;
	private String prefix;
	
	/**
	 * Loads the localized resources for the given application, falling back
	 * to the OS specific design and dev resources.
	 * @param appId name of the resource bundle under "resources/"
	 * @param locale locale of the localized resources
	 */
	public TIAppResources(String appId, Locale locale) {
		appId = "resources/" + appId;
		prefix = "";
		
		ResourceBundle devResources = null;
		Locale devLocale = getOSLocale(DEV_POSTFIX);
		if (LOG.isDebugEnabled())
			LOG.debug("devLocale:" + devLocale.toString());
		try{
			// Each failure retries with a shorter locale. On "Windows XP" it tries language dev,
			// country WIN, variant XP, then dev with WIN, then dev alone.
			devResources = ResourceBundle.getBundle(appId, devLocale);
		}catch (Exception e) {
			try {
				devLocale = new Locale(devLocale.getLanguage(), devLocale.getCountry(), "");
				devResources = ResourceBundle.getBundle(appId, devLocale);
			}catch (Exception e2) {
				try {
					devLocale = new Locale(devLocale.getLanguage(), "", "");
					devResources = ResourceBundle.getBundle(appId, devLocale);
				}catch (Exception e3) {
					LOG.warning("Problem loading Dev ResourceBundle", e3);
				}
			}
		}
		
		// Defaulting to the dev bundle keeps it as the parent even when no design bundle loads.
		ResourceBundle designResources = devResources;
		Locale designLocale = getOSLocale("design");
		if (LOG.isDebugEnabled())
			LOG.debug("designLocale:" + designLocale.toString());
		try{
			// The design bundle is wrapped with dev as its parent, so keys missing from design are
			// read from dev.
			designResources = new TIAppResources(ResourceBundle.getBundle(appId,designLocale), devResources);
		}catch (Exception e){
			if (LOG.isDebugEnabled())
				LOG.debug("Problem loading Design ResourceBundle", e);
		}
		
		try{
			resources = ResourceBundle.getBundle(appId,locale);
			// The parent is set only when the localized bundle loads. Keys that handleGetObject
			// doesn't find there are then read from design and dev.
			setParent(designResources);
		}catch(Exception e){
			if (LOG.isDebugEnabled())
				LOG.debug("Problem loading Localization ResourceBundle", e);
			// With no localized bundle, the design chain is wrapped directly. The parent is
			// cleared so the chain isn't consulted twice.
			resources = designResources;
			setParent(null);
		}
	}
	
	public TIAppResources(TIAppResources resources, String prefix) {
		this.resources = resources;
		this.prefix = prefix;
		if(this.prefix == null)
			this.prefix = "";
	}

	private TIAppResources(ResourceBundle resources, ResourceBundle parent) {
		this.resources = resources;
		setParent(parent);
		prefix = "";
	}
	
	public TIAppResources(String versionId) {
		prefix = "";
		versionId = "resources/" + versionId;
		resources = ResourceBundle.getBundle(versionId);
	}
	
	private Locale getOSLocale(String lang) {
		String country = "";
		String variant = "";
		
		String os = null;
		try {
			os = System.getProperty("os.name");
		}catch(Exception e) {
			LOG.warning("Error getting os.name property", e);
		}
		
		if(os != null) {
			// A name such as "Mac OS X" gives country MAC and variant X. An unrecognized OS gives
			// an empty country and variant.
			if(os.startsWith("Windows")) {
				country = "WIN";
				if(os.endsWith(" XP"))
					variant = "XP";
				else if(os.endsWith(" 95"))
					variant = "95";
				else if(os.endsWith(" 98"))
					variant = "98";
				else if(os.endsWith(" NT"))
					variant = "NT";
			}
			else if(os.startsWith("Mac OS")) {
				country = "MAC";
				if(os.endsWith(" X"))
					variant = "X";
			}
		}
		return new Locale(lang, country, variant);
	}
	
	public Enumeration getKeys() {
		return resources.getKeys();
	}
	public Locale getLocale(){
		return resources.getLocale();
	}
	public String getString(String key,String defaultValue){
		String value = null;
		try{
			value = getString(key);
		}catch(MissingResourceException mre){
			if (LOG.isDebugEnabled())
				LOG.debug("Resource '" + getKeyPrefix() + "." + key + "' not found, using default value of '" + defaultValue + "'");
		}
		if(value == null)
			value = defaultValue;
		return value;
	}
	public boolean getBoolean(String key, boolean defaultValue) {
		// A missing key yields the empty string, which matches neither literal, so the default is
		// returned. The match is case-sensitive, so "TRUE" also gives the default.
		String propValue = getString(key,"");
		boolean value;
		if("true".equals(propValue)) {
			value = true;
		}
		else if("false".equals(propValue)) {
			value = false;
		}
		else {
			value = defaultValue;
		}
		return value;
	}
	
	public int getInt(String key, int defaultValue) {
		int value=0;
		String sValue = getString(key,"");
		try {
			value = Integer.parseInt(sValue);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}
	
	public Color getColor(String key, Color defaultColor) {
		Color color = null;
		String sColor = getString(key,null);
		try {
			// A missing key passes null to Color.decode, which throws; the catch returns
			// defaultColor.
			color = Color.decode(sColor);
		} catch (Exception e) {
			color = defaultColor;
		}
		return color;
	}
	
	public Font getFont(String key, Font defaultFont) {
		Font font = null;
		String sFont = getString(key,null);
		if (sFont != null) {
			// Any string that is present goes to Font.decode, even a malformed one, so defaultFont
			// is used only when the key is missing.
			font = Font.decode(sFont);
		}
		else {
			font = defaultFont;
		}
		return font;
	}
	
	protected Object handleGetObject(String name) {
		Object value = null;
		
		String prefix = this.prefix;
		if(!"".equals(prefix))
			prefix += ".";
		// With prefix "menu" and name "open", the key becomes "menu.open"; with an empty prefix it
		// stays "open".
		String key =  prefix + name;
		try {
			value = resources.getObject(key);
		}
		catch(MissingResourceException e) {
		}
		// Returning null rather than throwing lets ResourceBundle try the parent chain before
		// reporting the key as missing.
		return value;
	}
	
	public String getKeyPrefix(){
		String keyPrefix = null;
		if(resources instanceof TIAppResources){
			TIAppResources parentRes = (TIAppResources)resources;
			keyPrefix = parentRes.getKeyPrefix();
		}
		// Nested prefixes are joined from the innermost outward: an outer "b" wrapping an inner
		// "a" gives "a.b".
		if(keyPrefix != null && !"".equals(keyPrefix))
			keyPrefix += "." + prefix;
		else
			keyPrefix = prefix;
		return keyPrefix;
	}
	
    private static final Logger LOG =
    	Logger.getInstance(TIAppResources.class);

}
