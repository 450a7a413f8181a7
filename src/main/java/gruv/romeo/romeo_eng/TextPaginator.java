package gruv.romeo.romeo_eng;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Splits a raw text resource into display lines using precomputed break positions and token
 * widths. The result is cached in two alternating file slots. stepState and stepProgress expose
 * progress so LoadingTask can poll it while load() runs.
 */
public class TextPaginator {
	public ArrayList<String> lines = null;
	public int pageCount = 0;
	private static TextPaginator instance = null;
    
	private int lineSpacing;
	private int textSize;
	private Typeface typeface;
	public  int linesPerPage;	
	
	private String dataFilePrefix = "data";
	private String paramsFilePrefix = "params";
    
	private int textColor = Color.BLACK;
	private int lineWidth = 0;
	private int availableHeight = 0;
	
	private boolean keepBullets = false;
	
	private int stepState  = 0;
	private int stepProgress = 0;
	
	private ArrayList<Integer> breakPositions = null;
	private ArrayList<Integer> lengths = null;
	
	private SharedPreferences prefs = null; 
	
	private int phase = 0;
	
	/**
	 * Clears the static instance so the next getInstance() builds a new paginator. Settings on
	 * this object are not cleared.
	 */
	public void reset() {
		breakPositions = null;
		lengths = null;
		lines = null;
		instance = null;
	}
	
	/**
	 * Must run before load(), because findValidCache compares against the reduced sizes stored
	 * here. Example: width 480 with horizontalMargin 10 gives 480 - 30 = 450.
	 */
	public void init(int lineWidth, int availableHeight, boolean keepBullets) {
		stepState = 0;
		stepProgress = 0;
		
		textSize = Data.getInstance().getTextSize();
		lineSpacing = Data.getInstance().getDistance();
		typeface = Data.getInstance().getTypeface();

		int lineHeight = textSize + lineSpacing;
		
		this.lineWidth = lineWidth - MainActivity.horizontalMargin * 3;
		// Example: textSize 20 and spacing 5 give lineHeight 25, so the height is 800 - 25 - 3 *
		// MainActivity.verticalMargin.
		this.availableHeight = availableHeight - lineHeight - MainActivity.verticalMargin * 3;
		
		this.keepBullets = keepBullets;
		
		prefs = FirstWindow.getAppContext().getSharedPreferences("storageDataDR", Context.MODE_PRIVATE);
	}
	
	public static TextPaginator getInstance() {
		if (instance == null) {
			instance = new TextPaginator();
		}
		return instance;
	}
	
	
	/**
	 * Constructing directly also replaces the shared instance.
	 */
	public TextPaginator() {
		stepState = 0;
		stepProgress = 0;
		instance = this;
		lines = null;
	}
	
	public void load() {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(typeface);
		textPaint.setAntiAlias(true);
		
		int lineHeight = lineSpacing + textSize;
		
		// clean up the result struct
		if (lines == null) {
			lines = new ArrayList<>();
		}
		lines.clear();		
		
		// 1: Data initialization is completed
		stepState = 1;
		stepProgress = 100;
		
		// A slot only matches if Data still holds the values init() read.
		int valCache = findValidCache(); 
				
		if (valCache >= 0) {
			// 2: Find for a sutable cache entry: found
			stepState = 2;
			stepProgress = 100;
			readCache(valCache);
		} else {
			// 2: Find for a sutable cache entry: not found
			stepState = 2;
			stepProgress = 100;
			
			// phase 1
			phase = 1; 
			int pagination = paginate(R.raw.probels1, R.raw.lengths1, R.raw.myfile1);
			phase = 2;
			// phase 2
			// pagination is -1 on failure, and then nothing is cached.
			
			// write the result in the cache
			if (pagination >= 0) {
				// The slots alternate. The data file is written before its params file, since
				// findValidCache accepts a slot as soon as its params match.
				int cacheIndex = loadLastIndex();
				cacheIndex = nextIndex(cacheIndex);
				writeCache(cacheIndex, lines.size());
				writeParams(cacheIndex);
				saveLastIndex(cacheIndex);
			}
		}
		// 9: Pagination is completed
		stepState = 9;
		stepProgress = 100;	
		
		// find the lines per page and the page count
		linesPerPage = availableHeight/lineHeight;
		int linesCount = lines.size();
		pageCount = linesCount/linesPerPage;
		// Rounds up: 95 lines at 20 per page is 4 full pages plus a partial one, so 5.
		if (pageCount * linesPerPage < linesCount) {
			pageCount++;
		}

		// 10: All is very good
		stepState = 10;
		stepProgress = 100;
	}
	

