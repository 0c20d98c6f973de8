/*
 * Reads a dBase II, dBase III or FoxPro table file and serves it as a table source for the
 * connection, describing its columns and then producing one row of values per call. The calls run
 * in order: open creates the stream, readMetaData parses the header into field descriptors,
 * createTable makes the target table if absent, populateTable opens any memo file and hands this
 * object to addTableData, and close releases both files. All reads share the single stream _fis,
 * so the header must be consumed before any record is read. Memo columns are resolved through a
 * second, randomly accessed memo file.
 */
package sybase.isql;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

// DBaseImporter will read from: dBaseII, dBaseIII, and FoxPro files.
class DBaseImporter implements Importer, TableGenitor {

	private static final int ERROR_ACTION_UNDEFINED = 0;
	private static final int ERROR_ACTION_IGNORE = 1;
	private static final int ERROR_ACTION_IGNORE_ALL = 2;
	private static final int ERROR_ACTION_ABORT = 3;
	private int _errorAction = ERROR_ACTION_UNDEFINED;

	private FileInputStream _fis = null;
	private RandomAccessFile _memoFile = null;
	private int _rowCount = 0;
	private int _recordSize = 0;
	private int _columnCount = 0;
	/**
	 * Field descriptors in file order; their lengths give each field's byte width within a record.
	 */
	private fieldDescriptor _fields[] = null;
	/**
	 * Starts before the first row, so the first moveNext moves to row 0.
	 */
	private int _currentRow = -1;
	private int _foxProMemoBlockSize = 64;	// default until read from the memo file header
	private InputOutputOptions _options = null;

	// Constructor

	DBaseImporter(InputOutputOptions options) {
		_options = options;
	}

	// Class methods

	static boolean canImport(String fileName) {
		// Matches by case-insensitive suffix and needs at least one character before it: "a.DBF"
		// gives true, while ".dbf" (length 4) gives false.
		boolean result = false;
		int fileNameLength = fileName.length();

		if (fileNameLength > 4) {
			if (fileName.substring(fileNameLength-4, fileNameLength).equalsIgnoreCase(".dbf")) {
				result = true;
			}
		}

		return result;
	}

	// Importer methods

	public boolean open() throws FileNotFoundException {
		if (_fis==null) {
			_fis = new FileInputStream(_options.getFileName());
		}
		return true;
	}

	public void readMetaData(ISQLConnection sybConn)
		throws IOException {
		// A nonzero column count means the header was already parsed; re-reading it would misread
		// the stream, which has moved past the header.
		if ((_columnCount == 0) && (_fis != null)) {
			readFileHeader(sybConn);
		}
	}

	public boolean createTable(ISQLConnection sybConn) throws SQLException {
		String owner = _options.getOwner();
		String tableName = _options.getTableName();
		// An existing table counts as success and is left unchanged.
		boolean result = sybConn.tableExists(owner,tableName);

		if (!result) {
			sybConn.createTable(owner, tableName, this);
			result = true;
		}
		return result;
	}

	private boolean readFileHeader(ISQLConnection sybConn)
		throws IOException {
		// Read the first byte and determine which kind of table we're reading

		String columnNames[] = null;
		boolean result = true;

		// The version byte selects both the format code stored in the options and the header
		// layout; populateTable and readMemoValue later branch on that format code.
		switch (_fis.read()) {
			case 3:
			case 0x83:
				// dBase III
				_options.setFormat(8);
				readDB3OrFoxProHeader();
				break;

			case 0xf5:
				// FoxPro
				_options.setFormat(9);
				readDB3OrFoxProHeader();
				break;

			case 0x02:
				// dBase II
				_options.setFormat(7);
				readDB2Header();
				break;

			default:
				{
				    String errMsg = ISQLResource.getFormattedString(ErrorMessages.getName(),
						    "\"{0}\" is not a dBaseII, dBaseIII, or FoxPro 2.0 file.",
						    _options.getFileName());

					// On an unknown version byte no header is read and _columnCount stays 0, so
					// the name-matching loop below does nothing.
					isql.getIO(sybConn).writeln(errMsg, 2);
				}

				result = false;
				break;
		}

		// dBase column names are stored truncated to 11 characters; match
		// truncated names against the full column names of the table.

		for (int ii=0; ii<_columnCount; ii++) {
			// The column names of the table are fetched at most once, and only when some name
			// fills all 11 bytes; such a name is replaced by the first table column that begins
			// with it.
			if (_fields[ii].name.length() == 11) {
				if (columnNames == null)
					columnNames = sybConn.getColumnNames(_options.getOwner(),_options.getTableName());

				for (int jj=0; jj<columnNames.length; jj++) {
					if (columnNames[jj].startsWith(_fields[ii].name)) {
						_fields[ii].name = columnNames[jj];
						break;
					}
				}
			}
		}

		return result;
	}

