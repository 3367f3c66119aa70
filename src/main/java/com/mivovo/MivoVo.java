package com.mivovo;

/**
 * MivoVo calculates sunrise, sunset, twilight, moonrise, moonset
 * and moon phase information for a date/time and location.
 */
public class MivoVo
{


    // The date/time the calcs are for (time is local, not UT).
    private AstroDateTime mAstroDateTime;

    private Location mLocation;

    /**
     * Latitude and longitude in degrees. The calculator holds this object by reference, so its
     * setters take effect on the next calculation.
     */
    public static class Location
    {
        private double latitude;
        private double longitude;

        public Location(double latitude, double longitude)
        {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude()
        {
            return this.latitude;
        }

        public void setLatitude(final double latitude)
        {
            this.latitude = latitude;
        }

        public double getLongitude()
        {
            return this.longitude;
        }

        public void setLongitude(final double longitude)
        {
            this.longitude = longitude;
        }
    }

    public MivoVo(AstroDateTime astroDateTime, Location location)
    {
        this.mAstroDateTime = astroDateTime;
        this.mLocation = location;
    }

    public AstroDateTime getDateTime()
    {
        return mAstroDateTime;
    }


    /**
     * Sets the date/time used in the calculations.
     * 
     * @param dateTime
     *            local date/time
     */
    public void setDateTime(AstroDateTime dateTime)
    {
        this.mAstroDateTime = dateTime;
    }

    public Location getLocation()
    {
        return this.mLocation;
    }

    public void setLocation(final Location location)
    {
        this.mLocation = location;
    }

    private class EclipticCoords
    {
        private double mLongitude;
        private double mLatitude;

        EclipticCoords(double longitude, double latitude)
        {
            mLongitude = longitude;
            mLatitude = latitude;
        }

        double getLongitude()
        {
            return mLongitude;
        }

        void setLongitude(double longitude)
        {
            mLongitude = longitude;
        }

        double getLatitude()
        {
            return mLatitude;
        }

        void setLatitude(double latitude)
        {
            mLatitude = latitude;
        }

    }

    private class EquatorialCoords
    {
        private double mRightAscension;
        private double mDeclination;

        EquatorialCoords(double rightAscension, double declination)
        {
            mRightAscension = rightAscension;
            mDeclination = declination;
        }

        double getRightAscension()
        {
            return mRightAscension;
        }

        void setRightAscension(double rightAscension)
        {
            mRightAscension = rightAscension;
        }

        double getDeclination()
        {
            return mDeclination;
        }

        void setDeclination(double declination)
        {
            mDeclination = declination;
        }
    }

    /**
     * meanAnomaly is in degrees, normalized to 360.
     */
    class SunPosition
    {
        EclipticCoords eclipticCoords;
        EquatorialCoords equatorialCoords;
        double meanAnomaly;

        SunPosition(EclipticCoords eclipticCoords,
                EquatorialCoords equatorialCoords, double meanAnomaly)
        {
            this.eclipticCoords = eclipticCoords;
            this.equatorialCoords = equatorialCoords;
            this.meanAnomaly = meanAnomaly;
        }
    }

    /**
     * trueOrbitalLong is not normalized; Mmcor and Ecm are in degrees.
     */
    class MoonPosition
    {
        EclipticCoords eclipticCoords;
        EquatorialCoords equatorialCoords;
        double trueOrbitalLong;
        double Mmcor;
        double Ecm;

        MoonPosition(EclipticCoords eclipticCoords,
                EquatorialCoords equatorialCoords, double trueOrbitalLong,
                double Mmcor, double Ecm)
        {
            this.eclipticCoords = eclipticCoords;
            this.equatorialCoords = equatorialCoords;
            this.trueOrbitalLong = trueOrbitalLong;
            this.Mmcor = Mmcor;
            this.Ecm = Ecm;
        }
    }

    public class SunInfo
    {
        AstroDateTime sunrise; // Local
        AstroDateTime sunset; // Local
        double azimuthRise; // Degrees
        double azimuthSet; // Degrees
        AstroDateTime twilightMorning; // Local
        AstroDateTime twilightEvening; // Local

        SunInfo(AstroDateTime sunrise, AstroDateTime sunset, double azimuthRise,
                double azimuthSet, AstroDateTime twilightMorning,
                AstroDateTime twilightEvening)
        {
            this.sunrise = sunrise;
            this.sunset = sunset;
            this.azimuthRise = azimuthRise;
            this.azimuthSet = azimuthSet;
            this.twilightMorning = twilightMorning;
            this.twilightEvening = twilightEvening;
        }

