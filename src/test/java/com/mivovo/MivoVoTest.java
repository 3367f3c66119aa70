/*
 * Checks sun and moon results against reference local times, azimuths and moon figures, each
 * within a fixed tolerance. The calculator helper builds a MivoVo at noon local time for a date,
 * zone, DST flag and place. assertAt turns both the result and the reference into absolute minutes
 * through the Julian date, so gaps across midnight or month end are measured correctly. The last
 * test reuses one calculator after changing its location and date/time, and expects later results
 * to follow the new inputs.
 */
package com.mivovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Checks the calculator against the independent figures in shared/reference.md, with the
 * tolerances given there. All calculations are asked for at 12:00 local time.
 */
class MivoVoTest
{
    /**
     * The first three tolerances are in minutes (sun events, moonrise and moonset, new and full
     * moon instants); the last is in degrees.
     */
    private static final double SUN_MINUTES = 4;
    private static final double MOON_MINUTES = 45;
    private static final double LUNATION_MINUTES = 5;
    private static final double AZIMUTH_DEGREES = 0.5;

    private static MivoVo calculator(int year, int month, int day, int zone, boolean dst,
            double latitude, double longitude)
    {
        return new MivoVo(new AstroDateTime(year, month, day, 12, 0, 0, zone, dst),
                new MivoVo.Location(latitude, longitude));
    }

    /** Asserts that a local result lies within the tolerance of a local reference time. */
    static void assertAt(AstroDateTime actual, int year, int month, int day, int hour, int minute,
            double toleranceMinutes)
    {
        // Zone 0 without DST keeps the reference's fields exactly as given; minutesOf reads only
        // the fields, so both sides are compared as local clock readings and neither offset is
        // applied.
        AstroDateTime expected = new AstroDateTime(year, month, day, hour, minute, 0, 0, false);
        assertEquals(minutesOf(expected), minutesOf(actual), toleranceMinutes, actual.toString());
    }

    static double minutesOf(AstroDateTime time)
    {
        // The hour fraction is added to the day before conversion, and Julian days times 1440
        // gives minutes; for example 2000-01-01 12:00 gives day 1.5, Julian date 2451545.0, so
        // 3530224800 minutes.
        return AstroDateTime.convertDateToJulianDate(time.year, time.month,
                time.day + time.getDecimalHour() / 24) * 1440;
    }

    @Test
    void sunriseAndSunsetWithAzimuths()
    {
        MivoVo.SunInfo sun = calculator(2026, 3, 15, -5, true, 40.7128, -74.006).getSunInfo();
        assertAt(sun.getSunrise(), 2026, 3, 15, 7, 7, SUN_MINUTES);
        assertAt(sun.getSunset(), 2026, 3, 15, 19, 2, SUN_MINUTES);
        assertEquals(92.0, sun.getAzimuthRise(), AZIMUTH_DEGREES);
        assertEquals(268.3, sun.getAzimuthSet(), AZIMUTH_DEGREES);
    }

    @Test
    void civilTwilight()
    {
        MivoVo.SunInfo sun = calculator(2026, 12, 17, 1, false, 48.15, 17.11).getSunInfo();
        assertAt(sun.getTwilightMorning(), 2026, 12, 17, 7, 0, SUN_MINUTES);
        assertAt(sun.getTwilightEvening(), 2026, 12, 17, 16, 35, SUN_MINUTES);
    }

    @Test
    void polarSunRisesAndSetsAtTransit()
    {
        // Polar night in Tromsø: no sunrise, but civil twilight 09:27 to 13:52 around the transit.
        MivoVo.SunInfo sun = calculator(2026, 12, 17, 1, false, 69.65, 18.96).getSunInfo();
        // With no sunrise in polar night, sunrise and sunset are expected to be the same instant,
        // the transit, compared through their printed form.
        assertEquals(sun.getSunrise().toString(), sun.getSunset().toString());
        assertAt(sun.getSunrise(), 2026, 12, 17, 11, 39, SUN_MINUTES);
        assertAt(sun.getTwilightMorning(), 2026, 12, 17, 9, 27, SUN_MINUTES);
        assertAt(sun.getTwilightEvening(), 2026, 12, 17, 13, 52, SUN_MINUTES);
    }