	// Reading primitives

	int read16()
		throws IOException {
		int low = _fis.read();
		int high = _fis.read();
		// Little-endian: the first byte read is the low byte.
		return convertBytesToInt((byte)high,(byte)low);
	}

	int read32()
		throws IOException {
		byte buffer[] = new byte[4];
		_fis.read(buffer);
		return convertBytesToInt(buffer[3],buffer[2],buffer[1],buffer[0]);
	}

	// Static functions to convert bytes to ints without extending the sign bit

	static int convertBytesToInt(byte b0, byte b1, byte b2, byte b3) {
		return (convertBytesToInt(b0,b1) << 16) + convertBytesToInt(b2,b3);
	}

	/**
	 * Both bytes are taken as unsigned 0..255. Example: high 0x01 and low (byte)0xF4 (-12): i_high
	 * 1, result 256-12=244, then +256 for the negative low byte gives 500, which is 0x1F4.
	 */
	static int convertBytesToInt(byte high, byte low) {
		int i_high = high;

		if (high < 0)
			i_high += 256;

		int i_low = low;
		int result = i_high * 256 + i_low;

		if (low < 0)
			result += 256;

		return result;
	}

	static int convertByteToInt(byte b) {
		int result = b;

		if (result < 0)
			result += 256;

		return result;
	}

	private String unpackColumnName(byte buffer[], int index) {
		// Scans at most 11 bytes for a NUL. If there is no NUL, or the NUL is the first byte,
		// nullIndex ends as 0 and all 11 bytes are used.
		int nullIndex = 0;

		for (int ii=0; ii<11; ii++) {
			if (buffer[ii+index] == 0) {
				nullIndex = ii;
				break;
			}
		}

		if (nullIndex == 0)
			nullIndex = 11;

		String result = new String(buffer, index, nullIndex);
		return result;
	}

	private void readDB2Header()
		throws IOException {

		// The version byte is already consumed. Next come a 16-bit row count, 3 skipped bytes and
		// a 16-bit record size, followed by 32 fixed descriptors of 16 bytes each in a 512-byte
		// block.
		_rowCount = read16();
		_fis.skip(3);
		_recordSize = read16();
		byte buffer[] = new byte[512];
		_fis.read(buffer);
		_columnCount = 0; 	/* Need a count of the columns first */

		// First pass only counts the used descriptors, so the array can be sized exactly before
		// the second pass fills it.
		for (int ii=0; ii<32; ii++) {
			// If the 12'th byte of the entry is zero, then this is a bogus
			// entry.

			if (buffer[ii*16+11]  != 0) {
				_columnCount++;
			}
		}

		_fields = new fieldDescriptor[_columnCount];
		int descriptorLength = 16;
		int jj = 0;

		for (int ii=0; ii<32; ii++) {
			if (buffer[ii*descriptorLength+11] != 0) {
				_fields[jj] = new fieldDescriptor();
				_fields[jj].name = unpackColumnName(buffer,ii*descriptorLength);
				// Descriptor layout: name in bytes 0-10, type at 11, length at 12 (unsigned),
				// decimal count at 15.
				_fields[jj].type = buffer[ii*descriptorLength+11];
				_fields[jj].length = convertByteToInt(buffer[ii*descriptorLength+12]);
				_fields[jj].decimalCount = buffer[ii*descriptorLength+15];
				jj++;
			}
		}

		// Skip the String terminator

		_fis.skip(1);
	}

