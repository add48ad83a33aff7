package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

@SuppressWarnings("unused")
/**
 * This class contains methods to convert data to/from the Max device and other
 * systems.
 */
public class ConversionUtility {

	public static final String AGENTRY_FLUNKY_ERROR = "Cannot find flunky";
	public static final String AGENTRY_NO_FLUNKY_ERROR = "no flunky found";
	public static final String AGENTRY_NOT_A_NUMBER = "NAN";

	public static final String INVALIDDATETIMESTRING = "01/01/1900 00:00:01";
	public static final String INVALIDDATESTRING = "01/01/1900";
	public static final String SAPEMPTYDATESTRING = "0000-00-00";

	public static final String DATEFORMAT = "MM/dd/yyyy";
	public static final String TIMESTAMPFORMAT = "MM/dd/yyyy HH:mm:ss";
	public static final String SAPTIMESTAMPFORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String SAPTIMESTAMPFORMAT2 = "yyyyMMddHHmmss";
	public static final String SAPDATEFORMAT = "yyyy-MM-dd";
	public static final String SAPDATEFORMAT2 = "yyyyMMdd";
	public static final String RFC822_TIMESTAMPFORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
	public static final String YEARFORMAT = "yyyy";
	public static final String AGENTRY_YEARFORMAT = "%Y%m%d";
	public static final String AGENTRY_HOURMINUTEFORMAT = "%H%M";

	public ConversionUtility() {
		super();
	}

