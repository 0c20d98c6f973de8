/*
 * Gives the int codes that name each token kind a lexer and parser for an ISQL-style command
 * language exchange, the int codes for the lexer's modes, and a table of printable token text
 * indexed by kind. A token's kind picks its row in tokenImage, so the two must stay in step:
 * tokenImage[13] is the quoted semicolon and T_SEMICOLON is 13. The mode codes are a separate
 * range that reuses small numbers from 0 up.
 */
package sybase.isql;

public interface ASEParserConstants {

  /**
   * Kind 0 marks end of input and shows as <EOF> in tokenImage; the mode DEFAULT below is also 0,
   * but the two ranges are never compared with each other.
   */
  int EOF = 0;
  /**
   * Kinds 1 to 8 have no named constant here; tokenImage shows them as space, tab, newline,
   * carriage return, two comment openers, the comment closer and one unnamed kind, so code that
   * needs them must use the raw number.
   */
  int PERCENT_COMMENT_LINE = 9;
  int CPP_COMMENT_LINE = 10;
  int SQL_COMMENT_LINE = 11;
  int T_COMMAND_DELIMITER = 12;
  int T_SEMICOLON = 13;
  /**
   * Kinds 14 to 136 are keywords and single-character symbols, each matching the quoted text at
   * the same tokenImage index, for example T_ALL at 14 is "all".
   */
  int T_ALL = 14;
  int T_AMPERSAND = 15;
  int T_APPEND = 16;
  int T_AS = 17;
  int T_ASE = 18;
  int T_ASIS = 19;
  int T_AT = 20;
  int T_ATATSIGN = 21;
  int T_AUTO_COMMIT = 22;
  int T_AUTO_REFETCH = 23;
  int T_AUTOSTOP = 24;
  int T_BACKSLASH = 25;
  int T_BEGIN = 26;
  int T_BELL = 27;
  int T_BY = 28;
  int T_BYE = 29;
  int T_CASE = 30;
  int T_CHARACTER = 31;
  int T_CHAR_OEM_TRANSLATION = 32;
  int T_CHECKPOINT = 33;
  int T_CLEAR = 34;
  int T_COLON = 35;
  int T_COLUMN = 36;
  int T_COMMIT_ON_EXIT = 37;
  int T_CONFIGURE = 38;
  int T_CONNECT = 39;
  int T_CONNECTION = 40;
  int T_CREATE = 41;
  int T_DATABASE = 42;
  int T_DEFAULT = 43;
  int T_DEFAULT_LOCATION = 44;
  int T_DELIMITED = 45;
  int T_DEFAULT_ISQL_ENCODING = 46;
  int T_DESCRIBE = 47;
  int T_DISCONNECT = 48;
  int T_DO = 49;
  int T_DOT = 50;
  int T_DROP = 51;
  int T_ECHO = 52;
  int T_ENCODING = 53;
  int T_END = 54;
  int T_EQUALS = 55;
  int T_ESCAPE = 56;
  int T_ESCAPES = 57;
  int T_EXIT = 58;
  int T_FOR = 59;
  int T_FORMAT = 60;
  int T_GREATER_THAN = 61;
  int T_FROM = 62;
  int T_HEADINGS = 63;
  int T_HELP = 64;
  int T_HEXADECIMAL = 65;
  int T_IDENTIFIED = 66;
  int T_IF = 67;
  int T_INDEX = 68;
  int T_INPUT = 69;
  int T_INPUT_FORMAT = 70;
  int T_INTO = 71;
  int T_ISQL = 72;
  int T_ISQL_COMMAND_TIMING = 73;
  int T_ISQL_ESCAPE_CHARACTER = 74;
  int T_ISQL_FIELD_SEPARATOR = 75;
  int T_ISQL_LOG = 76;
  int T_ISQL_MAXIMUM_DISPLAYED_ROWS = 77;
  int T_ISQL_MESSAGES = 78;
  int T_ISQL_PLAN = 79;
  /**
   * The text this kind matches is "isql_print_result_set", which is shorter than the constant's
   * name, so message text drawn from tokenImage will show that shorter form.
   */
  int T_ISQL_PRINT_RESULT_SET_TO_CONSOLE = 80;
  int T_ISQL_SHOW_MULTIPLE_RESULT_SETS = 81;
  int T_ISQL_QUOTE = 82;
  int T_JAVA = 83;
  int T_KEY = 84;
  int T_LEFT_PARENTHESIS = 85;
  int T_LESS_THAN = 86;
  int T_LOAD = 87;
  int T_LOG = 88;
  int T_LOGGING = 89;
  int T_LOOP = 90;
  int T_NAME = 91;
  int T_NULLS = 92;
  int T_NO = 93;
  int T_NOSTRIP = 94;
  int T_OFF = 95;
  int T_ON = 96;
  int T_ON_ERROR = 97;
  int T_ONLY = 98;
  int T_OPTION = 99;
  int T_OR_BAR = 100;
  int T_ORDER = 101;
  int T_OUTPUT = 102;
  int T_OUTPUT_FORMAT = 103;
  int T_OUTPUT_LENGTH = 104;
  int T_OUTPUT_NULLS = 105;
  int T_OVERRIDE = 106;
  int T_PARAMETERS = 107;
  int T_PERMANENT = 108;
  int T_PROCEDURE = 109;
  int T_PROMPT = 110;
  int T_PROXY_UPDATE = 111;
  int T_QUIT = 112;
  int T_QUOTE = 113;
  int T_READ = 114;
  int T_RIGHT_PARENTHESIS = 115;
  int T_SET = 116;
  int T_STAR = 117;
  int T_START = 118;
  int T_STARTLINE = 119;
  int T_STATISTICS = 120;
  int T_STOP = 121;
  int T_SYSTEM = 122;
  int T_TABLE = 123;
  int T_TEMPORARY = 124;
  int T_THEN = 125;
  int T_TO = 126;
  int T_TRUNCATE = 127;
  int T_TRUNCATION_LENGTH = 128;
  int T_UNCONDITIONALLY = 129;
  int T_USE = 130;
  int T_USER = 131;
  int T_USING = 132;
  int T_VERBOSE = 133;
  int T_WIDTHS = 134;
  int T_WITH = 135;
  int T_YES = 136;
  /**
   * Kinds 137 to 140 are the four output redirect operators ">#", ">>#", ">&" and ">>&", in that
   * order, with the doubled forms being the append variants.
   */
  int T_REDIRECT_OUTPUT = 137;
  int T_REDIRECT_OUTPUT_APPEND = 138;
  int T_REDIRECT_OUTPUT_WITH_ERRORS = 139;
  int T_REDIRECT_OUTPUT_WITH_ERRORS_APPEND = 140;
  /**
   * These block-end and transaction kinds show in tokenImage by name only, with no literal text.
   */
  int T_END_IF = 141;
  int T_END_FOR = 142;
  int T_END_LOOP = 143;
  int T_END_CASE = 144;
  int T_BEGIN_TRANSACTION = 145;
  /**
   * The numbering jumps from 145 to 155 because kinds 146 to 154 are the unnamed symbols ",", "+",
   * "-", "/", "{", "}", "!", "~" and "^".
   */
  int T_NUMBER = 155;
  int T_INTEGER_LITERAL = 156;
  int DECIMAL_LITERAL = 157;
  int HEX_LITERAL = 158;
  int OCTAL_LITERAL = 159;
  int FLOATING_POINT_LITERAL = 160;
  int EXPONENT = 161;
  /**
   * The identifier kinds at 162 to 169 have no literal text in tokenImage, and neither does any
   * other kind at 155 or above that has a named constant.
   */
  int T_IDENTIFIER = 162;
  int LETTER = 163;
  int DIGIT = 164;
  int IDENT_CHAR = 165;
  int FIRST_CHAR = 166;
  int UNQUOTED_IDENTIFIER = 167;
  int QUOTED_IDENTIFIER = 168;
  int BRACKETED_IDENTIFIER = 169;
  /**
   * The gaps around 173 and 178 hold unnamed kinds for the quote characters and their doubled
   * forms; tokenImage[173] and tokenImage[178] show a lone double quote and a lone single quote.
   */
  int T_DOUBLE_QUOTED_STRING = 173;
  int T_SINGLE_QUOTED_STRING = 178;
  int ODBC_ESCAPE_SEQUENCE = 180;
  int PARAMETER = 182;
  int PARAMETER_VALUE = 183;
  /**
   * Filename kinds sit among unnamed kinds 184 to 191, so adding a kind here shifts nothing else
   * only if its number and its tokenImage row are both chosen to match.
   */
  int T_UNQUOTED_FILENAME = 188;
  int T_QUOTED_FILENAME = 190;
  /**
   * T_ONE_LINE and T_END_OF_DATA close the table; 193 is the last index, so tokenImage holds 194
   * entries.
   */
  int T_ONE_LINE = 192;
  int T_END_OF_DATA = 193;

