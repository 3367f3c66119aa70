package com.mivovo;

public class AstroDateTime {
	
	///Year number.
	int year;
	///Month number. (1 for January, 12 for December)
	int month;
	///Day number.
	int day;
	///Hour.
	int hour;
	///Minute.
	int minute;
	///Second.
	int second;
	///Timezone offset in hours of location where date and time was measured in relation to Greenwich, Great Britain (The Prime or Greenwich Meridian 0 degree as reference point).
	int timezoneOffset;
	///Flag if daylight saving time was applied during the measurement.
	boolean daylightSaving;
	
	public AstroDateTime(){
		this.year = 0;
		this.month = 0;
		this.day = 0;
		this.hour = 0;
		this.minute = 0;
		this.second = 0;
		this.timezoneOffset = 0;
		this.daylightSaving = false;
	}
	
	public AstroDateTime(int year, int month, int day,
			int hour, int minute, int second,
			int timezoneOffset, boolean daylightSaving) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.timezoneOffset = timezoneOffset;
		this.daylightSaving = daylightSaving;
	}
	
	public AstroDateTime(AstroDateTime copyInstance) {
		this.year = copyInstance.year;
		this.month = copyInstance.month;
		this.day = copyInstance.day;
		this.hour = copyInstance.hour;
		this.minute = copyInstance.minute;
		this.second = copyInstance.second;
		this.timezoneOffset = copyInstance.timezoneOffset;
		this.daylightSaving = copyInstance.daylightSaving;
	}
	
	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public boolean isDaylightSaving() {
		return daylightSaving;
	}

	public void setDaylightSaving(boolean daylightSaving) {
		this.daylightSaving = daylightSaving;
	}

	public int getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setTimezoneOffset(int timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	//Method for converting date and time to String. Format "DD.MM.YYYY HH:MM:SS GMT+DST".
	public String toString() {
		// The printed offset includes the daylight-saving hour. Example: offset 1 with DST prints
		// GMT+2.
		return String.format("%02d.%02d.%04d %02d:%02d:%02d GMT+%d", day, month, year, hour, minute, second, timezoneOffset + (daylightSaving ? 1:0));
	}
	
	//Method for converting Gregorian calendar date to Julian date for object values.
	double convertDateToJulianDate(){
		
		return AstroDateTime.convertDateToJulianDate(this.year, this.month, this.day);
	}
	
	//Static method for converting Gregorian calendar date to Julian date for given year, month and day.
	static double convertDateToJulianDate(double year, double month, double day){
		
		double B1 = 0;
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year. The tests below compare these shifted values.
		if(month<3){ year=year-1; month=month+12; }
		// The Gregorian correction applies only from 15 October 1582 on; earlier dates keep B1 =
		// 0. Example: year 1999 gives A1 = 19 and B1 = 2 - 19 + 4 = -13.
		if(year>1582) { double A1=AstroMath.fixInt(year/100.0); B1=2-A1+AstroMath.fixInt(A1/4.0); }
		if(year==1582 && month>10) { double A1=AstroMath.fixInt(year/100.0); B1=2-A1+AstroMath.fixInt(A1/4.0); }
		if(year==1582 && month==10 && day>=15) { double A1=AstroMath.fixInt(year/100.0); B1=2-A1+AstroMath.fixInt(A1/4.0); }
		
	    double C = 0;
	    
	    // fixInt truncates toward zero, so negative years take the extra -0.75 to round downward.
	    if (year < 0){
	    	C=AstroMath.fixInt(365.25*year-0.75);
	    }else{
	    	C=AstroMath.fixInt(365.25*year);
	    }

		double D=AstroMath.fixInt(30.6001*(month+1));
		
		// The day fraction passes straight through, and the .5 makes the result start at midnight.
		// Example: 1 Jan 2000 gives -13 + 730134 + 428 + 1 + 1720994.5 = 2451544.5.
		return B1+C+D+day+1720994.5;		
	}
	
	//Static method for converting Julian date to numerical representation of day in month for given Julian date.
	static double getJulianDateDay(double julianDate){
		//Help variables.
		double I, F, A, B, C, D, E, G;
		
		// Adding 0.5 moves from a noon-based to a midnight-based day. F is the part of the day
		// past midnight.
		I=AstroMath.fixInt(julianDate+0.5);
		F=julianDate+0.5-I;
		
		A=AstroMath.fixInt((I-1867216.25)/36524.25);
		// This mirrors the 15 October 1582 cutoff in convertDateToJulianDate. getJulianDateMonth
		// and getJulianDateYear repeat these steps, so all three must change together.
		if(I>2299160){
			B=I+1+A-AstroMath.fixInt(A/4);
		} else {
			B=I;
		}	
		C=B+1524;
		D=AstroMath.fixInt((C-122.1)/365.25);
		E=AstroMath.fixInt(365.25*D);
		G=AstroMath.fixInt((C-E)/30.6001);
		
		// The result keeps the time of day as a fraction, which callers split off.
		return C-E+F-AstroMath.fixInt(30.6001*G);
	}
	
	//Static method for converting Julian date to int representation of month for given Julian date.
	static double getJulianDateMonth(double julianDate){
		
		//Help variables.
		double I, F, A, B, C, D, E, G;
		I=AstroMath.fixInt(julianDate+0.5);
		F=julianDate+0.5-I;
		A=AstroMath.fixInt((I-1867216.25)/36524.25);
		if(I>2299160){
			B=I+1+A-AstroMath.fixInt(A/4);
		} else {
			B=I;
		}	
		C=B+1524;
		D=AstroMath.fixInt((C-122.1)/365.25);
		E=AstroMath.fixInt(365.25*D);
		G=AstroMath.fixInt((C-E)/30.6001);
		// G of 14 or 15 maps back to January or February, undoing the month shift.
		if(G<13.5){
			return G-1;
		} else {
			return G-13;
		}	
	}
	
	//Static method for converting Julian date to int representation of Gregorian calendar year for given Julian date.
	static double getJulianDateYear(double julianDate){
		
		//Help variables.
		double I, F, A, B, C, D, E, G, H;
		
		I=AstroMath.fixInt(julianDate+0.5);
		F=julianDate+0.5-I;
		A=AstroMath.fixInt((I-1867216.25)/36524.25);
		if(I>2299160){
			B=I+1+A-AstroMath.fixInt(A/4);
		} else {
			B=I;
		}	
		C=B+1524;
		D=AstroMath.fixInt((C-122.1)/365.25);
		E=AstroMath.fixInt(365.25*D);
		G=AstroMath.fixInt((C-E)/30.6001);
		if(G<13.5){
			H=G-1;
		} else {
			H=G-13;
		}
		// January and February belong to the year after the one counted by D.
		if(H>2.5){
			return D-4716;
		} else {
			return D-4715;
		}	
	}
	
	//Method for converting object values to decimal hour.
	double getDecimalHour(){
		return AstroDateTime.convertHMStoDecimalHour(this.hour, this.minute, this.second);
	}
	
	//Static method for converting hour, minute and second value to decimal hour. The result is negative if any of the parts is negative.
	static double convertHMStoDecimalHour(int hour, int minute, int second){
		// Magnitudes are added and any negative part makes the whole value negative. Example: (-1,
		// 30, 0) gives -1.5.
		double decimalHour = Math.abs(hour)+(Math.abs(minute)+Math.abs(second)/60.0)/60;
		if (hour >= 0 && minute >= 0 && second >= 0) return decimalHour;
		return -decimalHour;
	}
	
	//Static method for converting decimal hour value into hour, minute and second.
	static AstroDateTime convertDecimalHourToHMS(double decimalHour){
		AstroDateTime returnDateTime = new AstroDateTime();
		// The casts truncate without rounding. Example: 1.5 gives 1:30:00. A whole second that
		// floating error leaves just below (10:00 through a Julian date gives 9.99999999...) is
		// lifted to it first by 1e-7 h (0.36 ms), which is above that error.
		decimalHour += 1e-7;
		returnDateTime.hour=(int)decimalHour;
	    returnDateTime.minute=(int)((decimalHour-returnDateTime.hour)*60);
	    returnDateTime.second=(int)(((decimalHour-returnDateTime.hour)*60-returnDateTime.minute)*60);
	    
	    return returnDateTime;
		
	}
	
	//Method for converting Local time to Greenwich Time (UT - Universal Time).
	AstroDateTime convertToUT() {
		AstroDateTime dateTimeUT = new AstroDateTime();
		
		//decimal hour at UT time
		double decimalHourUT;
		//real hour at UT time (for day in UT conversion)
		double realHourUT;
		//Help variables.
		double decimalHourLT, julianDateUT;
		
		decimalHourLT = AstroDateTime.convertHMStoDecimalHour(this.hour, this.minute, this.second);
			
		// The result may be negative or 24 or more. Passing it as a day fraction carries it into
		// the date. Example: 01:00 at GMT+2 is 23:00 of the previous day.
		realHourUT = decimalHourLT - (this.daylightSaving ? 1:0) - this.timezoneOffset;
		julianDateUT = AstroDateTime.convertDateToJulianDate(this.year, this.month, this.day + realHourUT/24);
		decimalHourUT = AstroDateTime.getJulianDateDay(julianDateUT);
		dateTimeUT.day = (int) AstroMath.fixInt(decimalHourUT);
		dateTimeUT.month = (int) AstroDateTime.getJulianDateMonth(julianDateUT);
		dateTimeUT.year = (int) AstroDateTime.getJulianDateYear(julianDateUT);
	
	    //fractional part of decimal hour
		decimalHourUT=24*(decimalHourUT-dateTimeUT.day);
		AstroDateTime dateTimeHMS = AstroDateTime.convertDecimalHourToHMS(decimalHourUT);
		dateTimeUT.hour = dateTimeHMS.hour;
		dateTimeUT.minute = dateTimeHMS.minute;
		dateTimeUT.second = dateTimeHMS.second;
		
		return dateTimeUT;
	}
	
	//Method for converting Greenwich Time (UT - Universal Time) to Local time with given timezone offset and daylight saving.
	AstroDateTime convertToLocal(int timezoneOffset, boolean daylightSaving){
		AstroDateTime dateTimeLocal = new AstroDateTime();
		
		// The result carries the requested zone, so toString shows it.
		dateTimeLocal.timezoneOffset = timezoneOffset;
		dateTimeLocal.daylightSaving = daylightSaving;
		
		//decimal hour at local time
		double decimalHourLocal;
		//real hour at local time (for day in local conversion)
		double realHourLocal;
		//Help variables.
		double decimalHourUT, julianDateLocal;
		
		decimalHourUT = AstroDateTime.convertHMStoDecimalHour(this.hour, this.minute, this.second);
			
		realHourLocal = decimalHourUT + (dateTimeLocal.daylightSaving ? 1:0) + dateTimeLocal.timezoneOffset;
		// The offset is added to the Julian date, so overflowing hours cross month and year
		// boundaries.
		julianDateLocal = AstroDateTime.convertDateToJulianDate(this.year, this.month, this.day) + realHourLocal/24;
		decimalHourLocal = AstroDateTime.getJulianDateDay(julianDateLocal);
		dateTimeLocal.day = (int) AstroMath.fixInt(decimalHourLocal);
		dateTimeLocal.month = (int) AstroDateTime.getJulianDateMonth(julianDateLocal);
		dateTimeLocal.year = (int) AstroDateTime.getJulianDateYear(julianDateLocal);
	
		//fractional part of decimal hour
		decimalHourLocal=24*(decimalHourLocal-dateTimeLocal.day);
		AstroDateTime dateTimeHMS = AstroDateTime.convertDecimalHourToHMS(decimalHourLocal);
		dateTimeLocal.hour = dateTimeHMS.hour;
		dateTimeLocal.minute = dateTimeHMS.minute;
		dateTimeLocal.second = dateTimeHMS.second;
		
		return dateTimeLocal;
	}
	
	//Static method for converting from Local Sidereal Time to Greenwich Sidereal Time (GST) for given longitude.
	static double convertLSTtoGST(double timeLST, double longitude){
		//convert longitude to hours
		double longitudeH = longitude/15;
		//Zapad (subtraction).
		return AstroMath.normalizeTo24(timeLST - longitudeH);
	}
	
	//Static method for converting from Greenwich Sidereal Time (GST) to Greenwich Mean Time (UT)
	static double convertGSTtoUT(double timeGST, AstroDateTime dateTime){
		
		double JD = dateTime.convertDateToJulianDate();
		double S = JD-2451545.0;
		// T counts Julian centuries of 36525 days from J2000.0 (JD 2451545.0), the epoch of T0.
		double T = S/36525.0;
		double T0 = 6.697374558 + (2400.051336 * T) + (0.000025862 * T * T);
		
		//normalize T0 to 24
		T0-=24*(int)(T0/24);

		double tempValue = timeGST - T0;
	
		tempValue=AstroMath.normalizeTo24(tempValue);
		//convert to UT
		return tempValue*0.9972695663;
	}
	
	//Static method for converting Julian date to UT.
	static AstroDateTime convertJulianDateToUT(double julianDate) {
		
		//Conversion of day to h:m:s
		
		AstroDateTime dateTime = new AstroDateTime();
		
		dateTime.year = (int) AstroDateTime.getJulianDateYear(julianDate);
		dateTime.month = (int) AstroDateTime.getJulianDateMonth(julianDate);
		double tempValue = AstroDateTime.getJulianDateDay(julianDate);
		dateTime.day = (int)tempValue;
		// fract gives the time of day as a fraction of a day.
		tempValue = 24*(AstroMath.fract(tempValue));
		AstroDateTime dateTimeHMS = AstroDateTime.convertDecimalHourToHMS(tempValue);
		
		dateTime.hour = dateTimeHMS.hour;
		dateTime.minute = dateTimeHMS.minute;
		dateTime.second = dateTimeHMS.second;
		
		return dateTime;
	}
	
	//Static method for detection if year is leap.
	static boolean isYearLeap(int year){
		// 1900 is not a leap year, but 2000 is.
		if (year%4 != 0) return false;
		if (year%100 != 0) return true;
		if (year%400 != 0) return false;
		return true;
	}
	
	
	//This function returns ordinal day of year from date. Function assumes that date is correct.
	static int convertDateToYearDayNumber(AstroDateTime astroDateTime){
		int day = astroDateTime.day;
		int month = astroDateTime.month;
		int year = astroDateTime.year;
		
		//if march and after add days form January and February
		if (month > 2)
			day += (int)(30.6 * (month + 1)) - (isYearLeap(year) ? 62 : 63);
		else
			//if January or February
			day += ((isYearLeap(year) ? 62 : 63) * (month - 1)) / 2;
		
		return day;
	}
	
	//Method for calculation of year day number object values.
	int convertToYearDayNumber(){
		
		return AstroDateTime.convertDateToYearDayNumber(this);	
	}
}