        public AstroDateTime getSunrise()
        {
            return sunrise;
        }


        public AstroDateTime getTwilightEvening()
        {
            return twilightEvening;
        }

        public AstroDateTime getTwilightMorning()
        {
            return twilightMorning;
        }

        public double getAzimuthSet()
        {
            return azimuthSet;
        }

        public double getAzimuthRise()
        {
            return azimuthRise;
        }

        public AstroDateTime getSunset()
        {
            return sunset;
        }
    }

    public class MoonInfo
    {
        AstroDateTime moonrise; // Local
        AstroDateTime moonset; // Local
        double age; // Moon-Sun elongation (degrees)
        double illumination; // Fraction of moon disk illuminated (0-1)
        AstroDateTime nextNewMoon; // Local
        AstroDateTime nextFullMoon; // Local

        /**
         * Parameters run in reverse of the field order: full moon first, moonrise last.
         */
        public MoonInfo(AstroDateTime nextFullMoon,
                AstroDateTime nextNewMoon, double illumination,
                double age, AstroDateTime moonset,
                AstroDateTime moonrise)
        {
            this.nextFullMoon = nextFullMoon;
            this.nextNewMoon = nextNewMoon;
            this.illumination = illumination;
            this.age = age;
            this.moonset = moonset;
            this.moonrise = moonrise;
        }

        public AstroDateTime getMoonrise()
        {
            return moonrise;
        }

        public AstroDateTime getMoonset()
        {
            return moonset;
        }

        public double getAge()
        {
            return age;
        }

        public double getIllumination()
        {
            return illumination;
        }

        public AstroDateTime getNextNewMoon()
        {
            return nextNewMoon;
        }

        public AstroDateTime getNextFullMoon()
        {
            return nextFullMoon;
        }

    }

    /**
     * Convert from ecliptic (long, lat) to equatorial (RA, dec) coordinates.
     * 
     * @param date
     *            The date used for the obliquity of the ecliptic
     * @param eclipticCoords
     *            The ecliptic coordinates (long, lat)
     * @return EquatorialCoords (RA, dec)
     */
    private EquatorialCoords convertEclipticToEquatorialCoords(AstroDateTime date,
            EclipticCoords eclipticCoords)
    {
        double eclipticLongitude = eclipticCoords.getLongitude();
        double eclipticLatitude = eclipticCoords.getLatitude();
        // Calculate obliquity of ecliptic.
        double JD = AstroDateTime.convertDateToJulianDate(date.year, date.month, date.day);
        // T counts Julian centuries of 36525 days from J2000.0, where epsilon is 23.439292°; it
        // shrinks by DE degrees, e.g. T = 0.1 gives about 0.0013° less.
        double S = JD - 2451545.0;
        double T = S / 36525;
        double DE = (46.815 * T + 0.0006 * T * T - 0.00181 * T * T * T) / 3600;
        double epsilon = 23.439292 - DE;
        // Convert ecliptical->equatorial coordinates.
        double delta = 0;
        double sinDelta = Math.sin(Math.toRadians(eclipticLatitude))
                * Math.cos(Math.toRadians(epsilon))
                + Math.cos(Math.toRadians(eclipticLatitude))
                * Math.sin(Math.toRadians(epsilon))
                * Math.sin(Math.toRadians(eclipticLongitude));
        delta = Math.toDegrees(Math.asin(sinDelta));
        double alpha = 0;
        double y = Math.sin(Math.toRadians(eclipticLongitude))
                * Math.cos(Math.toRadians(epsilon))
                - Math.tan(Math.toRadians(eclipticLatitude))
                * Math.sin(Math.toRadians(epsilon));
        double x = Math.cos(Math.toRadians(eclipticLongitude));
        // atan2 keeps the quadrant that a plain atan of y/x would lose; e.g. 270° becomes 18 h
        // after the division below.
        alpha = Math.toDegrees(Math.atan2(y, x));
        alpha = AstroMath.normalizeTo360(alpha);
        alpha /= 15.0;  // Express in decimal hours.
        return new EquatorialCoords(alpha, delta);
    }

