/*
 * Reads a bug database from an XML file with a streaming parser, one bug at a time. After
 * setBugDBSource opens the file, the caller repeats a cycle: locateNextBug moves to a bug element,
 * locateNextPattern is called until it returns null, and then completeBugDefinition reads the
 * properties and copies the body. All three advance one shared reader. The current bug and pattern
 * are kept in fields so that getRecentDataLocation can report where an error arose. Parser I/O
 * errors become access exceptions, and Woodstox parse errors become structure exceptions for the
 * entire source.
 */
package com.galdafen.bugdb.data.xml;

import com.ctc.wstx.evt.DefaultEventAllocator;
import com.ctc.wstx.evt.WstxEventWriter;
import com.ctc.wstx.exc.WstxIOException;
import com.ctc.wstx.exc.WstxParsingException;
import com.ctc.wstx.stax.MinimalInputFactory;
import com.ctc.wstx.stax.MinimalOutputFactory;
import com.galdafen.bugdb.data.BugDBDataKind;
import com.galdafen.bugdb.data.BugDBProvider;
import com.galdafen.bugdb.model.Bug;
import com.galdafen.bugdb.model.Pattern;
import com.galdafen.failure.commons.data.DataAccessException;
import com.galdafen.failure.commons.data.DataException;
import com.galdafen.failure.commons.data.DataKind;
import com.galdafen.failure.commons.data.DataStructureException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.stream.Location;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

public class XmlFileBugDBProvider extends BugDBProvider {

   
    /**
     * Set to the absolute path before the existence check, so error messages can name the source
     * even when opening fails.
     */
    private String bugDBSource = null;
    
    private InputStream inputStream = null;

    /**
     * Shared by all instances and created on the first call to setBugDBSource.
     */
    private static MinimalInputFactory factory;

    /**
     * A single cursor shared by all read methods; each method leaves it where the next one
     * continues.
     */
    private XMLStreamReader xmlReader;

    
    // bug which is parsing
    private BugXML bug;
    
    public void setBugDBSource(String bugDBSource) throws DataAccessException {
    	
        File xmlFile = new File(bugDBSource);
        this.bugDBSource = xmlFile.getAbsolutePath();
            
        // A relative path is resolved against the working directory by File.
        if(!xmlFile.exists())
            throw new DataAccessException("specified file with xml data doesn't exist: " + bugDBSource);

        // initialize static staff
        if (factory == null) {
            factory = MinimalInputFactory.newMinimalInstance();
        }
        
        // prepare xml parser
        try {
            inputStream = new FileInputStream(xmlFile);
        } catch (FileNotFoundException e) {
            // file may be unavailable even though exists() was positive
            throw new DataAccessException("specified file with xml data doesn't exist: " + bugDBSource);
        }
        
        try {
            xmlReader = factory.createXMLStreamReader(inputStream);
        } catch (XMLStreamException e) {
            throw new DataAccessException("could not set XML parser input: " + e.getMessage());
        }

    }
    
    /**
     * Matches on local name only and returns the first match, or null when the attribute is
     * absent. For example, a bug element without an id attribute yields a null id.
     */
    private String getAttributeValue(String attrName) {
    	for(int i = 0; i < xmlReader.getAttributeCount(); i++) {
    		if (xmlReader.getAttributeLocalName(i).equals(attrName))
            	return xmlReader.getAttributeValue(i);
    	}

    	return null;
    }
    

	/**
	 * Tests the reader's current event without advancing it.
	 */
	private boolean isAtTagStart(String tagName) {
		if (xmlReader.getEventType() == XMLStreamConstants.START_ELEMENT
				&& xmlReader.getLocalName().equals(tagName)) 
			return true;
		
		return false;
	}
    
    
    /**
     * Always advances at least one event before testing, so a repeated call searches past the
     * previous bug's start tag and skips whatever of that bug was left unread. The closing bugDB
     * tag ends the search with null. Reaching end of document first is a structure error. For
     * example, after the last bug's end tag, whitespace and then the closing bugDB tag produce
     * null.
     */
    public Bug locateNextBug() throws DataException {
    	// Cleared first so that an exhausted source leaves no stale bug for locateNextPattern or
    	// completeBugDefinition.
    	bug = null;
        try {
            int eventType = xmlReader.next();
            
            while (eventType != XMLStreamConstants.START_ELEMENT || !xmlReader.getLocalName().equals(Tags.BUG)) {
                if (eventType == XMLStreamConstants.END_DOCUMENT) {
                    throw new DataStructureException(DataKind.ENTIRE_SOURCE, "malformed xml, see schema");
                } else if(eventType == XMLStreamConstants.END_ELEMENT) {
                	if(xmlReader.getLocalName().equals(Tags.BUGDB)) {
                		return null;
                	}
                }
                eventType = xmlReader.next();
            }
            
            // a bug element has been found at current event
            bug = new BugXML(xmlReader.getLocation());
            // The id may be null here.
            bug.setId(getAttributeValue("id"));
            
            return bug;

        } catch (WstxIOException wio) {
            throw new DataAccessException(wio.getMessage());

        } catch (WstxParsingException wp) {
            // bad xml
            throw new DataStructureException(DataKind.ENTIRE_SOURCE, wp.getMessage());

        } catch (XMLStreamException xse) {
            throw new DataAccessException(xse.getMessage());
        }

    }