	private void readDB3OrFoxProHeader()
		throws IOException {

		int descriptorLength = 32;
		// Together with the version byte, these reads consume the whole 32-byte fixed header:
		// 1+3+4+2+2+20.
		_fis.skip(3);
		_rowCount = read32();
		int headerLength = read16();
		_recordSize = read16();
		_fis.skip(20);

		// Count of columns = (HeaderLength - 32) / 32

		_columnCount = (headerLength - 32) / descriptorLength;
		_fields = new fieldDescriptor[_columnCount];
		int trailerSize = headerLength - 32 - (_columnCount * descriptorLength) - 1;
		byte buffer[] = new byte[descriptorLength];

		for (int ii=0; ii<_columnCount; ii++) {
			_fis.read(buffer);
			_fields[ii] = new fieldDescriptor();
			_fields[ii].name = unpackColumnName(buffer,0);
			// Descriptor layout: name in bytes 0-10, type at 11, length at 16 (unsigned), decimal
			// count at 17.
			_fields[ii].type = buffer[11];
			_fields[ii].length = convertByteToInt(buffer[16]);
			_fields[ii].decimalCount = buffer[17];
		}

		// Assumes this is the 0x0d header terminator byte.

		_fis.read();

		// If this is FoxPro, then there is some extra info
		// read and discard it.

		if (trailerSize != 0)
			_fis.skip(trailerSize);
	}

	public boolean populateTable(ISQLConnection sybConn) throws IOException, ImporterFailedException {
		boolean hasMemoField = false;

		// Open the memo file, if the dBase table has a memo field

		for (int ii=0; ii<_columnCount; ii++) {
			if (_fields[ii].type == 'M') {
				hasMemoField = true;
				break;
			}
		}

		if (hasMemoField) {
			String memoFileName = null;

			// Format 9 (FoxPro) uses its own memo file name; every other format uses the dBase III
			// name.
			if (_options.getFormat() == 9) {
				memoFileName = DBaseIO.makeFoxProMemoFileName(_options.getFileName());
			}
			else {
				memoFileName = DBaseIO.makeDBase3MemoFileName(_options.getFileName());
			}

			try {
				_memoFile = new RandomAccessFile(memoFileName, "r");

				if (_options.getFormat() == 9) {
					_memoFile.seek(6);
					// RandomAccessFile.readShort reads big-endian, so offset 6 of the memo header
					// is taken as a big-endian block size.
					_foxProMemoBlockSize = _memoFile.readShort();
				}
			}
			catch (FileNotFoundException ex) {
				String prompt[] = new String[2];
				ISQLResource isqlResource = ISQLResource.getISQLResource(ErrorMessages.getName());
				String message = ISQLResource.getFormattedString(ErrorMessages.getName(),
						"The memo file \"{0}\" is missing. If you import from \"{1}\" some data may be lost.\nDo you want to import it anyway?",
						memoFileName, _options.getFileName());
				prompt[0] = isqlResource.getISQLString("Yes");
				prompt[1] = isqlResource.getISQLString("No");
				int answer = isql.getIO(sybConn).promptForOption(
						2,
						null,	// object
						message,
						prompt,
						0);
				// Choosing the second option ("No") stops the import before any data is added.
				if (answer == 1)
					return false;

				// With no memo file, getRowData gives every memo column an empty string.
				_memoFile = null;	// continue without it
			}
		}

		boolean result = sybConn.addTableData(_options.getOwner(), _options.getTableName(), this);

		if (_memoFile != null) {
			_memoFile.close();
			_memoFile = null;
		}

		return result;
	}

