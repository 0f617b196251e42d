package com.adventnet.zohoapi.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APIUtil {
	
	static Logger logger = Logger.getLogger("WebOffice");
	
	public static MessageDigest  md = null;
	private static final char[] HEX = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	public static String ENCODING = "ISO-8859-1";
	
	static {
		try {
	    	md = MessageDigest.getInstance("MD5");
			logger.info("MessageDigest instance obtained for MD5 is : {0}"+md);	
	    }
	    catch(Exception e) {
	    	logger.log(Level.SEVERE, "Exception caught while getting instance from MessageDigest for algorithm MD5 : {0} "+e );
	    }
	}
	
	   // synchronized: every caller shares the one digest md
	   public static synchronized String getEncryptedPassword(String password, String salt) {
		   byte[] password_ba = getBytes(password);
		   byte[] salt_ba = getBytes(salt);
		  md.update(password_ba);
		  if(!salt.equals("0")){
			  md.update(salt_ba);
		  }
		  byte[ ] cipher = md.digest();
		  return convertToString(cipher);
		}

	   public static String getEncrypted(String input)
	   {
		   return getEncryptedPassword(input, "0");
	   }

	   public static String convertToString(byte[] digest) {
		  if(digest.length != 16) {
			logger.log(Level.SEVERE, "Wrong input to convert to string; input length is {0}:"+digest.length);
			return null;
		  }
		  char[] toReturn = new char[32];
		  for(int i=0; i<16; i++) {
			int low = (digest[i] & 0x0f);
			int high = ((digest[i] & 0xf0) >> 4);
			toReturn[2*i] = HEX[high];
			toReturn[2*i+1] = HEX[low];
		  }
		  return new String(toReturn);
	   }

	   public static byte[] getBytes(String in) {
		   byte[] pass = null;
		   try{
			   pass = in.getBytes(ENCODING);
		   }
		   catch(Exception e) {
			   logger.log(Level.SEVERE, "Exception thrown while trying to getBytes from string : "+e);
			   pass = in.getBytes();
		   }
		   return pass;
	   }
	   
	   public static ArrayList getBetweenDateList (String frmtime,String totime){
           
		   // Initialize the Parameters 
           int frmdate[] = new int[3];
           int todate[] = new int[3];
           int monthdays =0;
           int YEAR = 2;
           int MONTH = 1;
           int DATE = 0;
           int dateincr = 0;
         
           // To Store the Date Between the From & To date(Daily Purpose)
           ArrayList dailylist = new ArrayList(31);
           // To Store the Month betweent the from month & to Month(Monthly Purpose)
           ArrayList montList = new ArrayList(10);
           // To hold both the DailyList & MonthList
           ArrayList arrList = new ArrayList(2); 
           
           // Data's in Array have Day,Month,Year in TopDown order 
           frmdate = getTokenizedDate(frmtime);
           todate = getTokenizedDate(totime);
           
           // To Iterate the Year Between the from year & to year
           for( ; frmdate[YEAR] <=todate[YEAR]; frmdate[YEAR]++) {
        	   if(frmdate[YEAR] < todate[YEAR]) {
        		   // From year is less than To year ,Need To Iterate And Add All the Dates in between those years 
        		   for( ; frmdate[MONTH] <= 12 ; frmdate[MONTH]++) { 
        			   //Get Current Month Day Count
        			   monthdays = getDaysCountForMonth(frmdate[MONTH],frmdate[YEAR]);
        			   if(frmdate[MONTH] < 12) {
        				   montList.add(frmdate[MONTH]+"-"+frmdate[YEAR]);
        				   for(;frmdate[DATE] <= monthdays;frmdate[DATE] ++) { 
        					   if(frmdate[DATE] < monthdays) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        					   }else if(frmdate[DATE] ==monthdays) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        						   frmdate[DATE] = 1;
        						   break;
        					   }
        				   }
        			   } else if(frmdate[MONTH] ==12) {
        				   montList.add(frmdate[MONTH]+"-"+frmdate[YEAR]);
        				   for(;frmdate[DATE] <= monthdays;frmdate[DATE]++) { 
        					   if(frmdate[DATE] < monthdays) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        					   }else if(frmdate[DATE] ==monthdays) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        						   frmdate[DATE] = 1;
        						   break;
        					   }
        				   }
        				   // when the loop is completed then change the month to 1
        				   frmdate[MONTH] = 1;
        				   // Year is done, continue with the next year
        				   break; 
        			   }	
        		   }
        	   } else if(frmdate[YEAR] == todate[YEAR]) {
        		   // Get The from month and to month,now get the exact date
        		   for (; frmdate[MONTH] <= todate[MONTH]; frmdate[MONTH]++) {
        			   // Get Current Month Day Count
        			   monthdays = getDaysCountForMonth(frmdate[MONTH],frmdate[YEAR]);
        			   // From Month is less than To Month , so we can add the complete days 
        			   if(frmdate[MONTH] < todate[MONTH]) {
        				   montList.add(frmdate[MONTH]+"-"+frmdate[YEAR]);
        				   for (; frmdate[DATE] <= monthdays;frmdate[DATE]++) { 
        					   if(frmdate[DATE] < monthdays) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        					   }else if(frmdate[DATE] ==monthdays) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        						   frmdate[DATE] = 1;
        						   break;
        					   }
        				   }
        			   }//From Month is Equal to todate month
        			   // so we can add the date corresponding month . no need to add the additional days
        			   else if (frmdate[MONTH] == todate[MONTH]) {
        				   montList.add(frmdate[MONTH]+"-"+frmdate[YEAR]);
        				   for (; frmdate[DATE] <= todate[DATE];frmdate[DATE]++) { 
        					   if(frmdate[DATE] < todate[DATE]) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        					   }else if(frmdate[DATE] ==todate[DATE]) {
        						   dailylist.add(frmdate[DATE]+"-"+frmdate[MONTH]+"-"+frmdate[YEAR]);
        						   // The last date is already added, so reset instead of incrementing
        						   frmdate[DATE] = 1;                 								
        						   break;
        					   }
        				   }
        			   }
        		   }
        	   }
           }

           // To Make the list ,Which contains the Daily Date List
           arrList.add(dailylist);
           // To Make the List Which Contains the Month List
           arrList.add(montList);

           return arrList;
	   }
	   
	   	public static int[] getTokenizedDate(String date) {
	   		// This Array Will Contain the Tokenize Date (Day,Month,Year)
	   		StringTokenizer st = new StringTokenizer(date, "-");
            int nooftoken = st.countTokens();
            int  tokendate[] = new int[nooftoken]; 
            try {
            	int i = 0 ;
            while(st.hasMoreTokens()){
            	tokendate[i] = Integer.parseInt(st.nextToken());
            	i++;
            }
            }catch (Exception e) {
				e.printStackTrace();
			}
            return tokendate;
           }
	    
	    public static int getDaysCountForMonth(int monthindex , int year) {
	    	// index 0 is unused so that months map to index 1 to 12
	    	int monthdayslist[] = {0,31,28,31,30,31,30,31,31,30,31,30,31};
	    	// Checking the year is leap or not 
	    	if(year % 4 == 0)
	    		monthdayslist[2] = 29;
		return monthdayslist[monthindex];
	    }
}
