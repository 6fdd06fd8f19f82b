// Stand-in for the engine library's version constants.
package com.ralnoro.rtdm.smartobj.impl;

public class SASDSVersion
{
    public static final String CURRENT_VERSION_DETAIL_STRING = "1.0-SNAPSHOT (stand-in)";
}