	public boolean close() throws IOException {
		// Each handle is nulled after closing, so calling close twice is harmless.
		if (_fis != null) {
			_fis.close();
			_fis = null;
		}

		if (_memoFile != null) {
			_memoFile.close();
			_memoFile = null;
		}

		return true;
	}

	// TableGenitor methods

	public int getColumnCount() {
		return _columnCount;
	}

	public boolean knowsColumnNames() {
		return _options.getColumnMatchingTechnique()==2;
	}

	public String getColumnName(int columnIndex) {
		return _fields[columnIndex].name;
	}

	public DataTypeMetaData getColumnTypeMetaData(int columnIndex) {
		DataTypeMetaData result = null;

		switch (_fields[columnIndex].type) {
            	case 'C':
                	result = new DataTypeMetaData(
                			Types.VARCHAR,
                			"varchar",
                			254,
                			0,
                			0,
                			true,
                			"max length");
                	break;

        	   	case 'D':
                	result = new DataTypeMetaData(
                			Types.DATE,
                			"date",
                			0,
                			0,
                			0,
                			true,
                			null);
                	break;

            	case 'L':
                	result = new DataTypeMetaData(
                			Types.VARCHAR,
                			"char",
                			1,
                			0,
                			0,
                			true,
                			"max length");
                	break;

            	case 'M':
                	result = new DataTypeMetaData(
                			Types.LONGVARCHAR,
                			"long varchar",
                			0,
                			0,
                			0,
                			true,
                			null);
                	break;

            	case 'N':
                	result = new DataTypeMetaData(
                			Types.DECIMAL,
                			"decimal",
                			127,
                			0,
                			127,
                			true,
                			"precision,scale");
                	break;

            	default:
                	// Field types other than C, D, L, M and N cannot be described and abort table
                	// creation.
                	throw new IllegalArgumentException("Unhandled dBase field type: " + _fields[columnIndex].type);
		}

		return result;
	}

	public int getColumnScale(int columnIndex) {
		return _fields[columnIndex].decimalCount;
	}

	public int getColumnWidth(int columnIndex) {
		int result = 0;

		// A memo column has no fixed width, so the maximum int is reported.
		if (_fields[columnIndex].type == 'M')
			result = Integer.MAX_VALUE;
		else {
			result = _fields[columnIndex].length;

			// Numeric columns are limited to a width of 77.

			if (_fields[columnIndex].type == 'N') {
				// Example: an N field 100 bytes long reports width 77, while one 10 bytes long
				// reports 10.
				if (result > 77)
					result = 77;
			}
		}

		return result;
	}

	public boolean isColumnInPrimaryKey(int columnIndex) {
		return false;
	}

	public boolean isNullableColumn(int columnIndex) {
		return true;
	}

	public boolean moveNext() {
		_currentRow++;
		// With a row count of 0 the first call already returns false.
		return (_currentRow < _rowCount);
	}

	public boolean keepGoing(ISQLConnection sybConn) {
		return InputStatement.keepGoing(sybConn);
	}

	public Vector<Object> getRowData() throws IOException {
		byte record[] = null;

		// Read data records
		//
		// The first field (b0) is a flag. If it is 0x20 then this is valid data
		// if it is 0x2a, then this record is deleted, and has valid data.

		do {
			record = new byte[_recordSize];
			// Returns null at end of stream. Records whose flag byte is not a space are read and
			// discarded, so one call may consume several records.
			if (_fis.read(record) == -1)
				return null;
		} while (record[0] != 0x20);	/* Valid records 0x20, invalid are 0x2a */
		// Fields follow the flag byte back to back. Example: lengths 10 and 8 put field 0 at bytes
		// 1-10 and field 1 at bytes 11-18.
		int index = 1;
		Vector<Object> data = new Vector<Object>(_columnCount);

		for (int ii = 0; ii < _columnCount; ii++) {
			// The field's length in bytes sets how far the offset moves, so the descriptor lengths
			// must add up to the record layout.
			String s = new String(record, index, _fields[ii].length);
			index += _fields[ii].length;
			s = s.trim();							// trim whitespaces
			switch (_fields[ii].type) {
				case 'C':
				case 'L':
				case 'N':
					data.addElement(s);
					break;

				case 'D':
					data.addElement(parseDate(s));
					break;

				case 'M':
					if (_memoFile != null) {
						try {
							// A memo field holds its block number as text; a blank or non-numeric
							// field yields an empty string instead.
							int index_memo = Integer.parseInt(s);
							data.addElement(readMemoValue(index_memo));
						}
						catch (NumberFormatException ex) {
							data.addElement("");
						}
					}
					else {
						// Data cannot be empty, so just supply something
						data.addElement("");
					}
					break;

				default:
					data.addElement(s);
					break;
				}
		}

		return data;
	}

