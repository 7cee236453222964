package com.selnorio.common.report;

/**
 * Ends the current line of a report.
 */
public class AtNewlineElement extends AtElement {
}