	// 3: load the break positions
	// 4: load the token widths
	// 5: parse the text file into lines
	// 6, 7: done; 8: error
	private int paginate(int breakPositionsId, int lengthsId, int textId) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(typeface);
		textPaint.setAntiAlias(true);	
		
		// 3: find EMPTY line positions 
		stepState = 3;
		stepProgress = 0;
		if (breakPositions == null) {
			breakPositions = new ArrayList<>();
		}
		breakPositions.clear();
		loadBreakPositions(breakPositionsId);
		int  breakPositionsLength = breakPositions.size();		
		
		// 4: find text token widths
		stepState = 4;
		stepProgress = 0;
		if (lengths == null) {
			lengths = new ArrayList<>();
		}
		lengths.clear();
		loadLengths(lengthsId);
		
		// Token widths are stored as measured at text size 20, so the limit is scaled to that
		// size. Example: width 450 and textSize 30 give 450 * 20 / 30 - 30 = 270.
		int fullLineWidth = lineWidth * 20/textSize;
		fullLineWidth = fullLineWidth - textSize;
		
		// 5: parse the text file
		stepState = 5;
		stepProgress = 0;
		try {
			// open the text file
			InputStream iis = FirstWindow.getAppContext().getResources().openRawResource(textId);
			if (iis != null) {
				InputStreamReader isReader = new InputStreamReader(iis);	        
				BufferedReader reader = new BufferedReader(isReader);
				String mLine;
				int isFirstliteral = 1;
				// linesCount: count of text lines read
				int linesCount = 0;
				
				// read the first line - count of lines
				int totalLinesCount = Integer.parseInt(reader.readLine());
				
				int lengthsIndex  = 0;
				int breakPosIndex = 0;
				int lineWidthNow  = 0;
				// lineText: string with a line text to be added to lines
				String lineText = "";
				
				while (true) {
					mLine = reader.readLine();
					if (mLine == null) {
						// end of file: flush the pending line
						if (keepBullets) {
							lines.add(lineText);
						}
						iis.close();
						stepState = 6;
						stepProgress = 0;
						stepState = 7;
						stepProgress = 100;
						// Returns the number of source lines read, not the number of output lines.
						return linesCount;
					}
					linesCount++;
					stepProgress = linesCount * 100 / totalLinesCount;
							        
					// rid of BOM at the beginning
					if (isFirstliteral != 0) {
						// Drops the first character of the first line unconditionally.
						mLine = mLine.substring(1, mLine.length());
						isFirstliteral = 0;
					}
					
					// text carried over from the previous lines
					String prevText;
					// In keepBullets mode a line starting with a bullet, a space or nothing begins
					// a new paragraph, so the pending text is flushed first.
					if (keepBullets && startsWithBullet(mLine)) {
						lines.add(lineText);
						prevText = "";
						lineWidthNow = 0;
					} else {
						prevText = lineText;
					}
					int mLineLength = mLine.length();
					// Without keepBullets, each source line is wrapped on its own and nothing
					// carries over.
					if (!keepBullets) {
						prevText = "";
					}
					int prevWidth = lineWidthNow;
					int prevBreak = -1;
					
					// skip the separator in front of this line's break positions
					breakPosIndex++;
					while (true) {
						// take the next word from mLine
						int breakPos = breakPositions.get(breakPosIndex);
						breakPosIndex++;
						// A break position is the index of the word's last character, inclusive. A
						// word runs from just after the previous break through this one.
						String text = mLine.substring(prevBreak + 1, breakPos + 1);
						
						// Widths are consumed in order, one per word. They must match the break
						// positions entry for entry.
						int tokenWidth = lengths.get(lengthsIndex);
						lineWidthNow = prevWidth + tokenWidth;
						lengthsIndex++;
						
				        if (lineWidthNow > fullLineWidth) {
				        	if (prevWidth > fullLineWidth) {
				        		// the carried text is too wide itself: break it by characters
				        		String displayText = "";
				        		for (int i = 0; i < prevText.length(); i++) {
				        			String c = prevText.substring(i, i + 1);
				        			String candidate = displayText + c;
				        			if (textPaint.measureText(candidate) > lineWidth) {
				        				// write display text to lines array
				        				lines.add(displayText);
				        			} else {
				        				c = candidate;
				        			}
				        			displayText = c;
				        		}
				        		lineText = displayText + text;
				        		// The measured width is rescaled to the size-20 units that the
				        		// token widths use.
				        		lineWidthNow = (int) (textPaint.measureText(displayText) * 20.0F / textSize) + tokenWidth;
				        	} else {
				        		// the word does not fit: place it on a new line
				        		lines.add(prevText);
				        		lineText = text;
				        		lineWidthNow = tokenWidth;
				        	}
				        } else {
				        	//word fits, add
				        	lineText = prevText + text;
				        }
				        
				        // a negative position ends the line's words
				        if (breakPosIndex >= breakPositionsLength || breakPositions.get(breakPosIndex) < 0) {
				        	break;
				        }
				        prevText = lineText;
				        prevWidth = lineWidthNow;
				        prevBreak = breakPos;
					}
					
					if (keepBullets) {
						// an empty line ends the paragraph
						if (mLineLength <= 1) {
							lines.add(lineText);
							lineWidthNow = 0;
							lineText = "";
						}
					} else {
						lines.add(lineText);
						lineWidthNow = 0;
					}
				}
			}
			// file not found
	        Toast.makeText(FirstWindow.getAppContext(),
	        "no txt err1 ",
	        Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// file read error
	        Toast.makeText(FirstWindow.getAppContext(),
	        "no txt err2 ",
	        Toast.LENGTH_SHORT).show();
		}
		
		// 8: pagination failed
		stepState = 8;
		stepProgress = 100;
		return -1;
	}
	
	
	
