package com.selnorio.common.l;

/**
 * STAND-IN for the licence that the maker's verification returns. The stand-in verification
 * (llx) always refuses, so no instance of it is ever handed out.
 */
public class pp {
}
