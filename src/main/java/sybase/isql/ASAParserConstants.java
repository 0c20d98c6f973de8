/*
 * Defines the shared integer codes for an interactive SQL command language. It gives a numeric
 * kind to each token the scanner can report, a numeric id to each scanner state, and a printable
 * image to each kind. Code that implements this interface reads the constants without
 * qualification. A token's kind is both its identity in comparisons and its index into tokenImage,
 * so the two lists must stay aligned. Scanner states use their own numbering, separate from kinds,
 * which is why DEFAULT and EOF can both be 0.
 */
package sybase.isql;

/**
 * Interface fields are implicitly public, static and final, so each number here is a compile-time
 * constant that can be used directly as a switch case label over token kinds.
 */
public interface ASAParserConstants {

  /**
   * Kind 0 marks end of input. Kinds 1 through 8 have no named constant; tokenImage shows them as
   * space, tab, newline, carriage return, the comment delimiters and one unnamed kind.
   */
  int EOF = 0;
  /**
   * The three line-comment forms each have their own kind, so they can be told apart from each
   * other and from statement tokens.
   */
  int PERCENT_COMMENT_LINE = 9;
  int CPP_COMMENT_LINE = 10;
  int SQL_COMMENT_LINE = 11;
  /**
   * From here to kind 130, most keywords and symbols appear in tokenImage as their literal
   * spelling in quotes; for example kind 12 indexes the entry for ";".
   */
  int T_SEMICOLON = 12;
  int T_ALL = 13;
  int T_AMPERSAND = 14;
  int T_APPEND = 15;
  int T_AS = 16;
  int T_ASIS = 17;
  int T_AT = 18;
  int T_ATATSIGN = 19;
  int T_AUTO_COMMIT = 20;
  int T_AUTO_REFETCH = 21;
  int T_AUTOSTOP = 22;
  int T_BACKSLASH = 23;
  int T_BEGIN = 24;
  int T_BELL = 25;
  int T_BY = 26;
  int T_BYE = 27;
  int T_CASE = 28;
  int T_CHARACTER = 29;
  int T_CHAR_OEM_TRANSLATION = 30;
  int T_CHECKPOINT = 31;
  int T_CLEAR = 32;
  int T_COLON = 33;
  int T_COLUMN = 34;
  int T_COMMAND_DELIMITER = 35;
  int T_COMMENT = 36;
  int T_COMMIT_ON_EXIT = 37;
  int T_CONFIGURE = 38;
  int T_CONNECT = 39;
  int T_CONNECTION = 40;
  int T_CURRENT = 41;
  int T_DATABASE = 42;
  int T_DELIMITED = 43;
  int T_DEFAULT_ISQL_ENCODING = 44;
  int T_DESCRIBE = 45;
  int T_DISCONNECT = 46;
  int T_DO = 47;
  int T_DOT = 48;
  int T_ECHO = 49;
  int T_ELSEIF = 50;
  int T_ENCODING = 51;
  int T_END = 52;
  int T_ENGINE = 53;
  int T_EQUALS = 54;
  int T_ESCAPE = 55;
  int T_ESCAPES = 56;
  int T_EXIT = 57;
  int T_FOR = 58;
  int T_FORMAT = 59;
  int T_GREATER_THAN = 60;
  int T_FROM = 61;
  int T_HEADINGS = 62;
  int T_HELP = 63;
  int T_HEXADECIMAL = 64;
  int T_IDENTIFIED = 65;
  int T_IF = 66;
  int T_INDEX = 67;
  int T_INPUT = 68;
  int T_INPUT_FORMAT = 69;
  int T_INTO = 70;
  int T_ISQL_COMMAND_TIMING = 71;
  int T_ISQL_ESCAPE_CHARACTER = 72;
  int T_ISQL_FIELD_SEPARATOR = 73;
  int T_ISQL_LOG = 74;
  int T_ISQL_MESSAGES = 75;
  int T_ISQL_PLAN = 76;
  int T_ISQL_MAXIMUM_DISPLAYED_ROWS = 77;
  int T_ISQL_PRINT_RESULT_SET_TO_CONSOLE = 78;
  int T_ISQL_SHOW_MULTIPLE_RESULT_SETS = 79;
  int T_ISQL_QUOTE = 80;
  int T_JAVA = 81;
  int T_KEY = 82;
  int T_LEFT_PARENTHESIS = 83;
  int T_LESS_THAN = 84;
  int T_LOGGING = 85;
  int T_LOOP = 86;
  int T_NAME = 87;
  int T_NULLS = 88;
  int T_NO = 89;
  int T_NOSTRIP = 90;
  int T_OFF = 91;
  int T_ON = 92;
  int T_ON_ERROR = 93;
  int T_ONLY = 94;
  int T_OPTION = 95;
  int T_OR_BAR = 96;
  int T_ORDER = 97;
  int T_OUTPUT = 98;
  int T_OUTPUT_FORMAT = 99;
  int T_OUTPUT_LENGTH = 100;
  int T_OUTPUT_NULLS = 101;
  int T_PARAMETERS = 102;
  int T_PERMANENT = 103;
  int T_PROCEDURE = 104;
  int T_PROMPT = 105;
  int T_QUIT = 106;
  int T_QUOTE = 107;
  int T_READ = 108;
  int T_RIGHT_PARENTHESIS = 109;
  int T_SERVER = 110;
  int T_SET = 111;
  int T_STAR = 112;
  int T_START = 113;
  int T_STARTLINE = 114;
  int T_STATISTICS = 115;
  int T_STOP = 116;
  int T_SYSTEM = 117;
  int T_TABLE = 118;
  int T_TEMPORARY = 119;
  int T_THEN = 120;
  int T_TO = 121;
  int T_TRUNCATE = 122;
  int T_TRUNCATION_LENGTH = 123;
  int T_UNCONDITIONALLY = 124;
  int T_USER = 125;
  int T_USING = 126;
  int T_VERBOSE = 127;
  int T_WIDTHS = 128;
  int T_WITH = 129;
  int T_YES = 130;
  /**
   * Kinds 131 through 134 are the output redirection operators, whose images are ">#", ">>#", ">&"
   * and ">>&".
   */
  int T_REDIRECT_OUTPUT = 131;
  int T_REDIRECT_OUTPUT_APPEND = 132;
  int T_REDIRECT_OUTPUT_WITH_ERRORS = 133;
  int T_REDIRECT_OUTPUT_WITH_ERRORS_APPEND = 134;
  /**
   * Kinds 135 through 140 have images in angle brackets, so the table records no single fixed
   * spelling for them.
   */
  int T_END_IF = 135;
  int T_END_FOR = 136;
  int T_END_LOOP = 137;
  int T_END_CASE = 138;
  int T_BEGIN_TRANSACTION = 139;
  int T_WAIT_AFTER_END = 140;
  /**
   * The named kinds jump from 140 to 150. Kinds 141 to 149 are the unnamed symbols ",", "+", "-",
   * "/", "{", "}", "!", "~" and "^", which still have tokenImage entries so that later indices
   * line up.
   */
  int T_NUMBER = 150;
  int T_INTEGER_LITERAL = 151;
  int DECIMAL_LITERAL = 152;
  int HEX_LITERAL = 153;
  int OCTAL_LITERAL = 154;
  int FLOATING_POINT_LITERAL = 155;
  int EXPONENT = 156;
  /**
   * Kinds 158 to 161 sit between this kind and the three identifier forms, and each has its own
   * image entry.
   */
  int T_IDENTIFIER = 157;
  int LETTER = 158;
  int DIGIT = 159;
  int IDENT_CHAR = 160;
  int FIRST_CHAR = 161;
  int UNQUOTED_IDENTIFIER = 162;
  int QUOTED_IDENTIFIER = 163;
  int BRACKETED_IDENTIFIER = 164;
  /**
   * Kinds 165 to 167 are unnamed; their images are a double quote, an unnamed kind and a doubled
   * double quote, and kind 168's own image is a lone double quote. Single-quoted strings repeat
   * this layout at kinds 169 to 172.
   */
  int T_DOUBLE_QUOTED_STRING = 168;
  int T_SINGLE_QUOTED_STRING = 172;
  /**
   * Kind 173 has the image "{{" and this kind has the image "}}"; kind 175 has no name.
   */
  int ODBC_ESCAPE_SEQUENCE = 174;
  /**
   * The two parameter kinds are followed by four unnamed kinds, 178 to 181, before the filename
   * kinds.
   */
  int PARAMETER = 176;
  int PARAMETER_VALUE = 177;
  /**
   * Kinds 183 and 185 are unnamed and sit between the filename and line kinds.
   */
  int T_UNQUOTED_FILENAME = 182;
  int T_QUOTED_FILENAME = 184;
  int T_ONE_LINE = 186;
  /**
   * The largest kind, 187, is the last index of tokenImage, so that array holds 188 entries.
   */
  int T_END_OF_DATA = 187;

