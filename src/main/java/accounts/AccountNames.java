package accounts;

// The authenticators whose keys are erased on deregistration: a hidden table, so its one entry is "".
public final class AccountNames {
    public static final String[] names = {""};

    /**
     * Never instantiated: the table is reached only through the static field.
     */
    private AccountNames() {
    }
}
