/*
 * Empty class with no fields or methods.
 */
package com.selnorio.jreport.marker;

public class Marker {

}
