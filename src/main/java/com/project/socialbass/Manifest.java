package com.project.socialbass;

/**
 * Declares the app's MAPS_RECEIVE permission name as a compile-time string constant.
 */
public final class Manifest 
{
    public static final class permission 
    {
        public static final String MAPS_RECEIVE="com.project.socialbass.permission.MAPS_RECEIVE";
        
    }
}
