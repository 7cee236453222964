/*
 * Turns the cached result of an HSSF formula cell into display text, choosing how to read it from
 * the name of the formula's outermost function. formatCell takes the text up to the first '(' as a
 * key and looks it up in a static table that maps about 330 function names to a result kind or to
 * a date format. An error value in the cell wins over any kind, and a key with no entry gives an
 * empty string. The date formats, boolean texts and table are static and shared by every instance,
 * so setPattern, setLocalizedPattern or reassigning trueText or falseText changes the output of
 * all instances at once.
 */
package com.selnorio.jreport.excel;

import com.selnorio.common.utils.AtDebug;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFCell;

/**
 * Instances keep no fields of their own; all state is static, and static fields are not part of
 * Java serialization, so a deserialized instance sees whatever the static formats currently hold.
 */
public class FormulaCellFormatter implements Serializable {
	
	// date, time and date-time formats
	public static SimpleDateFormat dayOfYearFormat = new SimpleDateFormat("DDD");
	/**
	 * The same instance is put into the specs for DATE(, EDATE(, EOMONTH( and TODAY(, so changing
	 * its pattern changes the output of all four. Static fields run in textual order, so these
	 * formats must stay declared above the static block or the specs would capture null.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Used only by the TIME( spec; h without a leading zero and a gives 12-hour text such as 3:05
	 * PM.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
	/**
	 * Twelve-hour pattern with seconds, shared by the WORKDAY(, COUPNCD( and COUPPCD( specs.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	/**
	 * HH is the 24-hour clock with no seconds; used only for NOW(, so a value of 3:05 PM prints as
	 * 15:05.
	 */
	public static SimpleDateFormat dateTimeNoSecFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	public static SimpleDateFormat hourFormat = new SimpleDateFormat("h");
	public static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
	public static SimpleDateFormat secondFormat = new SimpleDateFormat("s");
	/**
	 * Public and mutable: reassigning this or falseText changes what formatBooleanCell returns
	 * from then on for every instance.
	 */
	public static String trueText = "TRUE";
	public static String falseText = "FALSE";
	/**
	 * Returned as the key for a null formula; it contains no '(' and so matches no table entry.
	 */
	private static final String unknownFormulaText = "UnknownFormula";
	private static final String valueErrorText = "#VALUE!";
	private static final String numErrorText = "#NUM!";
	/**
	 * formatCell compares kinds with ==, so a table value matches only if it is one of these exact
	 * instances. An Integer equal to 1 but created elsewhere would fall through every branch and
	 * give an empty string.
	 */
	private static final Integer numericKind = new Integer(1);
	private static final Integer stringKind = new Integer(2);
	private static final Integer booleanKind = new Integer(3);
	private static final Integer dateKind = new Integer(4);
	private static final Integer arrayKind = new Integer(5);
	/**
	 * Keys are function names including the opening parenthesis. Values are either a kind constant
	 * or a FormatSpec. Hashtable rejects null keys and values, and getFormulaKey never returns
	 * null.
	 */
	private static final Hashtable formulaKinds = new Hashtable();
	static{
		// A FormatSpec value marks a date result and carries the format used to print it, and
		// formatCell detects it by class. Entries with a plain kind constant go to the numeric,
		// string, boolean or array readers instead.
		formulaKinds.put("DATE(", new FormatSpec(dateFormat, dateKind));
		formulaKinds.put("DATEVALUE(", numericKind);
		formulaKinds.put("DAY(", numericKind);
		formulaKinds.put("DAYS360(", numericKind);
		formulaKinds.put("EDATE(", new FormatSpec(dateFormat, dateKind));
		formulaKinds.put("EOMONTH(", new FormatSpec(dateFormat, dateKind));
		formulaKinds.put("HOUR(", numericKind);
		formulaKinds.put("MINUTE(", numericKind);
		formulaKinds.put("MONTH(", numericKind);
		formulaKinds.put("NETWORKDAYS(", numericKind);
		formulaKinds.put("NOW(", new FormatSpec(dateTimeNoSecFormat, dateKind));
		formulaKinds.put("SECOND(", numericKind);
		formulaKinds.put("TIME(", new FormatSpec(timeFormat, dateKind));
		formulaKinds.put("TIMEVALUE(", numericKind);
		formulaKinds.put("TODAY(", new FormatSpec(dateFormat, dateKind));
		formulaKinds.put("WEEKDAY(", numericKind);
		formulaKinds.put("WEEKNUM(", numericKind);
		formulaKinds.put("WORKDAY(", new FormatSpec(dateTimeFormat, dateKind));
		formulaKinds.put("YEAR(", numericKind);
		formulaKinds.put("YEARFRAC(", numericKind);
		formulaKinds.put("BESSELI(", numericKind);
		formulaKinds.put("BESSELJ(", numericKind);
		formulaKinds.put("BESSELK(", numericKind);
		formulaKinds.put("BESSELY(", numericKind);
		formulaKinds.put("BIN2DEC(", numericKind);
		formulaKinds.put("BIN2HEX(", stringKind);
		formulaKinds.put("BIN2OCT(", stringKind);
		formulaKinds.put("COMPLEX(", stringKind);
		formulaKinds.put("CONVERT(", numericKind);
		formulaKinds.put("DEC2BIN(", stringKind);
		formulaKinds.put("DEC2HEX(", stringKind);
		formulaKinds.put("DEC2OCT(", stringKind);
		formulaKinds.put("DELTA(", numericKind);
		formulaKinds.put("ERF(", numericKind);
		formulaKinds.put("ERFC(", numericKind);
		formulaKinds.put("GESTEP(", numericKind);
		formulaKinds.put("HEX2BIN(", stringKind);
		formulaKinds.put("HEX2DEC(", numericKind);
		formulaKinds.put("HEX2OCT(", stringKind);
		formulaKinds.put("IMABS(", numericKind);
		formulaKinds.put("IMAGINARY(", numericKind);
		formulaKinds.put("IMARGUMENT(", numericKind);
		formulaKinds.put("IMCONJUGATE(", stringKind);
		formulaKinds.put("IMCOS(", stringKind);
		formulaKinds.put("IMDIV(", stringKind);
		formulaKinds.put("IMEXP(", stringKind);
		formulaKinds.put("IMLN(", stringKind);
		formulaKinds.put("IMLOG10(", stringKind);
		formulaKinds.put("IMLOG2(", stringKind);
		formulaKinds.put("IMPOWER(", stringKind);
		formulaKinds.put("IMPRODUCT(", stringKind);
		formulaKinds.put("IMREAL(", numericKind);
		formulaKinds.put("IMSIN(", stringKind);
		formulaKinds.put("IMSQRT(", stringKind);
		formulaKinds.put("IMSUB(", stringKind);
		formulaKinds.put("IMSUM(", stringKind);
		formulaKinds.put("OCT2BIN(", stringKind);
		formulaKinds.put("OCT2DEC(", numericKind);
		formulaKinds.put("OCT2HEX(", stringKind);
		formulaKinds.put("ACCRINT(", numericKind);
		formulaKinds.put("ACCRINTM(", numericKind);
		formulaKinds.put("AMORDEGRC(", numericKind);
		formulaKinds.put("AMORLINC(", numericKind);
		formulaKinds.put("COUPDAYBS(", numericKind);
		formulaKinds.put("COUPDAYS(", numericKind);
		formulaKinds.put("COUPDAYSNC(", numericKind);
		formulaKinds.put("COUPNCD(", new FormatSpec(dateTimeFormat, dateKind));
		formulaKinds.put("COUPNUM(", numericKind);
		formulaKinds.put("COUPPCD(", new FormatSpec(dateTimeFormat, dateKind));
		formulaKinds.put("CUMIPMT(", numericKind);
		formulaKinds.put("CUMPRINC(", numericKind);
		formulaKinds.put("DB(", numericKind);
		formulaKinds.put("DDB(", numericKind);
		formulaKinds.put("DISC(", numericKind);
		formulaKinds.put("DOLLARDE(", numericKind);
		formulaKinds.put("DOLLARFR(", numericKind);
		formulaKinds.put("DURATION(", numericKind);
		formulaKinds.put("EFFECT(", numericKind);
		formulaKinds.put("FV(", numericKind);
		formulaKinds.put("FVSCHEDULE(", numericKind);
		formulaKinds.put("INTRATE(", numericKind);
		formulaKinds.put("IPMT(", numericKind);
		formulaKinds.put("IRR(", numericKind);
		formulaKinds.put("ISPMT(", numericKind);
		formulaKinds.put("MDURATION(", numericKind);
		formulaKinds.put("MIRR(", numericKind);
		formulaKinds.put("NOMINAL(", numericKind);
		formulaKinds.put("NPER(", numericKind);
		formulaKinds.put("NPV(", numericKind);
		formulaKinds.put("ODDFPRICE(", numericKind);
		formulaKinds.put("ODDFYIELD(", numericKind);
		formulaKinds.put("ODDLPRICE(", numericKind);
		formulaKinds.put("ODDLYIELD(", numericKind);
		formulaKinds.put("PMT(", numericKind);
		formulaKinds.put("PPMT(", numericKind);
		formulaKinds.put("PRICE(", numericKind);
		formulaKinds.put("PRICEDISC(", numericKind);
		formulaKinds.put("PRICEMAT(", numericKind);
		formulaKinds.put("PV(", numericKind);
		formulaKinds.put("RATE(", numericKind);
		formulaKinds.put("RECEIVED(", numericKind);
		formulaKinds.put("SLN(", numericKind);
		formulaKinds.put("SYD(", numericKind);
		formulaKinds.put("TBILLEQ(", numericKind);
		formulaKinds.put("TBILLPRICE(", numericKind);
		formulaKinds.put("TBILLYIELD(", numericKind);
		formulaKinds.put("VDB(", numericKind);
		formulaKinds.put("XIRR(", numericKind);
		formulaKinds.put("XNPV(", numericKind);
		formulaKinds.put("YIELD(", numericKind);
		formulaKinds.put("YIELDDISC(", numericKind);
		formulaKinds.put("YIELDMAT(", numericKind);
		formulaKinds.put("CELL(", stringKind);
		formulaKinds.put("COUNTBLANK(", numericKind);
		formulaKinds.put("ERROR.TYPE(", numericKind);
		formulaKinds.put("INFO(", stringKind);
		formulaKinds.put("TYPE(", numericKind);
		formulaKinds.put("ISBLANK(", booleanKind);
		formulaKinds.put("ISERROR(", booleanKind);
		formulaKinds.put("ISNA(", booleanKind);
		formulaKinds.put("ISERR(", booleanKind);
		formulaKinds.put("ISNUMBER(", booleanKind);
		formulaKinds.put("ISTEXT(", booleanKind);
		formulaKinds.put("ISLOGICAL(", booleanKind);
		formulaKinds.put("ISNONTEXT(", booleanKind);
		formulaKinds.put("ISREF(", booleanKind);
		formulaKinds.put("ISEVEN(", booleanKind);
		formulaKinds.put("ISODD(", booleanKind);
		formulaKinds.put("NOT(", booleanKind);
		formulaKinds.put("FALSE(", booleanKind);
		formulaKinds.put("NOT(", booleanKind);
		formulaKinds.put("OR(", booleanKind);
		formulaKinds.put("TRUE(", booleanKind);
		formulaKinds.put("AND(", booleanKind);
		// Entries are looked up by exact, case-sensitive key, so only an uppercase outer name
		// directly followed by '(' selects a row; an IF( formula is always read as a string
		// whatever its branches return.
		formulaKinds.put("IF(", stringKind);
		formulaKinds.put("ADDRESS(", stringKind);
		formulaKinds.put("AREAS(", numericKind);
		formulaKinds.put("CHOOSE(", stringKind);
		formulaKinds.put("COLUMN(", numericKind);
		formulaKinds.put("COLUMNS(", numericKind);
		formulaKinds.put("HLOOKUP(", stringKind);
		formulaKinds.put("HYPERLINK(", stringKind);
		formulaKinds.put("INDEX(", stringKind);
		formulaKinds.put("INDIRECT(", stringKind);
		formulaKinds.put("LOOKUP(", stringKind);
		formulaKinds.put("MATCH(", stringKind);
		formulaKinds.put("OFFSET(", numericKind);
		formulaKinds.put("ROW(", numericKind);
		formulaKinds.put("ROWS(", numericKind);
		formulaKinds.put("RTD(", stringKind);
		formulaKinds.put("TRANSPOSE(", stringKind);
		formulaKinds.put("VLOOKUP(", stringKind);
		formulaKinds.put("DCOUNT(", numericKind);
		formulaKinds.put("DCOUNTA(", numericKind);
		formulaKinds.put("DMAX(", numericKind);
		formulaKinds.put("DMIN(", numericKind);
		formulaKinds.put("DSUM(", numericKind);
		formulaKinds.put("DPRODUCT(", numericKind);
		formulaKinds.put("DAVERAGE(", numericKind);
		formulaKinds.put("DSTDEV(", numericKind);
		formulaKinds.put("DSTDEVP(", numericKind);
		formulaKinds.put("DVAR(", numericKind);
		formulaKinds.put("DVARP(", numericKind);
		formulaKinds.put("DGET(", numericKind);
		formulaKinds.put("ABS(", numericKind);
		formulaKinds.put("ACOS(", numericKind);
		formulaKinds.put("ACOSH(", numericKind);
		formulaKinds.put("ASIN(", numericKind);
		formulaKinds.put("ASINH(", numericKind);
		formulaKinds.put("ATAN(", numericKind);
		formulaKinds.put("ATAN2(", numericKind);
		formulaKinds.put("ATANH(", numericKind);
		formulaKinds.put("CEILING(", numericKind);
		formulaKinds.put("COMBIN(", numericKind);
		formulaKinds.put("COS(", numericKind);
		formulaKinds.put("COSH(", numericKind);
		formulaKinds.put("COUNTIF(", numericKind);
		formulaKinds.put("DEGREES(", numericKind);
		formulaKinds.put("EVEN(", numericKind);
		formulaKinds.put("EXP(", numericKind);
		formulaKinds.put("FACT(", numericKind);
		formulaKinds.put("FACTDOUBLE(", numericKind);
		formulaKinds.put("FLOOR(", numericKind);
		formulaKinds.put("GCD(", numericKind);
		formulaKinds.put("INT(", numericKind);
		formulaKinds.put("LCM(", numericKind);
		formulaKinds.put("LN(", numericKind);
		formulaKinds.put("LOG(", numericKind);
		formulaKinds.put("LOG10(", numericKind);
		formulaKinds.put("MDETERM(", numericKind);
		// Array kinds send the cell to formatArrayCell, which gives empty text, so MINVERSE(,
		// MMULT(, CALL( and SQL.REQUEST( cells always print as nothing.
		formulaKinds.put("MINVERSE(", arrayKind);
		formulaKinds.put("MMULT(", arrayKind);
		formulaKinds.put("MOD(", numericKind);
		formulaKinds.put("MROUND(", numericKind);
		formulaKinds.put("MULTINOMIAL(", numericKind);
		formulaKinds.put("ODD(", numericKind);
		formulaKinds.put("PI(", numericKind);
		formulaKinds.put("POWER(", numericKind);
		formulaKinds.put("PRODUCT(", numericKind);
		formulaKinds.put("QUOTIENT(", numericKind);
		formulaKinds.put("RADIANS(", numericKind);
		formulaKinds.put("RAND(", numericKind);
		formulaKinds.put("RANDBETWEEN(", numericKind);
		formulaKinds.put("ROMAN(", stringKind);
		formulaKinds.put("ROUND(", numericKind);
		formulaKinds.put("ROUNDDOWN(", numericKind);
		formulaKinds.put("ROUNDUP(", numericKind);
		formulaKinds.put("SERIESSUM(", numericKind);
		formulaKinds.put("SIGN(", numericKind);
		formulaKinds.put("SIN(", numericKind);
		formulaKinds.put("SINH(", numericKind);
		formulaKinds.put("SQRT(", numericKind);
		formulaKinds.put("SQRTPI(", numericKind);
		formulaKinds.put("SUBTOTAL(", numericKind);
		formulaKinds.put("SUM(", numericKind);
		formulaKinds.put("SUMIF(", numericKind);
		formulaKinds.put("SUMPRODUCT(", numericKind);
		formulaKinds.put("SUMSQ(", numericKind);
		formulaKinds.put("SUMX2MY2(", numericKind);
		formulaKinds.put("SUMX2PY2(", numericKind);
		formulaKinds.put("SUMXMY2(", numericKind);
		formulaKinds.put("TAN(", numericKind);
		formulaKinds.put("TANH(", numericKind);
		formulaKinds.put("TRUNC(", numericKind);
		formulaKinds.put("CALL(", arrayKind);
		formulaKinds.put("EUROCONVERT(", numericKind);
		formulaKinds.put("GETPIVOTDATA(", stringKind);
		formulaKinds.put("REGISTER.ID(", numericKind);
		formulaKinds.put("SQL.REQUEST(", arrayKind);
		formulaKinds.put("AVEDEV(", numericKind);
		formulaKinds.put("AVERAGE(", numericKind);
		formulaKinds.put("AVERAGEA(", numericKind);
		formulaKinds.put("BETADIST(", numericKind);
		formulaKinds.put("BETAINV(", numericKind);
		formulaKinds.put("BINOMDIST(", numericKind);
		formulaKinds.put("CHIDIST(", numericKind);
		formulaKinds.put("CHIINV(", numericKind);
		formulaKinds.put("CHITEST(", numericKind);
		formulaKinds.put("CONFIDENCE(", numericKind);
		formulaKinds.put("CORREL(", numericKind);
		formulaKinds.put("COUNT(", numericKind);
		formulaKinds.put("COUNTA(", numericKind);
		formulaKinds.put("COVAR(", numericKind);
		formulaKinds.put("CRITBINOM(", numericKind);
		formulaKinds.put("DEVSQ(", numericKind);
		formulaKinds.put("EXPONDIST(", numericKind);
		formulaKinds.put("FDIST(", numericKind);
		formulaKinds.put("FINV(", numericKind);
		formulaKinds.put("FISHER(", numericKind);
		formulaKinds.put("FISHERINV(", numericKind);
		formulaKinds.put("FORECAST(", numericKind);
		formulaKinds.put("FREQUENCY(", numericKind);
		formulaKinds.put("FTEST(", numericKind);
		formulaKinds.put("GAMMADIST(", numericKind);
		formulaKinds.put("GAMMAINV(", numericKind);
		formulaKinds.put("GAMMALN(", numericKind);
		formulaKinds.put("GEOMEAN(", numericKind);
		formulaKinds.put("GROWTH(", numericKind);
		formulaKinds.put("HARMEAN(", numericKind);
		formulaKinds.put("HYPGEOMDIST(", numericKind);
		formulaKinds.put("INTERCEPT(", numericKind);
		formulaKinds.put("KURT(", numericKind);
		formulaKinds.put("LARGE(", numericKind);
		formulaKinds.put("LINEST(", numericKind);
		formulaKinds.put("LOGEST(", numericKind);
		formulaKinds.put("LOGINV(", numericKind);
		formulaKinds.put("LOGNORMDIST(", numericKind);
		formulaKinds.put("MAX(", numericKind);
		formulaKinds.put("MAXA(", numericKind);
		formulaKinds.put("MEDIAN(", numericKind);
		formulaKinds.put("MIN(", numericKind);
		formulaKinds.put("MINA(", numericKind);
		formulaKinds.put("MODE(", numericKind);
		formulaKinds.put("NEGBINOMDIST(", numericKind);
		formulaKinds.put("NORMDIST(", numericKind);
		formulaKinds.put("NORMINV(", numericKind);
		formulaKinds.put("NORMSDIST(", numericKind);
		formulaKinds.put("NORMSINV(", numericKind);
		formulaKinds.put("PEARSON(", numericKind);
		formulaKinds.put("PERCENTILE(", numericKind);
		formulaKinds.put("PERCENTRANK(", numericKind);
		formulaKinds.put("PERMUT(", numericKind);
		formulaKinds.put("POISSON(", numericKind);
		formulaKinds.put("PROB(", numericKind);
		formulaKinds.put("QUARTILE(", numericKind);
		formulaKinds.put("RANK(", numericKind);
		formulaKinds.put("RSQ(", numericKind);
		formulaKinds.put("SKEW(", numericKind);
		formulaKinds.put("SLOPE(", numericKind);
		formulaKinds.put("SMALL(", numericKind);
		formulaKinds.put("STANDARDIZE(", numericKind);
		formulaKinds.put("STDEV(", numericKind);
		formulaKinds.put("STDEVA(", numericKind);
		formulaKinds.put("STDEVP(", numericKind);
		formulaKinds.put("STDEVPA(", numericKind);
		formulaKinds.put("STEYX(", numericKind);
		formulaKinds.put("TDIST(", numericKind);
		formulaKinds.put("TINV(", numericKind);
		formulaKinds.put("TREND(", numericKind);
		formulaKinds.put("TRIMMEAN(", numericKind);
		formulaKinds.put("TTEST(", numericKind);
		formulaKinds.put("VAR(", numericKind);
		formulaKinds.put("VARA(", numericKind);
		formulaKinds.put("VARP(", numericKind);
		formulaKinds.put("VARPA(", numericKind);
		formulaKinds.put("WEIBULL(", numericKind);
		formulaKinds.put("ZTEST(", numericKind);
		formulaKinds.put("ASC(", stringKind);
		formulaKinds.put("BAHTTEXT(", stringKind);
		formulaKinds.put("CHAR(", stringKind);
		formulaKinds.put("CLEAN(", stringKind);
		formulaKinds.put("CODE(", numericKind);
		formulaKinds.put("CONCATENATE(", stringKind);
		formulaKinds.put("DOLLAR(", stringKind);
		formulaKinds.put("EXACT(", booleanKind);
		formulaKinds.put("FIND(", numericKind);
		formulaKinds.put("FIXED(", stringKind);
		formulaKinds.put("JIS(", stringKind);
		formulaKinds.put("LEFT(", stringKind);
		formulaKinds.put("LEN(", numericKind);
		formulaKinds.put("LOWER(", stringKind);
		formulaKinds.put("MID(", stringKind);
		formulaKinds.put("PHONETIC(", stringKind);
		formulaKinds.put("PROPER(", stringKind);
		formulaKinds.put("REPLACE(", stringKind);
		formulaKinds.put("REPT(", stringKind);
		formulaKinds.put("RIGHT(", stringKind);
		formulaKinds.put("SEARCH(", numericKind);
		formulaKinds.put("SUBSTITUTE(",stringKind );
		formulaKinds.put("T(", stringKind);
		formulaKinds.put("TEXT(", stringKind);
		formulaKinds.put("TRIM(", stringKind);
		formulaKinds.put("UPPER(", stringKind);
		formulaKinds.put("VALUE(", numericKind);
	}//end of static
	