	/**
	 * Left pad a string with a character.
	 * 
	 * @param initialString
	 *            The original string.
	 * @param paddingSize
	 *            The size of the padding to add.
	 * @param paddingChar
	 *            The character to add.
	 * @return The left padded string.
	 */
	public static String lPad(String initialString, int paddingSize, char paddingChar) {
		// Null input throws here. An empty string comes back unpadded even when paddingSize is
		// positive.
		if (initialString.equals(""))
			return initialString;
		StringBuffer sb = new StringBuffer(initialString);
		int len = sb.length();
		if (paddingSize > 0) {
			if (paddingSize > len) {
				// This pads to a total length of paddingSize; it does not add paddingSize
				// characters. For example, "7" with size 2 and '0' gives "07". Inputs already at
				// or over that length come back unchanged.
				for (int i = 0; i <= paddingSize; i++) {
					if (i < paddingSize - len) {
						sb.insert(0, paddingChar);
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Adds a right padding character to a string.
	 * 
	 * @param initialString
	 *            The original string.
	 * @param paddingSize
	 *            The size of the padding to add.
	 * @param padding
	 *            The character to add.
	 * @return The right padded string.
	 */
	public static String rPad(String initialString, int paddingSize, char padding) {

		/*
		 * if initialString.length()>= or > paddingSize.
		 */
		if (initialString.length() >= paddingSize)
			return initialString;
		// As with lPad, paddingSize is the final length. For example, "AB" with size 5 and ' '
		// gives "AB" plus three spaces.
		StringBuffer tempString = new StringBuffer(initialString);
		int count = paddingSize - initialString.length();
		for (; count > 0; count--) {
			tempString.append(padding);
		}

		return tempString.toString();
	}

	/**
	 * @param u
	 *            the user object.
	 * @param keyName
	 *            the key value to get default field length value.
	 * @return integer value for given field length.
	 * @throws Exception
	 */
	public static int getDefaultLength(User u, String keyName) throws Exception {
		String val = u.getPropertyValue("DEFAULT_FIELD_LENGTHS", keyName);
		// An empty property value means a length of 0. A value that is not an integer makes
		// parseInt throw NumberFormatException.
		if (val.equals(""))
			return 0;
		return Integer.parseInt(val);
	}

	/**
	 * Trims the input, then drops leading '0' characters. For example, "007" gives "7". "0" and
	 * "0.5" are kept as they are. A string made only of zeros and longer than one character comes
	 * back empty.
	 */
	public static String removeLeadingZeros(String initialString) {

		if (initialString == null)
			return null;
		initialString = initialString.trim();
		if (initialString.equals(""))
			return initialString;

		char[] chars = initialString.toCharArray();
		int index = 0;
        
        //don't strip off leading zeros if the string is only "0"
        if(chars[0] == '0' && initialString.length() == 1) {
            return initialString;
        }
        
        //keep a zero that directly precedes a decimal point
        if(chars[0] == '0' && initialString.length() > 1 && chars[1] == '.') {
            return initialString;
        }
        
        //don't strip anything if the string is a single non-digit character
        if(initialString.matches("\\D")){
            return initialString;
        }
        
		// stop at the first non-zero found
		for (; index < initialString.length() && chars[index] == '0'; index++)
			;

		// there were no leading zeros
		initialString = (index == 0) ? initialString : initialString.substring(index);

		return initialString;
	}

	public static boolean isBoolean(String sapProp) {
		boolean isBoolean = true;
		// Any non-blank value counts as true, whatever its content. A null value throws.
		if (sapProp.trim().equals(""))
			isBoolean = false;
		else
			isBoolean = true;
		return isBoolean;
	}

	/**
	 * checking the string entered, is a numeral one or not
	 * 
	 * @param s
	 *            String need to be check
	 * @return a boolean value true, if the string contains a number else false.
	 */
	public static boolean isNumber(String s) {
		String validChars = "0123456789";
		boolean isNumber = true;
		char c;
		// Only ASCII digits pass, so signs, decimal points and spaces fail. An empty string
		// returns true because the loop never runs.
		for (int i = 0; i < s.length() && isNumber == true; i++) {
			c = s.charAt(i);
			if (validChars.indexOf(c) == -1) {
				isNumber = false;
			} else {
				isNumber = true;
			}
		}
		return isNumber;
	}

	public static String combineDateAndTimeAsString(String Date, String Time) throws Exception {
		String tmpString = "";

		// A time with no date gives "". A date with no time gives just the date.
		if (!Date.equals("") && !Time.equals(""))
			tmpString = Date + " " + Time;
		if (!Date.equals("") && Time.equals(""))
			tmpString = Date;

		return tmpString;
	}

	public static Date combineDateAndTime(String date, String time) throws Exception {
		Date dt = new Date();
		String tmpString = "";

		tmpString = combineDateAndTimeAsString(date, time);
		// TIMESTAMPFORMAT requires a time part. Because of that, a date-only or empty combined
		// string makes parse throw ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat(ConversionUtility.TIMESTAMPFORMAT);
		dt = sdf.parse(tmpString);
		return dt;
	}

	/**
	 * parse a timeString(which is in string) to Gregorian Calendar format.
	 * 
	 * @param timeStampString
	 *            the date/time view in string.
	 * @param format
	 *            the format for the string.
	 * @return equivalent date/time in GregorianCalendar format.
	 */
	public static GregorianCalendar getTimeStampFromString(String timeStampString, String format) throws ParseException {
		// A new SimpleDateFormat is built on every call because the class is not thread-safe and
		// can't be shared. With no zone set, it parses in the JVM default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(sdf.parse(timeStampString));
		return cal;
	}

	/**
	 * parse a timeString(which is in string) to Gregorian Calendar format.
	 * 
	 * @param timeStampString
	 *            the date/time view in string.
	 * @param format
	 *            the format for the string.
	 * @param tz
	 *            the string's timezone.
	 * @return equivalent date/time in GregorianCalendar format.
	 */
	public static GregorianCalendar getTimeStampFromString(String timeStampString, String format, TimeZone tz) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(tz);
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(sdf.parse(timeStampString));
		return cal;
	}

	/**
	 * @param timeStampString
	 *            The original date string.
	 * @param format
	 *            The timestamp format
	 * @return GregorianCalendar The Date Object The Date object is extracted
	 *         from the timestamp string.
	 */
	public static GregorianCalendar getDateFromString(String timeStampString, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(sdf.parse(timeStampString));
		return cal;
	}

	/**
	 * This method returns a known invalid time of "01/01/1900 00:00:01"
	 * 
	 * @return Gregorian Calendar of "01/01/1900 00:00:01"
	 */
	public static GregorianCalendar getInvalidTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat(ConversionUtility.TIMESTAMPFORMAT);
		GregorianCalendar cal = new GregorianCalendar();
		try {
			// The constant always matches TIMESTAMPFORMAT, so a failure here is raised as an
			// Error, not a checked exception. The value is read in the JVM default zone.
			cal.setTime(sdf.parse(INVALIDDATETIMESTRING));
		} catch (ParseException pe) {
			throw new Error(Ex12nManager.getMessage("BAD_DATE_FORMAT", new Object[] { INVALIDDATETIMESTRING }));
		}
		return cal;
	}

	/**
	 * converts the GregorianCalendar time to the given format of string.
	 * 
	 * @param cal
	 *            GregorianCalendar
	 * @param format
	 *            the format for the string.
	 * @return String the date/time view in string.
	 * 
	 * @throws ParseException
	 */
	public static String getTimeStampAsString(GregorianCalendar cal, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String str = sdf.format(cal.getTime());
		return str;
	}

	/**
	 * converts the GregorianCalendar time to the given format of string.
	 * 
	 * @param cal
	 *            GregorianCalendar
	 * @param format
	 *            the format for the string.
	 * @param tz
	 *            the string's timezone.
	 * @return String the date/time view in string.
	 * 
	 * @throws ParseException
	 */
	public static String getTimeStampAsString(GregorianCalendar cal, String format, TimeZone tz) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(tz);
		String str = sdf.format(cal.getTime());
		return str;
	}

	/**
	 * parse a time in milliseconds (given as a string) to Gregorian Calendar
	 * format.
	 * 
	 * @param timeString
	 *            the time in milliseconds as string.
	 * 
	 * @return equivalent date/time in GregorianCalendar format.
	 */
	public static GregorianCalendar receiveDateTime(String timeString) throws ParseException {

		long dl = Long.parseLong(timeString);
		System.out.println("Raw time from blackberry: " + timeString);
		// The input is epoch milliseconds. Non-numeric text throws NumberFormatException.
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		c.setTime(new Date(dl));
		return c;
	}

	/**
	 * parse a time in milliseconds (given as a string) to Gregorian Calendar
	 * format.
	 * 
	 * @param timeString
	 *            the time in milliseconds as string.
	 * @param tz
	 *            the string's timezone.
	 * @return equivalent date/time in GregorianCalendar format.
	 */
	public static GregorianCalendar receiveDateTime(String timeString, TimeZone tz) throws ParseException {

		long dl = Long.parseLong(timeString);
		// Only the raw offset is subtracted, so daylight saving is ignored. For example, in a zone
		// at UTC+2 an input of 7200000 becomes instant 0.
		int offset = tz.getRawOffset();
		System.out.println("Raw time from blackberry: " + timeString);
		GregorianCalendar c = new GregorianCalendar(tz);
		c.setTime(new Date(dl - offset));
		return c;
	}

	/**
	 * Converts the string to with its first character capitalized.
	 */
	public static String getInitCap(String inStr) {
		StringBuffer sb = new StringBuffer(inStr);
		// An empty string throws StringIndexOutOfBoundsException here. Only ASCII a-z are changed:
		// 'a' (97) minus 32 is 'A' (65).
		char firstChar = sb.charAt(0);
		/*
		 * subtract 32 from ascii code to make capital letter
		 */
		if (firstChar >= 'a' && firstChar <= 'z') {
			firstChar -= 32;
			sb.deleteCharAt(0);
			sb.insert(0, firstChar);
		}
		return sb.toString();
	}

	/**
	 * Returns the invalid date string for an empty SAP date, otherwise the
	 * given date.
	 * 
	 * @param dateStr
	 *            SAP date
	 * @return String Agentry date
	 */
	public static String setDateString(String dateStr) {
		// Both the SAP empty date and a blank string map to INVALIDDATESTRING. A null value
		// throws.
		if (dateStr.equals(SAPEMPTYDATESTRING))
			return INVALIDDATESTRING;
		else if (!dateStr.trim().equals(""))
			return dateStr;
		else
			return INVALIDDATESTRING;
	}

	/**
	 * Returns an empty string for an empty SAP date, otherwise the given date.
	 * 
	 * @param dateStr
	 *            SAP date
	 * @return String Agentry date
	 */
	public static String setEmptyDateString(String dateStr) {
		if (dateStr.equals(SAPEMPTYDATESTRING))
			return "";
		return dateStr;
	}

	public static String getCurrentDate() {
		String format = ConversionUtility.SAPDATEFORMAT2;
		return getCurrentDate(format);
	}

	/**
	 * Gets the current date.
	 */
	public static String getCurrentDate(String format) {
		// Uses the JVM default zone, so the result follows the server's clock, not the user's
		// zone.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat dateISO = new SimpleDateFormat(format);
		dateISO.setTimeZone(TimeZone.getDefault());
		String dateStr = dateISO.format(cal.getTime());
		return dateStr;
	}

	public static String getCurrentTime() {
		String format = "HHmmss";
		return getCurrentTime(format);
	}

	public static String combineStringsAndPad(String left, String right, int length, char pad) {
		String concat = left + right;
		concat = lPad(concat, length, pad);
		return concat;
	}

	/**
	 * Gets the current time.
	 * 
	 * @return String
	 */
	public static String getCurrentTime(String format) {
		// calendar construction
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat timeISO = new SimpleDateFormat(format);
		timeISO.setTimeZone(TimeZone.getDefault());
		String timeStr = timeISO.format(cal.getTime());
		return timeStr;
	}

	/**
	 * Get the date and time for first day of the previous week.
	 * 
	 * @return - Date for start of previous week.
	 */
	public static Date getStartOfPrevWeek() {
		Calendar calendar = new GregorianCalendar();
		Date dt = new Date();
		calendar.setTime(dt);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so stepping back offset - 1 days
		// reaches Sunday. For example, Wednesday (4) goes back 3 days, then 7 more. The current
		// time of day is kept and not reset to midnight.
		int offset = calendar.get(Calendar.DAY_OF_WEEK); // Subtract -1 for
															// Sunday
		calendar.add(Calendar.DAY_OF_WEEK, -1 * (offset - 1) - 7);
		return calendar.getTime(); // Updated Date
	}

	/**
	 * Get the date and time for first day and time of the current week.
	 * 
	 * @return - Date for start of current week.
	 */
	public static Date getStartOfWeek() {
		Calendar calendar = new GregorianCalendar();
		Date dt = new Date();
		calendar.setTime(dt);
		// Steps back to this week's Sunday and keeps the current time of day.
		int offset = calendar.get(Calendar.DAY_OF_WEEK); // Subtract -1 for
															// Sunday
		calendar.add(Calendar.DAY_OF_WEEK, -1 * (offset - 1));
		return calendar.getTime(); // Updated Date
	}

	public static Date getEndOfWeek() {
		Calendar calendar = new GregorianCalendar();
		Date dt = new Date();
		calendar.setTime(dt);
		int offset = calendar.get(Calendar.DAY_OF_WEEK); // Subtract -1 for
															// Sunday
		calendar.add(Calendar.DAY_OF_WEEK, -1 * (offset - 1));
		calendar.add(Calendar.DAY_OF_WEEK, 7);
		return calendar.getTime(); // Updated Date
	}

	public static String getMinutesAsString(String CatsHours) {
		double duration = Double.parseDouble(CatsHours);
		double hours = Math.floor(duration);
		// BigDecimal keeps the fraction exact before scaling. For example, "7.1" gives 0.1 × 60 =
		// 6. Plain double subtraction would give 5.999…, which truncates to 5. "7.75" gives "45".
		double minutes = BigDecimal.valueOf(duration).subtract(BigDecimal.valueOf(hours)).multiply(BigDecimal.valueOf(60)).doubleValue();
		Double tmp = new Double(minutes);
		return lPad(Integer.toString(tmp.intValue()), 2, '0');
	}

	public static String getHoursAsString(String CatsHours) {
		double duration = Double.parseDouble(CatsHours);
		// The result is the whole hours, zero-padded to two digits. For example, "7.75" gives
		// "07". Non-numeric input throws NumberFormatException.
		double hours = Math.floor(duration);
		Double tmp = new Double(hours);
		return lPad(Integer.toString(tmp.intValue()), 2, '0');
	}

	/*
	 * Splits long text into lines of at most maxLength characters. Each entry
	 * holds the line text and its format mark ("*" new line, "=" continued).
	 */
	public static String[][] longTextToArray(String longText, int maxLength) {
		Vector<String[]> v = new Vector<String[]>();
		int tokenPos = 0;
		int j = 0;
		String formatMark = "*";
		StringBuffer textLine = new StringBuffer();
		StringBuffer endWS = new StringBuffer();

		// Each entry is {text, mark}. "*" marks a line that started fresh, at the beginning or
		// after a line feed. "=" marks a line that continues after a forced wrap at maxLength
		// characters, which may split a word.
		while (j < longText.length()) {
			char c = longText.charAt(j++);
			// Carriage returns are skipped, so CRLF and LF both end a line.
			if (c == (char) 13) {
				continue;
			} else if (c == (char) 10) {
				// Trailing spaces and tabs are cut from the emitted line and carried to the start
				// of the next one. This is why tokenPos restarts at the carried length.
				int endPos = textLine.length() - endWS.length();
				String[] formatLine = new String[2];
				formatLine[0] = textLine.substring(0, endPos);
				formatLine[1] = formatMark;
				v.add(formatLine);
				textLine = new StringBuffer(endWS.toString());
				endWS.delete(0, endWS.length());
				tokenPos = textLine.length();
				formatMark = "*";
				continue;
			}
			textLine.append(c);
			if (c == (char) 32 || c == (char) 9) {
				endWS.append(c);
			} else {
				endWS.delete(0, endWS.length());
			}
			tokenPos++;
			// For example, "abcde" with maxLength 3 gives {"abc","*"}, {"de","="}, {"","*"}. A
			// maxLength of zero or less never triggers a wrap.
			if (tokenPos == maxLength) {
				tokenPos--;
				int endPos = textLine.length() - endWS.length();
				String[] formatLine = new String[2];
				formatLine[0] = textLine.substring(0, endPos);
				formatLine[1] = formatMark;
				v.add(formatLine);
				textLine = new StringBuffer(endWS.toString());
				endWS.delete(0, endWS.length());
				tokenPos = textLine.length();
				formatMark = "=";
				continue;
			}
		}

		if (textLine.length() > 0) {
			int endPos = textLine.length() - endWS.length();
			String[] formatLine = new String[2];
			formatLine[0] = textLine.substring(0, endPos);
			formatLine[1] = formatMark;
			v.add(formatLine);
		}
		// A non-empty result always ends with an empty "*" entry. Empty input returns an empty
		// array.
		if (!v.isEmpty()) {
			String endLine[] = { "", "*" };
			v.add(endLine);
		}
		return v.toArray(new String[0][]);
	}

	public static String sapTimeStamp2ToAgentryTimestampAgentryTimezoneString(String sapTimeStampString, String format, TimeZone tz)
			throws ParseException {
		GregorianCalendar cal = getTimeStampFromString(sapTimeStampString, format, tz);
		// The string is parsed in tz but formatted in the JVM default zone, so the wall-clock time
		// can shift. The next method formats in tz instead.
		String str = getTimeStampAsString(cal, ConversionUtility.TIMESTAMPFORMAT);
		return str;
	}

	public static String sapTimeStamp2ToAgentryTimestampString(String sapTimeStampString, String format, TimeZone tz) throws ParseException {
		GregorianCalendar cal = getTimeStampFromString(sapTimeStampString, format, tz);
		// Parsing and formatting both use tz, so only the layout changes and the clock time stays
		// the same.
		String str = getTimeStampAsString(cal, ConversionUtility.TIMESTAMPFORMAT, tz);
		return str;
	}

	public static String agentryTimestampToSapTimestampString(String agTimeStampString, String format, User u) throws ParseException {
		TimeZone tz = u.getTimeZone();
		GregorianCalendar cal = getTimeStampFromString(agTimeStampString, format, tz);
		String str = getTimeStampAsString(cal, ConversionUtility.SAPTIMESTAMPFORMAT2, tz);
		return str;
	}

	public static String sapTimeStamp2ToRFC822(String sapTimeStampString, String format, TimeZone tz) throws ParseException {
		GregorianCalendar cal = getTimeStampFromString(sapTimeStampString, format, tz);
		// Output is always in GMT. Day and month names follow the JVM default locale.
		String str = getTimeStampAsString(cal, ConversionUtility.RFC822_TIMESTAMPFORMAT, TimeZone.getTimeZone("GMT"));
		return str;
	}

	public static String sapDatetoAgentryDate(String sapDateString, String format, TimeZone tz) throws ParseException {
		GregorianCalendar cal = getTimeStampFromString(sapDateString, format, tz);
		String str = getTimeStampAsString(cal, ConversionUtility.DATEFORMAT, tz);
		return str;
	}

	public static String agentryDatetoSAPDate(String sapDateString, String format, TimeZone tz) throws ParseException {
		GregorianCalendar cal = getTimeStampFromString(sapDateString, format, tz);
		String str = getTimeStampAsString(cal, ConversionUtility.SAPDATEFORMAT2, tz);
		return str;
	}

	public static String sapTimeStampToLong(String sapTimeStampString, String format, TimeZone tz) throws ParseException {
		GregorianCalendar cal = getTimeStampFromString(sapTimeStampString, format, tz);
		// Returns epoch milliseconds as a decimal string.
		Long td = cal.getTime().getTime();
		String str = td.toString();
		return str;
	}

	public static byte[] hexStringToByteArray(String hexStr) {
		// Each pair of hex digits becomes one byte. For example, "0aff" gives {10, -1}. An odd
		// trailing character is ignored, and non-hex text throws NumberFormatException.
		byte[] bts = new byte[hexStr.length() / 2];

		for (int i = 0; i < bts.length; i++) {
			bts[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
		}
		return bts;
	}

	public static byte[][] divideArray(byte[] source, int chunksize) {
		// Every chunk is chunksize long, and the last one is zero-filled. For example, 5 bytes
		// with chunksize 2 give 3 chunks, the last being {b4, 0}.
		byte[][] ret = new byte[(int) Math.ceil(source.length / (double) chunksize)][chunksize];
		int start = 0;

		for (int i = 0; i < ret.length; i++) {
			if ((start + chunksize) > source.length)
				System.arraycopy(source, start, ret[i], 0, source.length - start);
			else
				System.arraycopy(source, start, ret[i], 0, chunksize);
			start += chunksize;
		}

		return ret;
	}

	public static String byteArrayToHexString(byte[] b) throws Exception {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) keeps the lowercase pair. For
			// example, 0x0a gives "10a", which becomes "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	/**
	 * Check if a string starts with a string equal to the local work order
	 * prefix.
	 * 
	 * @return true if the compare starts with the value of
	 *         "<<WO.LocalWONum>>", false otherwise
	 */
	public static boolean isLocal(User user, String compare) {
		String localPrefix = user.eval("<<WO.LocalWONum>>");
		return compare.startsWith(localPrefix);
	}

	/**
	 * Check if a string starts with a "%" used in references
	 * 
	 * @param compare
	 *            string to check
	 * @return true if the string starts with "%", false otherwise
	 */
	public static boolean isReplace(String compare) {
		String ReplacePrefix = "%";
		return compare.startsWith(ReplacePrefix);
	}

	/** Convert scientific notation numbers to Agentry version of such. */
	public static String convertScientificNotationToAgentry(String sapSNString) {
		return sapSNString.replace('E', 'e');
	}

	/**
	 * Replaces the last character of the string with a comma.
	 * 
	 * @param old
	 *            string containing decimal to be converted
	 * @return converted string
	 */
	public static String convertUsToEuropeanDecimal(String old) {
		return old.replaceAll(".$", ",");
	}

	/**
	 * Converts to string of English format decimal ("12.12")
	 * 
	 * @param old
	 *            string containing decimal to be converted
	 * @return string with correct decimal format
	 */
	public static String convertEuropeanToUsDecimal(String old) {
		int indexOfDecimal = old.lastIndexOf(".");
		int indexOfComma = old.lastIndexOf(",");
		String convertString = old;
		if (indexOfComma != -1) {
			String removeDecimalsOrComma = "";
			if (indexOfComma > indexOfDecimal) {
				// The comma is last, so periods are grouping separators: "1.234,56" gives
				// "1234.56". In the other branch commas are grouping separators: "1,234.56" gives
				// "1234.56". Strings with no comma come back unchanged.
				StringTokenizer tokenizer = new StringTokenizer(convertString, ".");
				while (tokenizer.hasMoreElements()) {
					String str = tokenizer.nextToken();
					removeDecimalsOrComma += str;
				}
				convertString = removeDecimalsOrComma.substring(0, removeDecimalsOrComma.lastIndexOf(",")) + "."
						+ removeDecimalsOrComma.substring(removeDecimalsOrComma.lastIndexOf(",") + 1);
			} else if (indexOfDecimal > indexOfComma) {
				StringTokenizer tokenizer = new StringTokenizer(convertString, ",");
				while (tokenizer.hasMoreElements()) {
					String str = tokenizer.nextToken();
					removeDecimalsOrComma += str;
				}
				convertString = removeDecimalsOrComma;
			}
		}
		return convertString;
	}

	/**
	 * Converts to string of decimal containing a period ("12.12")
	 * 
	 * @param old
	 *            string containing decimal to be converted
	 * @return string with correct decimal format
	 */
	public static String convertToPeriodDecimalPoint(String old) {
		// Every comma is replaced, so grouping commas become periods too.
		return (old.replace(",", "."));
	};

	// decimal siempre es PUNTO "."
	public static String convertForDevice(String str) {
		str = convertToPeriodDecimalPoint(str);
		return convertScientificNotationToAgentry(str);
	}

	public static String convertEuropeanToUsDecimalAndScientificNotation(String str) {
		str = convertEuropeanToUsDecimal(str);
		return convertScientificNotationToAgentry(str);
	}

	public static String convertToAgentryNumber(String str) {
		String ret = ConversionUtility.convertForDevice(str.trim());
		// Blank input is sent as AGENTRY_NOT_A_NUMBER and not as an empty string.
		if (ret.equals(""))
			ret = ConversionUtility.AGENTRY_NOT_A_NUMBER;
		return ret;
	}

	public static String convertScientificNotationToString(String value) {
		// For example, "1.5E3" gives "1500". Any non-numeric text containing an e throws
		// NumberFormatException.
		if (!value.contains("e") && !value.contains("E"))
			return value;
		final double d = Double.parseDouble(value);
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/**
	 * Combines an SAP date and time into an Agentry timestamp string, or
	 * returns an empty string if the date is empty.
	 */
	public static String setDateTimeProperty(String dateFrom, String timeFrom, TimeZone tz) throws ParseException {
		String dateString = dateFrom + timeFrom;
		String temp = "";
		// The concatenated date and time must match SAPTIMESTAMPFORMAT2 (yyyyMMddHHmmss), or a
		// ParseException is thrown. A null, empty or SAP empty date gives "".
		if (dateFrom != null && !dateFrom.equals("") && !dateFrom.equals(ConversionUtility.SAPEMPTYDATESTRING))
			temp = ConversionUtility.sapTimeStamp2ToAgentryTimestampString(dateString, ConversionUtility.SAPTIMESTAMPFORMAT2, tz);
		return temp;
	}

	public static Date isDate(String dateString) {
		// The length check runs before trimming. Patterns are tried in order with strict parsing,
		// so an ambiguous day/month reads as month first.
		if (null == dateString || dateString.length() < 5)
			return null;
		dateString = dateString.trim();
		String patterns[] = { "MM/dd/yyyy", "MM-dd-yyyy", "dd/MM/yyyy", "dd-MM-yyyy" };
		for (String pattern : patterns)
			try {
				SimpleDateFormat sdf = new java.text.SimpleDateFormat(pattern);
				sdf.setLenient(false);
				Date theDate = sdf.parse(dateString);
				return theDate;
			} catch (ParseException pExc) {
			}
		return null;
	}

	public static GregorianCalendar getLastUpdatedDate(User _user) throws AgentryException {
		GregorianCalendar lastUpdate = null;
		try {

			// Preset so that a first login, or a failure passed to rethrowException that then
			// returns, yields the invalid timestamp and not null.
			lastUpdate = ConversionUtility.getInvalidTimestamp();
			String lastUpdateValid = _user.eval("<<LastUpdateValid>>");
			String agentryLastUpdate = _user.eval("<<lastUpdate format=\"%m/%d/%Y %H:%M:%S\">>");
			if (lastUpdateValid.equals("false") || lastUpdateValid.equals("")) {
				_user.setFirstLogin(true);
			} else {
				lastUpdate = ConversionUtility.getTimeStampFromString(agentryLastUpdate, ConversionUtility.TIMESTAMPFORMAT);
				_user.setFirstLogin(false);
			}

		} catch (Exception e) {
			_user.rethrowException(e, true);
		}
		return lastUpdate;
	}

	public static String convertArrayListToCSVFormat(List<String> list) {
		// All brackets and every ", " are removed, including any inside elements. For example, [a,
		// b] gives "a,b", and an empty list gives "".
		return list.toString().replace("[", "").replace("]", "").replace(", ", ",");
	}

	/**
	 * To check whether date is valid or not
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isValidDateString(String date) {
		if (date == null || date.isEmpty())
			return false;
		date = date.trim();
		// Only emptiness, the SAP empty date and a minimum length of 4 are checked. The date
		// format itself is not validated.
		if (date.equals("0000-00-00") || date.length() < 4)
			return false;
		return true;
	}

	/**
	 * To check whether Time is valid or not. Only time strings of exactly 8
	 * characters are treated as valid
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isValidTimeString(String time) {
		if (time == null || time.isEmpty())
			return false;
		time = time.trim();
		// For example, "12:30:00" passes but "123000" fails.
		if (time.length() != 8)
			return false;
		return true;
	}

	/**
	 * if Date value is added, then this function will return valid date
	 * 
	 * @param date
	 * @return valid date or empty string based on date value
	 */
	public static String getValidDateString(String date) {
		if (isValidDateString(date))
			return date.trim();
		else
			return "";
	}

	/**
	 * if time value is added, then this function will return valid time
	 * 
	 * @param time
	 * @return valid time or empty string based on time value
	 */
	public static String getValidTimeString(String time) {
		if (isValidTimeString(time))
			return time.trim();
		else
			return "";
	}

}