    /**
     * The most recently started pattern, used for error locations.
     */
    private PatternXML pattern = null;
    
    /**
     * Walks forward from the current event to the next pattern start tag and stops with null at
     * the first body or property start tag. Any other start tag, the bug's end tag, or the end of
     * the document is a structure error. For example, bug children pattern, pattern, body give two
     * patterns and then null, leaving the reader on the body start tag for completeBugDefinition.
     */
    public Pattern locateNextPattern() throws DataException {
        pattern = null;

        // Requires a successful locateNextBug first.
        if (bug == null) {
            throw new IllegalStateException("cann't locate pattern outside the bug");
        }
        
        try {
            int eventType = xmlReader.next();

            while(!isAtTagStart(Tags.PATTERN)) {
                if (eventType == XMLStreamConstants.END_DOCUMENT) {
                    throw new DataStructureException(DataKind.ENTIRE_SOURCE, "malformed xml, see schema");

                } else if(eventType == XMLStreamConstants.END_ELEMENT) {
                	// Reaching the bug's end tag here means no body or property followed the
                	// patterns.
                	if(xmlReader.getLocalName().equals(Tags.BUG)) {
                		throw new DataStructureException(BugDBDataKind.BUG, "no body found");
                	} 
                } else if (eventType == XMLStreamConstants.START_ELEMENT) {
                	String loc_name = xmlReader.getLocalName();
                	// Patterns end at the first body or property tag, and the bug must already
                	// have recorded a pattern, so a bug whose first child is body fails here.
                	if(loc_name.equals(Tags.BODY) || loc_name.equals(Tags.PROPERTY)) {
                		// patterns are over; the bug must have at least one
                		if(!bug.hasAnyPattern())
                			throw new DataStructureException(BugDBDataKind.BUG, "no patterns found inside the bug");
                		return null;
                	} else if(loc_name.equals(Tags.PROPERTY)) {
                		return null;
                	} else {
                        throw new DataStructureException(DataKind.ENTIRE_SOURCE, "malformed xml, see schema");
                	}
                } 
                
                eventType = xmlReader.next();
            }

            // Counted before its attributes are read, so hasAnyPattern is true from here on.
            bug.onePatternFound();
            
            // pattern element occurs at current event
            pattern = new PatternXML(xmlReader.getLocation());
            
            // set attributes language and origin
            String origin = null;
            String language = null;
            
            // Attributes that are not present stay null.
            for (int i = 0; i < xmlReader.getAttributeCount(); i++) {
            	String attrLN = xmlReader.getAttributeLocalName(i);
                if (attrLN.equals("origin")) {
                    origin = xmlReader.getAttributeValue(i);
                } else if (attrLN.equals("language")) {
                    language = xmlReader.getAttributeValue(i);
                }
            }
            pattern.setOrigin(origin);
            pattern.setLanguage(language);

            // getElementText reads text-only content and leaves the reader on the pattern's end
            // tag, so the next call starts right after it.
            pattern.setText(xmlReader.getElementText());

        } catch (WstxIOException wio) {
            throw new DataAccessException(wio.getMessage());

        } catch (WstxParsingException wp) {
            // bad xml
            throw new DataStructureException(DataKind.ENTIRE_SOURCE, wp.getMessage());

        } catch (XMLStreamException xse) {
            throw new DataAccessException(xse.getMessage());
        }

        return pattern;
    }

