/*
 * Turns JSON text into plain Java maps and lists using org.json. jsonParse checks whether the text
 * begins with '[' and hands arrays to parseJsonArray, which builds one HashMap per element; any
 * other text is read as a single object into one HashMap. In both paths JSON null values become
 * empty strings and other values are stored as org.json returns them, so nested objects and arrays
 * stay JSONObject or JSONArray.
 */
package com.quavoza.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    
    @SuppressWarnings("unchecked")
    public static Object jsonParse(String jsonValue)
    {
        Map map = new HashMap();
        Object result = new ArrayList();
        boolean isList = false;
        
        try
        {
            // Only text whose very first character is '[' takes the array branch; text with
            // whitespace before '[' goes to the object branch, fails to parse and ends as an empty
            // map.
            if( jsonValue.indexOf("[") != -1 && jsonValue.indexOf("[")== 0 )
            {
                JSONArray jArray = new JSONArray(jsonValue);
                result = parseJsonArray( jArray );
                isList = true;
            }
            else
            {
                JSONObject job = new JSONObject(jsonValue);
                for(Iterator<String> it = job.keys(); it.hasNext();)
                {
                    String tagName = it.next();
                    
                    if( job.isNull(tagName) )
                    {
                        map.put(tagName, "");
                    }
                    else
                    {
                        map.put(tagName, job.get(tagName));
                    }
                }
                isList = false;
            }
        }
        catch (Exception e){}
        
        // Any exception, including a parse failure or null input, reaches here with isList still
        // false, so the caller gets the map: either empty or holding the keys read before the
        // failure.
        if( !isList )
        {
            result = map;
        }
        
        return result;
    }
    
    @SuppressWarnings("unchecked")
    public static List parseJsonArray( JSONArray jArray )
    {
        List list = new ArrayList();

        try
        {
            for(int i = 0; i < jArray.length(); i++)
            {
                // getJSONObject throws for an element that is not an object, and the catch then
                // returns the maps gathered so far, e.g. [{"a":1}, 5] yields a one-element list.
                JSONObject json_data = jArray.getJSONObject(i);
                Map map = new HashMap();
                for(Iterator<String> it = json_data.keys(); it.hasNext();)
                {
                    String tagName = it.next();

                    if( json_data.isNull(tagName) )
                    {
                        map.put(tagName, "");
                    }
                    else
                    {
                        map.put(tagName, json_data.get(tagName));
                    }
                }
                list.add(map);
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
        
        return list;
    }

}