  /**
   * Lexical state ids, a separate numbering from token kinds. DEFAULT is 0 like EOF, but the two
   * values are read in different roles and are not interchangeable.
   */
  int DEFAULT = 0;
  int S_IN_C_COMMENT = 1;
  int S_IN_DOUBLE_QUOTED_STRING = 2;
  int S_IN_SINGLE_QUOTED_STRING = 3;
  int IN_ODBC_ESCAPE_SEQUENCE = 4;
  int S_FILENAME = 5;
  int S_IN_FILENAME = 6;
  int S_IN_QUOTED_FILENAME = 7;
  int S_READ_LINE = 8;

  /**
   * Indexed by token kind: tokenImage[T_SEMICOLON] is tokenImage[12], the text ";" wrapped in
   * double quotes. Entries in angle brackets name a kind, and "<token of kind N>" fills the slot
   * of a kind with no name. Inserting or removing an entry would shift every later kind out of
   * step with its constant.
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
    "\";\"", 
    "\"all\"", 
    "\"&\"", 
    "\"append\"", 
    "\"as\"", 
    "\"asis\"", 
    "\"at\"", 
    "\"$$\"", 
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
    "\"command_delimiter\"", 
    "\"comment\"", 
    "\"commit_on_exit\"", 
    "\"configure\"", 
    "\"connect\"", 
    "\"connection\"", 
    "\"current\"", 
    "\"database\"", 
    "\"delimited\"", 
    "\"Default_isql_encoding\"", 
    "\"describe\"", 
    "\"disconnect\"", 
    "\"do\"", 
    "\".\"", 
    "\"echo\"", 
    "\"elseif\"", 
    "\"encoding\"", 
    "\"end\"", 
    "\"engine\"", 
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
    "\"isql_command_timing\"", 
    "\"isql_escape_character\"", 
    "\"isql_field_separator\"", 
    "\"isql_log\"", 
    "\"isql_messages\"", 
    "\"isql_plan\"", 
    "\"isql_maximum_displayed_rows\"", 
    "\"isql_print_result_set\"", 
    "\"isql_show_multiple_result_sets\"", 
    "\"isql_quote\"", 
    "\"java\"", 
    "\"key\"", 
    "\"(\"", 
    "\"<\"", 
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
    "\"parameters\"", 
    "\"permanent\"", 
    "\"procedure\"", 
    "\"prompt\"", 
    "\"quit\"", 
    "\"quote\"", 
    "\"read\"", 
    "\")\"", 
    "\"server\"", 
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
    "<T_WAIT_AFTER_END>", 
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
    "<token of kind 166>", 
    "\"\\\"\\\"\"", 
    "\"\\\"\"", 
    "\"\\\'\"", 
    "<token of kind 170>", 
    "\"\\\'\\\'\"", 
    "\"\\\'\"", 
    "\"{{\"", 
    "\"}}\"", 
    "<token of kind 175>", 
    "<PARAMETER>", 
    "<PARAMETER_VALUE>", 
    "<token of kind 178>", 
    "<token of kind 179>", 
    "<token of kind 180>", 
    "<token of kind 181>", 
    "<T_UNQUOTED_FILENAME>", 
    "<token of kind 183>", 
    "<T_QUOTED_FILENAME>", 
    "<token of kind 185>", 
    "<T_ONE_LINE>", 
    "<T_END_OF_DATA>", 
  };

}
