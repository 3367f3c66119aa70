/*
 * Parses ten command-line arguments into a local date/time (with zone offset and daylight-saving
 * flag) and a latitude/longitude, builds one MivoVo calculator from them, and prints its sun
 * results and then its moon results. No other state is kept between steps.
 */
import com.mivovo.AstroDateTime;
import com.mivovo.MivoVo;

/**
 * Prints the sun and moon values for a local date/time and a place.
 * Arguments: year month day hour minute second timezoneOffset daylightSaving latitude longitude
 */
public class SunMoonExample
{
    public static void main(String[] args)
    {
        // Any count other than ten prints the usage line and exits with status 2 before any
        // argument is parsed.
        if (args.length != 10)
        {
            System.err.println("usage: year month day hour minute second timezoneOffset daylightSaving latitude longitude");
            System.exit(2);
        }
        // Integer.parseInt throws NumberFormatException on non-integer text, while
        // Boolean.parseBoolean returns false for anything but "true" in any letter case, so a
        // mistyped DST flag silently means no daylight saving.
        AstroDateTime dateTime = new AstroDateTime(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]),
                Integer.parseInt(args[5]), Integer.parseInt(args[6]), Boolean.parseBoolean(args[7]));
        // Latitude comes from args[8] and longitude from args[9].
        MivoVo.Location location = new MivoVo.Location(Double.parseDouble(args[8]), Double.parseDouble(args[9]));
        MivoVo calculator = new MivoVo(dateTime, location);

        MivoVo.SunInfo sun = calculator.getSunInfo();
        System.out.println("Sunrise:          " + sun.getSunrise() + ", azimuth " + sun.getAzimuthRise());
        System.out.println("Sunset:           " + sun.getSunset() + ", azimuth " + sun.getAzimuthSet());
        System.out.println("Twilight morning: " + sun.getTwilightMorning());
        System.out.println("Twilight evening: " + sun.getTwilightEvening());

        MivoVo.MoonInfo moon = calculator.getMoonInfo();
        System.out.println("Moonrise:         " + moon.getMoonrise());
        System.out.println("Moonset:          " + moon.getMoonset());
        System.out.println("Moon age:         " + moon.getAge());
        System.out.println("Illumination:     " + moon.getIllumination());
        System.out.println("New moon:         " + moon.getNextNewMoon());
        System.out.println("Full moon:        " + moon.getNextFullMoon());
    }
}