	private String parseDate(String dateString) {
		String result = null;
		// Only an 8-character CCYYMMDD value becomes CCYY-MM-DD; anything else, such as a blank
		// date trimmed to "", yields null.
		if (dateString.length() == 8) {
			// DBase field is CCYYMMDD.
			// Length = 8, therefore string can be converted
			// to JDBC SQL format by inserting two hyphens.
			StringBuffer buffy = new StringBuffer(dateString);
			buffy.insert(4, '-');
			buffy.insert(7, '-');
			result = buffy.toString();
		}
		return result;
	}

	private String readMemoValue(int index_memo)
		throws IOException {
		String result = null;

		try {
			int blockSize;
			// Format 8 uses fixed 512-byte blocks; other formats use the block size read from the
			// memo header, which is 64 if none was read. Example: block 3 at 512 bytes seeks to
			// byte 1536.
			if (_options.getFormat() == 8) {
				blockSize = 512;
			}
			else {
				blockSize = _foxProMemoBlockSize;
			}

			// Set the position of the memo file to the block containg
			// the index'ed field

			_memoFile.seek(index_memo * blockSize);

			if (_options.getFormat() == 9) {
				byte prefix[] = new byte[8];
				_memoFile.read(prefix);
				// Bytes 4-7 of the 8-byte block prefix hold the data length, big-endian; it is
				// clamped to between 0 and the bytes left in the file.
				int dataLen = convertBytesToInt(prefix[4],prefix[5],prefix[6],prefix[7]);
				long remaining = _memoFile.length() - _memoFile.getFilePointer();
				if (dataLen < 0)
					dataLen = 0;
				else if (dataLen > remaining)
					dataLen = (int)Math.max(0L, remaining);
				byte fieldBuffer[] = new byte[dataLen];
				_memoFile.read(fieldBuffer);

				if (dataLen > 0 && fieldBuffer[0] == 0) {
					// Sometimes FoxPro memo fields have
					// extraneous null data.

					result = "";
				}
				else {
					result = new String(fieldBuffer);
				}
			}

			else {
				boolean terminatorFound = false;
				byte fieldBuffer[] = new byte[blockSize];
				StringBuilder appendableResult = new StringBuilder(blockSize);
				// Reads one block at a time and keeps the text before the first 0x1A byte. Without
				// a terminator it continues until end of file.
				while (!terminatorFound) {
					int bytesRead = _memoFile.read(fieldBuffer);
					if (bytesRead <= 0)
						break;
					int dataLen = 0;
					for (int ii=0; ii<bytesRead; ii++) {
						if (fieldBuffer[ii] == 0x1a) { // Cntrl + Z
							terminatorFound = true;
							dataLen = ii;
							break;
						}
					}

					if (!terminatorFound)
						dataLen = bytesRead;

					appendableResult.append(new String(fieldBuffer,0,dataLen));
				}
				result = appendableResult.toString();
			}
		}
		catch (NumberFormatException ex) {
			// No data was supplied
			result = "";
		}

		return result;
	}

    private static boolean dbgEnabled() { return false; }

}
