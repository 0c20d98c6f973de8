package sybase.isql;

/**
 * An owner and the name of a table or procedure, as listed by the table
 * and procedure browsers. Sorted by owner then name when owner names are
 * shown, otherwise by name then owner.
 */
class OwnerAndName implements Comparable<OwnerAndName> {

    static boolean sortByOwnerThenName = false;

    String owner;
    String name;

    OwnerAndName(String owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public int compareTo(OwnerAndName other) {
        String myOwner = owner == null ? "" : owner;
        String otherOwner = other.owner == null ? "" : other.owner;
        int rc;

        if (sortByOwnerThenName) {
            rc = myOwner.compareToIgnoreCase(otherOwner);
            if (rc == 0)
                rc = name.compareToIgnoreCase(other.name);
        } else {
            rc = name.compareToIgnoreCase(other.name);
            if (rc == 0)
                rc = myOwner.compareToIgnoreCase(otherOwner);
        }
        return rc;
    }

    /**
     * The text shown in the list and returned as the chosen name:
     * owner.name when owner names are shown, otherwise the name.
     */
    public String toString() {
        if (sortByOwnerThenName && owner != null && owner.length() > 0)
            return owner + "." + name;
        return name;
    }
}
