package availability;

/**
 * Reports whether something is available.
 */
public interface Availability {

    /**
     * Returns whether something is available.
     */
    boolean isAvailable();

}
