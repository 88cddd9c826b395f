/*
 * Parses strings of the form /Date(millis±HHMM)/ into a Calendar and shifts it by the optional
 * offset. Any failure, including a null input, yields null.
 */
package com.callarix.commons.model;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTrasnformUtil {
	private static final Pattern pattern = Pattern
			.compile("\\/Date\\((\\d*)(([+-])(\\d\\d)(\\d\\d))?\\)\\/");

	/**
	 * Example: /Date(1000-0300)/ gives 1000 ms after the epoch, then moves it back 3 hours and 0
	 * minutes. When nothing matches, the Calendar keeps the current time.
	 */
	public static Calendar getDate(String date) {
		Calendar cal = Calendar.getInstance();
		try {
			Matcher m = pattern.matcher(date);
			if (m.find()) {
				long time = Long.valueOf(m.group(1));
				cal.setTime(new Date(time));
				if (m.groupCount() > 1 && m.groupCount() == 5) {
					if (m.group(2) != null) {
						Integer hours = Integer.valueOf(m.group(4));
						Integer mins = Integer.valueOf(m.group(5));
						if ("-".equals(m.group(3))) {
							hours *= -1;
							mins *= -1;
						}
						cal.add(Calendar.HOUR, hours);
						cal.add(Calendar.MINUTE, mins);
					}
				}
			}
		} catch (Exception e) {
			cal = null;
		}
		return cal;
	}
}