	/**
	 * Changes the shared format in place, so every FormatSpec holding the same instance prints
	 * with the new pattern; for example, applying "yyyy-MM-dd" to dateFormat affects DATE(,
	 * EDATE(, EOMONTH( and TODAY( together.
	 */
	public static final void setPattern(SimpleDateFormat format, String pattern){
		format.applyPattern(pattern);
	}
	/**
	 * Like setPattern, but the pattern is read with the pattern letters of the format's own locale
	 * instead of the standard ASCII ones.
	 */
	public static final void setLocalizedPattern(SimpleDateFormat format, String pattern){
		format.applyLocalizedPattern(pattern);
	}
	
	/**
	 * Always returns non-null text. The error check runs before the kind dispatch, so a cell
	 * holding an error value gets "#VALUE!" and is never passed to a typed getter. For example,
	 * "ROUND(SUM(A1),2)" gives the key "ROUND(" and goes to formatNumericCell, while "FOO(1)"
	 * finds no entry and gives "".
	 */
	String formatCell(String formula, HSSFCell cell){
		String result = null;
		// getFormulaKey never returns null, which matters because Hashtable.get throws
		// NullPointerException on a null key.
		String key = getFormulaKey(formula);
		Object kind = formulaKinds.get(key);

		String errorText = getErrorValue(formula, cell);

		if(errorText != null) {
			result = errorText;
		}//end of if
		else if(kind instanceof FormatSpec) {
			// The FormatSpec test comes first, and the kind is read from the object's class; its
			// type field is not consulted.
			result = formatDateCell(formula, cell, kind);
		}//end of else if
		else if(kind == stringKind) {
			result = formatStringCell(formula, cell);
		}//end of else if
		else if(kind == booleanKind) {
			result = formatBooleanCell(formula, cell);
		}//end of else if
		else if(kind == numericKind) {
			result = formatNumericCell(formula, cell);		
		}//end of else if
		else if(kind == arrayKind) {
			result = formatArrayCell(formula, cell);
		}//end of else if
				
		// Reached with null when the key has no table entry, so unknown functions and formulas
		// without '(' print as empty text.
		if(result == null) {
			result = "";
		}//end of if
		return result;					
	}//end of formatCell
	/**
	 * Returns "#VALUE!" whenever getErrorCellValue returns normally, whichever error code the cell
	 * holds. Only a NumberFormatException is taken to mean no error and gives null; any other
	 * exception goes to the caller of formatCell.
	 */
	String getErrorValue(String formula, HSSFCell cell) {
		try {
			// The returned error code is discarded; only whether the call throws decides the
			// result.
			cell.getErrorCellValue();
		}//end of try
		catch(NumberFormatException ex) {
			return null;
		}//end of catch
		return valueErrorText;
	}//end of getErrorValue
	/**
	 * The cast relies on formatCell calling this only after checking that kind is a FormatSpec;
	 * any other kind would throw ClassCastException here.
	 */
	String formatDateCell(String formula, HSSFCell cell, Object kind) {
		SimpleDateFormat format = ((FormatSpec)kind).format;
		Date date = cell.getDateCellValue();
		
		// A missing date is shown as "#VALUE!" instead of empty text, so the cell still shows that
		// something went wrong.
		if(date == null){
			return valueErrorText;
		}
		// Uses the shared static format, so the output follows any pattern set earlier through
		// setPattern or setLocalizedPattern.
		return format.format(date);
	}//end of formatDateCell
	String formatStringCell(String formula, HSSFCell cell) {
		// Returns the plain text of the cell's rich string, and any formatting runs in it are
		// dropped.
		return cell.getRichStringCellValue().getString();
	}//end of formatStringCell
	String formatBooleanCell(String formula, HSSFCell cell) {
		// The texts come from the public static fields, so callers can swap TRUE and FALSE for
		// other words.
		if(cell.getBooleanCellValue() == true){
			return trueText;
		}
		return falseText;
	}//end of formatBooleanCell
	String formatNumericCell(String formula, HSSFCell cell) {
		// String.valueOf gives Java's double text, such as "3.0" for 3 or "1.0E7" for ten million,
		// before StyleUtil gets a chance to shorten it.
		double value = cell.getNumericCellValue();
		String result = String.valueOf(value);
		
		// A non-null answer from StyleUtil replaces the raw text; on null the raw String.valueOf
		// form is returned unchanged.
		String formattedResult = StyleUtil.stripTrailingZeroDecimal(result);
		if(formattedResult != null){
			return formattedResult;
		}
	
		return result;	
	}//end of formatNumericCell
	// array results are not formatted
	String formatArrayCell(String formula, HSSFCell cell) {
		// Only reached for the array kinds; formatCell would map a null here to "" anyway.
		return "";
	}//end of formatArrayCell
	
