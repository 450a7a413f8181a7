/*
 * Application-wide store of reading settings and bookmarks, backed by the "storageData" shared
 * preferences. Each setting is kept both as an index into the static tables and as the resolved
 * value. The *Of helpers map an index to a value and fall back on out-of-range input, and the
 * indexOf* helpers map a value back, returning 0 when it is not found. Bookmarks are four parallel
 * lists persisted under per-list key prefixes. The constructor reads preferences through
 * FirstWindow.getAppContext(), so that context must be set before the first getInstance call.
 */
package gruv.romeo.romeo_eng;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

public class Data  extends Application
{
	private static Data instance=null;		
	
	// settings
	
	public static final int colors[]={
		Color.parseColor("#000000"),Color.parseColor("#FFFFFF"), 
		Color.parseColor("#347C2C"),Color.parseColor("#FF00FF"),
		Color.parseColor("#a020f0"),Color.parseColor("#778899"),  
		Color.parseColor("#C11B17"),Color.parseColor("#FFFF8C"),
		Color.parseColor("#b0e0e6"),Color.parseColor("#2F1700"),
		Color.parseColor("#7D2252"),Color.parseColor("#606060")
	}; 
	/**
	 * Indexed by textSizeIndex; the initial default index 5 gives 20.
	 */
	public static final int textSizes[]={10, 12, 14, 16, 18, 20, 24, 30, 36, 40, 50, 60};	
	/**
	 * Indexed by distanceIndex; the default index 4 gives 5.
	 */
	public static final int distances[]={1,2,3,4,5,6,7,8,10,12,15,20,25,30,40,50,60}; 	
	/**
	 * Bookmarks persist positions in this array, and every lookup compares typefaces by reference.
	 */
	private static final Typeface[] typefaces={
		Typeface.DEFAULT_BOLD, 
		Typeface.DEFAULT, 
		Typeface.SANS_SERIF, 
		Typeface.SERIF};		
		
	// defaults
	private int defaultTextSizeIndex=5;
	/**
	 * Taken from the default at construction; setTheme can later change both the default and this
	 * index.
	 */
	private int textSizeIndex=defaultTextSizeIndex;
	private int dayColorIndex	=0;	
	private int nightColorIndex	=1;
	private int typefaceIndex=0;
	private int distanceIndex=4;
	private int textSize=textSizes[defaultTextSizeIndex];
	private int nightMode=0;	
	private int dayColor=colors[0];	
	private int nightColor=colors[1];
	private Typeface typeface=typefaces[0];	
	private int distance=distances[4];	
	private int page=0;
	private int speed=50;
	
	/**
	 * Assigned once in the constructor and used by every load and save.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Element i of these four lists together is one bookmark; add and remove change all four and
	 * then persist them.
	 */
	private ArrayList<Integer> bookmarkPages=new ArrayList<Integer>();
	private ArrayList<Integer> bookmarkTextSizes=new ArrayList<Integer>();
	private ArrayList<Integer> bookmarkDistances=new ArrayList<Integer>();
	private ArrayList<Integer> bookmarkTypefaceIndices =new ArrayList<Integer>();

	public Data()
	{
		prefs=FirstWindow.getAppContext().
		getSharedPreferences("storageData", Context.MODE_PRIVATE);
		// Clears the lists so the loads start empty and fill them.
		clearBookmarkLists();
		loadSettings();
		loadBookmarks();
	}
	
	/**
	 * Compares by identity; a typeface not in the table maps to 0, which is DEFAULT_BOLD.
	 */
	private int indexOfTypeface(Typeface ts)
	{
		for (int i=0;i<typefaces.length;i++)
			if (typefaces[i]==ts)
				return i;
		return 0;	
	}
	
	/**
	 * The key name+"bookmarkRecSize" holds the count and name+i holds element i. For example,
	 * "bookmarkPage" with 2 entries reads bookmarkPagebookmarkRecSize=2, then bookmarkPage0 and
	 * bookmarkPage1. Missing element keys load as 0, so the list length always equals the stored
	 * count.
	 */
	private void loadList(ArrayList<Integer> lst,String name)
	{		
		lst.clear();
		int size=0;
		if (prefs.contains(name+"bookmarkRecSize"))
		{
			size=prefs.getInt(name+"bookmarkRecSize",0);			
		}
		for (int i=0;i<size;i++)
			if (prefs.contains(name+i))
				lst.add(
					prefs.getInt(name+i,0)
					);
			else
				lst.add(0);		
	}
	
