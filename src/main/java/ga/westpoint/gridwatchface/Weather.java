/*
 * Holds the latest weather readings: one temperature, plus lists of minimum temperatures, maximum
 * temperatures and icon IDs. The values live in static fields of the nested holders, so every
 * Weather instance and every holder instance reads and writes the same data.
 */
package ga.westpoint.gridwatchface;

import java.util.ArrayList;

public class Weather {
    public WeatherTemp weatherTemp = new WeatherTemp();
    public MultiMinWeatherTemps multiMinWeatherTemps = new MultiMinWeatherTemps();
    public MultiMaxWeatherTemps multiMaxWeatherTemps = new MultiMaxWeatherTemps();
    public MultiWeatherIcons multiWeatherIcons = new MultiWeatherIcons();


    public static class WeatherTemp {
        /**
         * Shared by all instances, and 0 until setTemp is first called.
         */
        public static float temp;

        public void setTemp(float t) {
            temp = t;
        }


        public float getTemp() {
            return temp;
        }
    }
    public static class MultiMinWeatherTemps {
        /**
         * Null until set. Each setter stores the caller's list itself, so later changes to that
         * list show through the getter; the same holds for the max and icon lists.
         */
        public static ArrayList<Integer> multiMinTemps;

        public void setMinMultiTemps(ArrayList<Integer> temps) {
            multiMinTemps = temps;
        }


        public ArrayList<Integer> getMinMultiTemps() {
            return multiMinTemps;
        }
    }
    public static class MultiMaxWeatherTemps {
        public static ArrayList<Integer> multiMaxTemps;

        public void setMaxMultiTemps(ArrayList<Integer> temps) {
            multiMaxTemps = temps;
        }


        public ArrayList<Integer> getMaxMultiTemps() {
            return multiMaxTemps;
        }
    }

    public static class MultiWeatherIcons {
        public static ArrayList<Integer>  multiWeatherIDs;

        public void setMultiWeatherIDs(ArrayList<Integer> icons) {
            multiWeatherIDs = icons;
        }


        public ArrayList<Integer> getMultiIcons() {
            return multiWeatherIDs;
        }
    }
}
