/*
 * Reads a UTF-8 asset line by line into one string with the line breaks dropped, so lines a and b
 * give ab; any IOException returns the text Error.
 */
package ua.pl.liturgy;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {
    public static String readAsset(Context context, String name) {
        try (InputStream is = context.getResources().getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return "Error";
        }
    }
}