	/**
	 * Writes the count and all elements in one commit; leftover keys beyond a smaller new count
	 * are not read, because loadList stops at the count.
	 */
	private void saveList(ArrayList<Integer> lst,String name) 
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(name+"bookmarkRecSize", lst.size());		
		for (int i=0;i<lst.size();i++)				
			editor.putInt(name+i, lst.get(i));		
		editor.commit();
	}

	/**
	 * An unlisted size returns 0, meaning 10; for example, 22 maps to index 0.
	 */
	private int indexOfTextSize(int ts)
	{
		for (int i=0;i<Data.textSizes.length;i++)
			if (Data.textSizes[i]==ts)
				return i;
		return 0;	
	}

	private int indexOfDistance(int ts)
	{
		for (int i=0;i<Data.distances.length;i++)
			if (Data.distances[i]==ts)
				return i;
		return 0;	
	}
	
	/**
	 * An out-of-range index falls back to the current defaultTextSizeIndex, which follows
	 * setTheme.
	 */
	private int textSizeOf(int i)
	{
		if ((i<textSizes.length) && (i>=0))
			return textSizes[i];
		else
			return textSizes[defaultTextSizeIndex];
	}
	
	private int distanceOf(int i)
	{
		if ((i<distances.length) && (i>=0))
			return distances[i];
		else
			return distances[4];
	}
	
	private int colorOf(int i)
	{
		if ((i<colors.length) && (i>=0))
			return colors[i];
		else
			return colors[0];
	}
	
	private Typeface typefaceOf(int i)
	{
		if ((i<typefaces.length) && (i>=0))
			return typefaces[i];
		else
			return typefaces[0];
	}
    
    /**
     * The instance is created lazily on the first call, which reads preferences and bookmarks.
     */
    public static Data getInstance()
    {
    	if (instance==null)
    		instance=new Data();    	
    	return instance;
    }
    
    private void clearBookmarkLists()
	{
    	bookmarkPages.clear();
    	bookmarkTextSizes.clear();
		bookmarkDistances.clear();
		bookmarkTypefaceIndices.clear();
	}
	
	private void saveBookmarks()
	{
		saveList(bookmarkPages,"bookmarkPage");
		saveList(bookmarkTextSizes,"bookmarkTextSize");
		saveList(bookmarkDistances,"bookmarkDistance");
		saveList(bookmarkTypefaceIndices,"bookmarkTypefaceInd");
	}
	
	private void loadBookmarks()
	{				
		loadList(bookmarkPages,"bookmarkPage");
		loadList(bookmarkTextSizes,"bookmarkTextSize");
		loadList(bookmarkDistances,"bookmarkDistance");
		loadList(bookmarkTypefaceIndices,"bookmarkTypefaceInd");		
	}
	
	public ArrayList<Integer> getBookmarkPages()
	{
		return bookmarkPages;
	}
	
	/**
	 * Commits only when the page actually changes; the value is stored as a long to match
	 * loadSettings' getLong.
	 */
	public void setPage(int p)
	{		
		if (page!=p)
		{
			page=p;
			SharedPreferences.Editor editor = prefs.edit();
		    editor.putLong("SettingsPage", page);
			editor.commit();
		}
	}
	
	/**
	 * Stores and persists the raw indices as given, while the resolved values fall back to
	 * defaults for out-of-range indices.
	 */
	public void applySettings(
			int _textSizeIndex,
			int _nightMode,
			int _dayColorIndex,
			int _nightColorIndex,
			int _typefaceIndex,
			int _distanceIndex,
			int _speed)
	{
		textSizeIndex=_textSizeIndex;
		nightMode=_nightMode;
		dayColorIndex=_dayColorIndex;
		nightColorIndex=_nightColorIndex;
		typefaceIndex=_typefaceIndex;
		distanceIndex=_distanceIndex;
		speed=_speed;		
		textSize=textSizeOf(_textSizeIndex);
		dayColor=colorOf(_dayColorIndex);
		nightColor=colorOf(_nightColorIndex);
		typeface=typefaceOf(_typefaceIndex);
		distance=distanceOf(_distanceIndex);
		saveSettings();		
	}
	
	/**
	 * The typeface is stored as its table index, so a typeface outside the table is saved as index
	 * 0.
	 */
	public void addBookmark(int p,int t,int d,Typeface f)
	{
		bookmarkPages.add(p);
		bookmarkTextSizes.add(t);
		bookmarkDistances.add(d);
		bookmarkTypefaceIndices.add(indexOfTypeface(f));
		saveBookmarks();
	}

	public ArrayList<Integer> getBookmarkTextSizes()
	{
		return bookmarkTextSizes;
	}

	public void setTheme(int theme) 
	{
		// Theme 0 gives index 1 (size 12), theme 1 gives 5 (size 20), and theme 2 gives 9 (size
		// 40); a stored SettingsTextSize overrides any theme default.
		defaultTextSizeIndex=1;//textSizes[defaultTextSizeIndex]=12;			
		if (theme==1)
			defaultTextSizeIndex=5; 
		if (theme==2)
			defaultTextSizeIndex=9;
		textSizeIndex=defaultTextSizeIndex;
		if (prefs.contains("SettingsTextSize"))
		{
			textSizeIndex=(int)prefs.getLong("SettingsTextSize",defaultTextSizeIndex);
		}
		textSize=textSizeOf(textSizeIndex);			
	}
	
	/**
	 * Removes only the first entry whose four values match. Integer elements are unboxed against
	 * the int arguments, so sizes compare by value, while typefaces compare by reference. Returns
	 * false when nothing matches.
	 */
	boolean removeBookmark(int p,int t,int d,Typeface f)
	{
		for (int i=0;i<bookmarkPages.size();i++)
		if(
			(bookmarkPages.get(i)==p)&&
			(bookmarkTextSizes.get(i)==t)&&
			(bookmarkDistances.get(i)==d)&&
			(typefaceOf(bookmarkTypefaceIndices.get(i))==f))
		{
			bookmarkPages		.remove(i);
			bookmarkTextSizes	.remove(i);
			bookmarkDistances	.remove(i);
			bookmarkTypefaceIndices	.remove(i);
			saveBookmarks();
			return true;
		}		
		return false;		
	}

	public ArrayList<Integer> getBookmarkDistances()
	{
		return bookmarkDistances;
	}
	
	/**
	 * Uses the same matching as removeBookmark but changes nothing.
	 */
	public boolean hasBookmark(int p,int t,int d,Typeface f)
	{
		for (int i=0;i<bookmarkPages.size();i++)
		if(
				(bookmarkPages.get(i)==p)&&
				(bookmarkTextSizes.get(i)==t)&&
				(bookmarkDistances.get(i)==d)&&
				(typefaceOf(bookmarkTypefaceIndices.get(i))==f))
			return true;		
		return false;		
	}
	
	/**
	 * Builds a new list on each call, unlike the other bookmark getters, which return the live
	 * lists.
	 */
	public ArrayList<Typeface> getBookmarkTypefaces()
	{
		ArrayList<Typeface> out=new ArrayList<Typeface>();
		for (int i=0;i<bookmarkTypefaceIndices.size();i++)
		{
			out.add(typefaceOf(bookmarkTypefaceIndices.get(i)));
		}	
		return out;
	}
	
	/**
	 * Updates only page, size, distance and typeface, and persists their four keys; colours, night
	 * mode and speed are untouched.
	 */
	public void saveReadingSettings(int _page,int _textSize,int _distance,Typeface _typeface)
	{		
		textSize=_textSize;
		typeface=_typeface;
		distance=_distance;
		page=_page;		
		textSizeIndex=indexOfTextSize(_textSize);
		typefaceIndex=indexOfTypeface(_typeface);
		distanceIndex=indexOfDistance(_distance);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("SettingsTextSize", textSizeIndex);
		editor.putLong("SettingsTypeface", typefaceIndex);
		editor.putLong("SettingsDistance", distanceIndex);
		editor.putLong("SettingsPage", page);		
		editor.commit();
	}
	
	/**
	 * Applies the bookmark match to the current page, size, distance and typeface.
	 */
	public boolean isCurrentBookmarked()
	{		
		for (int i=0;i<bookmarkPages.size();i++)
		if(
			(bookmarkPages.get(i)==page)&&
			(bookmarkTextSizes.get(i)==textSize)&&
			(bookmarkDistances.get(i)==distance)&&
			(typefaceOf(bookmarkTypefaceIndices.get(i))==typeface))
			return true;		
		return false;		
	}
	
	public int getTextSize()
	{
		return textSize;
	}		
	public int getNightMode()
	{
		return nightMode;
	}	
	public int getDayColor()
	{
		return dayColor;
	}		
	public int getNightColor()
	{
		return nightColor;
	}					 
	public Typeface getTypeface()
	{
		return typeface;
	}				
	public int getDistance()
	{
		return distance;
	}	
	public int getSpeed()
	{
		return speed;
	}	
	public int getPage()
	{
		return page;
	}	
	
	public int getTextSizeIndex()
	{
		return textSizeIndex;
	}		
	public int getDayColorIndex()
	{
		return dayColorIndex;
	}	 
	public int getNightColorIndex()
	{
		return nightColorIndex;
	}			
	public int getTypefaceIndex()
	{
		return typefaceIndex;
	}		
	public int getDistanceIndex()
	{
		return distanceIndex;
	}
	
	// storage of settings data
	void loadSettings()
	{
		// Each absent key keeps its default; stored longs are narrowed to int. Values are resolved
		// only after all indices are read, so out-of-range indices fall back inside the *Of
		// helpers.
		textSizeIndex=defaultTextSizeIndex;
		if (prefs.contains("SettingsTextSize"))
		{
			textSizeIndex=(int)prefs.getLong("SettingsTextSize",defaultTextSizeIndex);
		}
		nightMode=0;
		if (prefs.contains("SettingsItIsNight"))
		{
			nightMode=(int)prefs.getLong("SettingsItIsNight",0);
		}    
		dayColorIndex=0;
		if (prefs.contains("SettingsTextColorDay"))
		{
			dayColorIndex=(int)prefs.getLong("SettingsTextColorDay",0);
		}    	
		nightColorIndex=1;
		if (prefs.contains("SettingsTextColorNight"))
		{
			nightColorIndex=(int)prefs.getLong("SettingsTextColorNight",1);
		}    
		typefaceIndex=0;
		if (prefs.contains("SettingsTypeface"))
		{
			typefaceIndex=(int)prefs.getLong("SettingsTypeface",0);
		}    
		distanceIndex=4;
		if (prefs.contains("SettingsDistance"))
		{
			distanceIndex=(int)prefs.getLong("SettingsDistance",4);
		}        
		speed=50;
		if (prefs.contains("SettingsSpeed"))
		{
			speed=(int)prefs.getLong("SettingsSpeed",50);			
		}        
		page=0;
		if (prefs.contains("SettingsPage"))
		{
			page=(int)prefs.getLong("SettingsPage",0);			
		}        
		textSize=textSizeOf(textSizeIndex);
		dayColor=colorOf(dayColorIndex);
		nightColor=colorOf(nightColorIndex);	
		typeface=typefaceOf(typefaceIndex);	
		distance=distanceOf(distanceIndex);	
	}
	
	void saveSettings()
	{
		// Writes every setting in a single commit; applySettings calls this after updating the
		// fields.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("SettingsTextSize", textSizeIndex);
		editor.putLong("SettingsItIsNight", nightMode);
		editor.putLong("SettingsTextColorDay", dayColorIndex);
		editor.putLong("SettingsTextColorNight", nightColorIndex);
		editor.putLong("SettingsTypeface", typefaceIndex);
		editor.putLong("SettingsDistance", distanceIndex);
		editor.putLong("SettingsSpeed", speed);
		editor.putLong("SettingsPage", page);		
		editor.commit();
	}		

}