    /**
     * Return the elongation of the ecliptic for the given year, month, and day.
     *
     * @param year
     *            4-digit year
     * @param month
     *            month (1-12)
     * @param day
     *            day of the month (1-31)
     *
     * @return The elongation (T)
     */
    private double sunElong(int year, int month, int day)
    {
        // T counts Julian centuries from JD 2415020.0. The int cast truncates toward zero, so a
        // negative X keeps its sign and the result lies in (-360, 360).
        double T = (AstroDateTime.convertDateToJulianDate(year, month, day) - 2415020.0)
                / 36525;
        double T2 = T * T;
        double X = 279.6966778 + 36000.76892 * T + 0.0003025 * T2;
        // Remove multiples of 360:
        X = X - 360 * ((int) (X / 360.0));
        return X;
    }

    /**
     * Return the longitude of the sun's perigee for the given year, month, and
     * day.
     *
     * @param year
     *            4-digit year
     * @param month
     *            month (1-12)
     * @param day
     *            day of the month (1-31)
     *
     * @return The longitude of the perigee (T)
     */
    private double sunPeri(int year, int month, int day)
    {
        // Same century count and same reduction as sunElong.
        double T = (AstroDateTime.convertDateToJulianDate(year, month, day) - 2415020.0)
                / 36525;
        double T2 = T * T;
        double X = 281.2208444 + 1.719175 * T + 0.000452778 * T2;
        // Remove multiples of 360:
        X = X - 360 * ((int) (X / 360.0));
        return X;
    }

    /**
     * Return the eccentricity of the earth's orbit for the given year, month,
     * and day.
     *
     * @param year
     *            4-digit year
     * @param month
     *            month (1-12)
     * @param day
     *            day of the month (1-31)
     *
     * @return The eccentricity (unitless)
     */
    private double sunEcc(int year, int month, int day)
    {
        double T = (AstroDateTime.convertDateToJulianDate(year, month, day) - 2415020.0)
                / 36525;
        double T2 = T * T;
        // Not reduced; the eccentricity falls slowly as T grows.
        return 0.01675104 - 0.00004180 * T - 0.000000126 * T2;
    }

    /**
     * Calculate the position of the sun (RA & dec) for current date.
     */
    SunPosition getSunPosition()
    {
        // The Julian date arithmetic below needs UT, not local time.
        AstroDateTime dateTimeUT = mAstroDateTime.convertToUT();
        double decimalHour = dateTimeUT.getDecimalHour();
        double JD = dateTimeUT.convertDateToJulianDate() + decimalHour / 24.0;
        // D counts days from 2010 January 0.0, the same epoch at which sunElong and sunEcc are
        // evaluated below.
        double D = JD - AstroDateTime.convertDateToJulianDate(2010.0, 1.0, 0.0);
        // Mean anomaly of the sun:
        double N = (360 / 365.242191) * D;
        // The elongation is taken at the epoch but the perigee at the current date.
        double M = N + sunElong(2010, 1, 0)  - sunPeri(dateTimeUT.year, dateTimeUT.month, dateTimeUT.day);
        M = AstroMath.normalizeTo360(M);
        // Equation of the center, & ecliptic longitude of the sun:
        double Ec = 114.591559026164635 * sunEcc(2010, 1, 0) * Math.sin(Math.toRadians(M));
        double sunLongitude = N + Ec + sunElong(2010, 1, 0);
        sunLongitude = AstroMath.normalizeTo360(sunLongitude);

        // Ecliptical coordinates of the sun:
        // Ecliptic longitude ( computed above):
        // Solar ecliptic latitude = zero, by definition.
        EclipticCoords eclipticCoords = new EclipticCoords(sunLongitude, 0);
        EquatorialCoords equatorialCoords = convertEclipticToEquatorialCoords(dateTimeUT, eclipticCoords);

        // Return values.
        return new SunPosition( eclipticCoords, equatorialCoords, M );
    }

