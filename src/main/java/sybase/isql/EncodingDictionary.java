/*
 * Maps an encoding name given by the caller to a stored encoding name, using a static table that
 * is built lazily. lookupJavaEncoding fills the table on its first call. It then passes the input
 * through getReducedName, which drops hyphens, spaces and underscores and lowercases the rest, and
 * looks up that reduced key. Spellings that differ only in case or in those three characters
 * therefore reach the same entry. Once built, the table is the only shared state and is kept for
 * every later call. A reduced name with no key yields null.
 */
package sybase.isql;

import java.util.Hashtable;
import java.util.Locale;

// Class for keeping internal dictionary of Java encoding names with their aliases.
class EncodingDictionary
{
  /**
   * Stays null until the first lookup fills it. Every key is stored already reduced: lowercase,
   * with no '-', ' ' or '_'. Lookups only ever query with a reduced name, so a key holding one of
   * those characters could never match. Dots and colons are kept in keys, as in iso88591:1987, so
   * "ISO-8859-1:1987" must keep its colon to be found.
   */
  private static Hashtable<String,String> _table = null;
  
  // Builds the alias table on first use; where an alias is put twice, the later entry wins.
  static
  String lookupJavaEncoding(String encoding)
  {
    // The null test means the puts below run only on the first call. Every later call goes
    // straight to the get at the end, so new entries take effect only if they are added inside
    // this block.
    if (_table == null)
    {
      _table = new Hashtable<String,String>();
      // Entries are grouped by the value they map to. Within a group the same key is sometimes put
      // more than once with the same value, which leaves the table unchanged.
      _table.put("xmaccentraleurroman", "x-MacCentralEurope");
      _table.put("windows20127", "646");
	  _table.put("iso646us","646");
	  _table.put("ansix3.41986","646");
	  _table.put("cp367","646");
	  _table.put("ascii","646");
      _table.put("isoir6", "646");
      _table.put("us", "646");
	  _table.put("csascii", "646");
	  _table.put("ansix3.41968","646");
	  _table.put("usascii","646");
	  _table.put("iso646.irv:1991", "646");
      _table.put("isoir100", "latin1");
      _table.put("ibm819", "latin1");
	  _table.put("csisolatin1","latin1");
	  _table.put("iso88591:1987", "latin1");
	  _table.put("iso88591", "latin1");
      _table.put("iso1", "latin1");
	  _table.put("ibm819", "latin1");
	  _table.put("cp819","latin1");
	  _table.put("iso88591","latin1");
	  _table.put("l1","latin1");
      _table.put("windows850","csPC850Multilingual");
	  _table.put("850","csPC850Multilingual");
	  _table.put("ibm850","csPC850Multilingual");
	  _table.put("cp850","csPC850Multilingual");
	  _table.put("ibm850p1001995","csPC850Multilingual");
	  _table.put("ibm850","csPC850Multilingual");
      _table.put("437","csPC8CodePage437");
	  _table.put("windows437","csPC8CodePage437");
	  _table.put("cp437","csPC8CodePage437");
	  _table.put("ibm437","csPC8CodePage437");
	  _table.put("ibm437","csPC8CodePage437");
	  _table.put("ibm437p1001995","csPC8CodePage437");
      _table.put("cswindows31j","windows-31j");
	  _table.put("windows31j","windows-31j");
	  _table.put("ibm943vsubvpua","windows-31j");
	  _table.put("xmscp932","windows-31j");
	  _table.put("windows932","windows-31j");
	  _table.put("ibm943","windows-31j");
	  _table.put("ms932","windows-31j");
	  _table.put("ibm943c","windows-31j");
	  _table.put("ibm943p15a2003","windows-31j");
	  _table.put("cp932","windows-31j");
	  _table.put("pck","windows-31j");
	  _table.put("sjis","windows-31j");
      // sjis and ibm943p15a2003 were put under windows-31j just above. These later puts replace
      // them, so "SJIS" and "Shift_JIS" both end up returning x-sjis rather than windows-31j.
      _table.put("shiftjis","x-sjis");
      _table.put("mskanji","x-sjis");
      _table.put("ibm943p15a2003","x-sjis");
      _table.put("csshiftjis","x-sjis");
      _table.put("sjis","x-sjis");
      _table.put("windows51932","eucjis");
      _table.put("ibm33722p12a1999", "eucjis");
	  _table.put("eucjp","eucjis");
	  _table.put("xeucjp","eucjis");
	  _table.put("extendedunixcodepackedformatforjapanese","eucjis");
	  _table.put("ibm33722","eucjis");
	  _table.put("ibm33722vpua","eucjis");
	  _table.put("ibm5050","eucjis");
	  _table.put("ibmeucjp","eucjis");
	  _table.put("cseucpkdfmtjapanese","eucjis");
	  _table.put("ibm964p1101999","964");
	  _table.put("ibmeuctw","964");
	  _table.put("ibm964vpua","964");
	  _table.put("cns11643","964");
	  _table.put("euccns","964");
	  _table.put("euctw","964");
	  _table.put("xeuctw","964");
	  _table.put("ibm964","964");
      _table.put("l2","latin2");
	  _table.put("windows28592","latin2");
	  _table.put("isoir101","latin2");
	  _table.put("ibm912","latin2");
	  _table.put("iso88592","latin2");
	  _table.put("iso88592:1987","latin2");
	  _table.put("iso88592","latin2");
	  _table.put("csisolatin2","latin2");
	  _table.put("iso88592","latin2");
	  _table.put("ibm912p1001995","latin2");
	  _table.put("iso88592","latin2");
      _table.put("iso88595:1988","iso-ir-144");
	  _table.put("iso88595","iso-ir-144");
	  _table.put("iso88595","iso-ir-144");
	  _table.put("iso88595","iso-ir-144");
	  _table.put("iso88595","iso-ir-144");
	  _table.put("csisolatincyrillic","iso-ir-144");
	  _table.put("ibm915p1001995","iso-ir-144");
	  _table.put("cyrillic","iso-ir-144");
	  _table.put("windows28595","iso-ir-144");
	  _table.put("ibm915","iso-ir-144");
      _table.put("windows28596","iso-ir-127");
	  _table.put("iso88596","iso-ir-127");
	  _table.put("iso88596e","iso-ir-127");
	  _table.put("arabic","iso-ir-127");
	  _table.put("ibm1089","iso-ir-127");
	  _table.put("iso88596","iso-ir-127");
	  _table.put("iso88596","iso-ir-127");
	  _table.put("iso88596:1987","iso-ir-127");
	  _table.put("ecma114","iso-ir-127");
	  _table.put("ibm1089p1001995","iso-ir-127");
	  _table.put("csisolatinarabic","iso-ir-127");
	  _table.put("iso88596","iso-ir-127");
	  _table.put("iso88596i","iso-ir-127");
	  _table.put("asmo708","iso-ir-127");
      _table.put("iso88597","iso-ir-126");
	  _table.put("iso88597","iso-ir-126");
	  _table.put("iso88597:1987","iso-ir-126");
	  _table.put("windows28597","iso-ir-126");
	  _table.put("ibm813","iso-ir-126");
	  _table.put("iso88597","iso-ir-126");
	  _table.put("csisolatingreek","iso-ir-126");
	  _table.put("greek8","iso-ir-126");
	  _table.put("ecma118","iso-ir-126");
	  _table.put("iso88597","iso-ir-126");
	  _table.put("ibm813p1001995","iso-ir-126");
	  _table.put("elot928","iso-ir-126");
	  _table.put("greek","iso-ir-126");
	  _table.put("ibm916","iso-ir-138");
      _table.put("iso88598e","iso-ir-138");
	  _table.put("iso88598","iso-ir-138");
	  _table.put("iso88598i","iso-ir-138");
	  _table.put("iso88598","iso-ir-138");
	  _table.put("csisolatinhebrew","iso-ir-138");
	  _table.put("ibm916p1001995","iso-ir-138");
	  _table.put("iso88598","iso-ir-138");
	  _table.put("iso88598:1988","iso-ir-138");
	  _table.put("hebrew","iso-ir-138");
	  _table.put("iso88598","iso-ir-138");
	  _table.put("windows28598","iso-ir-138");
      _table.put("windows28599","latin5");
	  _table.put("iso88599","latin5");
	  _table.put("l5","latin5");
	  _table.put("iso88599","latin5");
	  _table.put("ibm920p1001995","latin5");
	  _table.put("iso88599","latin5");
	  _table.put("ibm920","latin5");
	  _table.put("csisolatin5","latin5");
	  _table.put("isoir148","latin5");
	  _table.put("ecma128","latin5");
	  _table.put("iso88599","latin5");
	  _table.put("iso88599:1989","latin5");
      _table.put("l9","923");
	  _table.put("iso15","923");
      _table.put("latin9","923");
	  _table.put("ibm923","923");
	  _table.put("ibm923p1001998","923");
	  _table.put("iso885915","923");
	  _table.put("windows28605","923");
      _table.put("maccy","MacCyrillic");
	  _table.put("windows10007","MacCyrillic");
	  _table.put("maccyr","MacCyrillic");
	  _table.put("xmaccyrillic","MacCyrillic");
	  _table.put("macos7310.2","MacCyrillic");
      _table.put("koi8r","koi8");
	  _table.put("cskoi8r","koi8");
	  _table.put("ibm878p1001996","koi8");
	  _table.put("ibm878","koi8");
	  _table.put("cp878","koi8");
      _table.put("ibm9066","tis620.2533");
	  // tis620 is put twice in this group, but a later put further down maps it to MS874. Only the
	  // ibm9066, ibm874, eucth and ibm874p1001995 keys here still return tis620.2533.
	  _table.put("tis620","tis620.2533");
	  _table.put("ibm874","tis620.2533");
	  _table.put("tis620","tis620.2533");
	  _table.put("eucth","tis620.2533");
	  _table.put("ibm874p1001995","tis620.2533");
      _table.put("ibm1375p1002003","MS950_HKSCS");
      _table.put("big5hk","MS950_HKSCS");
	  _table.put("ibm1375","MS950_HKSCS");
      _table.put("big5hkscs","MS950_HKSCS");
      // ibm950 and ibm950p1101999 are put again under ibm-950 further down, so only eucb5 in this
      // group is briefly left mapping to 950, until the Big5 group replaces it too.
      _table.put("ibm950","950");
      _table.put("ibm950p1101999", "950");
	  _table.put("eucb5","950");
      _table.put("windows950","Big5");
	  _table.put("xbig5","Big5");
	  _table.put("csbig5","Big5");
	  // eucb5 was put under 950 a few lines up. This put replaces it, so "EUC-B5" reduces to eucb5
	  // and returns Big5.
	  _table.put("eucb5","Big5");
	  _table.put("windows9502000","Big5");
      _table.put("euckr","5601");
	  _table.put("eucksc","5601");
	  _table.put("ibm970p1101995","5601");
	  _table.put("windows51949","5601");
	  _table.put("ibm970","5601");
	  _table.put("ibm970vpua","5601");
	  _table.put("cseuckr","5601");
      _table.put("windows852","csPCp852");
	  _table.put("852","csPCp852");
	  _table.put("cp852","csPCp852");
	  _table.put("ibm852","csPCp852");
	  _table.put("ibm852","csPCp852");
	  _table.put("ibm852p1001995","csPCp852");
      _table.put("csibm855","csPCp855");
	  _table.put("ibm855p1001995","csPCp855");
	  _table.put("ibm855","csPCp855");
	  _table.put("855","csPCp855");
	  _table.put("cp855","csPCp855");
	  _table.put("ibm855","csPCp855");
      _table.put("cp856","ibm-856");
	  _table.put("ibm856p1001995","ibm-856");
	  _table.put("ibm856","ibm-856");
      _table.put("windows857","csIBM857");
	  _table.put("ibm857p1001995","csIBM857");
	  _table.put("ibm857","csIBM857");
	  _table.put("857","csIBM857");
	  _table.put("cp857","csIBM857");
	  _table.put("ibm857","csIBM857");
      _table.put("ibm860","csIBM860");
	  _table.put("ibm860p1001995","csIBM860");
	  _table.put("ibm860","csIBM860");
	  _table.put("cp860","csIBM860");
	  _table.put("860","csIBM860");
      _table.put("ibm861","csIBM861");
	  _table.put("windows861","csIBM861");
	  _table.put("861","csIBM861");
	  _table.put("ibm861p1001995","csIBM861");
	  _table.put("cp861","csIBM861");
	  _table.put("ibm861","csIBM861");
	  _table.put("cpis","csIBM861");
      _table.put("dos862","csPC862LatinHebrew");
	  _table.put("cp862","csPC862LatinHebrew");
	  _table.put("windows862","csPC862LatinHebrew");
	  _table.put("ibm862p1001995","csPC862LatinHebrew");
	  _table.put("ibm862","csPC862LatinHebrew");
	  _table.put("ibm862","csPC862LatinHebrew");
	  _table.put("862","csPC862LatinHebrew");
      _table.put("ibm863","csIBM863");
	  _table.put("863","csIBM863");
	  _table.put("cp863","csIBM863");
	  _table.put("ibm863p1001995","csIBM863");
	  _table.put("ibm863","csIBM863");
      _table.put("ibm864","csIBM864");
	  _table.put("ibm864x1101999","csIBM864");
	  _table.put("ibm864","csIBM864");
	  _table.put("cp864","csIBM864");
	  _table.put("ibm865p1001995","csIBM865");
	  _table.put("865","csIBM865");
	  _table.put("cp865","csIBM865");
	  _table.put("ibm865","csIBM865");
	  _table.put("ibm865","csIBM865");
      _table.put("ibm866","csIBM866");
	  _table.put("windows866","csIBM866");
	  _table.put("ibm866","csIBM866");
	  _table.put("866","csIBM866");
	  _table.put("ibm866p1001995","csIBM866");
	  _table.put("cp866","csIBM866");
      _table.put("ibm869","csIBM869");
	  _table.put("ibm869p1001995","csIBM869");
	  _table.put("windows869","csIBM869");
	  _table.put("869","csIBM869");
	  _table.put("ibm869","csIBM869");
	  _table.put("cp869","csIBM869");
	  _table.put("cpgr","csIBM869");
      // This put replaces the earlier tis620.2533 mapping for tis620, so "TIS-620" reduces to
      // tis620 and returns MS874.
      _table.put("tis620","MS874");
	  _table.put("cp874","MS874");
	  _table.put("windows8742000","MS874");
	  _table.put("windows874","MS874");
      _table.put("ms936","windows-936");
	  _table.put("gbk","windows-936");
	  _table.put("cp936","windows-936");
	  _table.put("windows9362000","windows-936");
      // These three keys map to an empty string, so a lookup of "CP949" returns a string of length
      // zero rather than the null returned for a name with no key.
      _table.put("windows9492000","");
	  _table.put("cp949","");
	  _table.put("ibm949","");
      // These puts replace the earlier 950 mappings for ibm950 and ibm950p1101999, so "IBM-950"
      // reduces to ibm950 and now returns ibm-950.
      _table.put("ibm950p1101999","ibm-950");
      _table.put("ibm950","ibm-950");
      _table.put("cp950","ibm-950");
      _table.put("ibm5346","windows-1250");
	  _table.put("cp1250","windows-1250");
      _table.put("ibm5346p1001998","windows-1250");
      _table.put("cp1251","windows-1251");
      _table.put("ibm5347p1001998","windows-1251");
      _table.put("ibm5347","windows-1251");
      _table.put("ibm5348","windows-1252");
	  _table.put("cp1252","windows-1252");
      _table.put("ibm5348p1001997","windows-1252");
      _table.put("ibm5349p1001998","windows-1253");
      _table.put("ibm5349","windows-1253");
      _table.put("cp1253","windows-1253");
      _table.put("ibm5350","windows-1254");
      _table.put("cp1254","windows-1254");
      _table.put("ibm5350p1001998","windows-1254");
      _table.put("ibm9447","windows-1255");
      _table.put("ibm9447p1002002","windows-1255");
      _table.put("cp1255","windows-1255");
      _table.put("cp1256","windows-1256");
      _table.put("windows12562000","windows-1256");
      _table.put("ibm9449p1002002","windows-1257");
      _table.put("cp1257","windows-1257");
      _table.put("ibm9449","windows-1257");
      _table.put("ibm5354p1001998","windows-1258");
      _table.put("ibm5354","windows-1258");
      _table.put("cp1258","windows-1258");
	  // Because of the reduction, "UTF-8", "utf_8" and "Utf 8" all become utf8 and return UTF-8.
	  _table.put("cp1208","UTF-8");
      _table.put("windows65001","UTF-8");
      _table.put("ibm5305","UTF-8");
      _table.put("ibm1209","UTF-8");
      _table.put("ibm5304","UTF-8");
      _table.put("ibm1208","UTF-8");
      _table.put("utf8","UTF-8");
      // "UCS-2" reduces to ucs2 and "UTF-16" to utf16, and both return UTF-16.
      _table.put("ucs2","UTF-16");
      _table.put("csunicode","UTF-16");
      _table.put("unicode","UTF-16");
      _table.put("utf16","UTF-16");
    }
    // Every call reduces its argument first. A null encoding throws NullPointerException inside
    // getReducedName, and an empty string reduces to a key the table does not hold, giving null.
    // For example, "ISO_8859-1" becomes "iso88591", which returns "latin1".
    return _table.get(getReducedName(encoding));
  }

  // Return a simplifed encoding name sans '_', ' ' and '-' and force all characters to lowercase.
  static
  String getReducedName(String encoding)
  {
    // The builder gets the input length as its capacity because dropping characters can only
    // shorten the text, so it never has to grow.
    int         len = encoding.length();
    StringBuilder   reducedName = new StringBuilder( len );
    for ( int index = 0; index < len; index++ )
    {
      char  ch = encoding.charAt( index );
      // Each char is matched by its numeric value. The three listed cases fall through to one
      // break that skips the char. Every other char, including digits, dots and colons, goes to
      // default and is appended in its original order.
      switch( (int) ch )
      {
        case 0x02d:    // '-'
        case 0x00020:    // ' '
        case 0x05f:    // '_'
          break;  // Skip these characters
        default:
          reducedName.append( ch );
      }
    }
      
    // Lowercasing with Locale.ROOT keeps the result independent of the default locale. Under a
    // Turkish default, 'I' would lowercase to a dotless i, so "ISO-8859-1" would reduce to a
    // string that matches no key. For example, "Windows_1252" gives "Windows1252" after the loop
    // and "windows1252" after this call.
    return reducedName.toString().toLowerCase(Locale.ROOT);
  }

}
