/*
 * An abstract printer that loads a license while it is built and refuses to construct without one.
 * Field initializers run in order: holder is made, then loadLicense clears lastError and fetches
 * through LicenseFetcher. On failure it stores the exception and returns null. The constructor
 * body runs afterwards and throws a RuntimeException carrying the stored message.
 */
package com.selnorio.jreport.license;

import com.selnorio.common.exception.AtLicenseException;
import com.selnorio.common.l.llx;
import com.selnorio.common.l.pp;
import com.selnorio.common.report.printer.AbstractReportPrinter;

import java.io.Serializable;

public abstract class LicensedReportPrinter extends AbstractReportPrinter{
  LicenseHolder holder = new LicenseHolder();
  AtLicenseException lastError;
  /**
   * holder must already be initialized when this runs, since loadLicense reaches it through
   * this.holder.source.
   */
  pp license = this.holder.source.loadLicense();

  public LicensedReportPrinter()
  {
    // A null license with no stored error does not throw.
    if (license == null && lastError != null)
      throw new RuntimeException(lastError.getMessage());
  }

  class LicenseHolder implements Serializable {


    LicenseSource source = new LicenseSource();

    class LicenseSource implements Serializable
    {

      private class LicenseFetcher
      {
        LicenseFetcher()
        {
        }

        pp fetchLicense() throws AtLicenseException {
          try {
            // Any Throwable, Errors included, becomes an AtLicenseException, so each failure ends
            // up in lastError.
            return new llx().llck(5);
          }
          catch (Throwable ex) {
            throw new AtLicenseException(ex);
          }
        }
      }

      pp loadLicense()
      {
        LicensedReportPrinter.this.lastError = null;
        try {
          return (new LicenseFetcher()).fetchLicense();
        }
        catch (AtLicenseException ex) {
          LicensedReportPrinter.this.lastError = ex;
        }
        return null;
      }
    }
  }
}
