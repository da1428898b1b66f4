/*
 * Loads the word list for the current language from a bundled text file, one entry per line. The
 * language comes from the settings JSON saved in libGDX preferences, or from the caller's default
 * when that JSON yields no settings object.
 */
package com.symenia.games.word.search.dataAdapter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DictionaryLoader {
    /**
     * Reused across calls. getDictionary clears and refills it and returns this same instance, so
     * a list returned earlier changes when getDictionary runs again.
     */
    private List<String> dictionaryList = new ArrayList<String>();
    private Preferences prefs;
    private SettingsData settingsData;
    private Json jsonParser;
    public DictionaryLoader() {
        settingsData = new SettingsData();
        jsonParser = new Json();
    }



    /**
     * Needs a running libGDX application, since it reads Gdx.app and Gdx.files. Each call also
     * replaces settingsData with the freshly parsed object.
     */
    public List<String> getDictionary(int defaultLang) {
        dictionaryList.clear();
        prefs = Gdx.app.getPreferences("com.symenia.games.wordsearch");
        settingsData = jsonParser.fromJson(SettingsData.class, prefs.getString("settings_data"));
        int lang;
        //keep default lang
        if (settingsData == null) {
            lang = defaultLang;
        }//set the lang from settings data
        else {
            lang =settingsData.getLang_id();
        }


        // Example: lang 2 opens texts/dictionary2.csv from internal assets. Lines are kept whole,
        // with no splitting on commas.
        FileHandle file = Gdx.files.internal("texts/dictionary"+lang+".csv");
        BufferedReader br = new BufferedReader(file.reader("UTF-8"));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                dictionaryList.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionaryList;
    }
}