	// returns the index of the cache entry matching the current parameters, or -1
	private int findValidCache() {
		boolean valid;
		
		for (int i = 0; i < 2; i++) {
			valid = false;
			try {
				FileInputStream fis = FirstWindow.getAppContext().openFileInput(paramsFileName(i));
				InputStreamReader isReader = new InputStreamReader(fis);	        
		        BufferedReader reader = new BufferedReader(isReader);
		        
		        String[] currentParams = {
		        	"" + Data.getInstance().getTextSize(),
		        	"" + Data.getInstance().getTypeface(),
		        	"" + Data.getInstance().getDistance(),
		        	"" + availableHeight,
		        	"" + lineWidth
		        };

		        valid = true;
		        for (int j = 0; j < currentParams.length; j++) {
		        	String value = reader.readLine();
		        	if (value == null) {
		        		valid = false;
		        		break;
		        	}
		        	if (!currentParams[j].equals(value)) {
		        		valid = false;
		        		break;
		        	}
		        }
		        
		        fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				valid = false;
			}
			if (valid) {
				return i;
			}					
		}
		return -1;
	}
	
	// Save the current layout parameters to the params file
	private void writeParams(int paramsIndex) {
		FileOutputStream fos = null;
		try {
			fos = FirstWindow.getAppContext().openFileOutput(paramsFileName(paramsIndex), Context.MODE_PRIVATE);
	    } catch (FileNotFoundException e) {
	          e.printStackTrace();
	    }
		String line = "";
		try {
			line += "" + textSize + "\n";
			line += "" + typeface + "\n";
			line += "" + lineSpacing + "\n";
			line += "" + availableHeight + "\n";
			line += "" + lineWidth + "\n";
			
	        fos.write(line.getBytes());
	    } catch (IOException e) {
	          e.printStackTrace();
	    }
		
	    try {
	    	fos.close();
	    } catch (IOException e) {
	          e.printStackTrace();
	    }		
	}
	

	// 11: Read the cached lines into the output (lines)
	private void readCache(int readCacheIndex) {
		stepState = 11;
		stepProgress = 0;
		
		FileInputStream fis = null;
		try {
			fis = FirstWindow.getAppContext().openFileInput(dataFileName(readCacheIndex));
	    } catch (FileNotFoundException e) {
	          e.printStackTrace();
	    }
		
		try {
			// read the text lines count from the cache file
			InputStreamReader isReader = new InputStreamReader(fis);	        
	        BufferedReader reader = new BufferedReader(isReader);
	        
	     	String mLine = reader.readLine();	        
			int totalLinesCount = Integer.parseInt(mLine);
			int linesCount = 0;
			
			// read the lines from the cache file
			while ((mLine = reader.readLine()) != null) {
	        	lines.add(mLine);
	        	linesCount++;
	        	stepProgress = linesCount * 100 / totalLinesCount;
	        }
	    } catch (IOException e) {
	          e.printStackTrace();
	    }
		
	    try {
	    	fis.close();
	    } catch (IOException e) {
	          e.printStackTrace();
	    }
	}
	
