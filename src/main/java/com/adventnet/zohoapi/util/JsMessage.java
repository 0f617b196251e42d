package com.adventnet.zohoapi.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;

/**
 * This Class is used by the client side framework to
 * retrieve the localized messages
 */

public class JsMessage {

	/**
	 * This function returns the resources information for the particular locale
	 *
	 * @param username user name (not used)
	 * @param languageCode language of the resources
	 * @param countryCode country of the resources
	 *
	 * @return returns the messageKeys and values from the resources file in the format of
	 * a javascript object literal, or null on failure
	 */
	public static String getJsMessage(String username, String languageCode, String countryCode){		
		StringBuffer buff = new StringBuffer(512);
		try {
			ResourceDirectory rs = ResourceDirectory.getInstance( languageCode, countryCode);

			Enumeration keys = rs.getKeys();
			buff.append("({");
    		while ( keys.hasMoreElements() ) {
        		String key = (String) keys.nextElement();

        		StringBuffer result = new StringBuffer();
        		StringCharacterIterator iterator = new StringCharacterIterator(rs.getValue(key));
        		char character =  iterator.current();
        		while (character != CharacterIterator.DONE ){
          		if (character == '\\') {
            		result.append("\\\\");
          		}else if (character == '"') {
          			result.append("\\\"");
          		}else if (character == '\n') {
          			result.append("\\n");
          		}else if (character == '\r') {
          			result.append("\\r");
          		}else if (character == '\u2028' || character == '\u2029') {
          			result.append("\\u" + Integer.toHexString(character));
          		}else {
            		result.append(character);
        		}
          		character = iterator.next();
        	}
          		buff.append("\""+key+"\": "+"\""+result.toString()+"\"");
          		if ( keys.hasMoreElements() ) {
	    			buff.append(", ");
	  			}
       	}
     	buff.append("})");

    	return buff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
  }
}
