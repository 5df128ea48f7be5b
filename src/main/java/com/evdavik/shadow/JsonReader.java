/*
 * Holds one parsed JSON document whose "Pages" array lists pages of "Person" entries, and turns
 * the entries of the current page into names, texts and picture URLs. A load through readJSONFile
 * or loadJsonArray parses the whole text into jObject and points personsArray at page 0.
 * switchPage later repoints it, and the per-entry getters all index into that shared array, so a
 * load must succeed before they run. Most picture URLs join a stored "url" or "thumb" prefix, a
 * number zero-padded by padPattern to the entry's "format" width, and a suffix. Lookup failures
 * are caught and logged, and the getters fall back to "", 0 or null.
 */
package com.evdavik.shadow;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader {
/**
 * Whole parsed document; switchPage and getCountPage read its "Pages" array.
 */
private JSONObject jObject;
/**
 * Person array of the current page; null until a load succeeds, and left unchanged when switchPage
 * fails.
 */
private JSONArray personsArray = null;
private static JsonReader mInstance = null;
private final String log_tag = "JsonReader";

public JsonReader(){}

// Singleton pattern - get object
public static void initInstance()
{
Log.d("MY", "MySingleton::InitInstance()");
// Creates the shared instance only once; later calls keep the existing one and its loaded data.
if (mInstance == null)
{mInstance = new JsonReader();}
}


public static JsonReader getInstance()
{
Log.d("MY", "JsonReader::getInstance()");
// Returns null until initInstance has run.
return mInstance;
}

public String getName(int i){
	String returnString = "";
	try {
		// Nothing is thrown to the caller: a missing "name" or an index outside the array falls
		// back to the empty string.
		returnString = personsArray.getJSONObject(i).getString("name");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnString;
}

public String getsity(int i){
	String returnString = "";
	try {
		returnString=personsArray.getJSONObject(i).getString("sity");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnString;
}

public String geturl(int i){
	String returnString="";
	try {
		returnString=personsArray.getJSONObject(i).getString("url");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnString;
}

public String getcover(int i){
	String returnString="";
	// The zero-padded number 1 makes the first picture name: with url "a/" and format 3 the result
	// is "a/001.jpg".
	String tmp = padPattern(getFormat(i));
	try {
		returnString=personsArray.getJSONObject(i).getString("url")+String.format(tmp, 1)+".jpg";
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnString;
}

public int getLengthCover(int i){
	int returnInt=0;
	try {
		// Counts the "cover" array; 0 when it is missing.
		returnInt=personsArray.getJSONObject(i).getJSONArray("cover").length();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnInt;
}

public int getNumberPersons(){
	return personsArray.length();
}

public int getLengthFoto(int i){
	int returnInt=0;
	try {
		returnInt=personsArray.getJSONObject(i).getJSONArray("foto").length();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnInt;
}

public String getfoto(int i, int number){
	String returnString="";
	try {
		// Returns the entry at position number of the explicit "foto" list, not a built URL.
		returnString=personsArray.getJSONObject(i).getJSONArray("foto").getString(number);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnString;
}

public String getfoto(int i, int number, String format){
	String returnString="";
	String tmp = padPattern(getFormat(i));
	try {
		returnString=personsArray.getJSONObject(i).getString("url");
		// Here format is the suffix after the padded number, so url "p/", width 2, number 5 and
		// ".png" give "p/05.png".
		returnString=returnString+String.format(tmp, number)+format;
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return returnString;
}

/*=============CUSTOM FUNCTIONS==============*/
//Возвращает масив картинок с обложками альбомов
public String[] getAllCoverAlbum(){
	List<String> links = new ArrayList<String>();
    	   
   	for(int i=0;i<personsArray.length();i++)
        {   
            try {
				// One "thumb" per person of the current page; entries without it are skipped, so
				// the result can be shorter than getNumberPersons.
				links.add(personsArray.getJSONObject(i).getString("thumb"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    	   
       return links.toArray(new String[]{});
}

//Возвращает ссылку на обложку альбома
public String getCoverAlbum(int number){
	// Gives null rather than "" when the lookup fails.
	String resultCover = null;
	try {
		resultCover = personsArray.getJSONObject(number).getString("thumb");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return resultCover;
}

//Возвращает количество фотографий в альбоме
public int getCount(int number){
	int result = 0;
	try {
		result = personsArray.getJSONObject(number).getInt("count");
	} catch (JSONException e) {
		Log.v(log_tag, "error download count ");
		e.printStackTrace();
	}
	return result;
}

public int getFormat(int number){
	int result = 0;
	try {
		// Picture-number width for padPattern, 0 when "format" is missing; getAllFoto also
		// compares it with the Extra constants to choose how pictures are listed.
		result = personsArray.getJSONObject(number).getInt("format");
	} catch (JSONException e) {
		Log.v(log_tag, "error download count ");
		e.printStackTrace();
	}
	return result;
}

/**
 * The String.format pattern that zero-pads a picture number to width digits. A width of 0, which
 * getFormat and getSeriesFormat yield when "format" is missing, leaves the number unpadded.
 */
private static String padPattern(int width){
	return width > 0 ? "%0"+width+"d" : "%d";
}

public int getSeriesFormat(int number, int series){
	int result = 0;
	try {
		// Width for one entry of the person's "series" array, read the same way as getFormat.
		result = personsArray.getJSONObject(number).getJSONArray("series").getJSONObject(series).getInt("format");
	} catch (JSONException e) {
		Log.v(log_tag, "error download format serios ");
		e.printStackTrace();
	}
	return result;
}

public String getSeriesFoto(int number, int series){
	String result = null;
	try {
		result = personsArray.getJSONObject(number).getJSONArray("series").getJSONObject(series).getString("foto");
	} catch (JSONException e) {
		Log.v(log_tag, "error download series foto ");
		e.printStackTrace();
	}
	return result;
}

public int getCountFotoSeries(int number, int index){
	int result = 0;
	try {
		result = personsArray.getJSONObject(number).getJSONArray("series").getJSONObject(index).getInt("count");
	} catch (JSONException e) {
		Log.v(log_tag, "error download count ");
		e.printStackTrace();
	}
	return result;
}

public String[] getAllFirstFoto(int number){
	List<String> links = new ArrayList<String>();
	
	// Builds one link per series: the first picture of each.
	int countseries=getCountSeries(number);
		
	for (int glava=0;glava<countseries;glava++)
	{
		String tmp = padPattern(getSeriesFormat(number,glava));
		String end = ".jpg";
		try
		{
			// Optional suffix; the empty catch keeps ".jpg" when "end" is missing.
			end = personsArray.getJSONObject(number).getJSONArray("series").getJSONObject(glava).getString("end");
		}
		catch (JSONException e) {}
		
		try {
			String url = personsArray.getJSONObject(number).getJSONArray("series").getJSONObject(glava).getString("url");
			// With width 2 and no "end" the link is url + "01.jpg".
			links.add(url+String.format(tmp, 1)+end);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}
	return links.toArray(new String[]{});
}

public String[] getAllCoverFoto(int number){
	List<String> links = new ArrayList<String>();
	String tmp = padPattern(getFormat(number));
	try {
		String thumb = personsArray.getJSONObject(number).getString("thumb");
		// Numbers run from 1 to count inclusive, so a count of 0 or a missing count leaves the
		// list empty; getCount is re-read on each pass.
		for(int i=1;i<=getCount(number);i++){
			links.add(thumb+String.format(tmp, i)+".jpg");
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	
	return links.toArray(new String[]{});
}

//Возвращает все фотографии в альбоме
public String[] getAllFoto(int number){
   	List<String> links = new ArrayList<String>();
   	
   	// The entry's "format" chooses the layout: equal to Extra.IS_ARRAY_FOTO means an explicit
   	// "foto" list, equal to Extra.IS_ARRAY_SERIES means numbered pictures per series, and any
   	// other value is the padding width for one numbered run.
   	if (getFormat(number)== Extra.IS_ARRAY_FOTO) {
   		try {
   			for (int i=0; i<personsArray.getJSONObject(number).getJSONArray("foto").length(); i++) {
   				links.add(personsArray.getJSONObject(number).getJSONArray("foto").getString(i));
   			}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}
   	} else if (getFormat(number) == Extra.IS_ARRAY_SERIES) {
   		int countseries=getCountSeries(number);
   		Log.v(log_tag, "count = "+countseries);
   		
   		// Series are appended in order, so series k starts at the sum of the counts before it,
   		// which getBeginSeries computes.
   		for (int glava=0;glava<countseries;glava++)
   		{
   			String tmp = padPattern(getSeriesFormat(number,glava));
   			String end = ".jpg";
   			try
   			{
   				end = personsArray.getJSONObject(number).getJSONArray("series").getJSONObject(glava).getString("end");
   			}
   			catch (JSONException e) {}
   			
   			try {
   				String url = personsArray.getJSONObject(number).getJSONArray("series").getJSONObject(glava).getString("url");
   		// Example: series url "s/", format 3, count 2 and no "end" give "s/001.jpg" and
   		// "s/002.jpg".
   		for(int i=1;i<=getCountFotoSeries(number,glava);i++){
   			links.add(url+String.format(tmp, i)+end);
   		}
   			} catch (JSONException e) {
   				e.printStackTrace();
   			}			
   		}
   	} else {

    	   String tmp = padPattern(getFormat(number));
    	   String end = ".jpg";
    	   try  {
    		   end = personsArray.getJSONObject(number).getString("end");
    	   }
    	   catch (JSONException e){}
       
    	   try {
    		   String url = personsArray.getJSONObject(number).getString("url");
      
    		   for(int i=1; i<=getCount(number); i++) {
    			   links.add(url + String.format(tmp, i)+end);
    		   }
    	   } catch (JSONException e) {
    		   Log.v(log_tag, "Error get all foto");
    		   e.printStackTrace();
    	   }
   	}
   	   
   	return links.toArray(new String[]{});
} 

/*----------------------------------
Функция сменты контекста JSON
Входные параметры: номер страници
-----------------------------------*/
public void switchPage(int i) {
	try {
		// Repoints personsArray at page i; a bad index logs and leaves the previous page in place.
		personsArray = jObject.getJSONArray("Pages").getJSONObject(i).getJSONArray("Person");
	} catch (JSONException e) {
		Log.v(log_tag, "Error switch page - "+e.getMessage());
		e.printStackTrace();
	}
}

/*----------------------------------
Функция возвращает колличество страниц
-----------------------------------*/
public int getCountPage() {
	int number = 0;
		try {
			// Gives 0 when "Pages" is missing; jObject must already be parsed.
			number = jObject.getJSONArray("Pages").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	return number;
}

/*-----------------------------------
Определение количества глав
------------------------------------
Входной праметр: номер локации

Результат выполнения:
	При успешном запуске возвращает число глав
	При не успешном либо число больше количества глав возвращает 0 	
------------------------------------*/
public int getCountSeries(int number) {
	int numb = 0;
	try {
		// Gives 0 when the entry has no "series" array or number is out of range.
		numb = personsArray.getJSONObject(number).getJSONArray("series").length();
	} catch (JSONException e) {
		Log.v(log_tag, "error get count series");
		e.printStackTrace();
	}
	return numb;
}

public int readJSONFile (String fileJSON)
{
	int result=0;
    	try
    	{
    		// readInternal yields null for a missing file, turned into FileNotFoundException so it
    		// maps to code 1.
    		InputStream is = readInternal(fileJSON);
    		if (is == null) {
    			throw new FileNotFoundException(fileJSON);
    		}
    		Writer writer = new StringWriter();
    		char[] buffer = new char[1024];
    		try {
    			// Decodes the bytes as UTF-8 in 1024-char chunks into the StringWriter.
    			Reader reader = new BufferedReader(
    			new InputStreamReader(is, "UTF-8"));
    			int n;
    			while ((n = reader.read(buffer)) != -1) {
    				writer.write(buffer, 0, n);
    			}
    		} finally {
    			// Closes the file stream even when reading fails.
    			is.close();
    		}
    		String jsonString = writer.toString();
    		jObject = new JSONObject(jsonString);
    		
    		// Page 0 becomes current after every successful load.
    		personsArray=jObject.getJSONArray("Pages").getJSONObject(0).getJSONArray("Person");
    	}
    	catch (FileNotFoundException e)
    	{
    		// Return codes are 0 success, 1 missing file, 2 read error, 3 bad JSON; this catch has
    		// to come before the IOException one because FileNotFoundException is its subclass.
    		e.printStackTrace();
    		Log.v(log_tag,"file not found - "+e.getMessage());
    		result=1;	
    	}
    	catch (IOException e) 
    	{
    		e.printStackTrace();
    		Log.v(log_tag,"error - "+e.getMessage());
    		result=2;
    	}
    	catch (JSONException e) 
    	{
    		e.printStackTrace();
    		Log.v(log_tag,"error JSON parsing - "+e.getMessage());
    		result=3;
    	}
return result;
}

public static InputStream readInternal(String filePath)
{
	InputStream out = null;
	File source = new File(filePath);

	// The result is null both when the path does not exist and when opening fails.
	if (source.exists())
	{
		try
		{
			out = new FileInputStream(source);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
return out;
}

public int loadJsonArray(String plain) {
	int result=0;
	try {
		// Same parse and page-0 selection as readJSONFile, but from a string already in memory;
		// returns 0 on success and 1 on any JSON error.
		jObject = new JSONObject(plain);
		personsArray = jObject.getJSONArray("Pages").getJSONObject(0).getJSONArray("Person");
    	Log.v(log_tag, "load success");
	} catch (JSONException e) {
		result=1;
		e.printStackTrace();
		Log.v(log_tag, "error load json array = "+e.getMessage());
	}
return result;
}

public CharSequence getDescr(int i) { 
    String returnString = "";
    try {
    	returnString=personsArray.getJSONObject(i).getString("descr");
    } catch (JSONException e) {
    	e.printStackTrace();
    }
	return returnString; 
}

public int getBeginSeries(int selectedGirl, int position) {
	int result=0;
	// Sums the counts of series 0 to position-1: counts 10, 8, 12 with position 2 give 18, the
	// index of series 2's first picture in getAllFoto's series list.
	for (int i=0;i<position;i++) {
		result+=getCountFotoSeries(selectedGirl, i);
	}
	return result;
}
}
