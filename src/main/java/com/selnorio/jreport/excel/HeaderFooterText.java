/*
 * Parses a header or footer string written with Excel's ampersand codes into plain text plus an
 * AWT font. The constructor stores the text, settings and page number and parses at once. Any
 * exception is logged and leaves parsedText and font unset. Codes expand from the settings (date
 * and time formats, page count, the data object's path or name) or from the page number. Font
 * codes change the name, style and size used to build the Font. Setting the text afterwards does
 * not parse it again.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.utils.AtDebug;

import java.awt.Font;
import java.io.Serializable;
import java.net.URL;
import java.util.Date;

//============================
//  HeaderFooterText
//============================

public class HeaderFooterText implements Serializable {

    //========================
    //  Excel codes constants
    //========================

    public final static char ESCAPE = '&';
    /**
     * Each code is matched case-sensitively against the character right after ESCAPE. A run of
     * digits after ESCAPE sets a font size instead.
     */
    public final static char FILE_PATH_CODE = 'Z';
    public final static char FILE_NAME_CODE = 'F';
    public final static char DATE_CODE = 'D';
    public final static char TIME_CODE = 'T';
    public final static char PAGE_CODE = 'P';
    public final static char PAGE_COUNT_CODE = 'N';
    public final static char QUOTE_CODE = '\"';
    public final static char STRIKEOUT_CODE = 'S';
    public final static char UNDERLINE_CODE = 'U';
    public final static char SUPERSCRIPT_CODE = 'X';
    public final static char SUBSCRIPT_CODE = 'Y';
    
    /**
     * Style names accepted after the comma in a quoted font name, compared ignoring case.
     */
    public final static String ITALIC = "italic";
    public final static String BOLD = "bold";
    public final static String REGULAR = "regular";
    public final static String BOLD_ITALIC = "bold italic";
    
      
    //========================
    //  ctor and attributes
    //========================
    
    private String text;

    PageSettings settings;
    int pageNumber;
    String fontName;
    int fontSize;
    int fontStyle;
    String fontStyleName;
    /**
     * These flags are set by their codes during parsing. None of them affects the Font built at
     * the end.
     */
    boolean strikeThrough = false;
    boolean superscript = false;
    boolean subscript = false;
    boolean underlined = false;
    
    Font font;
    String parsedText;

    public HeaderFooterText(String txt, PageSettings settings, int pageNum) {
        this.text = txt;
        this.settings = settings;
        this.pageNumber = pageNum;
        try {
        	parse();
        } catch(Throwable tr) {
        	AtDebug.debug("ERROR! Header footer parsing error for string \"" + txt +"\""); 
        	AtDebug.debug(tr);        	
        }
    }

    //===================
    //  parse methods
    //===================

    private void parse() {
        //set defaults:
        fontName = "Arial";
        // Together with the font name above, these defaults give plain 10-point Arial when the
        // text has no font code.
        fontSize = 10;
        fontStyle = Font.PLAIN;//PLAIN=0
        strikeThrough = false;
        fontStyleName = REGULAR;
    	
        StringBuffer buff = new StringBuffer();
        // Walks the text once; null text gives an empty parsedText. An ESCAPE as the last
        // character is dropped because no code follows it.
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ESCAPE) { //&
                if ((text.length() > i + 1)) {
                    i++;
                    char nextChar = text.charAt(i);
                    // Any character after ESCAPE that matches no code is copied without the
                    // ESCAPE, so "&&" yields "&".
                    if (nextChar == DATE_CODE)
                        buff.append(formatDate());
                    else if (nextChar == TIME_CODE)
                        buff.append(formatTime());
                    else if (nextChar == PAGE_CODE)
                        buff.append(pageNumber);
                    else if (nextChar == PAGE_COUNT_CODE) {
                        // The page count is taken from the settings, not computed here.
                        buff.append(settings.getPageCount());
                    } else if (nextChar == FILE_PATH_CODE) { //Z
                        // &Z keeps everything up to and including the last separator; for example,
                        // /reports/q1.xls gives /reports/. URL data falls back to the last slash.
                        // Data with no separator, or one only at index 0, adds nothing.
                        String data = settings.getData().toString();
                        String separator = System.getProperty("file.separator");
                        int position = data.lastIndexOf(separator.charAt(0));
                        if (position < 0 && settings.getData() instanceof URL)
                            position = data.lastIndexOf('/');
                        if (position > 0)
                            buff.append(data.substring(0, position + 1));
                    } else if (nextChar == FILE_NAME_CODE) { //F
                        // &F keeps the text after the last separator; for example, /reports/q1.xls
                        // gives q1.xls. Non-URL data with no separator adds the literal "(bytes)",
                        // and a URL with no slash adds nothing.
                        String data = settings.getData().toString();
                        String separator = System.getProperty("file.separator");
                        int position = data.lastIndexOf(separator.charAt(0));
                        if (position < 0) {
                            if (settings.getData() instanceof URL)
                                position = data.lastIndexOf('/');
                            else
                                buff.append("(bytes)");
                        }
                        if (position > 0)
                            buff.append(data.substring(position + 1));
                    }
                    
                    ////////////////////////
                    else if (nextChar == QUOTE_CODE) {
	                    // Collects the characters up to the closing quote as the font name. i
	                    // lands on that quote, and the loop's increment moves past it. An unclosed
	                    // quote consumes the rest of the text.
	                    StringBuffer b = new StringBuffer();
	                    int j = i+1;
	                    for (; j < text.length(); j++) {
	                        char chr = text.charAt(j);
	                        if (chr == QUOTE_CODE)
	                        	break;
		                    b.append(chr);
	                    }
	                    i = j;
	                    
	                    fontName = b.toString();
	                    if(fontName != null)
	                    	parseFontName();		                    
	                    continue;
	                }
                    
                    
      	          else if (nextChar == STRIKEOUT_CODE)
      	              strikeThrough = true;
      	          else if (nextChar == UNDERLINE_CODE)
      	        	  underlined = true;
      	          else if (nextChar == SUPERSCRIPT_CODE)
      	        	  superscript = true;
      	          else if (nextChar == SUBSCRIPT_CODE)
      	        	  subscript = true;
	                else if(Character.isDigit(nextChar)) {
		                // For "&12", the digit run "12" becomes size 12. i is left on the last
		                // digit so the loop's increment resumes after it. A run too long for an
		                // int throws, and the constructor catches it.
		                StringBuffer b = new StringBuffer();		
		                b.append(nextChar);
		                
		                int j = i+1;
		                for (; j < text.length(); j++) {
	                        char chr = text.charAt(j);
	                        if(!Character.isDigit(chr))
	                        	break;
	                        else
	                        	b.append(chr);
	                    }
	                    
	                    i = j - 1;
	                    fontSize = Integer.parseInt(b.toString());
	                    continue;
	                }
                    
                    
                    
                    else
                        buff.append(nextChar);
                }
            } else {
                buff.append(c);
            }
        }
        
        parsedText = buff.toString();
        
        // Built even when no code appeared. The style changes only through a quoted font that has
        // a style part.
        font = new Font(fontName, fontStyle, fontSize);
    }


    //mock cases: "Arial,Bold Italic"
    void parseFontName() {
        // Splits "Arial,Bold Italic" into name Arial and style Bold Italic, giving BOLD | ITALIC.
        // An unknown style gives PLAIN. A string with no comma, or one starting with a comma,
        // stays whole as the name and keeps the current style.
        int pos = fontName.indexOf(',');
        if (pos > 0) {
            String name = fontName.substring(0, pos);
            String style = fontName.substring(pos + 1);
            fontStyleName = style;
            fontName = name;
            
            if (style != null) {
            	if(style.equalsIgnoreCase(REGULAR)) {
            		fontStyle = Font.PLAIN;//0
            	} else if(style.equalsIgnoreCase(BOLD)) {
                	fontStyle = Font.BOLD; //1
                } else if(style.equalsIgnoreCase(ITALIC)) {
                	fontStyle = Font.ITALIC; //2                	
                } else if(style.equalsIgnoreCase(BOLD_ITALIC)) {
                	fontStyle = Font.BOLD | Font.ITALIC; //3
                } else {
                	fontStyle = Font.PLAIN;//0
                }
            }
        }
    }

    //========================
    //  utility format methods
    //========================

    String formatDate() {
       // Formats the current moment with the settings' DateFormat each time a code is parsed.
       return settings.getDateFormat().format(new Date());
    }

    String formatTime() {
       return settings.getTimeFormat().format(new Date());
    }

    public String getText() {
           return text;
    }

    /**
     * Changes only the raw text; parsedText and font keep the values from construction.
     */
    public void setText(String text) {
           this.text = text;
    }

    public Font getFont() {
           return font;
    }

    public void setFont(Font font) {
           this.font = font;
    }

    public String getParsedText() {
           return parsedText;
    }

    public void setParsedText(String parsedText) {
           this.parsedText = parsedText;
    }

} //HeaderFooterText
