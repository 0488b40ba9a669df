/*
 * Stores the whole counter list as a single JSON string under one preferences key, with Gson
 * converting in both directions. Each read parses a new list, and each write replaces the stored
 * string with the full list.
 */
package ixdevex.easycounter;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CustomSharedPreferences {

    public static ArrayList<Counter> getCounterArrayFromSharedPreferences(Context context) {
        ArrayList<Counter> counterList = new ArrayList<>();

        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE);

        // A missing key yields "", for which Gson returns null. The fallback below then hands back
        // an empty list instead.
        String savedObjectList = pref.getString(context.getString(R.string.saved_counter_array), "");

        // The TypeToken keeps the generic element type, so entries are parsed as Counter objects
        // rather than generic maps.
        Type token = new TypeToken<ArrayList<Counter>>() {
        }.getType();
        ArrayList<Counter> resultList = new Gson().fromJson(savedObjectList, token);
        counterList = resultList != null ? resultList : counterList;
        return counterList;
    }

    public static void setCounterArrayToSharedPreferences(Context context, ArrayList<Counter> counterArray) {
        Gson gson = new Gson();
        String json = gson.toJson(counterArray);

        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(context.getString(R.string.saved_counter_array), json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new list.
        editor.apply();
    }
}
