/*
 * Static helpers for the API layer: string escaping and character replacement, file and stream
 * copying under the server.home web-app folder and into the account file store, locale resolution,
 * parsing of map-like text and JSON into Hashtables, plan and add-on lookups built from the
 * APIDefs tables, and date, size and HTML progress-bar formatting. Most methods stand alone. The
 * chains are readBytes and writeBytes through write, which closes both streams;
 * jsonStringToHashtable and the add-on methods through convertToHashTable, which reads the "{k=v,
 * k2=v2}" form that Hashtable.toString() produces; and getLocaleInfo through getUserLocale and its
 * two language tables. State that outlives a call sits in the JVM system properties and default
 * Authenticator set by setProxyValues, in the session attributes written by getLocaleInfo, and in
 * the public spChars, suppLanguages and multipleLangCode arrays.
 */
package com.adventnet.zohoapi.util;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.fs.FileStore;
import com.adventnet.fs.StoreManager;
import com.adventnet.iam.IAMProxy;
import com.adventnet.iam.User;
import com.adventnet.iam.UserAPI;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.zohoapi.bean.UserAPIKeyBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLDecoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeneralUtils {
    static Logger logger = Logger.getLogger("GeneralUtils");

    /**
     *  This method escapes the target string <br>
     *  Usage -- "/" is the target string. For eg  input is String ---> /a/b/c  ::  escaped String returned ---> /\a/\b/\c</p>
     *  @param targetString string on which we have to do the escape
     *  @param escapeStr the string to be used for escaping ie in the eg above ("\\")
     *  @param stringToBeEscaped the string that has to be escaped  ie in the eg above  "/"
     */
    public static String addEscapeCharacters(String targetString, String escapeStr, String stringToBeEscaped) {
        // Built on StringTokenizer, so each character of stringToBeEscaped is a separate
        // delimiter, empty tokens are skipped and delimiters at either end vanish. The escape pair
        // goes only between tokens. Trace "/a/b/c" with escapeStr "\" and "/": the tokens are "a",
        // "b" and "c", and the result is "a\/b\/c", with the leading "/" dropped; "a//b" gives
        // "a\/b".
        StringTokenizer stTok = new StringTokenizer(targetString, stringToBeEscaped);
        StringBuffer stBuf = new StringBuffer();
        while (stTok.hasMoreElements()) {
            stBuf.append(stTok.nextElement());
            if (stTok.hasMoreElements()) {
                stBuf.append(escapeStr);
                stBuf.append(stringToBeEscaped);
            } else {
                break;
            }
        }
        return stBuf.toString();
    }

    /**
     *  This method removes all carriage return characters ie "\r" and "\n" <br>
     *  @param srcByteArr for which the removal has to be done
     */
    public static String removeAllCarriageReturns(byte[] srcByteArr) {
        // Each byte is cast to char and compared, so only single-byte CR and LF values are
        // removed. Kept bytes are packed to the front of tempByteArr and counted in j, then copied
        // into an array of exactly j bytes. Example: {'a', '\r', '\n', 'b'} leaves j = 2 and
        // returns "ab".
        byte[] tempByteArr = new byte[srcByteArr.length];
        int j = 0;
        for (int i = 0; i < srcByteArr.length; i++) {
            if (((char) srcByteArr[i]) == ('\r') || ((char) srcByteArr[i]) == ('\n')) {
                // do nothing
            } else {
                tempByteArr[j] = srcByteArr[i];
                j++;
            }
        }
        byte[] destByteArr = new byte[j];
        for (int i = 0; i < j; i++) {
            destByteArr[i] = tempByteArr[i];
        }
        // Decoded with the platform default charset.
        return new String(destByteArr);
    }

    public static String unescapeAmpersand(String str) {
        // Each "$AMPSERAND$" marker becomes "&" by copying the text between markers, with i
        // marking the start of the text not yet copied. Trace "a$AMPSERAND$b": the marker is at 1,
        // "a&" is built, i moves to 12, no further marker is found, and the final append adds "b"
        // for "a&b". Text without markers comes back as an equal copy, and null throws
        // NullPointerException.
        int index = str.indexOf("$AMPSERAND$");
        String temp = "";
        int i = 0;
        while (index != -1) {
            temp += str.substring(i, index);
            i = index + "$AMPSERAND$".length();
            temp += "&";
            index = str.indexOf("$AMPSERAND$", i);
        }
        temp += str.substring(i, str.length());
        return temp;
    }

    public static byte[] readBinaryFile(String fileName) throws Exception {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        byte[] b = null;
        try {
            // The file is resolved under server.home/webapps/wo/, with fileName appended as a
            // relative path. If the server.home property is unset, string concatenation puts the
            // text "null" at the front of the path.
            String serverHome = System.getProperty("server.home");
            String path = serverHome + File.separatorChar + "webapps" + File.separatorChar + "wo" + File.separatorChar + fileName;
            File file = new File(path);
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // The buffer is sized by available() and filled by a single read call.
            int available = bis.available();
            b = new byte[available];
            bis.read(b, 0, available);
        } catch (Exception e) {
            throw e;
        } finally {
            // Both streams are closed here. A close failure is only printed and does not replace
            // the result or an exception already thrown.
            if (bis != null)
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return b;
    }

    public static void saveBinaryFile(String path, String fileName, ByteArrayInputStream is) throws Exception {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // path and fileName are joined by plain concatenation, so path must end with a
            // separator: "/data/out/" and "a.bin" give "/data/out/a.bin". The folder chain is
            // created when missing, and an existing file of that name is overwritten.
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            fos = new FileOutputStream(new File(path + fileName));
            // For a ByteArrayInputStream, available() is the count of unread bytes, so the whole
            // remainder is read and written in one step. The caller's stream is left open.
            int available = is.available();
            byte[] b = new byte[available];
            is.read(b, 0, available);
            fos.write(b, 0, available);
        } catch (Exception e) {
            throw e;
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public static void deleteAllTmpFilesForThisLogin(String loginName) {
        // Removes the per-login folder under getTmpPath(), so loginName is a folder name there.
        // Only direct entries are deleted and each delete result is ignored, so the folder itself
        // stays whenever something inside it could not be removed.
        String tmpPath = GeneralUtils.getTmpPath();
        String path = tmpPath + loginName;
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles() returns null when the folder is missing or is not a directory. In that case,
        // and for an empty folder, only the folder delete is tried.
        if (files == null || files.length == 0) {
            dir.delete();
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            f.delete();
        }

        dir.delete();
    }

    public static String getTmpPath() {
        String serverHome = System.getProperty("server.home");
        // The path ends in a separator, so callers append a name directly. An unset server.home
        // becomes the text "null" at the front.
        String path = serverHome + File.separatorChar + "webapps" + File.separatorChar + "wo" + File.separatorChar + "tmp" + File.separatorChar;
        return path;
    }

    public static ArrayList getDocIdsAsArray(String docid) {
        ArrayList list = new ArrayList();

        StringTokenizer stk = new StringTokenizer(docid, "&DOCUMENT_ID=");
        while (stk.hasMoreTokens()) {
            String id = stk.nextToken();
            list.add(id);
        }
        return list;
    }

    public static String calculateTimeElapsed(Long timeInMillis) {

        // The Long is unboxed, so a null argument throws NullPointerException. Units are cut by
        // integer division, and only the largest non-zero unit is reported, in the singular when
        // it is exactly 1. Trace 90,000 ms ago: secs 90, minutes 1, hours 0, giving "1 minute
        // ago"; 26 hours ago gives "1 day ago".
        long currTime = System.currentTimeMillis();
        long time = timeInMillis;
        long diffTime = currTime - time;
        String timeElapsed = "";
        long secs = diffTime / 1000;
        if (secs > 0) {
            long minutes = secs / 60;
            if (minutes > 0) {
                long hours = minutes / 60;
                if (hours > 0) {
                    long days = hours / 24;
                    if (days > 0) {
                        if (days == 1) {
                            timeElapsed = days + " day ago";
                        } else {
                            timeElapsed = days + " days ago";
                        }
                    } else {
                        if (hours == 1) {
                            timeElapsed = hours + " hour ago";
                        } else {
                            timeElapsed = hours + " hours ago";
                        }
                    }
                } else {
                    if (minutes == 1) {
                        timeElapsed = minutes + " minute ago";
                    } else {
                        timeElapsed = minutes + " minutes ago";
                    }
                }
            } else {
                if (secs == 1) {
                    timeElapsed = secs + " second ago";
                } else {
                    timeElapsed = secs + " seconds ago";
                }
            }
        }
        // An age under one second, or a time in the future, leaves secs at 0 or below, so no
        // branch runs and this default applies.
        if ("".equals(timeElapsed)) {
            timeElapsed = "0 seconds ago";
        }
        return timeElapsed;
    }

    /**
     * The input is decoded as ISO-8859-1 and encoded again as UTF-8, so an accented character
     * becomes its two UTF-8 bytes.
     */
    public static byte[] toUTF8(byte[] isoBytes) {
        String utf8String = null;
        try {
            utf8String = new String(isoBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            utf8String = new String(isoBytes);
        }
        try {
            return utf8String.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and decodes it with the platform
     * default charset. A read error is printed and rethrown once the finally block has closed the
     * streams.
     */
    public static String readFile(String filePath) throws Exception {
        BufferedInputStream bis = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] byteArr = null;
        try {
            int BUF_LEN = 1024;
            fis = new FileInputStream(filePath);
            bis = new BufferedInputStream(fis);
            bos = new ByteArrayOutputStream();
            byte[] bufr = new byte[BUF_LEN];
            int c = 0;
            while ((c = bis.read(bufr, 0, BUF_LEN)) != -1) {
                bos.write(bufr, 0, c);
            }
            byteArr = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bis != null)
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // byteArr is set only after a full read, and any failure has already been rethrown, so
        // here it holds the file's bytes; an empty file gives "".
        if (byteArr == null)
            return null;
        else
            return new String(byteArr);
    }

    /**
     * The same chunked read as readFile(String), but it returns the raw bytes without decoding; an
     * empty file gives a zero-length array.
     */
    public static byte[] readFile(File file) throws Exception {
        BufferedInputStream bis = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] byteArr = null;
        try {
            int BUF_LEN = 1024;
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            bos = new ByteArrayOutputStream();
            byte[] bufr = new byte[BUF_LEN];
            int c = 0;
            while ((c = bis.read(bufr, 0, BUF_LEN)) != -1) {
                bos.write(bufr, 0, c);
            }
            byteArr = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bis != null)
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        if (byteArr == null)
            return null;
        else
            return byteArr;
    }

    // Copies a local file into the current account's file store.
    public static void copyFile(String srcFile, String destFile) throws Exception {
        FileInputStream fis = null;
        OutputStream os = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(new File(srcFile));
            // The store is keyed by the numeric account id of the current credential, written as a
            // string. The first copy for an account creates that store with the label
            // "Presentations".
            Credential cred = AuthUtil.getUserCredential();
            long accountId = cred.getAccountId();
            if (!StoreManager.doesExist("" + accountId)) {
                StoreManager.addFileStore("" + accountId, "Presentations");
            }
            FileStore store = FileStore.getStore("" + accountId);
            // destFile names the entry inside the store, not a local path.
            os = store.write(destFile, false);
            bis = new BufferedInputStream(fis);
            int BUF_LEN = 1024;
            byte[] bufr = new byte[BUF_LEN];
            int c = 0;
            while ((c = bis.read(bufr, 0, BUF_LEN)) != -1) {
                os.write(bufr, 0, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Each close failure is only printed, so it does not replace an exception already
            // thrown by the copy.
            if (os != null)
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bis != null)
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Applies the same spChars replacements as replaceSpecialCharacters, then lowercases with the
     * default locale.
     */
    public static String replaceSpecialCharactersWithHyphen(String str) throws Exception {
        // Replacements run in array order, and the order matters. "&apos;" comes before "'" and
        // "&", so the whole entity becomes one hyphen instead of "-apos;". Example: "My File.txt"
        // gives "my-file-txt". A null str throws NullPointerException.
        int len = spChars.length;
        for (int i = 0; i < len; i++) {
            str = str.replace(spChars[i], "-");
        }
        return (str.toLowerCase());
    }

    /**
     * Shared by both hyphen-replacement methods and applied in array order. The array is public
     * and mutable, so changing an entry changes the output of both.
     */
    public static String[] spChars = {"/", "?", "&apos;", "@", ".", "$", "_", "+", "*", " ", "'", "#", "%", "&"};

  public static String replaceSpecialCharacters(String file) {
    // Unlike replaceSpecialCharactersWithHyphen, this keeps case: "My File.txt" becomes
    // "My-File-txt". Repeated specials give repeated hyphens, so "a  b" becomes "a--b". A null
    // file throws NullPointerException.
    int len = spChars.length;
    for (int i = 0; i < len; i++) {
      file = file.replace(spChars[i], "-");
    }
    return file;
  }

  public static boolean validateEmail(String email) {
    Pattern p =
            Pattern.compile("^[a-zA-Z0-9]([\\w\\-\\.\\+]*)@([\\w\\-\\.]*)(\\.[a-zA-Z]{2,6}(\\.[a-zA-Z]{2}){0,2})$");
    Matcher m = p.matcher(email);
    return m.matches();
  }

  public static boolean validateBoolean(String value) {
    // Accepts "true" or "false" in any case, and the exact digits "1" and "0". Any other input,
    // null included, throws IllegalArgumentException instead of returning a default.
    if ("true".equalsIgnoreCase(value) || "1".equals(value))
      return true;
    else if ("false".equalsIgnoreCase(value) || "0".equals(value))
      return false;
    else
      throw new IllegalArgumentException();

  }

  public static String getFullName(java.net.URL url) {
    // Returns the last path segment, percent-decoded as UTF-8: the path "/docs/My%20File.txt"
    // gives "My File.txt", and a path ending in '/' gives "". A '+' in the name also decodes to a
    // space. getPath() leaves out the query string, so it never reaches the result.
    String path = url.getPath();
    String fullname = "null";
    try {
      fullname =
              URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // This is unlikely to happen.
      e.printStackTrace();
      return null;
    }
    return fullname;
  }


  public static String decode(String input) {
    try {
      // Decodes form-encoded text, so "a+b%21" gives "a b!". A malformed percent sequence throws
      // IllegalArgumentException, which is not caught here.
      return URLDecoder.decode(input, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // This is unlikely to happen.
      e.printStackTrace();
      return null;
    }
  }



    /**
     * Newline and carriage return become the two-character sequences \n and \r, and an apostrophe
     * becomes a backslash followed by "&apos;". Backslashes and double quotes are left unchanged.
     */
    public static String escape(String str) { //function to escape the string
        StringBuffer result = new StringBuffer();
        StringCharacterIterator iterator = new StringCharacterIterator(str);
        char character = iterator.current();
        while (character != CharacterIterator.DONE) {
            if (character == '\n') {
                result.append("\\n");
            } else if (character == '\r') {
                result.append("\\r");
            }
            else if (character == '\'') {
                result.append("\\&apos;");
            }
            else {
                result.append(character);
            }
            character = iterator.next();
        }
        return result.toString();
    }

    public static String escapeForJsp(String docName) {
        // Puts a backslash before each backslash and double quote, which is the escaping a
        // double-quoted string literal needs: a"b\c becomes a\"b\\c. Newlines and apostrophes pass
        // through unchanged, unlike in escape.
        StringBuffer result = new StringBuffer();
        StringCharacterIterator iterator = new StringCharacterIterator(docName);
        char character = iterator.current();
        while (character != CharacterIterator.DONE) {
            if (character == '\\') {
                result.append("\\\\");
            } else if (character == '"') {
                result.append("\\\"");
            } else {
                result.append(character);
            }
            character = iterator.next();
        }
        return result.toString();
    }


    public static String replaceSpecialCharactersForDocName(String text) {
        // Shorthand for the encoding direction: '<' becomes "&lt;" and '>' becomes "&gt;".
        return replaceSpecialCharactersForDocName(text, false);
    }

    /**
     * Only '<' and '>' are converted and '&' is not, so text that already contains "&lt;" or
     * "&gt;" turns into '<' or '>' on revert. Null passes through unchanged.
     */
    public static String replaceSpecialCharactersForDocName(String text, boolean revert) { //Function to convert the special characters of the docname
        if (text != null) {
            if (!revert) {
                text = text.replaceAll("<", "&lt;");
                text = text.replaceAll(">", "&gt;");
            } else {
                text = text.replaceAll("&lt;", "<");
                text = text.replaceAll("&gt;", ">");
            }
        }
        return text;
    }

    public static void setProxyValues() {
        // The proxy settings come from three system properties. Without writer.proxy.host nothing
        // is changed, even when a user name or password is set.
        String pHost = System.getProperty("writer.proxy.host");
        String pUserName = System.getProperty("writer.proxy.username");
        String pPassword = System.getProperty("writer.proxy.password");
        if (pHost == null) {
            return;
        }
        Properties prop = System.getProperties();
        String proxyHost = pHost;
        // The port is always 80, whatever host is configured. proxySet, proxyHost and proxyPort
        // are written into the JVM-wide system properties, so they apply to every later connection
        // that reads them.
        String proxyPort = "80";
        prop.put("proxySet", "true");
        prop.put("proxyHost", proxyHost);
        prop.put("proxyPort", proxyPort);
        // This sets the default Authenticator for the whole JVM; these credentials are offered to
        // the proxy alone, and to no server that asks for credentials. The password is read only
        // when credentials are requested, and an unset writer.proxy.password throws
        // NullPointerException at that point.
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                if (getRequestorType() != RequestorType.PROXY) {
                    return null;
                }
                return new PasswordAuthentication(pUserName, pPassword.toCharArray());
            }
        });
    }

    /**
     * Supported languages: each entry holds a language code and its display name or country code.
     */
    public static String[][] suppLanguages =
            {{"default", "Browser (Settings) "}, {"en", "English"}, {"ja", "Japanese"}, {"zh", "CN"},
                    {"fr", "FR"}, {"de", "DE"}, {"nl", "NL"}, {"it", "IT"}, {"sv", "SE"},
                    {"es", "Spanish"}, {"pt", "BR"}, {"pt", "EU"}, {"da", "Danish"}};



    public static String isoToUtf8(String isoString) {
        // Delegates with fixed charset names.
        return convertCharacterSet("ISO-8859-1", "UTF-8", isoString);
    }

    public static String convertCharacterSet(String from, String to, String isoString) {

        String utf8String = null;
        // Null and empty input are returned as they are.
        if (isoString == null || "".equals(isoString)) {
            utf8String = isoString;
        } else {
            try {
                // The text is encoded as ISO-8859-1 and those bytes are decoded as UTF-8. This
                // reverses UTF-8 text that was read as ISO-8859-1: "Ã©" becomes "é". Characters
                // outside ISO-8859-1 turn into '?' during encoding, and invalid UTF-8 sequences
                // decode to the replacement character.
                byte[] stringBytesISO = isoString.getBytes("ISO-8859-1");
                utf8String = new String(stringBytesISO, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Logged at INFO, and the input is returned unchanged.
                logger.log(Level.INFO, "UnsupportedEncodingException is: " + e.getMessage());
                utf8String = isoString;
            }
        }
        return utf8String;

    }

    /**
     * Language codes that are supported with more than one country code; each entry holds the
     * language code and a country code.
     */

    public static String[][] multipleLangCode = {{"pt", "BR"}, {"pt", "EU"}};

    /**
     * The getUserLocale() method takes two arguments language and country which returns a locale
     *
     * @param langCode
     * @param countryCode
     * @return Locale
     */

    public static Locale getUserLocale(String langCode, String countryCode) {

        // langCode is matched case-insensitively against the first column of suppLanguages, so the
        // "default" row also counts as a match. A null langCode throws NullPointerException.
        String[][] suppLangs = suppLanguages;
        String[][] multiLangCode = multipleLangCode;
        String userLangCode = "en";
        String userCountryCode = null;
        boolean flag = false;
        boolean multiLang = false;
        for (int i = 0; i < suppLangs.length; i++) {

            if (langCode.equalsIgnoreCase(suppLangs[i][0])) {
                flag = true;
                if (langCode.equalsIgnoreCase("pt")) {
                    multiLang = true;
                }
                break;
            }
        }
        // Only "pt" needs a country. It must be BR or EU, matched case-insensitively and kept in
        // the table's uppercase form. A missing, empty or "null" country, or any other value,
        // clears flag, so the locale falls back to English.
        if (multiLang) {
            if (countryCode != null && !countryCode.equals("") &&
                    !countryCode.equals("null")) {
                for (int j = 0; j < multiLangCode.length; j++) {
                    if (countryCode.equalsIgnoreCase(multiLangCode[j][1])) {
                        userCountryCode = multiLangCode[j][1];
                        break;
                    }
                }

            } else {
                flag = false; //add as of now: for country null value
            }
            if (userCountryCode == null) {
                flag = false;
            }
        }

        // Other supported languages keep their code and ignore countryCode. Traces: ("pt", "br")
        // gives pt_BR, ("pt", null) gives en, ("fr", "CA") gives fr, and ("xx", "US") gives en.
        if (flag) {
            userLangCode = langCode;
        }
        Locale userLocale = null;
        if (userCountryCode == null || userCountryCode.equals("")) {
            userLocale = new Locale(userLangCode);
        } else {
            userLocale =
                    new Locale(userLangCode, userCountryCode);
        }
        return userLocale;
    }

    public static Hashtable getParameterHash(HttpServletRequest request) {
        // Each parameter is stored three times, under its own name, its lowercase form and its
        // uppercase form, so "docId" can be read as "docId", "docid" or "DOCID". getParameter
        // returns only the first value of a repeated parameter.
        Hashtable requestHash = new Hashtable();
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String key = e.nextElement().toString();
            String val = request.getParameter(key);
            requestHash.put(key, val);
            requestHash.put(key.toLowerCase(), val);
            requestHash.put(key.toUpperCase(), val);
        }
        // Attributes are added after the parameters and overwrite any parameter with a clashing
        // key or case variant. Their values are stored as toString() text.
        e = request.getAttributeNames();
        while (e.hasMoreElements()) {
            String key = e.nextElement().toString();
            String val = request.getAttribute(key).toString();
            requestHash.put(key, val);
            requestHash.put(key.toLowerCase(), val);
            requestHash.put(key.toUpperCase(), val);
        }

        return requestHash;
    }

    public static byte[] readBytes(InputStream is) throws Exception {
        ByteArrayOutputStream bos = null;
        byte[] b = null;
        try {
            bos = new ByteArrayOutputStream();
            // write also closes is, so the caller's stream is closed on return. A failed read is
            // printed and rethrown.
            write(is, bos);
            b = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return b;
    }

    /**
     * write closes both streams, so os is closed when this returns, whether or not the copy
     * succeeded.
     */
    public static void writeBytes(byte[] b, OutputStream os) throws Exception {
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(b);
            write(bis, os);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies in 1024-byte chunks and always closes both streams, even after a failure, so callers
     * must not use either stream afterwards. Copy errors are printed and rethrown.
     */
    public static void write(InputStream is, OutputStream os) throws Exception {
        try {
            int BUF_LEN = 1024;

            byte[] bufr = new byte[BUF_LEN];
            int c = 0;
            while ((c = is.read(bufr, 0, BUF_LEN)) != -1) {
                os.write(bufr, 0, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally
        {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String replaceMsg(String msg, String[] args) {
        // A null or empty msg, or null args, returns msg untouched.
        if (msg != null && msg.length() > 0 && args != null) {
            for (int i = 0; i < args.length; i++) {
                // Placeholders {0}, {1} and so on are replaced in index order, each one at every
                // occurrence. Each argument goes to replaceAll as replacement text, so '$' and '\'
                // inside it are read as group references and escapes. Example: "Saved {0} of {1}"
                // with ["3", "5"] gives "Saved 3 of 5".
                msg = msg.replaceAll("\\{" + i + "\\}", args[i]);
            }
        }
        return msg;
    }

    public static void closeStream(InputStream stream) {
        try {
            // Any close failure is printed and swallowed. A null stream raises
            // NullPointerException inside the try, and that is caught the same way.
            stream.close();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    public static LocaleInformation getLocaleInfo(HttpServletRequest httpReq) {
        // getSession() creates a session when the request has none.
        HttpSession session = httpReq.getSession();
        // A LocaleInformation cached in the session under "APILocaleVal" is reused, so the profile
        // and the request are consulted only on the first call in each session.
        LocaleInformation localeInfo = (LocaleInformation) session.getAttribute("APILocaleVal");
        if (localeInfo != null) return localeInfo;

        String lang = null;
        String countryCode = null;
        httpReq.getParameter("LANGUAGE");
        httpReq.getParameter("COUNTRY");

        // The logged-in user's profile language and country take priority. A failed lookup is
        // printed and leaves lang null, which falls through to the request locale.
        Credential credential = AuthUtil.getUserCredential();
        if (credential != null) {
            try {
                String authName = credential.getLoginName();
                IAMProxy proxy = IAMProxy.getInstance();
                UserAPI uapi = proxy.getUserAPI();
                User userObj = uapi.getUser(authName);
                lang = userObj.getLanguage();
                countryCode = userObj.getCountry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing language, or the value "default", takes the locale from the request's
        // Accept-Language header, or the server default when the header is absent.
        if (lang == null || lang.equals("default")) {
            Locale sysLocale = httpReq.getLocale();
            lang = sysLocale.getLanguage();
            countryCode = sysLocale.getCountry();
        }

        // getUserLocale narrows the choice to a supported language, so an unsupported one becomes
        // English. The same Locale then goes into both the request and the session under the
        // Struts locale key.
        Locale locale = GeneralUtils.getUserLocale(lang, countryCode);
        lang = locale.getLanguage();
        countryCode = locale.getCountry();

        //setting for struts
        httpReq.setAttribute(org.apache.struts.Globals.LOCALE_KEY, locale);
        session.setAttribute(org.apache.struts.Globals.LOCALE_KEY, locale);

        //setting for APIs
        localeInfo = new LocaleInformation(httpReq, session);
        localeInfo.setLocale(locale);
        // Cached only after setLocale. Later calls in this session return this object, so a
        // profile change does not show while it stays in the session.
        session.setAttribute("APILocaleVal", localeInfo);
        return localeInfo;
    }


    public static Element loadXML(String filePath) throws Exception {
        //Parses the XML file using a W3 DOM parser
        File file = new File(filePath);
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // setFeature throws ParserConfigurationException when the installed parser lacks one of
        // these features, so loading fails instead of going on without the setting.
        docBuilderFactory.setValidating(false);
        // Do not resolve external entities
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        // parse(String) treats its argument as a URI, and the File's path is passed in that form.
        Document doc = docBuilder.parse(file.getPath()); //Loads the document
        Element root = doc.getDocumentElement(); //Returns the root element of the document
        return root;

    }

    public static void sendErrMail(String apikey, String message, String respMesg) {
        MailUtil mail = new MailUtil();
        StringBuffer st = new StringBuffer();
        // The body holds the message, the owner's API key id and the response text, separated by
        // blank lines.
        st.append(message + "\n\n");
        st.append("Owner's ApikeyId :::: " + apikey + "\n\n");
        st.append("respMesg ::::: " + respMesg);
        // The full body, API key id included, is also printed to standard output.
        System.out.println("Email Content is " + st.toString());

        // The recipient is read from the FeedBackMailAddress property on each call.
        mail.despatch(message, ZohoAPIConstants.ApiInfoProperty.getProperty("FeedBackMailAddress"), st.toString(), "UTF-8",
                "Service.Administrator", "noreply@mailer.example");

    }

    public static boolean isBlank(String str) {
        // Only null and "" count as blank; a string of spaces does not.
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

    public static ConcurrentLinkedQueue jsonStringToConcurrentLinkedQueue(String urlStr) {
        //"[{year=2012, month=6, day=24, hour=17, interval=15, minute=0, second=0, numberofcreation=0,
        // numberofdeletion=0, all=0, minuteformatted=0, numberofbulkcreations=0},
        // {year=2012, month=6, day=24, hour=17, interval=15, minute=15, second=0, numberofcreation=0,
        // numberofdeletion=0, all=0, minuteformatted=15, numberofbulkcreations=0}]"

        ConcurrentLinkedQueue cLque = new ConcurrentLinkedQueue();
        // Parses the toString() text of a list of maps, not JSON: the first character, and
        // everything from the last ']' on, are dropped. Input without ']' throws
        // StringIndexOutOfBoundsException, and "[]" gives an empty queue.
        int lidx = urlStr.lastIndexOf(']');

        urlStr = urlStr.substring(1, lidx);
        // Splitting on '}' gives one token per map. Each token then loses everything up to its
        // '{', which also removes the ", " between maps. Trace "[{a=1, b=2}, {a=3}]": the tokens
        // "{a=1, b=2" and ", {a=3" become the maps {a=1, b=2} and {a=3}.
        StringTokenizer stk = new StringTokenizer(urlStr, "}");

        while (stk.hasMoreTokens()) {
            Hashtable metricHt = new Hashtable();
            String metricqueStr = stk.nextToken();
            int fidx = metricqueStr.indexOf("{");
            metricqueStr = metricqueStr.substring(fidx + 1, metricqueStr.length());
            StringTokenizer stk1 = new StringTokenizer(metricqueStr, ",");
            while (stk1.hasMoreTokens()) {
                String metricStr = stk1.nextToken().trim();
                // Each pair is split at its first '=', so a value may hold '=' but not ',' or '}'.
                // A pair without '=' throws StringIndexOutOfBoundsException. Values stay strings,
                // such as "15".
                int eqidx = metricStr.indexOf("=");
                String metrickey = metricStr.substring(0, eqidx);
                String metricvalue = metricStr.substring(eqidx + 1, metricStr.length());
                metricHt.put(metrickey, metricvalue);
                logger.info(metrickey + ":" + metricvalue);
            }
            // Maps are queued in input order, and an empty "{}" yields an empty Hashtable.
            cLque.add(metricHt);
        }
        return cLque;
    }

    public static Hashtable convertToHashTable(String str, Hashtable ht) {
        // ht is filled and returned, so passing an existing table merges into it and overwrites
        // equal keys; null starts a new table.
        if (ht == null) {
            ht = new Hashtable();
        }
        // The first and last characters are taken as the enclosing braces. "{}" leaves "", whose
        // flat split finds no '=' and throws StringIndexOutOfBoundsException, and callers in this
        // class check for "{}" before calling. Input shorter than two characters also throws.
        str = str.substring(1, str.length() - 1);
        String[] splitstr = str.split("\\{");

        if (splitstr.length > 1) {
            for (int i = 0; i < splitstr.length - 1; i++) {

                // Each "{" split point closes a key. The key starts two characters after the last
                // ", " in the piece before it, and the nested value runs to the first "}" in the
                // next piece, so a nested map may not itself hold a map. Take "a=1, n={x=5}, b=2":
                // the pieces are "a=1, n=" and "x=5}, b=2", startidx is 3 + 2 = 5, endidx is 5 + 3
                // + 4 = 12, and characters 5 to 12 of the rejoined text give "n={x=5}".
                // A first entry has no ", " before it, and its key starts at 0.
                int startidx = splitstr[i].lastIndexOf(",") < 0 ? 0 : splitstr[i].lastIndexOf(",") + 2;

                int endidx =
                        startidx + (splitstr[i].length() + 1 - startidx) + (splitstr[i + 1].indexOf("}") + 1);
                String substr1 =
                        splitstr[i].concat("{" +
                                splitstr[i + 1]).substring(startidx, endidx);

                int equidx = substr1.indexOf("=");
                String key = substr1.substring(0, equidx);
                String value = substr1.substring(equidx + 1, substr1.length());
                // An empty nested map is not recursed into and stays in str, so the flat split
                // below stores it as the string "{}": "a=1, n={}" gives a mapped to "1" and n
                // mapped to "{}".
                if (!value.equals("{}")) {
                    Hashtable subht = convertToHashTable(value, null);
                    // Removing the nested entry together with its trailing comma, or the ", " before
                    // it when it is the last entry, keeps its inner "x=5" out of the flat split
                    // below. For the example the remaining text is "a=1,  b=2".
                    str = str.contains(substr1 + ",") ? str.replace(substr1 + ",", "") : str.replace(", " + substr1, "");
                    ht.put(key, subht);
                }

            }
        }
        // The flat split is on ',' only. Keys are trimmed, but values keep their text after '=',
        // and every piece must hold '='. Nested maps are already out of str, so only top-level
        // pairs remain.
        String[] st = str.split(",");
        for (int i = 0; i < st.length; i++) {
            ht.put(st[i].substring(0, st[i].indexOf("=")).trim(),
                    st[i].substring(st[i].indexOf("=") + 1, st[i].length()));
        }
        return ht;
    }

    public static Hashtable jsonSchedularToHashtable(String json) {
        JSONArray jArr = null;
        JSONObject jObj = null;
        JSONArray jArrKey = null;
        JSONArray jArrRes = null;
        JSONObject jObjKey = null;
        JSONObject jObjRes = null;
        ArrayList ar = new ArrayList();
        Hashtable ht = null;

        try {
            logger.info("jsonSchedularToHashtable method()");
            // The input must be a JSON array, and only its first element is read, as an object.
            jArr = new JSONArray(json);
            jObj = new JSONObject(jArr.get(0).toString());
            Iterator keys = jObj.keys();
            ar = new ArrayList();
            ht = new Hashtable();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // RESPONSE, in any case, is expanded: its array's first object maps each of its
                // keys to an ArrayList of the JSONObjects in that key's array. Every other key is
                // copied with its parsed value.
                if (key.equalsIgnoreCase("RESPONSE")) {
                    jArrRes = jObj.getJSONArray("RESPONSE");
                    jObjRes = new JSONObject(jArrRes.get(0).toString());
                    Iterator keysRes = jObjRes.keys();
                    while (keysRes.hasNext()) {
                        String keyRes = keysRes.next().toString();
                        jArrKey = jObjRes.getJSONArray(keyRes);
                        ar = new ArrayList();
                        for (int i = 0; i < jArrKey.length(); i++) {
                            // The cast needs every array element to be a JSON object. A parse
                            // error, a missing key or a failed cast makes the whole method return
                            // null, not a partial table.
                            jObjKey = (JSONObject) jArrKey.get(i);
                            ar.add(jObjKey);
                        }
                        ht.put(keyRes, ar);
                    }
                } else {
                    ht.put(key, jObj.get(key));
                }

            }
        } catch (Exception e) {
            logger.info("Exception :: " + e);
            return null;

        }
        logger.info("exiting jsonSchedularToHashtable method");
        return ht;
    }

    public static Hashtable jsonStringToHashtable(String str) {
        //[{1001={write=1, total=468, read=466, delete=0}},
        // {1002={write=27, total=35, read=0, delete=8},
        // 1003={write=23, total=74, read=0, delete=51}},{}]
        logger.info("jsonStringToHashtable::metricstr" + str);
        // Splits on the characters ']' and '}', so each token holds one "key={inner map" fragment.
        // The key runs up to the first '=', without the brackets, commas and spaces before it.
        // The inner map is closed again with '}' before it goes to convertToHashTable. A token
        // without '=', such as the empty map at the end, holds no key.
        StringTokenizer stk = new StringTokenizer(str, "]}");
        ArrayList al = new ArrayList();
        while (stk.hasMoreTokens()) {
            al.add(stk.nextToken());
        }

        String[] st = (String[]) al.toArray(new String[0]);
        Hashtable ht = new Hashtable();
        for (int i = 0; i < st.length; i++) {
            String row = st[i];
            if (row.indexOf("=") < 0) {
                continue;
            }
            // The key loses '[', '{', ',' and whitespace, so ",\n {1002" becomes "1002". The value
            // gets back the '}' the tokenizer consumed, giving "{write=27, total=35, read=0,
            // delete=8}" for convertToHashTable.
            String apikey = row.substring(0, row.indexOf("=")).replaceAll("[\\[{,\\s]", "");
            String valueMap =
                    row.substring(row.indexOf("=") + 1, row.length()) + "}";
            logger.log(java.util.logging.Level.INFO, "api key is " + apikey + "value is " + valueMap);
            Hashtable inHT = convertToHashTable(valueMap, null);
            // A key seen twice keeps its last map. Inner values stay strings, such as "468".
            ht.put(apikey, inHT);
        }
        return ht;
    }

    public static String getFormattedSize(long sizeInBytes) {
        String size = null;
        // Each unit starts once the size passes half of it: above 512 MB shows GB, above 512 KB
        // shows MB, and above 1024 bytes shows KB. Multiplying by 100 before the integer division
        // keeps two decimals, truncated: 1,572,864 bytes gives 157286400 / 1048576 = 150, shown as
        // "1.5 MB", and 614,400 bytes gives "0.58 MB". Exactly 1024 stays "1024 Bytes".
        if (sizeInBytes > 512 * 1024 * 1024) {
            size = (((sizeInBytes * 100) / (1024 * 1024 * 1024)) / 100.0f) + " GB";
        } else if (sizeInBytes > 512 * 1024) {
            size = (((sizeInBytes * 100) / (1024 * 1024)) / 100.0f) + " MB";
        } else if (sizeInBytes > 1024) {
            size = (((sizeInBytes * 100) / (1024)) / 100.0f) + " KB";
        } else {
            size = sizeInBytes + " Bytes";
        }
        return size;
    }

    public static long getStartTime(int day) {
        Calendar calendar = Calendar.getInstance();
        // Steps back day days in the default time zone, then subtracts each time field's current
        // value, which leaves 00:00:00.000 of that day. 0 gives today's midnight and 1 gives
        // yesterday's; a negative day moves forward.
        calendar.add(Calendar.DATE, -day);
        calendar.add(Calendar.HOUR_OF_DAY, -1 * calendar.get(Calendar.HOUR_OF_DAY)); // zero hours
        calendar.add(Calendar.MINUTE, -1 * calendar.get(Calendar.MINUTE)); // zero minutes
        calendar.add(Calendar.SECOND, -1 * calendar.get(Calendar.SECOND)); // zero seconds
        calendar.add(Calendar.MILLISECOND, -1 * calendar.get(Calendar.MILLISECOND));//zero milli seconds
        long fromTime = calendar.getTimeInMillis();
        return fromTime;
    }

    public static int getDay(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -day);
        long fromTime = calendar.getTimeInMillis();
        Date fromDate = new Date(fromTime);
        // Date.getDay() gives the weekday of that date in the default time zone, from 0 for Sunday
        // to 6 for Saturday.
        return fromDate.getDay();
    }

  public static String getImageString(int val) {
    int rem_val = 0;
    // val is a percentage. The green cell is val wide, and below 100 a white cell fills the rest,
    // so 40 gives 40 and 60. Zero draws only a full white cell, and 100 or more draws only green.
    // The figure is also printed after the bar, followed by "%&nbsp;UDS".
    if (val < 100) {
      rem_val = 100 - val;
    }
    if (val == 0) {
      String pg =
              "<table cellspacing='0' cellpadding='0' style='width:100%;height:50%;'><tbody><tr><td width='90%'><table cellspacing='0' cellpadding='0' class='pg_border' width='100%' height='45%'><tbody><tr>";
      pg = pg + "<td width='100' class='pg_white' height='10'></td>";
      pg =
              pg + "</tr></tbody></table></td><td>&nbsp;" + val + "%&nbsp;UDS" +
                      "</td></tr></tbody></table>";
      return pg;
    } else {
      String pg =
              "<table cellspacing='0' cellpadding='0' style='width:100%;height:50%;'><tbody><tr><td width='90%'><table cellspacing='0' cellpadding='0' class='pg_border'  width='100%' height='45%'><tbody><tr>";
      pg =
              pg + "<td width='" + val + "' height='10' class='pg_green'>" +
                      "</td>";
      if (rem_val != 0) {
        pg = pg + "<td   class='pg_white' width='" + rem_val + "'></td>";
      }
      pg =
              pg + "</tr></tbody></table></td><td>&nbsp;" + val + "%&nbsp;UDS" +
                      "</td></tr></tbody></table>";
      return pg;
    }
  }




  public static Hashtable getPlanDet(String plan, int nc, String sub) {
    // Works on a shallow clone, so this method does not change the shared APIDefs.Sharepoint
    // table. With nc = -1 the table's own values are returned. Otherwise PRICE is 3 per user, or
    // 24 per user when sub equals "YEAR", so nc = 5 gives 15 or 120; sub must be non-null in that
    // case.
    Hashtable ht = (Hashtable) APIDefs.Sharepoint.clone();
    if (nc != -1) {
      int amount = 3 * nc;
      if (sub.equals("YEAR")) {
        amount = (24 * nc);
      }
      ht.put("PRICE", amount);
      ht.put("NUMBER_OF_USERS", nc);
    }
    return ht;
  }


  public static int getPlanId(String planname) {

    // Names match case-insensitively. An unknown name returns 0, the same id as "Free Partner",
    // and a null name throws NullPointerException.
    if (planname.equalsIgnoreCase("Free Partner"))
      return 0;

    else if (planname.equalsIgnoreCase("Level1A"))
      return 1;

    else if (planname.equalsIgnoreCase("Level2A"))
      return 2;

    else if (planname.equalsIgnoreCase("Level3A"))
      return 3;

    else if (planname.equalsIgnoreCase("Level1B"))
      return 4;

    else if (planname.equalsIgnoreCase("Level2B"))
      return 5;

    else if (planname.equalsIgnoreCase("Level3B"))
      return 6;

    else if (planname.equalsIgnoreCase("PerUser"))
      return 10;

    else if (planname.equalsIgnoreCase("SharePoint"))
      return 11;

    else
      return 0;
  }

  public static Hashtable getPlanDet(String plan, int nc) {
    Hashtable returnHt = new Hashtable();
    // nc applies only to PerUser and SharePoint. The fixed plans return their APIDefs table, and
    // any unknown name gets the free plan.
    if (plan.equalsIgnoreCase("Level1A"))
      returnHt = APIDefs.Level1A;
    else if (plan.equalsIgnoreCase("Level2A"))
      returnHt = APIDefs.Level2A;
    else if (plan.equalsIgnoreCase("Level3A"))
      returnHt = APIDefs.Level3A;
    else if (plan.equalsIgnoreCase("Level1B"))
      returnHt = APIDefs.Level1B;
    else if (plan.equalsIgnoreCase("Level2B"))
      returnHt = APIDefs.Level2B;
    else if (plan.equalsIgnoreCase("Level3B"))
      returnHt = APIDefs.Level3B;
    else if (plan.equalsIgnoreCase("Free Partner"))
      returnHt = APIDefs.freeplan;

    else if (plan.equalsIgnoreCase("PerUser")) {
      Hashtable ht = (Hashtable) APIDefs.Perusermodel.clone();
      if (nc != -1) {
        ht.put("NUMBER_OF_USERS", nc);
        // Each user adds 1000 to UDSLIMIT, and MAXUDSLIMIT adds a further 10 percent in integer
        // arithmetic: nc = 5 gives "5000" and "5500". Both are stored as strings, while
        // NUMBER_OF_USERS is stored as an Integer.
        int UDSLIMIT = nc * 1000;
        int MAXUDSLIMIT = UDSLIMIT + (UDSLIMIT * 10 / 100);
        ht.put("UDSLIMIT", UDSLIMIT + "");
        ht.put("MAXUDSLIMIT", MAXUDSLIMIT + "");
      }
      returnHt = ht;
    } else if (plan.equalsIgnoreCase("SharePoint")) {
      Hashtable ht = (Hashtable) APIDefs.Sharepoint.clone();

      if (nc != -1) {
        // SharePoint here charges 10 per user, unlike the 3 or 24 in the three-argument
        // getPlanDet, and the values are stored as Integers.
        ht.put("PRICE", 10 * nc);
        ht.put("NUMBER_OF_USERS", nc);
      }

      returnHt = ht;
    } else
      returnHt = APIDefs.freeplan;

    // The result is always a shallow clone, so callers can put keys without touching the APIDefs
    // tables, though values held inside are still shared.
    return (Hashtable) returnHt.clone();
  }

  public static Hashtable getAddonDet(String addon) {
    Hashtable returnHt = new Hashtable();

    // Add-on names match case-insensitively. An unknown name yields a clone of an empty table, so
    // a later get returns null.
    if (addon.equalsIgnoreCase("addon1A"))
      returnHt = APIDefs.addon1A;
    else if (addon.equalsIgnoreCase("addon2A"))
      returnHt = APIDefs.addon2A;
    else if (addon.equalsIgnoreCase("addon3A"))
      returnHt = APIDefs.addon3A;

    else if (addon.equalsIgnoreCase("addon1B"))
      returnHt = APIDefs.addon1B;
    else if (addon.equalsIgnoreCase("addon2B"))
      returnHt = APIDefs.addon2B;
    else if (addon.equalsIgnoreCase("addon3B"))
      returnHt = APIDefs.addon3B;

    return (Hashtable) returnHt.clone();

  }

  public static Hashtable addExtraAddonToLicenseDetails(Hashtable plantext,
                                                        Hashtable addon_details) {

    Hashtable ht = new Hashtable();
    int i = 1;

    // EXTRAUSAGEADD-ON holds the toString() text of a table, such as "{ADD-ON_1=addon1A}". The key
    // must be present, or get(...).toString() throws NullPointerException. "{}" starts a fresh
    // table with ADD-ON_1.
    if (plantext.get("EXTRAUSAGEADD-ON").toString().equals("{}")) {
      ht.put("ADD-ON_" + i, addon_details.get("ADDON_NAME"));
      plantext.put("EXTRAUSAGEADD-ON", ht.toString());

    } else {
      Hashtable old_extraaddon = new Hashtable();
      old_extraaddon =
              convertToHashTable(plantext.get("EXTRAUSAGEADD-ON").toString(),
                      old_extraaddon);
      // The new key is numbered size + 1, which counts on the existing keys being ADD-ON_1 to
      // ADD-ON_n: with one entry, the new one is ADD-ON_2. The text is written back into plantext
      // itself, and a shallow clone of plantext is returned.
      i = old_extraaddon.size() + 1;
      old_extraaddon.put("ADD-ON_" + i, addon_details.get("ADDON_NAME"));
      plantext.put("EXTRAUSAGEADD-ON", old_extraaddon.toString());
    }

    return (Hashtable) plantext.clone();

  }

  public static String getAllAddonFromLicenseDetails(Hashtable plantext) {

    String addons = "";
    String recurringaddon = "";
    String extraaddons = "";
    String recurringaddon_temp = plantext.get("ADD-ON").toString();
    // An ADD-ON value of "-" or "Collaboration" means there is no recurring add-on. Any other
    // value must be a known add-on name, or the UDS lookup on the empty table throws
    // NullPointerException.
    if (!recurringaddon_temp.equals("-") && !recurringaddon_temp.equals("Collaboration")) {
      recurringaddon =
              getAddonDet(recurringaddon_temp).get("UDS").toString() + "/month ,";
    }
    if (plantext.get("EXTRAUSAGEADD-ON") != null &&
            !plantext.get("EXTRAUSAGEADD-ON").toString().equals("{}")) {

      Hashtable extraaddon = new Hashtable();
      extraaddon =
              convertToHashTable(plantext.get("EXTRAUSAGEADD-ON").toString(),
                      extraaddon);
      // Extra add-ons are read by key from ADD-ON_1 up to ADD-ON_size, so the numbering must have
      // no gaps.
      for (int i = 1; i <= extraaddon.size(); i++) {
        extraaddons +=
                getAddonDet(extraaddon.get("ADD-ON_" + i).toString()).get("UDS").toString() +
                        ",";
      }
    }
    addons = recurringaddon + extraaddons;
    // Only the last comma is removed. With a recurring UDS of 500 and one extra of 200, the result
    // is "500/month ,200". With the recurring one alone it is "500/month ", trailing space
    // included.
    if (addons.endsWith(","))
      addons = addons.substring(0, addons.length() - 1);

    logger.info("recurringaddon :::" + recurringaddon + " extraaddons :::" +
            extraaddons + " addons :::" + addons);
    return addons;
  }


  public static Map getDetails(String det) {
    Map comdet = new LinkedHashMap();
    try {
      // The bean is first looked up by name. For "org", it is looked up again with the ApikeyId
      // found for UserUtil.getZuid(), and that second bean supplies the company details.
      UserAPIKeyBean uBean =(UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean");
      // det is matched case-insensitively. "org" gives CompanyName followed by the company
      // details, "own" gives the login name and email, and "sub" or any other value gives an empty
      // map.
      if (det.equalsIgnoreCase("org")) {
        Hashtable apikeydet = uBean.getApiKeyInfo(UserUtil.getZuid() + "");
        comdet.put("CompanyName", apikeydet.get("Company"));
        uBean = (UserAPIKeyBean)BeanUtil.lookup("UserAPIKeyBean",apikeydet.get("ApikeyId").toString());
        Map compdet =  uBean.getCompanyDetails();
        comdet.putAll(compdet);
        return comdet;

      } else if (det.equalsIgnoreCase("own")) {
        comdet.put("AccountOwner", UserUtil.getLoginName());
        comdet.put("EmailAdress", UserUtil.getLoginEmailID());
        return comdet;
      } else if (det.equalsIgnoreCase("sub")) {

      }
    } catch (Exception e) {
      // A failure is printed, and the entries added before it are returned in insertion order.
      e.printStackTrace();
    }
    return comdet;

  }

  public static Date getBeginingOfMonth(int months) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    // months shifts from the current month, negative for earlier months. The day is then set to 1
    // and the time fields are subtracted down to midnight, so months = -1 gives the first day of
    // last month at 00:00:00.000.
    if (months != 0) {
      cal.add(Calendar.MONTH, months);
    }
    cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
    cal.add(Calendar.HOUR_OF_DAY, -1 * cal.get(Calendar.HOUR_OF_DAY)); // zero hours
    cal.add(Calendar.MINUTE, -1 * cal.get(Calendar.MINUTE)); // zero minutes
    cal.add(Calendar.SECOND, -1 * cal.get(Calendar.SECOND)); // zero seconds
    cal.add(Calendar.MILLISECOND, -1 * cal.get(Calendar.MILLISECOND));//zero milli seconds
    return (Date) cal.getTime().clone();
  }

  public static Date getEndOfMonth(int months) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    if (months != 0) {
      cal.add(Calendar.MONTH, months);
    }
    // The day becomes the month's last day, but the time is still cut to 00:00:00.000, so the
    // result is the start of that day, not its end: a 30-day month gives day 30 at midnight.
    cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
    cal.add(Calendar.HOUR_OF_DAY, -1 * cal.get(Calendar.HOUR_OF_DAY)); // zero hours
    cal.add(Calendar.MINUTE, -1 * cal.get(Calendar.MINUTE)); // zero minutes
    cal.add(Calendar.SECOND, -1 * cal.get(Calendar.SECOND)); // zero seconds
    cal.add(Calendar.MILLISECOND, -1 * cal.get(Calendar.MILLISECOND));//zero milli seconds
    return (Date) cal.getTime().clone();
  }

  public static boolean isLeapYear(int year) {
    boolean is_leap_year = false;
    // Gregorian rule: a year divisible by 4 is a leap year, except century years, which must also
    // be divisible by 400.
    if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
      is_leap_year = true;
    } else {
      is_leap_year = false;
    }
    return is_leap_year;

  }

/*
 * Based on the year passed, it will give the day counts of Months for this year,
 * upto the current month and day
 * */

  public static ArrayList getDayCountOfMonthsForThisYear(int year) {
    Calendar calendar = Calendar.getInstance();
    int feb_no_of_days = 28;
    boolean is_leap = isLeapYear(year);
    if (is_leap)
      feb_no_of_days = 29;
    // Month indexes match Calendar.MONTH, from 0 for January to 11 for December, and February is
    // sized by isLeapYear.
    int[][] month_days_list =
            {{0, 31}, {1, feb_no_of_days},
                    {2, 31}, {3, 30}, {4, 31}, {5, 30},
                    {6, 31}, {7, 31}, {8, 30}, {9, 31},
                    {10, 30}, {11, 31}};
    int totaldays = 0;
    Hashtable days_monthHT = new Hashtable();
    Hashtable daycountHT = new Hashtable();
    ArrayList arrlist = new ArrayList();

    // For the current year, the months before this one count in full, and the current month counts
    // up to today's date, today included. Any other year, past or future, counts all twelve
    // months.
    if (calendar.get(Calendar.YEAR) == year) {
      for (int monthidx = 0; monthidx < calendar.get(Calendar.MONTH); monthidx++) {
        totaldays += month_days_list[monthidx][1];
        days_monthHT.put(monthidx, month_days_list[monthidx][1]);
      }
      //currentday, current month
      int currentday = calendar.get(Calendar.DATE);
      int currentmonth = calendar.get(Calendar.MONTH);
      days_monthHT.put(currentmonth, currentday);
      totaldays += currentday;
    } else {
      for (int monthidx = 0; monthidx < 12; monthidx++) {
        totaldays += month_days_list[monthidx][1];
        days_monthHT.put(monthidx, month_days_list[monthidx][1]);
      }
    }

    // The result list holds two tables: month index to day count first, then the total under
    // "dayscountfromJANUARY". Example: on the 10th of March in a non-leap year, the months are
    // {0=31, 1=28, 2=10} and the total is 69.
    daycountHT.put("dayscountfromJANUARY", totaldays);
    logger.info("totaldays:" + totaldays);
    arrlist.add(days_monthHT);
    arrlist.add(daycountHT);
    return arrlist;
  }


}