	// Write the lines to the cache file
	private void writeCache(int cacheIndex, int linesCount) {
		FileOutputStream fos = null;
		try {
			fos = FirstWindow.getAppContext().openFileOutput(dataFileName(cacheIndex), Context.MODE_PRIVATE);
	    } catch (FileNotFoundException e) {
	          e.printStackTrace();
	    }
		
	    try {
	    	// write the text lines count to the cache file
			String line = "" + linesCount + "\n";
	        fos.write(line.getBytes());
	        
	        int listSize = lines.size();
	        
	        // write the lines to the cache file
	        for (int i = 0; i < listSize; i++) {
	          	line = lines.get(i) + "\n";
	           	fos.write(line.getBytes());			      
	           	
		      	stepProgress = i * 100 / listSize;
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}
		    
	   	try {
	    	fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private String dataFileName(int current) {
		return dataFilePrefix + (current) + ".txt";
	}
	
	private String paramsFileName(int current) {
		return paramsFilePrefix + (current) + ".txt";
	}
	
	/**
	 * Gives 0, 1, 0, 1. Any value of 1 or more wraps to 0.
	 */
	private int nextIndex(int current) {
		if (current >= 1) {
			return 0;
		} else {
			return current + 1;
		}
	}
		
	/**
	 * Stored as a long. When nothing is stored this returns 0, so the first cache goes to slot 1.
	 */
	private int loadLastIndex() {
		if (prefs.contains("SettingsLastIndex")) {
			return (int) prefs.getLong("SettingsLastIndex", 0);
		} else {
			return 0;
		}
	}
	
	private void saveLastIndex(int current) {		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("SettingsLastIndex", current);
		editor.commit();
	}
	
	/**
	 * An empty line counts as a bullet, so blank lines also flush the pending text.
	 */
	private boolean startsWithBullet(String s) {
		boolean result = false;
		if (s.length() > 0) {
			String c = s.substring(0, 1);
			result = c.equals("-") || c.equals("*") || c.equals(".") || c.equals("\u2022") || c.equals(" ");
		} else {
			result = true;
		}
		return result;
	}
	
	public int getStep() {
		return stepState;
	}
	
	public int getProgress() {
		return stepProgress;
	}


	/**
	 * The header count only drives progress. If reading fails, a toast is shown and the list is
	 * left short, so paginate's lookups throw into its catch.
	 */
	private void loadBreakPositions(int breakPositionsId) {	
		try {// open the text file
			InputStream iis = FirstWindow.getAppContext().getResources().openRawResource(breakPositionsId);
			if (iis != null) {
				InputStreamReader isReader = new InputStreamReader(iis);	        
				BufferedReader reader = new BufferedReader(isReader);
				String mLine;
				int linesCount = 0, totalLinesCount = -1;
				int val;
				
				// read the first line - count of lines
				mLine = reader.readLine();	        
				totalLinesCount = Integer.parseInt(mLine);

				// read all lines
		        while ((mLine = reader.readLine()) != null) {
		        	stepProgress = linesCount * 100 / totalLinesCount;
		        	linesCount++;
		        	
		        	val = Integer.parseInt(mLine);
		        	breakPositions.add(val);
		        }
		        iis.close();
			} else {
		        Toast.makeText(FirstWindow.getAppContext(),
		        "no probels file err1 ",
		        Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
	        Toast.makeText(FirstWindow.getAppContext(),
	        "no probels file  err2 ",
	        Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * Same file layout as the break positions: a count line, then one integer per line.
	 */
	private void loadLengths(int lengthsId) {	
		try {// open the text file
			InputStream iis = FirstWindow.getAppContext().getResources().openRawResource(lengthsId);
			if (iis != null) {
				InputStreamReader isReader = new InputStreamReader(iis);	        
				BufferedReader reader = new BufferedReader(isReader);
				String mLine;
				int linesCount = 0, totalLinesCount = -1;
				int val;
				
				// read the first line - count of lines
				mLine = reader.readLine();	        
				totalLinesCount = Integer.parseInt(mLine);

				// read all lines
		        while ((mLine = reader.readLine()) != null) {
		        	linesCount++;
		        	stepProgress = linesCount * 100 / totalLinesCount;
		        	val = Integer.parseInt(mLine);
		        	lengths.add(val);
		        }
		        iis.close();
			} else {
		        Toast.makeText(FirstWindow.getAppContext(),
		        "no lengths file err1 ",
		        Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
	        Toast.makeText(FirstWindow.getAppContext(),
	        "no lengths file  err2 ",
	        Toast.LENGTH_SHORT).show();
		}
	}
}