	/**
	 * Expects the reader at or just before the first property or body tag, where locateNextPattern
	 * leaves it. Properties are read first. Then every event from the body start tag onward is
	 * written out as XML text, stopping at the body end tag without writing it.
	 */
	public String completeBugDefinition() throws DataException {
		if(bug == null) throw new IllegalStateException("xml parsing disbalance: no bug but its completion was requested");  
        try {
        	
        	// if not at a start element then move to the next tag
        	if(xmlReader.getEventType() != XMLStreamConstants.START_ELEMENT) {
        		// nextTag skips whitespace and comments until a start or end tag.
        		xmlReader.nextTag();
        	}

        	// properties
        	while(xmlReader.getEventType() == XMLStreamConstants.START_ELEMENT && xmlReader.getLocalName().equals(Tags.PROPERTY)) {
        		// Each property must carry exactly one attribute, and it must be named name.
        		if(xmlReader.getAttributeCount() != 1)
        			throw new DataStructureException(BugDBDataKind.PROPERTY, "missing 'name' attribute");
        		
    			String attrLN = xmlReader.getAttributeLocalName(0);
    			if(!attrLN.equals("name")) 
        			throw new DataStructureException(BugDBDataKind.PROPERTY, "missing 'name' attribute");

    			String prop_name = xmlReader.getAttributeValue(0);

    			// Duplicate names are rejected, for example two properties named os in one bug.
    			if(bug.hasProperty(prop_name))
        			throw new DataStructureException(BugDBDataKind.PROPERTY, "duplicate property '" + prop_name + "'");
    			
    			// getElementText leaves the reader on the property end tag, and nextTag then moves
    			// to the next start or end tag, which keeps the loop going while properties
    			// follow.
    			String prop_value = xmlReader.getElementText();
    			bug.addProperty(prop_name, prop_value);
    			
        		xmlReader.nextTag();
        	}
        	
  		
            // skip events until the body start
            while(!isAtTagStart(Tags.BODY)) {
                // Skips anything between the last property and the body.
                xmlReader.next();
            }

            // body in tact
            StringWriter sw = new StringWriter();
            XMLEventWriter ev_write = new WstxEventWriter(
                    MinimalOutputFactory.newMinimalInstance().createXMLStreamWriter(sw));
            // Builds an event object from the reader's current state at each step.
            DefaultEventAllocator ev_all = DefaultEventAllocator.getFastInstance();
            XMLEvent ev = ev_all.allocate(xmlReader);
            while(!(ev.getEventType() == XMLStreamConstants.END_ELEMENT && ev.asEndElement().getName().getLocalPart().equals(Tags.BODY))) {
                ev_write.add(ev);
                xmlReader.next();
                ev = ev_all.allocate(xmlReader);
            }
            ev_write.close();

            // Whitespace around the copied body is removed.
            return sw.toString().trim();

        } catch (WstxIOException wio) {
            throw new DataAccessException(wio.getMessage());

        } catch (WstxParsingException wp) {
            // bad xml
            throw new DataStructureException(DataKind.ENTIRE_SOURCE, wp.getMessage());

        } catch (XMLStreamException xse) {
            throw new DataAccessException(xse.getMessage());
        }
	}

	/**
	 * BUG and PATTERN report where the stored element started. ENTIRE_SOURCE and PROPERTY fall
	 * through to the reader's current position, and any other kind is rejected.
	 */
	public String getRecentDataLocation(DataKind dataKind) {
		if (dataKind == BugDBDataKind.BUG)
            return bug.getLocation().toString();
		else if (dataKind == BugDBDataKind.PATTERN)
            return pattern.getLocation().toString();
        else if (dataKind == DataKind.ENTIRE_SOURCE) {
        	// if no location provider then must be parsing of entire file
        } else if (dataKind == BugDBDataKind.PROPERTY) {
            // property keeps reference to the context of current parsing event
        }
        else throw new IllegalArgumentException("unexpected data kind");

        // An empty string is returned when there is no reader or no location.
        if(xmlReader == null || xmlReader.getLocation() == null) return "";
        return printXmlStreamLocation(xmlReader.getLocation());
	}
	
	public String getBugDBSource() {
		return bugDBSource;
	}
	
	/**
	 * Closes the parser.
	 */
	public void closeDataSource() throws DataAccessException {
		try {
			xmlReader.close();
		} catch(XMLStreamException e) {
			throw new DataAccessException("error while closing xml source: " + e.getMessage());
		}
	}

	/**
	 * Formats location as (line,column)
	 */
	public static String printXmlStreamLocation(Location location) {
		return "(" + location.getLineNumber() + "," + location.getColumnNumber() + ")"; 
	}
	
}