  /**
   * Lexer modes, numbered 0 to 8; the current mode decides which token kinds can be matched, for
   * example the two string modes for text inside quotes.
   */
  int DEFAULT = 0;
  int S_IN_C_COMMENT = 1;
  int S_IN_DOUBLE_QUOTED_STRING = 2;
  int S_IN_SINGLE_QUOTED_STRING = 3;
  int IN_ODBC_ESCAPE_SEQUENCE = 4;
  /**
   * Three of the modes are for filenames and one, S_READ_LINE, is named for reading a whole line.
   */
  int S_FILENAME = 5;
  int S_IN_FILENAME = 6;
  int S_IN_QUOTED_FILENAME = 7;
  int S_READ_LINE = 8;

  /**
   * Indexed by token kind, for use in messages; entries with literal text are wrapped in escaped
   * double quotes, named kinds appear as <NAME>, and unnamed ones as "<token of kind N>", so
   * inserting an entry anywhere but the end shifts every later kind.
   */
  String[] tokenImage = {
    "<EOF>", 
    "\" \"", 
    "\"\\t\"", 
    "\"\\n\"", 
    "\"\\r\"", 
    "\"/*\"", 
    "\"/*\"", 
    "\"*/\"", 
    "<token of kind 8>", 
    "<PERCENT_COMMENT_LINE>", 
    "<CPP_COMMENT_LINE>", 
    "<SQL_COMMENT_LINE>", 
    "<T_COMMAND_DELIMITER>", 
    "\";\"", 
    "\"all\"", 
    "\"&\"", 
    "\"append\"", 
    "\"as\"", 
    "\"ase\"", 
    "\"asis\"", 
    "\"at\"", 
    "\"@@\"", 
    "\"auto_commit\"", 
    "\"auto_refetch\"", 
    "\"autostop\"", 
    "\"\\\\\"", 
    "\"begin\"", 
    "\"bell\"", 
    "\"by\"", 
    "\"bye\"", 
    "\"case\"", 
    "\"character\"", 
    "\"char_oem_translation\"", 
    "\"checkpoint\"", 
    "\"clear\"", 
    "\":\"", 
    "\"column\"", 
    "\"commit_on_exit\"", 
    "\"configure\"", 
    "\"connect\"", 
    "\"connection\"", 
    "\"create\"", 
    "\"database\"", 
    "\"default\"", 
    "\"default_location\"", 
    "\"delimited\"", 
    "\"Default_isql_encoding\"", 
    "\"describe\"", 
    "\"disconnect\"", 
    "\"do\"", 
    "\".\"", 
    "\"drop\"", 
    "\"echo\"", 
    "\"encoding\"", 
    "\"end\"", 
    "\"=\"", 
    "\"escape\"", 
    "\"escapes\"", 
    "\"exit\"", 
    "\"for\"", 
    "\"format\"", 
    "\">\"", 
    "\"from\"", 
    "\"headings\"", 
    "\"help\"", 
    "\"hexadecimal\"", 
    "\"identified\"", 
    "\"if\"", 
    "\"index\"", 
    "\"input\"", 
    "\"input_format\"", 
    "\"into\"", 
    "\"isql\"", 
    "\"isql_command_timing\"", 
    "\"isql_escape_character\"", 
    "\"isql_field_separator\"", 
    "\"isql_log\"", 
    "\"isql_maximum_displayed_rows\"", 
    "\"isql_messages\"", 
    "\"isql_plan\"", 
    "\"isql_print_result_set\"", 
    "\"isql_show_multiple_result_sets\"", 
    "\"isql_quote\"", 
    "\"java\"", 
    "\"key\"", 
    "\"(\"", 
    "\"<\"", 
    "\"load\"", 
    "\"log\"", 
    "\"logging\"", 
    "\"loop\"", 
    "\"name\"", 
    "\"nulls\"", 
    "\"no\"", 
    "\"nostrip\"", 
    "\"off\"", 
    "\"on\"", 
    "\"on_error\"", 
    "\"only\"", 
    "\"option\"", 
    "\"|\"", 
    "\"order\"", 
    "\"output\"", 
    "\"output_format\"", 
    "\"output_length\"", 
    "\"output_nulls\"", 
    "\"override\"", 
    "\"parameters\"", 
    "\"permanent\"", 
    "\"procedure\"", 
    "\"prompt\"", 
    "\"proxy_update\"", 
    "\"quit\"", 
    "\"quote\"", 
    "\"read\"", 
    "\")\"", 
    "\"set\"", 
    "\"*\"", 
    "\"start\"", 
    "\"startline\"", 
    "\"statistics\"", 
    "\"stop\"", 
    "\"system\"", 
    "\"table\"", 
    "\"temporary\"", 
    "\"then\"", 
    "\"to\"", 
    "\"truncate\"", 
    "\"truncation_length\"", 
    "\"unconditionally\"", 
    "\"use\"", 
    "\"user\"", 
    "\"using\"", 
    "\"verbose\"", 
    "\"widths\"", 
    "\"with\"", 
    "\"yes\"", 
    "\">#\"", 
    "\">>#\"", 
    "\">&\"", 
    "\">>&\"", 
    "<T_END_IF>", 
    "<T_END_FOR>", 
    "<T_END_LOOP>", 
    "<T_END_CASE>", 
    "<T_BEGIN_TRANSACTION>", 
    "\",\"", 
    "\"+\"", 
    "\"-\"", 
    "\"/\"", 
    "\"{\"", 
    "\"}\"", 
    "\"!\"", 
    "\"~\"", 
    "\"^\"", 
    "<T_NUMBER>", 
    "<T_INTEGER_LITERAL>", 
    "<DECIMAL_LITERAL>", 
    "<HEX_LITERAL>", 
    "<OCTAL_LITERAL>", 
    "<FLOATING_POINT_LITERAL>", 
    "<EXPONENT>", 
    "<T_IDENTIFIER>", 
    "<LETTER>", 
    "<DIGIT>", 
    "<IDENT_CHAR>", 
    "<FIRST_CHAR>", 
    "<UNQUOTED_IDENTIFIER>", 
    "<QUOTED_IDENTIFIER>", 
    "<BRACKETED_IDENTIFIER>", 
    "\"\\\"\"", 
    "<token of kind 171>", 
    "\"\\\"\\\"\"", 
    "\"\\\"\"", 
    "\"\\\'\"", 
    "<token of kind 175>", 
    "<token of kind 176>", 
    "\"\\\'\\\'\"", 
    "\"\\\'\"", 
    "\"{{\"", 
    "\"}}\"", 
    "<token of kind 181>", 
    "<PARAMETER>", 
    "<PARAMETER_VALUE>", 
    "<token of kind 184>", 
    "<token of kind 185>", 
    "<token of kind 186>", 
    "<token of kind 187>", 
    "<T_UNQUOTED_FILENAME>", 
    "<token of kind 189>", 
    "<T_QUOTED_FILENAME>", 
    "<token of kind 191>", 
    "<T_ONE_LINE>", 
    "<T_END_OF_DATA>", 
  };

}
