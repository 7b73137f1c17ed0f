/*
 * Reads cpu0's maximum frequency from the Linux sysfs cpufreq file, which reports it in kilohertz,
 * and returns 0 when the file is missing or cannot be read.
 */
package app.graphics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

// This class reads the maximum CPU frequency from a sysfs file and falls back to zero when the file cannot be read.
public class CpuMaxFreqReader {
    public static int readMaxFrequency() {
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            reader = new BufferedReader(fileReader);
            // An empty file makes readLine return null. That NullPointerException, like a
            // NumberFormatException from non-numeric text, is not caught here.
            int maxFreq = Integer.parseInt(reader.readLine().trim());
            return maxFreq;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the successful return, so both readers are closed on
            // every path.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