	// key is the formula text up to and including the first '('
	private String getFormulaKey(String formula){
		// A null formula is logged and mapped to a placeholder key that matches no entry, so
		// formatCell prints "" unless the cell holds an error value.
		if (formula == null) {
			AtDebug.debug("getFormulaKey("+formula+") ERROR: "+unknownFormulaText);
			return unknownFormulaText;
		}
		
		// Keeps everything up to and including the first '(': "ROUND(SUM(A1),2)" has '(' at index
		// 5, so the key is "ROUND(". With no '(' indexOf gives -1, substring(0, 0) gives an empty
		// key that matches nothing, and a leading "=" or space would make "=SUM(" miss the "SUM("
		// entry.
		String key = formula.substring(0, formula.indexOf('(') + 1);
		return key;
	}
	
	 /**
     * Holds the date format and kind of a formula.
     */
    static class FormatSpec {
        /**
         * Holds a reference to one of the shared static formats, not a copy, so later pattern
         * changes on that format show up through this spec.
         */
        public SimpleDateFormat format;
        /**
         * Set to dateKind by every table entry; formatCell chooses the date branch from the
         * FormatSpec class and does not read this field.
         */
        public Integer type;

        /**
         * Both arguments are stored as given, without checks; a null format would only fail later
         * when formatDateCell formats a date.
         */
        public FormatSpec(SimpleDateFormat pFormat, Integer pType) {
            format = pFormat;
            type = pType;
        }
    }//end of class
}
