/*
 * Groups times by calendar day: ofDay truncates a timestamp to midnight and wraps it in an
 * AlbumHeader, and formatDate renders the stored time as an ISO date.
 */
package com.priberex.videoeditorui.external.album;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public abstract class DateHeader {
  public abstract long getTimeMillis();

  public static DateHeader ofDay(long timeMillis) {
    final Calendar day = Calendar.getInstance();
    day.setTimeInMillis(timeMillis);
    // Midnight is taken in the default time zone used by Calendar.getInstance, so the result
    // depends on the device's zone.
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    return new AlbumHeader(day.getTimeInMillis());
  }

  private Date toDate() {
    return new Date(getTimeMillis());
  }

  public String formatDate() {
    try {
      return DateFormatUtils.ISO_DATE_FORMAT.format(toDate());
    } catch (IndexOutOfBoundsException e) {
      return DateFormatUtils.ISO_DATE_FORMAT.format(new Date());
    }
  }
}