    @Test
    void moonriseAndMoonset()
    {
        MivoVo.MoonInfo moon = calculator(2026, 6, 21, 0, true, 51.5074, -0.1278).getMoonInfo();
        assertAt(moon.getMoonrise(), 2026, 6, 21, 12, 40, MOON_MINUTES);
        assertAt(moon.getMoonset(), 2026, 6, 22, 0, 45, MOON_MINUTES);

        // Longyearbyen: above the horizon all day on 12-24, below it all day on 12-10; the moon
        // neither rises nor sets on either day.
        for (int day : new int[] {24, 10})
        {
            MivoVo.MoonInfo polarMoon = calculator(2026, 12, day, 1, false, 78.22, 15.65).getMoonInfo();
            // In both cases the test expects null from both getters.
            assertNull(polarMoon.getMoonrise());
            assertNull(polarMoon.getMoonset());
        }
    }

    @Test
    void moonAgeAndIlluminatedFraction()
    {
        MivoVo.MoonInfo moon = calculator(2026, 3, 15, -5, true, 40.7128, -74.006).getMoonInfo();
        assertEquals(318.0, moon.getAge(), 0.5);
        assertEquals(0.130, moon.getIllumination(), 0.005);
    }

    @Test
    void newAndFullMoon()
    {
        MivoVo.MoonInfo moon = calculator(2026, 12, 17, 1, false, 48.15, 17.11).getMoonInfo();
        // The expected new moon falls before the 17 December calculation date.
        assertAt(moon.getNextNewMoon(), 2026, 12, 9, 1, 52, LUNATION_MINUTES);
        assertAt(moon.getNextFullMoon(), 2026, 12, 24, 2, 28, LUNATION_MINUTES);

        // Astronomical year -500, in UT; the library runs ahead of UT by about 4.7 h there.
        MivoVo.MoonInfo ancient = calculator(-500, 6, 15, 0, false, 0, 0).getMoonInfo();
        // Reference Julian dates are scaled to minutes like minutesOf; the 0.3-day tolerance (432
        // minutes) covers the roughly 4.7 h (282 minutes) lead noted above.
        assertEquals(1538582.2 * 1440, minutesOf(ancient.getNextNewMoon()), 0.3 * 1440);
        assertEquals(1538597.0 * 1440, minutesOf(ancient.getNextFullMoon()), 0.3 * 1440);
    }

    @Test
    void repeatedCalculationFollowsNewDateAndPlace()
    {
        MivoVo.Location location = new MivoVo.Location(48.15, 17.11);
        MivoVo calculator = new MivoVo(new AstroDateTime(2026, 12, 17, 12, 0, 0, 1, false), location);
        assertAt(calculator.getSunInfo().getSunrise(), 2026, 12, 17, 7, 36, SUN_MINUTES);

        // These setters change the same Location instance the calculator was built with, and the
        // next assertion expects getSunInfo to use the new coordinates.
        location.setLatitude(51.5074);
        location.setLongitude(-0.1278);
        calculator.setDateTime(new AstroDateTime(2026, 6, 21, 12, 0, 0, 0, true));
        assertAt(calculator.getSunInfo().getSunrise(), 2026, 6, 21, 4, 43, SUN_MINUTES);

        // Here the location is replaced with a new object instead of being changed in place.
        calculator.setLocation(new MivoVo.Location(40.7128, -74.006));
        calculator.setDateTime(new AstroDateTime(2026, 3, 15, 12, 0, 0, -5, true));
        assertAt(calculator.getSunInfo().getSunset(), 2026, 3, 15, 19, 2, SUN_MINUTES);
    }
}
