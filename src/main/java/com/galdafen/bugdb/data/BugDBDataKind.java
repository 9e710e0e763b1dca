package com.galdafen.bugdb.data;

import com.galdafen.failure.commons.data.DataKind;

/**
 * Kinds are compared by identity, so each constant is one shared instance that callers test with
 * ==.
 */
public class BugDBDataKind extends DataKind {
    
    private BugDBDataKind() { 
        // cann't be instantiated
    }

    // represents bug definition
    public static BugDBDataKind BUG = new BugDBDataKind();
    // represents pattern definition
    public static BugDBDataKind PATTERN = new BugDBDataKind();
    // represents property definition
    public static BugDBDataKind PROPERTY = new BugDBDataKind();    

}
