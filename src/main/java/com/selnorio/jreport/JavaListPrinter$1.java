/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.selnorio.jreport;

class JavaListPrinter$1 {
}