    /**
     * Get various sun info (sunrise, sunset, etc.).
     */
    public SunInfo getSunInfo()
    {
        // Need UT of sunrise, so get UT of the current local noontime:
        final double DI = 0.8333333; // Degrees below horizon
        AstroDateTime dateTimeNoon = new AstroDateTime(mAstroDateTime);
        dateTimeNoon.hour = 12;
        dateTimeNoon.minute = 0;
        dateTimeNoon.second = 0;
        AstroDateTime dateTimeUT = dateTimeNoon.convertToUT();
        // The sun's RA and declination come from the current date/time, not from the noon copy.
        SunPosition sunPosition = getSunPosition();
        double rightAscension = sunPosition.equatorialCoords.getRightAscension();
        double declination = sunPosition.equatorialCoords.getDeclination();
        // Calculate hour angle of the sun at sunrise/set and azimuths.
        double H = 0.0;
        // cosH is the cosine of the hour angle at which the sun's centre stands DI = 0.8333° below
        // the horizon.
        double cosH = -( Math.sin(Math.toRadians(DI)) + Math.sin(Math.toRadians(mLocation.latitude)) *
                Math.sin(Math.toRadians(declination) ) )
                / ( Math.cos( Math.toRadians(mLocation.latitude) ) *
                        Math.cos( Math.toRadians(declination) ) );
        // Outside [-1, 1] the sun never reaches that altitude on this day; H then stays 0, so
        // sunrise and sunset both fall at the sun's transit, LST = RA.
        if (cosH >= -1.0 && cosH <= 1.0)
            H = Math.toDegrees(Math.acos(cosH)) / 15.0;
        // Rise is RA minus H and set is RA plus H, both in hours; e.g. RA 6 h and H 6 h give 0 h
        // and 12 h.
        double LSTr = rightAscension - H;  // hours.
        LSTr = AstroMath.normalizeTo24(LSTr);
        double LSTs = rightAscension + H;
        LSTs = AstroMath.normalizeTo24(LSTs);
        double Ar = (Math.sin(Math.toRadians(declination)) + Math.sin(Math.toRadians(DI))
                * Math.sin(Math.toRadians(mLocation.latitude)))
                                / (Math.cos(Math.toRadians(DI)) *
                                        Math.cos(Math.toRadians(mLocation.latitude)));
        Ar = Math.toDegrees(Math.acos(Ar));
        Ar = AstroMath.normalizeTo360(Ar);
        // The set azimuth mirrors the rise azimuth about north: Ar = 60 gives As = 300.
        double As = 360 - Ar;
        As = AstroMath.normalizeTo360(As);
        double GSTr = AstroDateTime.convertLSTtoGST(LSTr, mLocation.longitude);
        double GSTs = AstroDateTime.convertLSTtoGST(LSTs, mLocation.longitude);
        double UTr = AstroDateTime.convertGSTtoUT(GSTr, dateTimeUT);
        double UTs = AstroDateTime.convertGSTtoUT(GSTs, dateTimeUT);
        AstroDateTime sunriseHMS = AstroDateTime.convertDecimalHourToHMS(UTr);
        // Only hour, minute and second are replaced; the date stays that of local noon expressed
        // in UT.
        AstroDateTime sunriseUT = new AstroDateTime(dateTimeUT);
        sunriseUT.hour = sunriseHMS.hour;
        sunriseUT.minute = sunriseHMS.minute;
        sunriseUT.second = sunriseHMS.second;
        AstroDateTime sunsetHMS = AstroDateTime.convertDecimalHourToHMS(UTs);
        AstroDateTime sunsetUT = new AstroDateTime(dateTimeUT);
        sunsetUT.hour = sunsetHMS.hour;
        sunsetUT.minute = sunsetHMS.minute;
        sunsetUT.second = sunsetHMS.second;
        // Time of twilight (sun 6 degrees below the horizon):
        double H96 = 0.0;
        // cos(96°) equals sin(-6°), so H96 is the hour angle at which the sun's altitude is -6°.
        double cosH96 = ( Math.cos(Math.toRadians(90 + 6)) -
                Math.sin(Math.toRadians(mLocation.latitude)) *
                Math.sin(Math.toRadians(declination)) ) /
                ( Math.cos(Math.toRadians(mLocation.latitude)) *
                        Math.cos(Math.toRadians(declination)) );
        if (cosH96 >= -1.0 && cosH96 <= 1.0)
            H96 = Math.toDegrees(Math.acos(cosH96)) / 15.0;
        // t is the extra time before sunrise and after sunset; if cosH96 is out of range, H96
        // stays 0 and t becomes -H.
        double t = H96 - H;
        double LSTrtw = LSTr - t;
        double LSTstw = LSTs + t;
        double GSTrtw = AstroDateTime.convertLSTtoGST(LSTrtw, mLocation.longitude);
        double GSTstw = AstroDateTime.convertLSTtoGST(LSTstw, mLocation.longitude);
        double UTrtw = AstroDateTime.convertGSTtoUT(GSTrtw, dateTimeUT);
        double UTstw = AstroDateTime.convertGSTtoUT(GSTstw, dateTimeUT);
        AstroDateTime morningTwHMS = AstroDateTime.convertDecimalHourToHMS(UTrtw);
        AstroDateTime morningTwUT = new AstroDateTime(dateTimeUT);
        morningTwUT.hour = morningTwHMS.hour;
        morningTwUT.minute = morningTwHMS.minute;
        morningTwUT.second = morningTwHMS.second;
        AstroDateTime eveningTwHMS = AstroDateTime.convertDecimalHourToHMS(UTstw);
        AstroDateTime eveningTwUT = new AstroDateTime(dateTimeUT);
        eveningTwUT.hour = eveningTwHMS.hour;
        eveningTwUT.minute = eveningTwHMS.minute;
        eveningTwUT.second = eveningTwHMS.second;
        // Convert _all_ to local times:
        AstroDateTime sunriseLocal = sunriseUT.convertToLocal(
                mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        AstroDateTime sunsetLocal = sunsetUT.convertToLocal(
                mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        AstroDateTime eveningTwLocal = eveningTwUT.convertToLocal(
                mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        AstroDateTime morningTwLocal = morningTwUT.convertToLocal(
                mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        // SunInfo struct:
        return new SunInfo(sunriseLocal, sunsetLocal, Ar, As, morningTwLocal,
                eveningTwLocal);
    }

    /**
     * This function returns a Moon position structure containing the
     * current positions (RA and dec) of the Moon for the specified
     * date/time.
     * 
     * Cut-down corrections. Low accuracy.
     * 
     * @param dateTime
     * @return MoonPosition which contains eclipticCoords, equatorialCoords,
     * 			trueOrbitalLong, Mmcor, Ecm.
     */
    MoonPosition getMoonPosition(AstroDateTime dateTime)
    {
        AstroDateTime dateTimeUT = dateTime.convertToUT();
        double decimalHour = dateTimeUT.getDecimalHour();
        double JD = dateTimeUT.convertDateToJulianDate() + decimalHour / 24.0;
        // Days since 2010 Jan 0.0 UT
        double D = JD - AstroDateTime.convertDateToJulianDate(2010.0, 1.0, 0.0);
        // Geocentric coordinates of the Moon:
        SunPosition sunPosition = getSunPosition();
        // Lm advances 13.1763966° per day from the 2010 epoch; Mm and Nm follow from fixed rates,
        // with the node Nm moving backwards.
        double Lm = 13.1763966 * D + 91.929336;
        Lm = AstroMath.normalizeTo360(Lm);
        double Mm = Lm - 0.1114041 * D - 130.143076;
        Mm = AstroMath.normalizeTo360(Mm);
        double Nm = 291.682547 - 0.0529539 * D;
        Nm = AstroMath.normalizeTo360(Nm);
        // Corrections: only fairly big ones here, for the low-accuracy algorithm.
        double C = Lm - sunPosition.eclipticCoords.mLongitude;  // Lm is calculated above; Lsun is in sunPos.
        // Msun is in sunPos.
        double Ev = 1.2739 * Math.sin(Math.toRadians(2 * C - Mm));
        // These corrections are in degrees and use the sun's mean anomaly and longitude from
        // getSunPosition.
        double Ae = 0.1858 * Math.sin(Math.toRadians(sunPosition.meanAnomaly));
        double A3 = 0.37 * Math.sin(Math.toRadians(sunPosition.meanAnomaly));
        double Mmcor = Mm + Ev - Ae - A3;
        // Mmcor and Ecm are returned in MoonPosition because getMoonRiseSet needs them for the
        // moon's distance.
        double Ecm = 6.2886 * Math.sin(Math.toRadians(Mmcor));
        double A4 = 0.214 * Math.sin(2 * Math.toRadians(Mmcor));
        double lcor = Lm + Ev + Ecm - Ae + A4;
        double V = 0.6583 * Math.sin(2 * Math.toRadians(lcor - sunPosition.eclipticCoords.mLongitude));
        double ltrue = lcor + V;  // Moon's true orbital longitude
        double Ncor = Nm - 0.16 * Math.sin(Math.toRadians(sunPosition.meanAnomaly));
        // Projects the true longitude onto the ecliptic through the orbit's 5.145396° tilt,
        // measured from the corrected node Ncor.
        double y = Math.sin(Math.toRadians(ltrue - Ncor))
                * Math.cos(Math.toRadians(5.145396));
        double x = Math.cos(Math.toRadians(ltrue - Ncor));
        double lambdam = Math.toDegrees(
                Math.atan2(y, x)) + Ncor;
        lambdam = AstroMath.normalizeTo360(lambdam);
        double betam = Math.sin(Math.toRadians(ltrue - Ncor))
                * Math.sin(Math.toRadians(5.145396));
        // betam stays within ±5.145396°, since its sine is bounded by sin(5.145396°).
        betam = Math.toDegrees(Math.asin(betam));
        // Ecliptical coordinates of the Moon:
        // Ecliptic longitude: (calculated above)
        // Ecliptic latitude: (calculated above)
        EclipticCoords eclipticCoords = new EclipticCoords(lambdam, betam);
        EquatorialCoords equatorialCoords = convertEclipticToEquatorialCoords(dateTimeUT, eclipticCoords);
        return new MoonPosition(eclipticCoords, equatorialCoords, ltrue, Mmcor, Ecm);
    }

    /**
     * A + B gives the event's days after JD 2415020.0.
     */
    private class GetNewMoonSubRet
    {
        double A; // integral part
        double B; // fractional part
        double F; // argument of latitude (radians)

        public GetNewMoonSubRet(double A, double B, double F)
        {
            this.A = A;
            this.B = B;
            this.F = F;
        }
    }

    /**
     * Returns the time of lunation K (whole K for new moon, K + 0.5 for full moon) as days after
     * JD 2415020.0, split into whole part A and fraction B so the fraction keeps its precision. T
     * is K expressed in Julian centuries; F comes back in radians.
     */
    private GetNewMoonSubRet getNewMoonSub(double T, double K)
    {
        double T2 = T * T;
        // 29.53 days per lunation, e.g. K = 1237 gives E of about 36528.61 days.
        double E = (29.53 * K);
        double C = 166.56 + (132.87 - 0.009173 * T) * T;
        C = Math.toRadians(C);
        double B = 0.00058868 * K + (0.0001178 - 0.000000155 * T) * T2 + 0.00033 * Math.sin(C) + 0.75933;
        double A = K / 12.36886;
        double A1 = 359.2242 + 360 * AstroMath.fract(A) - (0.0000333 + 0.00000347* T) * T2;
        double A2 = 306.0253 + 360 * AstroMath.fract(K / 0.9330851);
        A2 += (0.0107306 + 0.00001236 * T) * T2;
        A = K / 0.9214926;
        double F = 21.2964 + 360 * AstroMath.fract(A) - (0.0016528 + 0.00000239 * T) * T2;
        A1 = AstroMath.normalizeTo360(A1);
        A2 = AstroMath.normalizeTo360(A2);
        F = AstroMath.normalizeTo360(F);
        A1 = Math.toRadians(A1);
        A2 = Math.toRadians(A2);
        F = Math.toRadians(F);
        // DD sums periodic corrections in days, driven by A1, A2 and F, all in radians from here
        // on.
        double DD = (0.1734 - 0.000393 * T) * Math.sin(A1) + 0.0021 * Math.sin(2 * A1);
        DD = DD - 0.4068 * Math.sin(A2) + 0.0161 * Math.sin(2 * A2) - 0.0004 * Math.sin(3 * A2);
        DD = DD + 0.0104 * Math.sin(2 * F) - 0.0051 * Math.sin(A1 + A2);
        DD = DD - 0.0074 * Math.sin(A1 - A2) + 0.0004 * Math.sin(2 * F + A1);
        DD = DD - 0.0004 * Math.sin(2 * F - A1) - 0.0006 * Math.sin(2 * F + A2) + 0.0010 * Math.sin(2 * F - A2);
        DD = DD + 0.0005 * Math.sin(A1 + 2 * A2);
        // Whole days are moved out of E and B into A, leaving only a fraction in B; for
        // non-negative B it ends in [0, 1). E.g. E = 36528.61, B = 0.8, DD = 0 gives A = 36529, B
        // of about 0.41.
        double E1 = (int) E;
        B = B + DD + (E - E1);
        double B1 = (int) B;
        A = E1 + B1;
        B = B - B1;
        return new GetNewMoonSubRet(A, B, F);
    }


    /**
     * Both times are local.
     */
    class NewFullMoonInfo
    {
        AstroDateTime newMoon;
        AstroDateTime fullMoon;
        public NewFullMoonInfo(AstroDateTime newMoon, AstroDateTime fullMoon)
        {
            this.newMoon = newMoon;
            this.fullMoon = fullMoon;
        }
    }

    private NewFullMoonInfo getNewMoon()
    {
        AstroDateTime dateTimeUT = mAstroDateTime.convertToUT();
        AstroDateTime dateTimeJ0 = new AstroDateTime();
        dateTimeJ0.year = dateTimeUT.year;
        dateTimeJ0.month = 1;
        double J0 = dateTimeJ0.convertDateToJulianDate() - 2415020.0;
        double DJ = dateTimeUT.convertDateToJulianDate() - 2415020.0;
        // K counts lunations since 1900 at 12.3685 per year, with (DJ - J0) / 365.0 adding the
        // fraction of the current year. For mid-2000, (100 + 0.5) * 12.3685 + 0.5 is about 1243.53
        // before lInt.
        double K = AstroMath.lInt(((dateTimeUT.year - 1900 + (DJ - J0) / 365.0) * 12.3685) + 0.5);
        // 1236.85 lunations per century turn K into centuries; TF is half a lunation later, for
        // the full moon.
        double TN = K / 1236.85;
        double TF = (K + 0.5) / 1236.85;
        GetNewMoonSubRet ret = getNewMoonSub(TN, K);
        double NI = ret.A;
        double NF = ret.B;
        // Now get the corresponding full-moon JD:
        K = K + 0.5;
        ret = getNewMoonSub(TF, K);
        double FI = ret.A;
        double FF = ret.B;
        // Convert from JD to a date/time in terms of the current time zone.
        double newMoon = NI + 2415020.0 + NF;
        double fullMoon = FI + 2415020.0 + FF;
        AstroDateTime newMoonDate =  AstroDateTime.convertJulianDateToUT(newMoon);
        newMoonDate = newMoonDate.convertToLocal(mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        AstroDateTime fullMoonDate = AstroDateTime.convertJulianDateToUT(fullMoon);
        fullMoonDate = fullMoonDate.convertToLocal(mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        return new NewFullMoonInfo(newMoonDate, fullMoonDate);
    }


    /**
     * Either time is null when that event does not occur on the day.
     */
    class MoonRiseSetInfo
    {
        AstroDateTime moonRiseTime;
        AstroDateTime moonSetTime;

        public MoonRiseSetInfo(AstroDateTime moonRiseTime,
                AstroDateTime moonSetTime)
        {
            this.moonRiseTime = moonRiseTime;
            this.moonSetTime = moonSetTime;
        }
    }

    /**
     * Return the moonrise and moonset times (local) for the current date.
     * A time is null if the moon does not rise or set that day.
     *
     * @return The moonrise and moonset times.
     */
    MoonRiseSetInfo getMoonRiseSet()
    {
        boolean moonriseValid = true;
        boolean moonsetValid = true;
        AstroDateTime dateTimeUT = mAstroDateTime.convertToUT();
        MoonPosition moonPosition = getMoonPosition(mAstroDateTime);
        double Mmcor = moonPosition.Mmcor;
        double Ecm = moonPosition.Ecm;
        // rom is the moon's distance relative to its mean, taken from the corrected anomaly Mmcor
        // + Ecm; it runs from about 0.945 to 1.055.
        double rom = 0.99698599 / (1 + 0.05490000 * Math.cos(Math.toRadians(Mmcor + Ecm)) );
        // A closer moon has a larger parallax: rom = 0.945 gives moonHP of about 1.006°.
        double moonHP = 0.95070000 / rom;   // Horizontal parallax
        moonHP = Math.toRadians(moonHP);
        // vertDisp is the moon's altitude correction in degrees, summed in radians from 0.27249
        // times the parallax, a fixed 0.0098902 rad term and minus the parallax. With rom = 1,
        // moonHP = 0.9507° = 0.016593 rad, giving about -0.125°, so the moon's centre sits
        // slightly above the horizon at rise and set.
        double vertDisp = Math.toDegrees(0.272490 *
                Math.sin(moonHP) + 0.0098902 - moonHP);
        double rightAscension = moonPosition.equatorialCoords.getRightAscension();
        double declination = moonPosition.equatorialCoords.getDeclination();
        // Calculate hour angle of the moon at moonrise/set and azimuths.
        double H = 0.0;  // Hour angle at moonrise
        double cosH = -(Math.sin( Math.toRadians(vertDisp) ) + Math.sin(Math.toRadians(mLocation.latitude))
                * Math.sin(Math.toRadians(declination))) / ( Math.cos( Math.toRadians(mLocation.latitude) )
                * Math.cos( Math.toRadians(declination) ) );
        // Valid rise time?  (i.e., does the moon rise this day?)
        // cosH >= 1 means the moon stays below the rise altitude all day and cosH <= -1 that it
        // stays above it; either way it neither rises nor sets, so both times are null.
        if (cosH >= 1.0 || cosH <= -1.0)
        {
            moonriseValid = false; // No moonrise today
            moonsetValid = false; // The moon never sets today
        }
        // H is only computed strictly inside (-1, 1), the only case where both events occur.
        if (cosH > -1.0 && cosH < 1.0)
            H = Math.toDegrees(Math.acos(cosH)) / 15.0;
        double As = 0.0;
        double Ar = 0.0;
        AstroDateTime moonriseLocal = null;
        AstroDateTime moonsetLocal = null;
        if (moonriseValid)
        {
            double LSTr = rightAscension - H;  // hours.
            LSTr = AstroMath.normalizeTo24(LSTr);
            // Azimuth of the moon at moonrise:
            Ar = (Math.sin(Math.toRadians(declination)) + Math.sin(Math.toRadians(vertDisp))
                    * Math.sin(Math.toRadians(mLocation.latitude)))
                    / (Math.cos(Math.toRadians(vertDisp))
                            * Math.cos(Math.toRadians(mLocation.latitude)));
            Ar = Math.toDegrees(Math.acos(Ar));
            Ar = AstroMath.normalizeTo360(Ar);
            double GSTr = AstroDateTime.convertLSTtoGST(LSTr, mLocation.longitude);
            double UTr = AstroDateTime.convertGSTtoUT(GSTr, dateTimeUT);
            AstroDateTime moonriseHMS = AstroDateTime.convertDecimalHourToHMS(UTr);
            // Only hour, minute and second are replaced; the date stays that of dateTimeUT.
            AstroDateTime moonriseUT = new AstroDateTime(dateTimeUT);
            moonriseUT.hour = moonriseHMS.hour;
            moonriseUT.minute = moonriseHMS.minute;
            moonriseUT.second = moonriseHMS.second;
            moonriseLocal = moonriseUT.convertToLocal(
                    mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        }
        if (moonsetValid)
        {
            double LSTs = rightAscension + H;
            LSTs = AstroMath.normalizeTo24(LSTs);
            As = 360 - Ar;
            As = AstroMath.normalizeTo360(As);
            // Use local sidereal time to find GST.
            double GSTs = AstroDateTime.convertLSTtoGST(LSTs, mLocation.longitude);
            double UTs = AstroDateTime.convertGSTtoUT(GSTs, dateTimeUT);
            AstroDateTime moonsetHMS = AstroDateTime.convertDecimalHourToHMS(UTs);
            AstroDateTime moonsetUT = new AstroDateTime(dateTimeUT);
            moonsetUT.hour = moonsetHMS.hour;
            moonsetUT.minute = moonsetHMS.minute;
            moonsetUT.second = moonsetHMS.second;
            moonsetLocal = moonsetUT.convertToLocal(
                    mAstroDateTime.timezoneOffset, mAstroDateTime.daylightSaving);
        }
        return new MoonRiseSetInfo(moonriseLocal, moonsetLocal);
    }


    /**
     * Get MoonInfo.
     */
    public MoonInfo getMoonInfo()
    {
        SunPosition sunPosition = getSunPosition();
        MoonPosition moonPosition = getMoonPosition(mAstroDateTime);
        // Geocentric elongation = difference of sun & moon longitudes:
        double D = moonPosition.trueOrbitalLong - sunPosition.eclipticCoords.getLongitude();
        // illumination is 0 at D = 0, 0.5 at D = 90 and 1 at D = 180. D is reduced to 0 to 360 for
        // the age; the cosine is unaffected.
        D = AstroMath.normalizeTo360(D);
        double illumination = (1.0 - Math.cos(Math.toRadians( D ))) / 2.0;
        // Compute the next new and full moon:
        NewFullMoonInfo newFullMoonInfo = getNewMoon();
        // Compute moon rise, set times:
        MoonRiseSetInfo moonRiseSetInfo = getMoonRiseSet();
        // MoonInfo struct:
        return new MoonInfo(newFullMoonInfo.fullMoon, newFullMoonInfo.newMoon, illumination, D,
                moonRiseSetInfo.moonSetTime, moonRiseSetInfo.moonRiseTime);
    }
}
