/*
 * Holds one date together with its yyyy-MM-dd text and formats, shifts and compares it for the
 * booking screens. Built from a Date or from text; text that won't parse falls back to today. Each
 * getter formats the held date with a new pattern, while the hour and confirmation methods format
 * a passed date or the present moment. Date arithmetic adds whole 24-hour spans, getNight counts
 * the days between two dates, and isValidDate checks text strictly.
 */
package com.prilelor.roomhopper.com;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ManageDate implements Serializable{
    private Date date;
    /**
     * Day-level text of the held date. getDate re-parses it, which sets date back to that day's
     * midnight.
     */
    private String dateString;
  /**
   * Shared by the getters and replaced on each call; the last pattern used stays here.
   */
  private  SimpleDateFormat sdf;


    public ManageDate(Date date)
    {
        this.date=date;
        // The held date keeps its time of day, while the text keeps only the day.
        this.dateString=new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public ManageDate(String date)
    {
         try {
            // Lenient parsing accepts unpadded text such as "2024-3-5" style input from the picker
            // and rewrites it zero-padded.
            this.date=new SimpleDateFormat("yyyy-MM-dd").parse(date);
             this.dateString=new SimpleDateFormat("yyyy-MM-dd").format(this.date);
        } catch (Exception e) {
            ////unparsable string: fall back to today
             Calendar c = Calendar.getInstance();
             int year = c.get(Calendar.YEAR);
             int month = c.get(Calendar.MONTH);
             int day = c.get(Calendar.DAY_OF_MONTH);
            // The fallback is today at midnight, built from its calendar parts.
            String startDate = year +"-"+(month+1)+"-"+day;

             try {
                 this.date=new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
                 this.dateString=new SimpleDateFormat("yyyy-MM-dd").format(this.date);
             }
             catch (Exception eeze)
             {
                 // Last resort: the present moment, time included.
                 this.date=new Date();
                 this.dateString=new SimpleDateFormat("yyyy-MM-dd").format(this.date);
             }
        }
    }

    public String getDayNum()
    {
        sdf=new SimpleDateFormat("dd");
        return sdf.format(date);
    }
    public String getDayName()
    {
        sdf=new SimpleDateFormat("E"); //get the day of week
        return sdf.format(date);
    }
    public String getDayFullName()
    {
        sdf=new SimpleDateFormat("EEEE"); //get the day of week
        return sdf.format(date);
    }
    ///Month
    public String getMonthNum()
    {
        sdf=new SimpleDateFormat("MM");
        return sdf.format(date);
    }
    public String getMonthName()
    {
        sdf=new SimpleDateFormat("MMM");
        return sdf.format(date);
    }
    public String getMonthFullName()
    {
        sdf=new SimpleDateFormat("MMMM");  // January
        return sdf.format(date);
    }
///get year

    public String getYear()
    {
        sdf=new SimpleDateFormat("yyyy"); //get the Year
        return sdf.format(date);
    }
    public String getYearSmall()
    {
        sdf=new SimpleDateFormat("yy"); //get the two-digit year
        return sdf.format(date);
    }

    public String getDateString()
    {
        sdf=new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
    public Date getDate()
    {
        try {
            // If the text fails to parse, the held date is returned unchanged.
            date=new SimpleDateFormat("yyyy-MM-dd").parse(this.dateString);

        } catch (Exception e) {

        }
        return date;
    }
    //hour
    public String getHour(Date datePassed)
    {
        // Each of these three formats the date passed in, not the held one.
        sdf=new SimpleDateFormat("HH");
        return sdf.format(datePassed);
    }
    ////hour:minute
    public String getHourMinute(Date datePassed)
    {
        sdf=new SimpleDateFormat("HH:mm");
        return sdf.format(datePassed);
    }
    ////minute
    public String getMinute(Date datePassed)
    {
        sdf=new SimpleDateFormat("mm");
        return sdf.format(datePassed);
    }
    public String getConfirmationDate()
    {
        // Both confirmation stamps use the present moment, with minutes, and ignore the held date.
        Date now = new Date();
        sdf = new SimpleDateFormat("EEE dd MMM yyyy HH:mm");
        return sdf.format(now);
    }
    public String getConfirmationDateForXml()
    {
        Date now = new Date();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(now);
    }
    public String getConfirmationDateCheckin_out(Date passedDate)
    {
        sdf = new SimpleDateFormat("EEE dd MMM yyyy");
        return sdf.format(passedDate);
    }
    public String formatDateToString(Date date)
    {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    //// add day
public Date addDays(int daysToAdd)
        {
            // The 86400L literal keeps the product in long arithmetic, so large day counts don't
            // overflow an int. A negative count moves backwards, like subDays.
            long timeDateResult = this.date.getTime()+ (86400L *daysToAdd*1000);
            Date dateResult = new Date( timeDateResult);
          return dateResult;
        }
    //// Sub day
    public Date subDays(int daysToSubtract)
    {
        long timeDateResult = this.date.getTime()- (86400L *daysToSubtract*1000);
        Date dateResult = new Date( timeDateResult);
        return dateResult;
    }

    public int getNight(Date d1,Date d2)
    {
        // The gap is rounded to whole days, so the hour a daylight-saving change adds or removes
        // does not change the count, and abs makes argument order irrelevant. Midnight on the
        // 12th to midnight on the 15th gives 3 either way.
        long timeDaysGap=Math.round((d2.getTime()-d1.getTime())/86400000.0);   //  number of nights between 2 dates
        return (int) Math.abs(timeDaysGap);
    }
    ////checking if String is valid
    public boolean isValidDate(String dateFormatString) {
        // Returns false on any exception; a null string throws inside the parse and so ends as
        // false.
        String DATE_FORMAT = "yyyy-MM-dd";
        boolean isValid=false;
        try
        {
            // Strict parsing refuses an impossible month or day, and the whole text must be used.
            sdf= new SimpleDateFormat(DATE_FORMAT);
            sdf.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            isValid = sdf.parse(dateFormatString, position) != null && position.getIndex() == dateFormatString.length();
        }
        catch (Exception ez)
        {
        }
        return isValid;

    }


}
