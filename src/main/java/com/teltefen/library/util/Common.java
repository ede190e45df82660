/*
 * Looks up codes in the tab-separated asset wiipaybooks.txt, which maps each code to a second
 * value. Every lookup rereads the whole asset into a fresh map, so edits to the asset are the only
 * source of truth.
 */
package com.teltefen.library.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Common {
    /**
     * True only when code is a key in the asset table. If the asset cannot be read, the map is
     * empty and the result is false.
     */
    public static boolean isWiipayBook(Context context,String code) {
        HashMap<String, String> listmap=new HashMap<String, String>();
        getWiipayBooks(context, listmap);
        if (listmap.size()>0) {
            if (listmap.containsKey(code)) {
                return true;
            }
        }
        return false;
    }

    public static String getWiipaycode(Context context,String code) {
        HashMap<String, String> listmap=new HashMap<String, String>();
        getWiipayBooks(context, listmap);
        if (listmap.size()>0) {
            if (listmap.containsKey(code)) {
                return listmap.get(code);
            }
        }
        // "0" is returned both when the code is absent and when the asset could not be read.
        return "0";
    }

    /**
     * 从assets资源文件中初始化数据
     */
    public static void getWiipayBooks(Context context,HashMap<String, String> books) {
        try {
            InputStream stream = context.getResources().getAssets().open("wiipaybooks.txt");
            InputStreamReader reader = new InputStreamReader(stream,"utf-8");
            BufferedReader br = new BufferedReader(reader);
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Each trimmed line must hold a key and a value separated by a tab. When a key
                // repeats, its first occurrence wins.
                String[] filedarr = line.split("\t");
                if(!books.containsKey(filedarr[0])){
                    books.put(filedarr[0], filedarr[1]);
                }
            }
            // Closing the InputStreamReader also closes the underlying asset stream.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
