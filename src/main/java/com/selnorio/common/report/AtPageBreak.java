package com.selnorio.common.report;

/**
 * Ends the current page of a report.
 */
public class AtPageBreak extends AtElement {
}
