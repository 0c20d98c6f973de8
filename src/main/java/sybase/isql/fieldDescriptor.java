package sybase.isql;

// One field (column) descriptor of a dBase file header.
class fieldDescriptor {

    String name;
    byte type;          // 'C', 'N', 'D', 'L' or 'M'
    int length;
    int decimalCount;

    fieldDescriptor() {
    }
}
