/*
 * Defines the fixed set of calculator keys, each holding a display name, a key code and a hardware
 * code; the private constructor means the static constants below are the only instances. The keys
 * array gathers them so findKey and findKeyIgnoreCase can match a name against toString.
 * TIEmulator30XPro.PressKey, HoldKey and PushKeyDown pass getKeyHardwareCode to the emulation
 * core. Equality and hashing rest on the key code alone.
 */
package com.ti.eps.emu;

import com.ti.util.Logger;

import java.io.Serializable;

public class TIEmulator30XProKey implements TIEmulatorKey, Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Used only for debug logging in the two lookups.
	 */
	private static final Logger TILOG = Logger.getInstance( TIEmulator30XProKey.class );

	
	/**
	 * The name returned here is what both lookups compare against, so renaming a key changes which
	 * strings find it.
	 */
	@Override
	public String toString() 
    {
       return m_name;
    }
    
    @Override
    public int getKeyCode(){ return m_keycode; }
    @Override
    public int getKeyHardwareCode(){ return m_key_hardware_code; }
    
    /**
     * Private, so new keys can only be added as constants in this class; a new constant must also
     * go into the keys array or the lookups will not find it.
     */
    private TIEmulator30XProKey(String name,int keycode, int key_hardware_code)
    {
       m_name = name;
       m_keycode = keycode;
       m_key_hardware_code = key_hardware_code;
    }
   
    /**
     * Finds a key by its name.
     * @param keyName the key name
     * @return the matching key, or null if none matches
     */
    static public TIEmulator30XProKey findKey(String keyName )
    {
    	// A null name returns null without scanning, so equals is never called on null.
    	if( keyName == null )
    		return null;
    	 TIEmulator30XProKey returnKey = null;
    	 
    	 // The loop does not stop at a match, so if two keys shared a name the later one in the
    	 // array would win. Every name listed here is distinct, so each name matches at most one
    	 // key.
    	 for( int i =0; i < keys.length; i++){
    		 if( keyName.equals( keys[i].toString() ) )
    			 returnKey = keys[i]; 
    	 }
    	// Logged whether or not a key was found, so a miss shows as a null return key.
    	TILOG.debug( " findKey "+keyName+ "returnkey " +returnKey );
    	 return returnKey;
        
    }
    /**
     * Finds a key by its name, ignoring case.
     * @param keyName the key name
     * @return the matching key, or null if none matches
     */
    static public TIEmulator30XProKey findKeyIgnoreCase(String keyName )
    {
         if( keyName == null )
             return null;
         TIEmulator30XProKey returnKey = null;
        
        // Matching ignores case: for example "MODE" returns MODE here, while findKey("MODE")
        // returns null because the name is "mode".
        for( int i =0; i < keys.length; i++){
            if( keyName.equalsIgnoreCase( keys[i].toString() ) )
                returnKey = keys[i]; 
        }
       TILOG.debug("findKeyIgnoreCase "+keyName+ "returnkey " +returnKey );
        return returnKey;
        
    }
    
    /**
     * Set once in the constructor and never changed.
     */
    private String m_name = null;
    private int m_keycode; 
    /**
     * Distinct from m_keycode; this is the value handed to the emulation core when a key is
     * pressed.
     */
    private int m_key_hardware_code;
    

    /**
     * These constants must stay above the keys array: static fields are initialised in source
     * order, so an array declared first would capture nulls. NULL is left out of the array, so
     * neither lookup ever returns it, even for its own name.
     */
    public static final TIEmulator30XProKey NULL = new TIEmulator30XProKey("'",  200 ,  0xFF ); // No key
    public static final TIEmulator30XProKey SECOND= new TIEmulator30XProKey("2nd" , 113 , 0x18);
    public static final TIEmulator30XProKey MODE= new TIEmulator30XProKey("mode" , 119 , 0x48);
    public static final TIEmulator30XProKey DELETE= new TIEmulator30XProKey("delete" , 101 , 0x58);
    public static final TIEmulator30XProKey LOG= new TIEmulator30XProKey("log" , 114 , 0x17);
    public static final TIEmulator30XProKey MATH= new TIEmulator30XProKey("math" , 116 , 0x28);
    public static final TIEmulator30XProKey DATA= new TIEmulator30XProKey("data" , 121 , 0x38);
    public static final TIEmulator30XProKey EX= new TIEmulator30XProKey("ex" , 117 , 0x16);
    public static final TIEmulator30XProKey EE= new TIEmulator30XProKey("EE" , 105 , 0x27);
    public static final TIEmulator30XProKey NCR= new TIEmulator30XProKey("nCr" , 112 , 0x37);
   
    public static final TIEmulator30XProKey TABLE= new TIEmulator30XProKey("table" , 97 , 0x47);
    public static final TIEmulator30XProKey CLEAR= new TIEmulator30XProKey("clear" , 115 , 0x57);
    public static final TIEmulator30XProKey PI= new TIEmulator30XProKey("pi" , 100 , 0x15);
    public static final TIEmulator30XProKey SIN= new TIEmulator30XProKey("sin" , 102 , 0x26);
    public static final TIEmulator30XProKey COS= new TIEmulator30XProKey("cos" , 103 , 0x36); 
    public static final TIEmulator30XProKey TAN= new TIEmulator30XProKey("tan" , 104 , 0x46);
    public static final TIEmulator30XProKey DIVIDE= new TIEmulator30XProKey("divide" , 47 , 0x56);
    public static final TIEmulator30XProKey XN= new TIEmulator30XProKey("xn" , 106 , 0x14);
    public static final TIEmulator30XProKey FRACTION= new TIEmulator30XProKey("fraction" , 107 , 0x25);
    public static final TIEmulator30XProKey LEFTPAREN= new TIEmulator30XProKey("leftparen" , 40 , 0x35);
    public static final TIEmulator30XProKey RIGHTPAREN= new TIEmulator30XProKey("rightparen" , 41 , 0x45);
    public static final TIEmulator30XProKey MULTIPLY= new TIEmulator30XProKey("multiply" , 42 , 0x55);
    public static final TIEmulator30XProKey X2= new TIEmulator30XProKey("x2" , 108 , 0x13);
    public static final TIEmulator30XProKey SEVEN= new TIEmulator30XProKey("7" , 55 , 0x24);
    public static final TIEmulator30XProKey EIGHT= new TIEmulator30XProKey("8" , 56 , 0x34);
    public static final TIEmulator30XProKey NINE= new TIEmulator30XProKey("9" , 57 , 0x44);
    public static final TIEmulator30XProKey SUBTRACT= new TIEmulator30XProKey("minus" , 45 , 0x54);
    public static final TIEmulator30XProKey XYZTABC= new TIEmulator30XProKey("xyztabcd" , 122 , 0x12);
    public static final TIEmulator30XProKey FOUR= new TIEmulator30XProKey("4" , 52 , 0x23);
    public static final TIEmulator30XProKey FIVE= new TIEmulator30XProKey("5" , 53 , 0x33);
    public static final TIEmulator30XProKey SIX= new TIEmulator30XProKey("6" , 54 , 0x43);
    public static final TIEmulator30XProKey ADD= new TIEmulator30XProKey("plus" , 43 , 0x53);
    
    public static final TIEmulator30XProKey STO= new TIEmulator30XProKey("sto" , 120 , 0x11);
    public static final TIEmulator30XProKey ONE= new TIEmulator30XProKey("1" , 49 , 0x22);
    public static final TIEmulator30XProKey TWO= new TIEmulator30XProKey("2" , 50 , 0x32);
    public static final TIEmulator30XProKey THREE= new TIEmulator30XProKey("3" , 51 , 0x42);
    public static final TIEmulator30XProKey ANSTOGGLE= new TIEmulator30XProKey("appx" , 99 , 0x52);
    
    /**
     * Its hardware code is 0, unlike the other keys. TIEmulator30XPro.getONKey returns this
     * constant when the running version is the 30X Pro MultiView.
     */
    public static final TIEmulator30XProKey ON= new TIEmulator30XProKey("on" , 118 , 0);
    public static final TIEmulator30XProKey ZERO= new TIEmulator30XProKey("0" , 48 , 0x21);
    public static final TIEmulator30XProKey DECIMAL=new TIEmulator30XProKey("decimal" , 46 , 0x31);
    public static final TIEmulator30XProKey NEGATIVE= new TIEmulator30XProKey("negative" , 98 , 0x41);
    public static final TIEmulator30XProKey ENTER= new TIEmulator30XProKey("enter" , 110 , 0x51);
    
    /**
     * The key codes of the four arrows are 91, 60, 62 and 93, separate from the number range used
     * by the letter-named keys.
     */
    public static final  TIEmulator30XProKey UP      = new TIEmulator30XProKey("uparrow",  91 ,  0x68  );
    public static final  TIEmulator30XProKey LEFT    = new TIEmulator30XProKey("leftarrow",  60,  0x67  );
    public static final  TIEmulator30XProKey RIGHT   = new TIEmulator30XProKey("rightarrow",  62 , 0x66  );
    public static final  TIEmulator30XProKey DOWN    = new TIEmulator30XProKey("downarrow", 93 , 0x65  );
    
    // All keys, used for lookups by name
    public static final TIEmulator30XProKey[] keys = {
         TIEmulator30XProKey.SECOND,TIEmulator30XProKey.MODE, TIEmulator30XProKey.DELETE, TIEmulator30XProKey.LOG, TIEmulator30XProKey.MATH,
         TIEmulator30XProKey.DATA,TIEmulator30XProKey.EX, TIEmulator30XProKey.EE, TIEmulator30XProKey.NCR,TIEmulator30XProKey.TABLE,
         TIEmulator30XProKey.CLEAR, TIEmulator30XProKey.PI, TIEmulator30XProKey.SIN, TIEmulator30XProKey.COS,TIEmulator30XProKey.TAN,
         TIEmulator30XProKey.DIVIDE, TIEmulator30XProKey.XN, TIEmulator30XProKey.FRACTION, TIEmulator30XProKey.LEFTPAREN, TIEmulator30XProKey.RIGHTPAREN,
         TIEmulator30XProKey.MULTIPLY,TIEmulator30XProKey.X2, TIEmulator30XProKey.SEVEN, TIEmulator30XProKey.EIGHT,TIEmulator30XProKey.NINE,
         TIEmulator30XProKey.SUBTRACT,TIEmulator30XProKey.XYZTABC, TIEmulator30XProKey.FOUR, TIEmulator30XProKey.FIVE,TIEmulator30XProKey.SIX,
         TIEmulator30XProKey.ADD,TIEmulator30XProKey.STO,TIEmulator30XProKey.ONE,TIEmulator30XProKey.TWO,TIEmulator30XProKey.THREE,
         TIEmulator30XProKey.ANSTOGGLE, TIEmulator30XProKey.ON,TIEmulator30XProKey.ZERO,TIEmulator30XProKey.DECIMAL,TIEmulator30XProKey.NEGATIVE,
         TIEmulator30XProKey.ENTER, TIEmulator30XProKey.UP,TIEmulator30XProKey.LEFT,TIEmulator30XProKey.RIGHT,TIEmulator30XProKey.DOWN
         
    };
    
    /**
     * Two keys count as equal when their key codes match, even if their names differ. Every key
     * code listed here is unique, so in practice equal means the same constant.
     */
    @Override
    public boolean equals( Object anObject ){

        if( this == anObject )
            return true;
        if( anObject instanceof TIEmulator30XProKey )
            return ( getKeyCode() == ((TIEmulator30XProKey)anObject).getKeyCode() );
        else
            return false;
    }
    /**
     * Consistent with equals: based on the key code.
     */
    @Override
    public int hashCode(){
        // Returns the key code, so keys that are equal under equals always share a hash; for
        // example MODE hashes to 119.
        return getKeyCode();
    }
   
    
}
