/*
 * Describes one SQL data type by its JDBC type code, name, precision and scale limits and
 * signedness, plus a bitmask of the size annotations it accepts. The constructor parses the
 * annotation text into that bitmask, then overrides the type code or maximum scale for a few type
 * names. The accessors only read the fields back.
 */
package sybase.isql;

import java.sql.Types;

class DataTypeMetaData {

	/**
	 * Each flag is a distinct bit, so several can be OR'd into one mask.
	 */
	public static final int MAX_LENGTH = 0x1;
	public static final int PRECISION = 0x2;
	public static final int SCALE = 0x4;

	private int _sqlType;
	private String _name;
	private int _maxPrecision;
	private int _minScale;
	private int _maxScale;
	private boolean _isUnsigned;
	private int _annotationFlags;

	DataTypeMetaData(int sqlType, String name, int maxPrecision, int minScale, int maxScale, boolean isUnsigned, String annotationFlags) {
		_sqlType = sqlType;
		_name = name;
		_maxPrecision = maxPrecision;
		_minScale = minScale;
		_maxScale = maxScale;
		_isUnsigned = isUnsigned;
		_annotationFlags = 0;

		if (annotationFlags != null) {
			// For example, "max length, scale" splits into "max length" and " scale", and trimming
			// gives MAX_LENGTH|SCALE = 0x5; unrecognised words add no bit.
			String candidateAnnotationFlags[] = annotationFlags.split("[,]");

			for (int ii = 0; ii < candidateAnnotationFlags.length; ii++) {
				String flag = candidateAnnotationFlags[ii].trim();

				if (flag.equals("max length"))
					_annotationFlags |= MAX_LENGTH;
				else if (flag.equals("precision"))
					_annotationFlags |= PRECISION;
				else if (flag.equals("scale"))
					_annotationFlags |= SCALE;
			}
		}

		// Normalize the SQL type and maximum scale for some type names.

		if (name.equals("char"))
			_sqlType = Types.CHAR;

		// These overrides run after the fields are set from the arguments, so they replace
		// whatever the caller passed; name must be non-null because it is dereferenced here.
		if (name.equals("time"))
			_sqlType = Types.TIME;

		if (name.equals("date"))
			_sqlType = Types.DATE;

		if (name.equals("timestamp"))
			_sqlType = Types.TIMESTAMP;

		if (name.equals("decimal"))
			_maxScale = 127;

		if (name.equals("numeric"))
			_maxScale = 127;
	}

	public String toString() {
		return _name;
	}

	// Accessors

	int getSQLType() { return _sqlType; }
	String getName() { return _name; }
	int getMaxPrecision() { return _maxPrecision; }
	int getMinScale() { return _minScale; }
	int getMaxScale() { return _maxScale; }
	boolean isUnsigned() { return _isUnsigned; }
	int getAnnotationFlags() { return _annotationFlags; }

}
